/*
 * Tests TestAPICapture and TestAPICaptureIndication through their main methods: dumping one
 * acquisition or palette to YAML, dumping every acquisition of a folder and comparing the dumps
 * with references in a report, and the exit codes and outputs for bad input. The folder comparison
 * takes the reference folder and the report path from the TEST_API_DB_REF and TEST_API_REPORT_DST
 * system properties, which clearProperties removes after each test. Runs that end in System.exit
 * go through TestSupport.runMain in a child JVM so this one survives.
 */
package fr.m2m.capture.testing.review;

import static fr.m2m.capture.testing.TestSupport.ACQUISITION;
import static fr.m2m.capture.testing.TestSupport.acquisition;
import static fr.m2m.capture.testing.TestSupport.dump;
import static fr.m2m.capture.testing.TestSupport.read;
import static fr.m2m.capture.testing.TestSupport.runMain;
import static fr.m2m.capture.testing.TestSupport.statuses;
import static fr.m2m.capture.testing.TestSupport.write;
import static fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus.added;
import static fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus.success;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestAPICaptureTest {

    @TempDir
    File dir;

    @AfterEach
    void clearProperties() {
        System.clearProperty("TEST_API_DB_REF");
        System.clearProperty("TEST_API_REPORT_DST");
    }

    private String path(String name) {
        return new File(dir, name).getPath();
    }

    @Test
    void dumpsAnAcquisition() throws Exception {
        acquisition(new File(dir, "weld.capture_acq"), ACQUISITION);

        // -i names the acquisition folder and -o the YAML file to write.
        TestAPICapture.main(new String[] {"-i", path("weld.capture_acq"), "-o", path("weld.yml")});

        String dump = read(new File(dir, "weld.yml"));
        assertTrue(dump.startsWith("Acquisition:\n"));
        // Keys of a level come sorted (Density, LWSpeed, Name), each level is indented one space
        // more, and a value the descriptor lacks, such as Density, is still written as 0.0.
        assertTrue(dump.contains("\n  Material:\n   Density: 0.0\n   LWSpeed: 5900.0\n   Name: Steel\n"));
        assertTrue(dump.contains("\n   WaveSpeed: \n    - LW: 5900.0\n    - SW: 3230.0\n"));
        assertTrue(dump.contains("\n  Geometry: !PLANE\n   Length: 200.0\n"));
        assertTrue(dump.contains("\n   TcgCurve:\n    Gain: \n     - 4.0: 3.5\n"));
        // The expected value is the hashCode of 16 bytes, StartTime, EndTime, then the sample's
        // value and time as big-endian floats; rewind puts the position back to 0 so the hash
        // covers all four floats.
        ByteBuffer signal = ByteBuffer.allocate(16).putFloat(2.0f).putFloat(4.0f).putFloat(12.5f).putFloat(2.0f);
        assertTrue(dump.contains("\n        - 0: " + signal.rewind().hashCode() + "\n"));

        // With -r and -a the same signal is written instead as a quoted string of
        // bitValueToASCII85 of each float's bits, under keys 0 and 1.
        TestAPICapture.main(new String[] {"-i", path("weld.capture_acq"), "-o", path("weld.yml"), "-r", "-a"});

        String ascii = "";
        for (float value : new float[] {2.0f, 4.0f, 12.5f, 2.0f}) {
            ascii += TestAPISpecificMethods.bitValueToASCII85(Float.floatToIntBits(value));
        }
        assertTrue(read(new File(dir, "weld.yml")).contains("\n        - 0: \"" + ascii + "\"\n        - 1: \"" + ascii + "\"\n"));
    }

    @Test
    void dumpsAPalette() throws Exception {
        // Only Red is given, once as a plain key and once for step 1.0; the other channels are
        // expected as 0.
        write(new File(dir, "grey.capture_pal"), "type=LINEAR\nValueSteps=0.0,1.0\nColorForValue.Red=128\nColorForValue.1.0.Red=255\nColorForValueStep.Blue=64\n");

        TestAPICapture.main(new String[] {"-i", path("grey.capture_pal"), "-o", path("grey.yml")});

        String dump = read(new File(dir, "grey.yml"));
        assertTrue(dump.startsWith("Palette: !LINEAR\n ColorForValue: \n  - 0.0: \n   Blue: 0\n   Green: 0\n   Red: 128\n"));
        assertTrue(dump.contains("\n  - 1.0: \n   Blue: 0\n   Green: 0\n   Red: 255\n ColorForValueStep: \n"));
        assertTrue(dump.endsWith(" ValueSteps:\n  - 0.0\n  - 1.0\n"));
    }

    @Test
    void probesAnAxisShorterThanItsStepAtItsStart() throws Exception {
        // The descriptor read here relative to the working directory has its MainAxis.Length cut
        // from 2.0 to 0.5, and the axis is then expected to be probed at 0.0 only, while End stays
        // 2.0.
        String example = read(new File("stubs/examples/weld.capture_acq/acquisition.properties"));
        acquisition(new File(dir, "short.capture_acq"), example.replace("MainAxis.Length=2.0", "MainAxis.Length=0.5"));

        TestAPICapture.main(new String[] {"-i", path("short.capture_acq"), "-o", path("short.yml")});

        String dump = read(new File(dir, "short.yml"));
        assertTrue(dump.contains("\n   AxisPosition: \n    - 0.0: 1.0\n   AxisProjection: \n    - 0.0: 1.0\n   End: 2.0\n   Length: 0.5\n"));
    }

    @Test
    void refusesBadArgumentsAndUnreadableAcquisitions() throws Exception {
        File acquisition = acquisition(new File(dir, "weld.capture_acq"), ACQUISITION);
        // An unknown option, -x, ends the run with exit code 4.
        assertEquals(4, runMain(TestAPICapture.class, "-i", acquisition.getPath(), "-o", path("weld.yml"), "-x"));
        write(new File(dir, "weld.yml"), "previous dump\n");
        // With the output file already there, the run ends with exit code 3 and leaves that file
        // as it was.
        assertEquals(3, runMain(TestAPICapture.class, "-i", acquisition.getPath(), "-o", path("weld.yml")));
        assertEquals("previous dump\n", read(new File(dir, "weld.yml")));

        // A descriptor with Version=2.0 still gives a dump file, but an empty one, and no
        // exception.
        acquisition(new File(dir, "next.capture_acq"), "Version=2.0\nSpecimen.Material.Name=Steel\n");
        TestAPICapture.main(new String[] {"-i", path("next.capture_acq"), "-o", path("next.yml")});
        assertEquals("", read(new File(dir, "next.yml")));

        // A folder without a descriptor makes main throw a RuntimeException in this JVM rather
        // than exit.
        new File(dir, "empty.capture_acq").mkdir();
        assertThrows(RuntimeException.class, () -> TestAPICapture.main(new String[] {"-i", path("empty.capture_acq"), "-o", path("empty.yml")}));
    }

    @Test
    void dumpsEveryAcquisitionOfAFolderAndComparesThemWithReferences() throws Exception {
        acquisition(new File(dir, "acqs/site/weld.capture_acq"), ACQUISITION);
        // Both a .capture_acq in a subfolder and an .acquire_data at the top are dumped; only weld
        // gets a reference, so plate is expected as added.
        acquisition(new File(dir, "acqs/plate.acquire_data"), ACQUISITION);
        new File(dir, "out").mkdir();
        dump(new File(dir, "acqs/site/weld.capture_acq"), new File(dir, "ref/weld.capture_acq.yml"));
        System.setProperty("TEST_API_DB_REF", path("ref"));
        System.setProperty("TEST_API_REPORT_DST", path("report.xml"));

        // -c compares each dump written to out with the references and writes the report.
        TestAPICapture.main(new String[] {"-i", path("acqs"), "-o", path("out"), "-c"});

        assertEquals(Map.of("weld.capture_acq.yml", success, "plate.acquire_data.yml", added), statuses(new File(dir, "report.xml")));
    }

    @Test
    void dumpsTheReportOfEachAcquisitionAndComparesThemWithReferences() throws Exception {
        acquisition(new File(dir, "acqs/weld.capture_acq"), ACQUISITION);
        // plate differs from weld only in its second indication.
        acquisition(new File(dir, "acqs/plate.acquire_data"), ACQUISITION.replace("Indication 2", "Indication 3"));
        String weldReport = "report:\n\tIndications:\n\t\t- Indication 1\n\t\t- Indication 2\n\tRois:\n";

        TestAPICaptureIndication.main(new String[] {"-i", path("acqs/weld.capture_acq"), "-o", path("weld.yml")});
        assertEquals(weldReport, read(new File(dir, "weld.yml")));

        write(new File(dir, "ref/weld.capture_acq.yml"), weldReport);
        // Dumps of an earlier run: one with a reference, one without.
        write(new File(dir, "ref/earlier.capture_acq.yml"), weldReport);
        write(new File(dir, "out/earlier.capture_acq.yml"), weldReport);
        write(new File(dir, "out/stale.capture_acq.yml"), weldReport);
        System.setProperty("TEST_API_DB_REF", path("ref"));
        System.setProperty("TEST_API_REPORT_DST", path("report.xml"));
        TestAPICaptureIndication.main(new String[] {"-i", path("acqs"), "-o", path("out"), "-c"});

        assertTrue(read(new File(dir, "out/plate.acquire_data.yml")).contains("\t\t- Indication 3\n"));
        assertEquals(Map.of("weld.capture_acq.yml", success, "plate.acquire_data.yml", added, "earlier.capture_acq.yml", success,
                "stale.capture_acq.yml", added), statuses(new File(dir, "report.xml")));
    }

    @Test
    void encodesWordsInBase85LeastSignificantDigitFirst() {
        // Zero gives the single character "z", other words five characters; 86 is 1 × 85 + 1, so
        // its two lowest digits are both 1 and its first two characters match the first of
        // "$####".
        assertEquals("z", TestAPISpecificMethods.bitValueToASCII85(0));
        assertEquals("$####", TestAPISpecificMethods.bitValueToASCII85(1));
        assertEquals("$$###", TestAPISpecificMethods.bitValueToASCII85(86));
        assertEquals("#/Y:u", TestAPISpecificMethods.bitValueToASCII85(-1));
    }
}
