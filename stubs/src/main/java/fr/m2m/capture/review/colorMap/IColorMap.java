// Stand-in for the host's review API: a palette.
package fr.m2m.capture.review.colorMap;

import java.util.List;

public interface IColorMap {

    EColorMapType type();

    ILinearColorMap asLinear();

    IDiscreteColorMap asDiscrete();

    List<Double> getValueSteps();
}
