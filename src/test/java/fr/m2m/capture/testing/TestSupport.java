/*
 * Helpers shared by the test classes: they write and read UTF-8 files, lay out an acquisition
 * folder holding an acquisition.properties descriptor, dump such a folder through TestAPICapture
 * to make a reference, read a written report back through TestManager as a map of test name to
 * status, and run a class's main in a JVM of its own. A test usually calls them in that order:
 * acquisition, then dump for its references, then a campaign run, then statuses on the report that
 * run wrote.
 */
package fr.m2m.capture.testing;

import fr.m2m.capture.review.CaptureReviewAPIProvider;
import fr.m2m.capture.testing.gui.TestManager;
import fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus;
import fr.m2m.capture.testing.gui.interfaces.ITestProperty;
import fr.m2m.capture.testing.review.TestAPICapture;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Files and runs shared by the tests.
 */
public final class TestSupport {

    /** An acquisition descriptor read by the review API stand-in. */
    public static final String ACQUISITION = String.join("\n",
            "Version=1.2",
            "Report.Indications=Indication 1,Indication 2",
            "Specimen.Geometry.type=PLANE",
            "Specimen.Geometry.Length=200.0",
            "Specimen.Material.Name=Steel",
            "Specimen.Material.LWSpeed=5900.0",
            "Specimen.Material.WaveSpeed.LW=5900.0",
            "Specimen.Material.WaveSpeed.SW=3230.0",
            "Transducers.0.Name=PA 5 MHz",
            "Transducers.0.Reference=CENTER",
            "Transducers.0.Probes.0.ElementToChannelMap=0:1",
            "Transducers.0.Probes.0.ElementDicing.type=RECTANGULAR",
            "Transducers.0.Probes.0.ElementDicing.ElementCount=1",
            "Transducers.0.Probes.0.ElementDicing.Width=1.2",
            "StandardSalvos.0.Name=Salvo 45",
            "StandardSalvos.0.TcgCurve.Points.0.Tof=2.0",
            "StandardSalvos.0.TcgCurve.Points.1.Tof=6.0",
            "StandardSalvos.0.TcgCurve.Gain.4.0=3.5",
            "StandardSalvos.0.GateRecordings.0.hasSignal=true",
            "StandardSalvos.0.GateRecordings.0.CompressionFactors=1",
            "StandardSalvos.0.GateRecordings.0.createSignalDataAccess.TriggerIds=0,1",
            "StandardSalvos.0.GateRecordings.0.createSignalDataAccess.ShotCount=1",
            "StandardSalvos.0.GateRecordings.0.createSignalDataAccess.Signal.StartTime=2.0",
            "StandardSalvos.0.GateRecordings.0.createSignalDataAccess.Signal.EndTime=4.0",
            "StandardSalvos.0.GateRecordings.0.createSignalDataAccess.Signal.Samples.0.Value=12.5",
            "StandardSalvos.0.GateRecordings.0.createSignalDataAccess.Signal.Samples.0.Time=2.0", "");

    private TestSupport() {
    }

    public static File write(File file, String content) throws IOException {
        // Missing parent folders are created, so a test can name a nested path such as
        // "check/same.csv" without making its folders first; the result of mkdirs is ignored, so a
        // folder that already exists is fine.
        file.getParentFile().mkdirs();
        // Files.write creates the file or truncates it, so earlier content is replaced, never
        // appended to.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** An acquisition folder holding the given descriptor. */
    public static File acquisition(File folder, String descriptor) throws IOException {
        // The descriptor always goes into a file named acquisition.properties, and the folder, not
        // that file, is returned so it can be handed straight to dump or to TestAPICapture.
        write(new File(folder, "acquisition.properties"), descriptor);
        return folder;
    }

    /** The dump of an acquisition, written as the yaml campaign and TestAPICapture write theirs. */
    public static File dump(File acquisition, File yml) throws Exception {
        // The parent is created first so a dump can go into a reference folder that does not exist
        // yet.
        yml.getParentFile().mkdirs();
        TestAPICapture.launchTest(acquisition, CaptureReviewAPIProvider.getCaptureReviewAPI(), yml, false, false);
        return yml;
    }

    /** Each test of a report by name, read as the viewer reads it. */
    public static Map<String, EnumTestStatus> statuses(File report) {
        // A LinkedHashMap keeps the report's order, though the tests compare it with Map.of, which
        // checks content only; a name given twice would keep its last status.
        Map<String, EnumTestStatus> statuses = new LinkedHashMap<>();
        for (ITestProperty property : new TestManager(report).getTestProperties()) {
            statuses.put(property.getTestName(), property.getTestStatus());
        }
        return statuses;
    }

    /** Runs a program's main in a JVM of its own, for the runs that end in System.exit. */
    public static int runMain(Class<?> program, String... args) throws IOException, InterruptedException {
        // The child runs the same java binary and class path as the running tests, so it can load
        // the program class, named by its fully qualified name.
        List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), program.getName()));
        command.addAll(Arrays.asList(args));
        // inheritIO sends the child's output to this console; waitFor blocks until the child ends
        // and returns its exit code, the value it passed to System.exit, e.g. 4 for an unknown
        // option in TestAPICaptureTest.
        return new ProcessBuilder(command).inheritIO().start().waitFor();
    }
}
