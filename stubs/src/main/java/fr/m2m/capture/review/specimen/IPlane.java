// Stand-in for the host's review API: a plane geometry.
package fr.m2m.capture.review.specimen;

public interface IPlane {

    double getLength();

    double getWidth();

    double getThickness();
}
