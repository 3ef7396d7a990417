// Stand-in for the host's device helper; the tools only hand it to the facade.
package fr.cea.impact.presenter.tools;

import fr.m2m.hal.IHAL;

public class HALHelper {

    public HALHelper(IHAL hal) {
    }
}
