// Stand-in for the host's review API: the gains of a trigger.
package fr.m2m.capture.review.gain;

public interface IGain {

    float getAdjustmentGain();

    float getAnalogicalGain();

    float getDigitalGain();
}
