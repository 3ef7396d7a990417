package fr.m2m.capture.testing.common;

import fr.cea.impact.core.LogSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Writes an XML test report incrementally to one file: a header, then scenarios and test entries,
 * then a footer. Callers must keep the order so that the scenarii and report elements close
 * properly.
 */
public class ReportGenerator {


    private final File reportDestination;
    private final String[] tagToSkip;
    private OutputStreamWriter osw;


    /**
     * The report file is created only on the first write, so a generator that never writes leaves
     * no file behind.
     */
    public ReportGenerator(File reportDestination, String[] tagToSkip) {
        this.reportDestination = reportDestination;
        this.tagToSkip = tagToSkip;
    }

    /**
     * Write the begin of the report and open a scenario with the given name
     *
     * @param startTime the start time given in milliseconds
     * @param name      the name of the report and of its scenario
     */
    public void writeHeader(long startTime, String name) {
        StringBuilder header = new StringBuilder("<report>\n");
        SimpleDateFormat sdfDateValue = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfHourValue = new SimpleDateFormat("HH'h'mm");
        header.append("<name>" + name + "</name>\n");
        header.append("<date value=\"" + sdfDateValue.format(new Date(startTime)) + "\"/>\n");
        header.append("<time value=\"" + sdfHourValue.format(new Date(startTime)) + "\"/>\n");
        header.append("<platform name=\"CapturePC \"/>\n");
        header.append("<scenarii name=\"" + name + "\">\n");
        writeReport(header);
    }

    /**
     * Write the begin of the report
     *
     * @param startTime the start time given in milliseconds
     */
    public void writeHeader(long startTime) {
        StringBuilder header = new StringBuilder("<report>\n");
        SimpleDateFormat sdfDateValue = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfHourValue = new SimpleDateFormat("HH'h'mm");
        header.append("<date value=\"" + sdfDateValue.format(new Date(startTime)) + "\"/>\n");
        header.append("<time value=\"" + sdfHourValue.format(new Date(startTime)) + "\"/>\n");
        header.append("<platform name=\"CapturePC \"/>\n");
        writeReport(header);
    }

    /**
     * Write the beginning of a set or scenario test
     *
     * @param name The name of the set test
     */
    public void writeStartScenario(String name) {
        writeReport(new StringBuilder("<scenarii name=\"" + name + "\">\n"));
    }


    /**
     * Write the end of a set or scenario test
     */
    public void writeStopScenario() {
        writeReport(new StringBuilder("</scenarii>\n"));
    }

    /**
     * Write the status of the test
     *
     * @param status       true if the test is a success, false else
     * @param fileName     the path of the file to test
     * @param durationInMs the time taken to perform the test
     */
    public void writeTestStatus(boolean status, String fileName, double durationInMs) {
        writeTestStatus(status, fileName, durationInMs, null);
    }

    /**
     * Write the status of the test
     *
     * @param status         true if the test is a success, false else
     * @param fileName       the path of the file to test
     * @param durationInMs   the time taken to perform the test
     * @param failureMessage the message written in the status when the test failed, may be null
     */
    public void writeTestStatus(boolean status, String fileName, double durationInMs, String failureMessage) {
        StringBuilder test = new StringBuilder();
        test.append("<test name=\"" + escapeXml(fileName) + "\">\n");
        // A failure message is written only for failed tests. The success form ends with a line
        // break and the message form does not.
        test.append("<status value=\"" + (status ? "success" : "failure") + "\"");
        if (!status && failureMessage != null) {
            test.append(">" + failureMessage + "</status>");
        } else {
            test.append("/>\n");
        }
        test.append("<duration>\n");
        // Each unit is taken modulo 60, including hours, so 61 hours print as 1. Example: 3723500
        // ms gives hour 1, minute 2, second 3, millisecond 500.0.
        test.append("<hour value=\"" + (getHours(durationInMs) % 60) + "\"/>\n");
        test.append("<minute value=\"" + (getMinutes(durationInMs) % 60) + "\"/>\n");
        test.append("<second value=\"" + (getSeconds(durationInMs) % 60) + "\"/>\n");
        // Because durationInMs is a double, the value prints as a decimal, such as 500.0.
        test.append("<millisecond value=\"" + (durationInMs % 1000) + "\"/>\n");
        test.append("</duration>\n");
        test.append("</test>\n");
        writeReport(test);
    }

