// Stand-in for the host's review API: a DAC point.
package fr.m2m.capture.review.gain;

public interface IDacPoint {

    float getTof();

    double getValue(float referenceLevel);
}
