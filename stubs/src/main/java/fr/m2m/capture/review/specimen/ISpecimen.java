// Stand-in for the host's review API: the inspected specimen.
package fr.m2m.capture.review.specimen;

public interface ISpecimen {

    IGeometry getGeometry();

    IMaterial getMaterial();
}
