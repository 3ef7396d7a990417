// Stand-in for the host's review API: an encoded position.
package fr.m2m.capture.review.dataAccess;

public interface IEncodedPosition {

    double getMainAxisCoord();

    double getSecondAxisCoord();

    double getSkew();
}
