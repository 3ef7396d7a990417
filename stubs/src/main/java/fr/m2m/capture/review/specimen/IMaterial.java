// Stand-in for the host's review API: a specimen's material.
package fr.m2m.capture.review.specimen;

import fr.m2m.capture.review.transducer.EWaveType;

public interface IMaterial {

    String getName();

    double getLWSpeed();

    double getSWSpeed();

    double getDensity();

    double getWaveSpeed(EWaveType waveType);
}