    /**
     * Write report when corrupted file found
     *
     * @param e      the error raised by the corrupted file
     * @param name   the test name
     * @param chrono the chrono giving the duration of the test
     */
    public void writeCorruptedFile(Throwable e, String name, LogSettings.Chrono chrono) {
        // The chrono's current delta is read without stopping it, unlike the comparison methods.
        double durationInMs = chrono.getDeltaMs();

        StringBuilder test = new StringBuilder();
        String buf = generateStackTrace(e);
        test.append("<test name=\"" + escapeXml(name) + "\">\n");
        test.append("<status value=\"failure\" />\n");
        // The stack trace is escaped and has its line breaks turned into br tags before it goes
        // inside errorInfo.
        test.append("<errorInfo>" + buf + "</errorInfo>\n");
        test.append("<duration>\n");
        test.append("<hour value=\"" + (getHours(durationInMs) % 60) + "\"/>\n");
        test.append("<minute value=\"" + (getMinutes(durationInMs) % 60) + "\"/>\n");
        test.append("<second value=\"" + (getSeconds(durationInMs) % 60) + "\"/>\n");
        test.append("<millisecond value=\"" + (durationInMs % 1000) + "\"/>\n");
        test.append("</duration>\n");
        test.append("</test>\n");
        writeReport(test);
    }

    /**
     * Replace &, <, > and " by their special characters, and line breaks by br tags
     */
    private String replaceLtGtBr(String buffer) {
        // The br replacement runs last so that its own angle brackets stay unescaped.
        return escapeXml(buffer).replace("\n", "<br />");
    }

    /**
     * Replace &, <, > and " by their special characters, so that the text can stand in an element
     * or an attribute; null stays null
     */
    private String escapeXml(String text) {
        return StringUtils.replaceEach(text, new String[]{"&", "<", ">", "\""}, new String[]{"&amp;", "&lt;", "&gt;", "&quot;"});
    }

    /**
     * Write the report when there is an added file
     *
     * @param fileName the test name
     * @param duration the time taken to perform the test
     */
    public void writeAddedFile(String fileName, double duration) {
        writeAddedFile(fileName, duration, null);
    }

    /**
     * Write the report when there is an added file
     *
     * @param fileName     the test name
     * @param duration     the time taken to perform the test
     * @param exception    the exception written in the status, may be null
     */
    public void writeAddedFile(String fileName, double duration, Exception exception) {
        StringBuilder test = new StringBuilder();
        test.append("<test name=\"" + escapeXml(fileName) + "\">\n");
        test.append("<status value=\"added\"");
        if (exception != null) {
            test.append(">" + generateStackTrace(exception) + "</status>");
        } else {
            test.append("/>\n");
        }
        test.append("<duration>\n");
        test.append("<hour value=\"" + (getHours(duration) % 60) + "\"/>\n");
        test.append("<minute value=\"" + (getMinutes(duration) % 60) + "\"/>\n");
        test.append("<second value=\"" + (getSeconds(duration) % 60) + "\"/>\n");
        test.append("<millisecond value=\"" + (duration % 1000) + "\"/>\n");
        test.append("</duration>\n");
        test.append("</test>\n");
        writeReport(test);
    }

    /**
     * Write the report when there is a removed file
     *
     * @param fileName the test name
     */
    public void writeRemovedFile(String fileName) {
        StringBuilder test = new StringBuilder();
        test.append("<test name=\"" + escapeXml(fileName) + "\">\n");
        test.append("<status value=\"removed\"/>\n");
        test.append("<duration>\n");
        // Removed files always report a zero duration.
        test.append("<hour value=\"" + (0) + "\"/>\n");
        test.append("<minute value=\"" + (0) + "\"/>\n");
        test.append("<second value=\"" + (0) + "\"/>\n");
        test.append("<millisecond value=\"" + (0) + "\"/>\n");
        test.append("</duration>\n");
        test.append("</test>\n");
        writeReport(test);

    }

