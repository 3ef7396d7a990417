// Stand-in for the host's language resources; the tools read none of them.
package fr.m2m.resources;

import fr.cea.impact.core.AppPropertiesManager;

public class LangManager {

    public LangManager(AppPropertiesManager appPropertiesManager) {
    }
}
