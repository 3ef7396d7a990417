/*
 * Runs one kind of capture test, chosen by a test-type string, after checking the folders and
 * report path it needs. The public main method hands the work to the Swing event thread. The
 * private main method then reads its settings from system properties and environment variables,
 * checks paths with the two check helpers, and creates one runner for the selected type. The
 * constructor takes the same settings as arguments and dispatches the same way, but it handles
 * only XML, YML and REF. The static fields keep the runner created by the last call to the private
 * main method.
 */
package fr.m2m.capture.testing.common;

import fr.m2m.capture.testing.coherency.CoherencyTesting;
import fr.m2m.capture.testing.coherency.InspectionToApplication;
import fr.m2m.capture.testing.gui.enumcapturetest.EnumTestType;
import fr.m2m.capture.testing.indication.IndicationTesting;
import fr.m2m.capture.testing.review.TestAPICapture;

import java.io.File;

import javax.swing.SwingUtilities;

public class CaptureTest {

    private static EnumTestType enumTestType;
    private static CoherencyTesting coherencyTesting;
    private static InspectionToApplication inspectionToApplication;
    private static TestAPICapture testAPICapture;
    private static IndicationTesting indicationTesting;

    /**
     * Checks the source and temporary folders before reading the type, so every type needs both to
     * exist; TXT and HAL reach the default branch here and end the process.
     */
    public CaptureTest(String testTypeString, String folderToTestString, String reportDestinationString, String refFolderString, String filter, String folderForTmpString, String versionMajor, String versionMinor) {
        File folderForTmp;
        File folderToTest = checkDirectory(folderToTestString);
        folderForTmp = checkDirectory(folderForTmpString);

        EnumTestType enumTestType = EnumTestType.fromValue(testTypeString);
        switch (enumTestType) {
            case XML:
                File reportDestination = checkFileNonExistence(reportDestinationString);
                File refFolder = checkDirectory(refFolderString);
                new CoherencyTesting(folderToTest, folderForTmp, refFolder, reportDestination, versionMajor, versionMinor).runComparison();
                break;
            case YML:
                reportDestination = checkFileNonExistence(reportDestinationString);
                refFolder = checkDirectory(refFolderString);
                TestAPICapture tapiTesting = new TestAPICapture(folderToTest, folderForTmp, refFolder, filter, reportDestination);
                tapiTesting.runTest();
                tapiTesting.runComparison();
                break;
            case REF:
                // Unlike REF in the private main method, this creates the reference without the
                // InspectionToApplication conversion step.
                new CoherencyTesting(folderToTest, folderForTmp).createReference();
                break;
            default:
                System.exit(-1);

        }
    }

    /**
     * The arguments are ignored; all settings come from system properties and environment
     * variables read inside the private main method.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                main();
            }
        });
    }

    /**
     * Each path is checked only in the branch that uses it, so TXT needs no temporary folder, and
     * REF needs no report or reference folder.
     */
    private static void main() {
        String enumTestTypeString = System.getProperty("CAPTURE_TESTING_TYPE");
        String folderToTestString = System.getProperty("CAPTURE_TESTING_SRC");
        // Only the filter has a default, so it is never null; any other missing property reaches
        // checkDirectory or checkFileNonExistence as null.
        String filter = System.getProperty("CAPTURE_TESTING_SRC_FILTER", "");
        String reportDestinationString = System.getProperty("CAPTURE_TESTING_REPORT_DST");
        String refFolderString = System.getProperty("CAPTURE_TESTING_REF_SRC");
        String folderForTmpString = System.getProperty("CAPTURE_TESTING_TMPFOLDER");
        // The version comes from environment variables, not system properties, and is passed only
        // to the XML comparison.
        String versionMajor = System.getenv("CTR_VERSION_MAJOR");
        String versionMinor = System.getenv("CTR_VERSION_MINOR");
        // Without a test type, the method prints a usage message and returns without checking any
        // path.
        if (enumTestTypeString != null) {
            enumTestType = EnumTestType.fromValue(enumTestTypeString);
            // The source folder is checked for every type, including HAL, before the switch.
            File folderToTest = checkDirectory(folderToTestString);
            File reportDestination;
            File refFolder;
            File folderForTmp;

            switch (enumTestType) {
                case XML:
                    folderForTmp = checkDirectory(folderForTmpString);
                    reportDestination = checkFileNonExistence(reportDestinationString);
                    refFolder = checkDirectory(refFolderString);
                    coherencyTesting = new CoherencyTesting(folderToTest, folderForTmp, refFolder, reportDestination, versionMajor, versionMinor);
                    coherencyTesting.runComparison();
                    break;
                case YML:
                    folderForTmp = checkDirectory(folderForTmpString);
                    reportDestination = checkFileNonExistence(reportDestinationString);
                    refFolder = checkDirectory(refFolderString);
                    testAPICapture = new TestAPICapture(folderToTest, folderForTmp, refFolder, filter, reportDestination);
                    // runTest and runComparison are called in this order on the same instance.
                    testAPICapture.runTest();
                    testAPICapture.runComparison();
                    break;
                case REF:
                    folderForTmp = checkDirectory(folderForTmpString);
                    inspectionToApplication = new InspectionToApplication(folderToTest, folderForTmp);
                    // The conversion runs before the reference is created, and it is given the
                    // same two folders as its constructor.
                    inspectionToApplication.convert(folderToTest, folderForTmp);
                    coherencyTesting = new CoherencyTesting(folderToTest, folderForTmp);
                    coherencyTesting.createReference();
                    break;
                case TXT:
                    reportDestination = checkFileNonExistence(reportDestinationString);
                    refFolder = checkDirectory(refFolderString);
                    indicationTesting = new IndicationTesting(folderToTest, refFolder, reportDestination);
                    indicationTesting.runComparison();
                    break;
                case HAL:
                    // HAL is accepted but does nothing, so the process does not exit with an error
                    // as it does in the default branch.
                    break;
                default:
                    System.exit(-1);

            }

        } else {
            System.err.println("Wrong usage");
        }

    }

    /**
     * Requires a path that exists and is a directory; otherwise throws
     * UnsupportedOperationException naming the path. A null path throws NullPointerException from
     * the File constructor.
     */
    private static File checkDirectory(String directory) {
        File destination = new File(directory);
        if (destination.exists() && destination.isDirectory()) {
            return destination;
        } else {
            throw new UnsupportedOperationException("Directory " + directory + " doesn't exist or isn't a directory");
        }
    }

    /**
     * Requires that nothing exists at the path yet, so an existing report is never overwritten;
     * otherwise throws UnsupportedOperationException.
     */
    private static File checkFileNonExistence(String file) {
        File destination = new File(file);
        if (!destination.exists()) {
            return destination;
        } else {
            throw new UnsupportedOperationException("File " + file + " already exist");
        }
    }
}
