// Stand-in for the host's review API: the kinds of palette.
package fr.m2m.capture.review.colorMap;

public enum EColorMapType {
    LINEAR, DISCRETE
}
