// Stand-in for the host's review API: a timed position.
package fr.m2m.capture.review.dataAccess;

public interface ITimedPosition {

    double getTime();
}
