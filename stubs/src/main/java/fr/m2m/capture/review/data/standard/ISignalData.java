// Stand-in for the host's review API: a signal.
package fr.m2m.capture.review.data.standard;

import java.util.List;

public interface ISignalData {

    float getStartTime();

    float getEndTime();

    List<ISampleData> getSamples();
}
