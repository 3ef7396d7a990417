// Stand-in for the host's review API: the area of a TFM salvo.
package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.geometry.ILocalPoint;

public interface ITfmArea {

    double getWidth();

    double getHeight();

    double getHorizontalStep();

    double getVerticalStep();

    ILocalPoint getPoint(double horizontalCoord, double verticalCoord);
}
