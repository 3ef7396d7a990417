// Stand-in for the host's review API: a specimen's geometry.
package fr.m2m.capture.review.specimen;

public interface IGeometry {

    EGeometryType type();

    IPlane asPlane();

    ICylinder asCylinder();
}
