// Stand-in for the host's review API: a colour.
package fr.m2m.capture.review.colorMap;

public interface IColor {

    int getRed();

    int getGreen();

    int getBlue();
}
