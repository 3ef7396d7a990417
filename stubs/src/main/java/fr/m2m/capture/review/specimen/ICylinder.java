// Stand-in for the host's review API: a cylinder geometry.
package fr.m2m.capture.review.specimen;

public interface ICylinder {

    double getLength();

    double getInternalRadius();

    double getExternalRadius();

    double getOpeningAngle();

    double getThickness();
}
