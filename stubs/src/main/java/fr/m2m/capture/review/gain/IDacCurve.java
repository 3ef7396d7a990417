// Stand-in for the host's review API: a DAC curve.
package fr.m2m.capture.review.gain;

import java.util.List;

public interface IDacCurve {

    List<IDacPoint> getPoints();

    double getValue(float tof, float referenceLevel);
}
