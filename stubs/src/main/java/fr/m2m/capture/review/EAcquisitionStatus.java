// Stand-in for the host's review API: whether it can read an acquisition.
package fr.m2m.capture.review;

public enum EAcquisitionStatus {
    OK, VERSION_NOT_SUPPORTED
}