    /**
     * Write the footer of the report
     *
     * @param durationInMs the time taken to make the test
     */
    public void writeFooter(double durationInMs) {
        // Closes the scenario opened by writeHeader(long, String) or writeStartScenario, then the
        // report and the file. Only one closing scenarii is written, so extra open scenarios must
        // be closed with writeStopScenario first.
        StringBuilder footer = new StringBuilder();
        footer.append("</scenarii>\n");
        footer.append("<duration>\n");
        footer.append("<hour value=\"" + (getHours(durationInMs) % 60) + "\"/>\n");
        footer.append("<minute value=\"" + (getMinutes(durationInMs) % 60) + "\"/>\n");
        footer.append("<second value=\"" + (getSeconds(durationInMs) % 60) + "\"/>\n");
        footer.append("<millisecond value=\"" + (durationInMs % 1000) + "\"/>\n");
        footer.append("</duration>\n");
        footer.append("</report>");
        writeReport(footer);
        try {
            osw.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Write in the report the result of the test
     *
     * @param result the result of the test
     */
    private void writeReport(StringBuilder result) {
        // The file is opened lazily and closed by writeFooter; each write is flushed so the report
        // stays readable even if the process stops.
        if (osw == null) {
            try {
                // FileOutputStream truncates an existing file. CaptureTest guards against that by
                // checking that the file does not exist.
                FileOutputStream fos = new FileOutputStream(reportDestination);
                osw = new OutputStreamWriter(fos, "UTF-8");
                // byte order mark
                osw.write(0xFEFF);
            } catch (IOException e) {
                // IO errors are rethrown unchecked, so one failed write aborts the whole run.
                throw new RuntimeException(e);
            }
        }
        try {
            osw.write(result.toString());
            osw.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String[] getTagToSkip() {
        return tagToSkip;
    }

    private int getSeconds(double duration) {
        // Truncates toward zero, so 1999.9 ms gives 1 second.
        return (int) (duration / 1000);
    }

    private int getMinutes(double duration) {
        return getSeconds(duration) / 60;
    }

    private int getHours(double duration) {
        return getMinutes(duration) / 60;
    }

    /**
     * Compare the two xml files and write if successed or failed
     *
     * @param firstFile  the first xml file to compare
     * @param secondFile the second xml file to compare
     * @param chrono     the chrono of the test, stopped after the comparison
     * @param fileName   the test name
     */
    public void compareXmlAndWriteStatus(File firstFile, File secondFile, LogSettings.Chrono chrono, String fileName) {
        // The chrono is stopped only after the comparison, so the recorded duration includes the
        // file cleaning and comparing.
        boolean result = compareXml(firstFile, secondFile);
        chrono.stop();
        writeTestStatus(result, fileName, chrono.getDeltaMs());
    }

    /**
     * Obtain if the two xml files are equal.
     *
     * @param firstFile  the first xml file to compare
     * @param secondFile the second xml file to compare
     * @return <code>true</code> if the two xml files are equal, <code>false</code> else
     */
    private boolean compareXml(File firstFile, File secondFile) {
        // Both files are cleaned with the same tags and joined without line breaks, so differences
        // in line splitting alone are ignored.
        return cleanXmlFile(firstFile, getTagToSkip()).equals(cleanXmlFile(secondFile, getTagToSkip()));
    }

    /**
     * Compare the two Yaml files and write if successed or failed
     *
     * @param firstFile  the first Yaml file to compare
     * @param secondFile the second Yaml file to compare
     * @param duration   the time taken to perform the test
     * @param fileName   the test name
     * @param exception  the exception raised during the test, null if none
     */
    public void compareYamlAndWriteStatus(File firstFile, File secondFile, Double duration, String fileName, Exception exception) {
        if (exception == null) {
            try {
                writeTestStatus(compareYaml(firstFile, secondFile), fileName, duration);
            } catch (IOException e) {
                // A read error counts as a failure, with the IO message as its text.
                writeTestStatus(false, fileName, duration, escapeXml(e.getMessage()));
            }
        } else {
            writeTestStatus(false, fileName, duration, generateStackTrace(exception));
        }
    }

    /**
     * To compare the two Yaml files
     *
     * @param firstFile  the first Yaml file to compare
     * @param secondFile the second Yaml file to compare
     * @return <code>true</code> if the two Yaml files are equal, <code>false</code> else
     * @throws IOException occurs when the files cannot be read
     */
    private boolean compareYaml(File firstFile, File secondFile) throws IOException {

        // This overload of readFileToString uses the platform default charset, and the files are
        // compared byte-for-byte as text with no normalisation.
        return FileUtils.readFileToString(firstFile).equals(FileUtils.readFileToString(secondFile));
    }


    /**
     * Compare the two Txt files and write if successed or failed
     *
     * @param firstFile  the first file to compare
     * @param secondFile the second file to compare
     * @param chrono     the chrono of the test, stopped after the comparison
     * @param fileName   the test name
     */
    public void compareCSVAndWriteStatus(File firstFile, File secondFile, LogSettings.Chrono chrono, String fileName) {
        try {
            boolean result = compareTxt(firstFile, secondFile);
            chrono.stop();
            writeTestStatus(result, fileName, chrono.getDeltaMs());
        } catch (IOException e) {
            chrono.stop();
            writeTestStatus(false, fileName, chrono.getDeltaMs(), escapeXml(e.getMessage()));
        }

    }


    /**
     * @param firstFile  the first file to compare
     * @param secondFile the second file to compare
     * @return <code>true</code> if the two files have the same content, <code>false</code> else
     * @throws IOException occurs when the files cannot be read
     */
    private boolean compareTxt(File firstFile, File secondFile) throws IOException {
        return FileUtils.readFileToString(firstFile).equals(FileUtils.readFileToString(secondFile));
    }

    /**
     * Clean the xml file to compare from the lines holding a tag to skip.
     * Everything from the first such line up to the second one is skipped as well.
     *
     * @param firstFile the xml file to clean
     * @param tagToSkip the tags whose lines are removed
     * @return the content of the cleaned file, without line breaks
     */
    private String cleanXmlFile(File firstFile, String[] tagToSkip) {
        BufferedReader br;
        StringBuilder cleanedFile = new StringBuilder();
        String line = null;
        boolean hasBegin = false;
        boolean hasMultiple = false;
        try {
            // The reader uses the platform default charset. If the read fails, the reader is left
            // unclosed and the exception is rethrown as RuntimeException.
            br = new BufferedReader(new FileReader(firstFile));

            while ((line = br.readLine()) != null) {
                // A line is kept only if it has no skip tag, and either no skip tag has been met
                // yet or a second one has. The first tagged line starts a skipped block, and the
                // next tagged line ends it, and that line is dropped too. After that, only lines
                // with a tag are dropped. For example, with lines a, T1, b, T2, c, T3, the result
                // is "ac".
                if (StringUtils.indexOfAny(line, tagToSkip) == -1 && (!hasBegin || hasMultiple)) {
                    cleanedFile.append(line);
                } else {
                    if (!hasBegin && !hasMultiple) {
                        hasBegin = true;
                    } else if (StringUtils.indexOfAny(line, tagToSkip) != -1 && !hasMultiple) {
                        hasMultiple = true;
                    }
                }
            }
            br.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return cleanedFile.toString();
    }

    /**
     * Drops every line holding a skip tag and joins the rest without line breaks.
     */
    private StringBuilder cleanTxtFile(File firstFile, String[] tagToSkip) {
        BufferedReader br;
        StringBuilder cleanedFile = new StringBuilder();
        String line = null;
        try {
            br = new BufferedReader(new FileReader(firstFile));

            while ((line = br.readLine()) != null) {
                if (StringUtils.indexOfAny(line, tagToSkip) == -1) {
                    cleanedFile.append(line);
                }
            }
            br.close();
            return cleanedFile;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    private String generateStackTrace(Throwable corruptedException) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The trace is escaped so that it can be embedded in the report's XML.
        corruptedException.printStackTrace(pw);
        pw.close();
        return replaceLtGtBr(sw.toString());
    }

}
