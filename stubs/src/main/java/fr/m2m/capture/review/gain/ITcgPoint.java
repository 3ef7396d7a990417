// Stand-in for the host's review API: a TCG point.
package fr.m2m.capture.review.gain;

public interface ITcgPoint {

    float getTof();
}
