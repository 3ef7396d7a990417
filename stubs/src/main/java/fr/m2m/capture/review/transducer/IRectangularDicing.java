// Stand-in for the host's review API: a probe's rectangular elements.
package fr.m2m.capture.review.transducer;

public interface IRectangularDicing extends IElementDicing {

    double getWidth();

    double getLength();

    int getLongitudinalElementCount();

    double getLongitudinalPitch();

    double getLongitudinalGap();

    int getTransversalElementCount();

    double getTransversalPitch();

    double getTransversalGap();
}
