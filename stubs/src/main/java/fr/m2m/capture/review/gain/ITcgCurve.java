// Stand-in for the host's review API: a TCG curve.
package fr.m2m.capture.review.gain;

import java.util.List;

public interface ITcgCurve {

    List<ITcgPoint> getPoints();

    double getGain(float tof);
}
