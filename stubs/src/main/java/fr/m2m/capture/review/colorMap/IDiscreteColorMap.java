// Stand-in for the host's review API: a discrete palette.
package fr.m2m.capture.review.colorMap;

public interface IDiscreteColorMap extends IColorMap {

    IColor getColorForValue(double value);

    IColor getColorAboveStep(double step);

    IColor getColorBelowStep(double step);
}
