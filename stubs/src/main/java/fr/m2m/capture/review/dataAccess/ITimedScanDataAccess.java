// Stand-in for the host's review API: the times of a timed scan.
package fr.m2m.capture.review.dataAccess;

import java.io.IOException;
import java.util.List;

public interface ITimedScanDataAccess {

    List<Integer> getTriggerIds();

    ITimedPosition getTimedPosition(int triggerId) throws IOException;
}
