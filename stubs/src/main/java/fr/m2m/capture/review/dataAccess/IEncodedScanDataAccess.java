// Stand-in for the host's review API: the positions of an encoded scan.
package fr.m2m.capture.review.dataAccess;

import java.io.IOException;
import java.util.List;

public interface IEncodedScanDataAccess {

    List<Integer> getTriggerIds();

    IEncodedPosition getEncodedPosition(int triggerId) throws IOException;
}
