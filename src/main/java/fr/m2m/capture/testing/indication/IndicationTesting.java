package fr.m2m.capture.testing.indication;

import fr.cea.impact.core.LogSettings;
import fr.m2m.capture.testing.common.ReportGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class IndicationTesting {

    private final File source;
    private ReportGenerator reportGenerator;
    private final File reference;
    private final String[] tagToSkip;
    private long testDateTime;

    /**
     * The report generator exists only when a report path is given; without it runComparison has
     * nothing to write to and fails.
     */
    public IndicationTesting(File testPathSource, File testPathReference, File testPathReport) {
        this.source = testPathSource;
        this.reference = testPathReference;
        this.tagToSkip = new String[]{};
        if (testPathReport != null) {
            this.testDateTime = System.currentTimeMillis();
            reportGenerator = new ReportGenerator(testPathReport, getTagToSkip());
        }
        // A missing source is only reported here; the object is still built and the source then
        // holds no file.
        if (!(testPathSource.exists())) {
            System.err.println("Source doesn't exist");
            return;
        }
    }

    /**
     * Writes the report header, then collects files with a .csv or .xml extension from both
     * folders and pairs them by name.
     */
    public void runComparison() {
        this.reportGenerator.writeHeader(testDateTime, "Indications");
        LogSettings.Chrono chrono = new LogSettings.Chrono();
        LogSettings.printLn("runComparison : reference = " + reference.getName());
        LogSettings.printLn("runComparison : toCheck = " + source.getName());
        chrono.start();

        List<File> indicationsRef = getIndicationsFiles(reference);
        List<File> indicationsToCheck = getIndicationsFiles(source);

        LogSettings.printLn("indicationsRef.size() = " + indicationsRef.size());
        LogSettings.printLn("indicationsToCheck.size() = " + indicationsToCheck.size());

        runIndicationsComparison(indicationsRef, indicationsToCheck);
    }

    /**
     * Get all indications files inside diagramFolder
     */
    private List<File> getIndicationsFiles(final File diagramFolder) {
        final List<File> indicationsFiles = new ArrayList<>();
        // listFiles returns null for a missing or unreadable folder, which then holds no file.
        for (final File indicationFile : ArrayUtils.nullToEmpty(diagramFolder.listFiles(), File[].class)) {
            if (isIndicationsFile(indicationFile.getName())) {
                indicationsFiles.add(indicationFile);
            }
        }
        return indicationsFiles;
    }

    /**
     * Tests if fileName is an indication file based on its extension
     */
    private static boolean isIndicationsFile(final String fileName) {
        return (fileName.endsWith(".csv")) || (fileName.endsWith(".xml"));
    }

    /**
     * Run comparison between two sets of indications files
     */
    private void runIndicationsComparison(final List<File> indicationsRef, final List<File> indicationsToCheck) {
        final LogSettings.Chrono chrono = new LogSettings.Chrono();
        final LogSettings.Chrono chronoFile = new LogSettings.Chrono();
        LogSettings.printLn("indicationsToCheck.size() = " + indicationsToCheck.size());
        chrono.start();
        // Matched files are removed from both lists, so afterwards indicationsToCheck holds only
        // new files and indicationsRef only files with no counterpart.
        for (final Iterator<File> i = indicationsToCheck.iterator(); i.hasNext(); ) {
            final File indicationToCheck = i.next();
            System.out.println("checking indication file < " + indicationToCheck.getName() + " >");
            final Iterator<File> ii = indicationsRef.iterator();
            chronoFile.start();
            while (ii.hasNext()) {
                final File indicationRef = ii.next();
                // Pairing is by exact file name only, so a file moved or renamed counts as one
                // removed plus one added.
                if (indicationToCheck.getName().equals(indicationRef.getName())) {
                    LogSettings.printLn("runIndicationsComparison : ref = " + indicationRef.getName() + " ; toCheck = " + indicationToCheck.getName());
                    reportGenerator.compareCSVAndWriteStatus(indicationRef, indicationToCheck, chronoFile, indicationToCheck.getName());
                    // Removal goes through the iterators so the lists can shrink during the loop
                    // without a ConcurrentModificationException.
                    ii.remove();
                    i.remove();
                    break;
                }
            }
        }
        chrono.stop();

        // Files left in indicationsToCheck have no reference counterpart
        for (File file : indicationsToCheck) {
            // Added files were never compared, so they are reported with zero elapsed time.
            reportGenerator.writeAddedFile(file.getName(), 0);
        }

        for (final File file : indicationsRef) {
            reportGenerator.writeRemovedFile(file.getName());
        }
        // The footer time covers only the comparison loop, since the chrono was stopped before the
        // added and removed entries were written.
        reportGenerator.writeFooter(chrono.getDeltaMs());
    }

    private String[] getTagToSkip(){
        return tagToSkip;
    }
}
