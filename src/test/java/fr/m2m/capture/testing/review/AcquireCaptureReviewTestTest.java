/*
 * Checks that AcquireCaptureReviewTest.testFile prints a readable summary of an acquisition's
 * specimen, transducers and salvos to standard output and writes output.txt inside the acquisition
 * folder. Standard output is captured in a buffer and restored in finally.
 */
package fr.m2m.capture.testing.review;

import static fr.m2m.capture.testing.TestSupport.ACQUISITION;
import static fr.m2m.capture.testing.TestSupport.acquisition;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AcquireCaptureReviewTestTest {

    @TempDir
    File dir;

    @Test
    void printsTheSpecimenTransducersAndFramesOfAnAcquisition() throws Exception {
        File acquisition = acquisition(new File(dir, "weld.acquire_data"), ACQUISITION);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream standardOut = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            new AcquireCaptureReviewTest().testFile(acquisition.getPath());
        } finally {
            System.setOut(standardOut);
        }

        String printed = out.toString();
        // Values missing from the descriptor, such as width and thickness, print as 0.0; SWSpeed
        // is 0.0 too although WaveSpeed.SW is set.
        assertTrue(printed.contains("Plane Specimen specification : Length = 200.0, width = 0.0, thickness = 0.0\n"));
        assertTrue(printed.contains("Material name = Steel, LWSpeed = 5900.0, SWSpeed = 0.0, density = 0.0\n"));
        assertTrue(printed.contains("Name =  PA 5 MHz, Frequency = 0.0, Ref = CENTER\n"));
        assertTrue(printed.contains("Nb Elements = 1\nElem : 0, Channel = 1\nWidth = 1.2, Length = 0.0\n"));
        assertTrue(printed.contains("Salvo name = Salvo 45, Nb Frames = 2, Nb Shots = 1\n"));
        assertTrue(new File(acquisition, "output.txt").isFile());
    }
}
