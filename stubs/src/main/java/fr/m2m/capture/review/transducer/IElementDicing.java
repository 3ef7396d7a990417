// Stand-in for the host's review API: a probe's elements.
package fr.m2m.capture.review.transducer;

public interface IElementDicing {

    EDicingType type();

    int getElementCount();

    IRectangularDicing asRectangularDicing();
}
