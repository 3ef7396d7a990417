/*
 * Writes a report with ReportGenerator, loads it through TestManager into UiTestResultViewer and
 * checks the rows, sorting and colours of its table. Each row shows the name less its last
 * extension, the duration, the status and the two button labels that TestProperty gives. A second
 * report loaded into the same viewer, followed by initGUI again, checks that the table is refilled
 * rather than appended to.
 */
package fr.m2m.capture.testing.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.m2m.capture.testing.common.ReportGenerator;
import fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus;

import java.awt.Color;
import java.io.File;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UiTestResultViewerTest {

    @TempDir
    File dir;

    /**
     * Values are read through the table's view, so after toggleSortOrder they come in sorted
     * order.
     */
    private Object[] row(JTable table, int row) {
        Object[] values = new Object[table.getColumnCount()];
        for (int column = 0; column < values.length; column++) {
            values[column] = table.getValueAt(row, column);
        }
        return values;
    }

    @Test
    void showsTheTestsOfAReportAndSortsThemByStatus() {
        File report = new File(dir, "report.xml");
        ReportGenerator reportGenerator = new ReportGenerator(report, new String[0]);
        reportGenerator.writeHeader(0L, "Review API");
        reportGenerator.writeTestStatus(true, "weld.capture_acq.yml", 3723004.0);
        // A failed test carries its message, "differs", as an extra argument.
        reportGenerator.writeTestStatus(false, "1.0" + File.separator + "plate.capture_app", 1500.0, "differs");
        reportGenerator.writeAddedFile("new.csv", 0.0);
        // writeRemovedFile takes no duration, and the removed row shows 0.0.
        reportGenerator.writeRemovedFile("gone.xml");
        reportGenerator.writeFooter(3724504.0);

        UiTestResultViewer viewer = new UiTestResultViewer();
        viewer.setTestManager(new TestManager(report));
        viewer.initGUI();
        JTable table = viewer.getTable();

        assertEquals(4, table.getRowCount());
        // "weld.capture_acq.yml" loses only ".yml" and keeps ".capture_acq", since removeExtension
        // drops one extension.
        assertArrayEquals(new Object[] {"weld.capture_acq", 3723004.0, EnumTestStatus.success, "", ""}, row(table, 0));
        assertArrayEquals(new Object[] {"1.0" + File.separator + "plate", 1500.0, EnumTestStatus.failure, "Compare", "Use as ref"}, row(table, 1));
        assertArrayEquals(new Object[] {"new", 0.0, EnumTestStatus.added, "Add", ""}, row(table, 2));
        assertArrayEquals(new Object[] {"gone", 0.0, EnumTestStatus.removed, "Remove", ""}, row(table, 3));

        // One toggle sorts column 2 ascending, and the order checked below, failure, added,
        // removed, success, is not alphabetical.
        table.getRowSorter().toggleSortOrder(2);
        assertEquals(EnumTestStatus.failure, table.getValueAt(0, 2));
        assertEquals(EnumTestStatus.added, table.getValueAt(1, 2));
        assertEquals(EnumTestStatus.removed, table.getValueAt(2, 2));
        assertEquals(EnumTestStatus.success, table.getValueAt(3, 2));
        // prepareRenderer returns the component as it would be painted, so these are the colours
        // shown: light red for failure, light green for success.
        assertEquals(new Color(255, 127, 127), table.prepareRenderer(table.getCellRenderer(0, 2), 0, 2).getBackground());
        assertEquals(new Color(127, 255, 127), table.prepareRenderer(table.getCellRenderer(3, 2), 3, 2).getBackground());

        File secondReport = new File(dir, "second.xml");
        reportGenerator = new ReportGenerator(secondReport, new String[0]);
        reportGenerator.writeHeader(0L, "Indications");
        reportGenerator.writeAddedFile("other.csv", 2.0);
        reportGenerator.writeFooter(2.0);
        viewer.setTestManager(new TestManager(secondReport));
        viewer.initGUI();

        // table is still the JTable taken before, and it now holds the second report's one row, so
        // initGUI reloads the same table.
        assertEquals(1, table.getRowCount());
        assertArrayEquals(new Object[] {"other", 2.0, EnumTestStatus.added, "Add", ""}, row(table, 0));
    }
}
