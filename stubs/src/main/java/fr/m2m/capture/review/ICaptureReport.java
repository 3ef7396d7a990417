// Stand-in for the host's review API: an acquisition's report.
package fr.m2m.capture.review;

import java.util.List;

public interface ICaptureReport {

    List<String> getIndications();

    List<String> getRois();
}
