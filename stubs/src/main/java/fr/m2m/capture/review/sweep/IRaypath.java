// Stand-in for the host's review API: a raypath of a salvo.
package fr.m2m.capture.review.sweep;

import fr.m2m.capture.review.geometry.ILocalPoint;

import java.util.List;

public interface IRaypath {

    List<Double> getTimes();

    ILocalPoint getPoint(double time);

    double getDepth(double time);

    double getDistance(double time);

    double getSoundpath(double time);
}
