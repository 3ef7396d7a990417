// Stand-in for the host's review API: a scan axis.
package fr.m2m.capture.review.scan;

public interface IScanAxis {

    double getStart();

    double getEnd();

    double getLength();

    double getStep();

    double getAxisPosition(double coord);

    double getAxisProjection(double position);
}
