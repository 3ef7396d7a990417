// Stand-in for the host's review API: the signals of a gate recording.
package fr.m2m.capture.review.dataAccess;

import fr.m2m.capture.review.data.standard.ISignalData;

import java.io.IOException;
import java.util.List;

public interface IStandardSignalDataAccess {

    List<Integer> getTriggerIds();

    int getShotCount();

    ISignalData getSignal(int triggerId, int shot) throws IOException;
}
