// Stand-in for the host's review API: the kinds of element dicing.
package fr.m2m.capture.review.transducer;

public enum EDicingType {
    RECTANGULAR, ANNULAR
}
