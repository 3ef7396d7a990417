// Stand-in for the host's review API: a profile echo point.
package fr.m2m.capture.review.data.tfm;

public interface IDepthData {

    float getDepth();

    float getHorizontalCoord();
}
