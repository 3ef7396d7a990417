// Stand-in for the host's review API: the gains of a salvo.
package fr.m2m.capture.review.dataAccess;

import fr.m2m.capture.review.gain.IGain;

import java.io.IOException;
import java.util.List;

public interface IGainDataAccess {

    List<Integer> getTriggerIds();

    IGain getGain(int triggerId) throws IOException;
}
