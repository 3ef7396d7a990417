// Stand-in for the host's review API: a TFM pixel.
package fr.m2m.capture.review.data.tfm;

public interface IPixelData {

    float getValue();

    float getVerticalCoord();

    float getHorizontalCoord();
}
