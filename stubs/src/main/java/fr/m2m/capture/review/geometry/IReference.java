// Stand-in for the host's review API: a frame of reference.
package fr.m2m.capture.review.geometry;

public interface IReference {

    ILocalPoint getOrigin();
}
