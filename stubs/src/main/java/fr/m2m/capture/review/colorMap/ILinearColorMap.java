// Stand-in for the host's review API: a linear palette.
package fr.m2m.capture.review.colorMap;

public interface ILinearColorMap extends IColorMap {

    IColor getColorForValue(double value);

    IColor getColorForValueStep(double step);
}
