// Stand-in for the host's review API: the reference points of a transducer.
package fr.m2m.capture.review.transducer;

public enum ETransducerReference {
    CENTER, FRONT
}
