// Stand-in for the host's review API: the recording of a gate.
package fr.m2m.capture.review.gate;

import fr.m2m.capture.review.dataAccess.IStandardSignalDataAccess;

import java.util.List;

public interface IGateRecording {

    boolean hasSignal();

    List<Integer> getCompressionFactors();

    IStandardSignalDataAccess createSignalDataAccess(int compressionFactor);
}
