// Stand-in for the host's review API: the kinds of wave.
package fr.m2m.capture.review.transducer;

public enum EWaveType {
    LW, SW
}
