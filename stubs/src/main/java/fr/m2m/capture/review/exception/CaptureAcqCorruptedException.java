// Stand-in for the host's review API: an acquisition that cannot be read.
package fr.m2m.capture.review.exception;

public class CaptureAcqCorruptedException extends Exception {

    public CaptureAcqCorruptedException(String message, Throwable cause) {
        super(message, cause);
    }
}
