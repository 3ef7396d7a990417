// Stand-in for the host's review API: the API's entry points.
package fr.m2m.capture.review;

import fr.m2m.capture.review.colorMap.IColorMap;
import fr.m2m.capture.review.exception.CaptureAcqCorruptedException;

import java.io.File;
import java.io.IOException;

public interface ICaptureReviewAPI {

    String getCaptureSoftwareVersion();

    String getAcquisitionSoftwareVersion(File acquisition);

    EAcquisitionStatus checkAcquisition(File acquisition);

    int compareSoftwareVersion(String firstVersion, String secondVersion);

    IAcquisition openAcquisition(File acquisition) throws CaptureAcqCorruptedException, IOException;

    IColorMap openPalette(File palette) throws IOException;
}
