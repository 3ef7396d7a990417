// Stand-in for the host's review API: a point.
package fr.m2m.capture.review.geometry;

public interface ILocalPoint {

    double getX();

    double getY();

    double getZ();
}
