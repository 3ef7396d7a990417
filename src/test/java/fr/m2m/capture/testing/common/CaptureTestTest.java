/*
 * Tests CaptureTest's campaigns end to end in a temporary folder: each test lays out source and
 * reference files, runs a campaign through main with system properties or through the constructor,
 * then reads the written report back as a map of name to status. The text campaign compares
 * indication files, the xml campaign reloads models and compares them with saved references, the
 * yaml campaign compares dumps of acquisitions, and reference_update writes new references.
 * clearProperties removes every property after each test so no setting leaks into the next one.
 */
package fr.m2m.capture.testing.common;

import static fr.m2m.capture.testing.TestSupport.ACQUISITION;
import static fr.m2m.capture.testing.TestSupport.acquisition;
import static fr.m2m.capture.testing.TestSupport.dump;
import static fr.m2m.capture.testing.TestSupport.read;
import static fr.m2m.capture.testing.TestSupport.statuses;
import static fr.m2m.capture.testing.TestSupport.write;
import static fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus.added;
import static fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus.failure;
import static fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus.removed;
import static fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus.success;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaptureTestTest {

    /**
     * The order matters: runMain pairs its i-th value with the i-th name, so values come as type,
     * source, reference source, report, then temporary folder.
     */
    private static final String[] PROPERTIES = {"CAPTURE_TESTING_TYPE", "CAPTURE_TESTING_SRC", "CAPTURE_TESTING_REF_SRC",
            "CAPTURE_TESTING_REPORT_DST", "CAPTURE_TESTING_TMPFOLDER"};

    @TempDir
    File dir;

    @AfterEach
    void clearProperties() {
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
    }

    /** Runs main with the given -D values, in the order of PROPERTIES, and waits for its run. */
    private void runMain(String... values) throws Exception {
        for (int i = 0; i < values.length; i++) {
            // A null value leaves its property unset, which lets a run skip a middle setting, as
            // the reference_update test skips the reference source and report.
            if (values[i] != null) {
                System.setProperty(PROPERTIES[i], values[i]);
            }
        }
        // main gets no arguments and reads its settings from the properties set above.
        CaptureTest.main(new String[0]);
        // invokeAndWait with an empty task returns only after the Swing event queue has run every
        // task queued before it, so anything main queued on the event thread is done before the
        // assertions read the report.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private String path(String name) {
        return new File(dir, name).getPath();
    }

    @Test
    void textCampaignReportsEachIndicationFile() throws Exception {
        // Identical content should give success, different content failure, a file only under
        // check added and one only under ref removed; notes.txt is left out of the expected map,
        // so a .txt file is not taken as an indication file while .csv and .xml are.
        write(new File(dir, "check/same.csv"), "1;2\n");
        write(new File(dir, "ref/same.csv"), "1;2\n");
        write(new File(dir, "check/changed.xml"), "<i v=\"2\"/>\n");
        write(new File(dir, "ref/changed.xml"), "<i v=\"1\"/>\n");
        write(new File(dir, "check/new.csv"), "3\n");
        write(new File(dir, "check/notes.txt"), "not an indication file\n");
        write(new File(dir, "ref/gone.xml"), "<i/>\n");

        runMain("text", path("check"), path("ref"), path("report.xml"));

        assertEquals(Map.of("same.csv", success, "changed.xml", failure, "new.csv", added, "gone.xml", removed),
                statuses(new File(dir, "report.xml")));
    }

    private void model(String path, String xml) throws Exception {
        write(new File(dir, path + "/root.xml"), xml);
    }

    /** The model as the facade saves it, with the lines it is given. */
    private void savedModel(String path, String... lines) throws Exception {
        // The lines follow an XML declaration and are joined with newlines, with a final newline.
        model(path, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + String.join("\n", lines) + "\n");
    }

    @Test
    void xmlCampaignComparesRegeneratedModelsWithReferences() throws Exception {
        // Source and reference differ only in the softwareDate and softwareVersion values and in
        // layout, yet same is expected to succeed, so neither those two elements nor the
        // formatting count as a difference.
        model("src/Applications/1.0/same.capture_app",
                "<model><softwareDate value=\"2026\"/><softwareVersion value=\"1.1\"/><gain value=\"1\"/></model>");
        savedModel("ref/Applications/1.0/same.capture_app", "<model>", "  <softwareDate value=\"2025\" />",
                "  <softwareVersion value=\"1.0\" />", "  <gain value=\"1\" />", "</model>");
        model("src/Applications/1.0/changed.capture_app", "<model><gain value=\"2\"/></model>");
        savedModel("ref/Applications/1.0/changed.capture_app", "<model>", "  <gain value=\"1\" />", "</model>");
        model("src/Applications/1.0/new.capture_app", "<model/>");
        savedModel("ref/Applications/1.0/gone.capture_app", "<model />");
        // "<model" is not well-formed XML, so loading fails; the report lists it without its
        // version folder, as a failure whose errorInfo starts "java.lang.RuntimeException: Cannot
        // load".
        model("src/Applications/1.0/broken.capture_app", "<model");
        // later under 1.1 is expected as added, while too_recent under 2.0 appears nowhere in the
        // report.
        model("src/Applications/1.1/later.capture_app", "<model/>");
        model("src/Applications/2.0/too_recent.capture_app", "<model/>");
        model("src/Acquisitions/0.9/scan.capture_acq", "<acquisition/>");
        savedModel("ref/Acquisitions/0.9/scan.capture_acq", "<acquisition />");
        // The temporary folder must exist before the run; regenerated models are written under it,
        // as the last assertion checks for changed.
        new File(dir, "tmp").mkdir();

        // The constructor runs the whole campaign itself, with no main and no system properties;
        // the fifth argument is empty here, where the yaml filter test passes "s1".
        new CaptureTest("xml", path("src"), path("report.xml"), path("ref"), "", path("tmp"), "1", "1");

        // Report names keep the version folder joined with the platform separator, e.g.
        // "1.0\same.capture_app" on Windows.
        String separator = File.separator;
        assertEquals(Map.of("1.0" + separator + "same.capture_app", success, "1.0" + separator + "changed.capture_app", failure,
                        "broken.capture_app", failure, "1.0" + separator + "new.capture_app", added,
                        "1.1" + separator + "later.capture_app", added, "1.0" + separator + "gone.capture_app", removed,
                        "0.9" + separator + "scan.capture_acq", success),
                statuses(new File(dir, "report.xml")));
        assertTrue(read(new File(dir, "report.xml")).contains("<errorInfo>java.lang.RuntimeException: Cannot load"));
        // A regenerated model is kept in the temporary folder under the same Applications, version
        // and name layout as the source.
        assertTrue(new File(dir, "tmp/Applications/1.0/changed.capture_app/root.xml").isFile());
    }

    @Test
    void referenceUpdateWritesReferencesAndConvertsInspections() throws Exception {
        model("models/1.0/plate.capture_app", "<model name=\"plate\"/>");
        model("models/1.0/weld.capture_acq", "<acquisition name=\"weld\"/>");
        new File(dir, "refs").mkdir();

        // refs goes in the fifth slot, CAPTURE_TESTING_TMPFOLDER, and that is where the new
        // references are written.
        runMain("reference_update", path("models"), null, null, path("refs"));

        // Saved models are pretty-printed, hence the space before "/>", and sorted into
        // Applications or Acquisitions by extension under the source's version folder.
        assertTrue(read(new File(dir, "refs/Applications/1.0/plate.capture_app/root.xml")).contains("<model name=\"plate\" />"));
        assertTrue(read(new File(dir, "refs/Acquisitions/1.0/weld.capture_acq/root.xml")).contains("<acquisition name=\"weld\" />"));
        assertEquals("<acquisition name=\"weld\"/>", read(new File(dir, "refs/1.0/weld.capture_app/root.xml")));
    }

    @Test
    void yamlCampaignComparesDumpsWithReferences() throws Exception {
        // same and new share the exact descriptor, while changed differs only in its material
        // name.
        File same = acquisition(new File(dir, "acqs/same.capture_acq"), ACQUISITION);
        acquisition(new File(dir, "acqs/changed.capture_acq"), ACQUISITION.replace("Steel", "Iron"));
        acquisition(new File(dir, "acqs/new.capture_acq"), ACQUISITION);
        // same's dump is its own reference and also the reference for changed, so changed, with
        // Iron instead of Steel, should fail while same matches.
        write(new File(dir, "ref/changed.capture_acq.yml"), read(dump(same, new File(dir, "ref/same.capture_acq.yml"))));
        // gone has a reference but no acquisition, so it is reported removed and its content is
        // never compared.
        write(new File(dir, "ref/gone.capture_acq.yml"), "Acquisition:\n");
        new File(dir, "tmp").mkdir();

        new CaptureTest("yaml", path("acqs"), path("report.xml"), path("ref"), "", path("tmp"), null, null);

        // Report names are the dump file names, acquisition name plus ".yml", with no folder.
        assertEquals(Map.of("same.capture_acq.yml", success, "changed.capture_acq.yml", failure, "new.capture_acq.yml", added,
                "gone.capture_acq.yml", removed), statuses(new File(dir, "report.xml")));
    }

    @Test
    void yamlCampaignFilterKeepsTheAcquisitionsOfTheListedSubfoldersOfARelativeSource() throws Exception {
        // A source named by a single relative name, as a user types it, lies in the working directory.
        File source = Files.createTempDirectory(Paths.get(""), "acqs").toFile();
        try {
            File weld = acquisition(new File(source, "s1/weld.capture_acq"), ACQUISITION);
            acquisition(new File(source, "s2/plate.capture_acq"), ACQUISITION);
            dump(weld, new File(dir, "ref/weld.capture_acq.yml"));
            new File(dir, "tmp").mkdir();

            // The "s1" filter keeps only acquisitions under the s1 subfolder, so plate under s2
            // never appears, not even as added.
            new CaptureTest("yaml", source.getPath(), path("report.xml"), path("ref"), "s1", path("tmp"), null, null);

            assertEquals(Map.of("weld.capture_acq.yml", success), statuses(new File(dir, "report.xml")));
        } finally {
            FileUtils.deleteDirectory(source);
        }
    }

    @Test
    void refusesAnExistingReportAndAMissingTestType() throws Exception {
        write(new File(dir, "report.xml"), "<report/>");
        // An existing report makes the constructor throw UnsupportedOperationException instead of
        // writing over it.
        assertThrows(UnsupportedOperationException.class,
                () -> new CaptureTest("xml", dir.getPath(), path("report.xml"), dir.getPath(), "", dir.getPath(), null, null));

        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream standardErr = System.err;
        // System.err is swapped for a buffer and restored in finally, so later tests print
        // normally even if main throws.
        System.setErr(new PrintStream(err, true));
        try {
            // With no property set, main prints "Wrong usage" to standard error and the test still
            // goes on afterwards, so this path does not end the JVM.
            runMain();
        } finally {
            System.setErr(standardErr);
        }
        assertEquals("Wrong usage", err.toString().trim());
    }
}
