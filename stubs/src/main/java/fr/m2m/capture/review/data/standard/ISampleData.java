// Stand-in for the host's review API: a signal sample.
package fr.m2m.capture.review.data.standard;

public interface ISampleData {

    float getValue();

    float getTime();
}
