// Stand-in for the host's review API: the peaks of a salvo.
package fr.m2m.capture.review.dataAccess;

import fr.m2m.capture.review.data.standard.ISampleData;

import java.io.IOException;
import java.util.List;

public interface IStandardPeakDataAccess {

    List<Integer> getTriggerIds();

    List<ISampleData> getPeaks(int triggerId) throws IOException;
}
