// Stand-in for the host's review API: the kinds of specimen geometry.
package fr.m2m.capture.review.specimen;

public enum EGeometryType {
    PLANE, CYLINDER
}
