// Stand-in for the host's review API: the directions of offsets.
package fr.m2m.capture.review.scan;

public enum EAxisDirection {
    X, Y, Z, THETA, RADIUS
}
