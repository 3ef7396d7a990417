/*
 * A Swing panel that lists test results in a sortable table, with a date and time line above it
 * and two buttons below it. setTestManager must come before initGUI: it loads the manager's test
 * properties into the table model, and initGUI then reads the manager's date and time and sizes
 * the columns from the property count. Each initGUI call clears the panel and rebuilds the layout.
 * The lazily made components are reused across rebuilds, while the date label is made anew each
 * time. Model column 2 gets a status colouring renderer and a priority comparator, and the
 * "Action" and "Use as ref" columns share one button editor.
 */
package fr.m2m.capture.testing.gui;

import fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus;
import fr.m2m.capture.testing.gui.interfaces.ITestManager;
import fr.m2m.capture.testing.gui.interfaces.ITestProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class UiTestResultViewer extends JPanel {

    private JScrollPane scrollPane;
    private JTable table;
    private TestResultTableModel testResultTableModel;
    private TableRowSorter<TestResultTableModel> sorter;
    private JLabel datetimeLabel;
    private JPanel btnPanel;
    private JPanel infoPanel;
    private ButtonEditor buttonEditor;
    private JButton addAllButton;

    private JButton removeAllButton;

    private ITestManager testManager;

    /**
     * Besides storing the manager, this fills the shared table model; getDatetimeLabel and
     * resizeColumnWidth dereference the manager, so this must be called before initGUI.
     */
    public void setTestManager(ITestManager testManager){
        this.testManager = testManager;
        getTableModel().setTestProperties(testManager.getTestProperties());
    }

    public ITestManager getTestManager() {
        return testManager;
    }

    private List<ITestProperty> getTestProperties() {
        return getTestManager().getTestProperties();
    }

    /**
     * removeAll clears the previous layout so a repeated call does not stack a second set of
     * children. Widths are measured last, once the model and renderers are in place.
     */
    public void initGUI(){
        removeAll();
        initComponents();
        resizeColumnWidth();
    }

    private void initComponents(){
        this.setLayout(new BorderLayout(0,10));
        // The info panel is reused, so it is emptied before the fresh date label goes in; without
        // this each rebuild would add one more label.
        getInfoPanel().removeAll();
        getInfoPanel().add(getDatetimeLabel());
        add(getInfoPanel(), BorderLayout.NORTH);
        // The model must be set before configureTableRenderer, which looks columns up by header
        // name and would throw IllegalArgumentException if "Action" or "Use as ref" were missing.
        getTable().setModel(getTableModel());
        getScrollPane().setViewportView(getTable());
        configureTableRenderer();
        add(getScrollPane(),BorderLayout.CENTER);
        // Re-adding the same button on a rebuild does not duplicate it, since Swing first removes
        // a component from its current parent.
        getBtnPanel().add(getAddAllButton());
        getBtnPanel().add(getRemoveAllButton());
        add(getBtnPanel(), BorderLayout.SOUTH);
        // Children change after the panel may already be shown, so layout and painting are redone.
        revalidate();
        repaint();
    }

    private JPanel getInfoPanel(){
        if(infoPanel == null){
            infoPanel = new JPanel();
            infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
            infoPanel.setBorder(new EmptyBorder(10,10,0,0));
        }
        return infoPanel;
    }

    /**
     * Not cached: each call builds a new label so the text reflects the manager's current date and
     * time.
     */
    private JLabel getDatetimeLabel(){
        datetimeLabel = new JLabel();
        datetimeLabel.setText("Datetime : "+getTestManager().getDate()+" "+getTestManager().getTime());
        return datetimeLabel;
    }

    private JScrollPane getScrollPane(){
        if(scrollPane == null){
            scrollPane = new JScrollPane();
        }
        return scrollPane;
    }

    private JPanel getBtnPanel(){
        if(btnPanel == null){
            btnPanel = new JPanel();
            btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        }
        return btnPanel;
    }

    public JButton getAddAllButton() {
        if(addAllButton== null){
            addAllButton = new JButton("Add all");
        }
        return addAllButton;
    }

    public JButton getRemoveAllButton() {
        if(removeAllButton == null){
            removeAllButton = new JButton("Remove all");
        }
        return removeAllButton;
    }

    public JTable getTable() {
        if(table==null){
            table = new JTable();
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            table.setRowHeight(25);
        }
        return table;
    }

    private void configureTableRenderer(){
        // The renderer is registered by class, so every column whose class matches column 2 uses
        // it; only model column 2 is tinted.
        getTable().setDefaultRenderer(getTable().getColumnClass(2), new CaptureTestRenderer());
        getTable().getColumn("Action").setCellRenderer(new ButtonRenderer());
        getTable().getColumn("Action").setCellEditor(getButtonEditor());
        getTable().getColumn("Use as ref").setCellRenderer(new ButtonRenderer());
        getTable().getColumn("Use as ref").setCellEditor(getButtonEditor());
        getTable().setRowSorter(getTableSorter());

    }

    /**
     * Draws a non-empty cell as a button. An empty string falls back to a plain default cell,
     * created afresh on each call.
     */
    class ButtonRenderer extends JButton implements TableCellRenderer {

        public ButtonRenderer() {
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            if(((String)value).equalsIgnoreCase("")){
                DefaultTableCellRenderer defaultTableRenderer = new DefaultTableCellRenderer();
                return defaultTableRenderer.getTableCellRendererComponent(table,value, isSelected, hasFocus, row,column);
            }else {
                if (isSelected) {
                    setForeground(table.getSelectionForeground());
                    setBackground(table.getSelectionBackground());
                } else {
                    setForeground(table.getForeground());
                    // Unselected cells take the look-and-feel button colour so they read as
                    // buttons rather than table cells.
                    setBackground(UIManager.getColor("Button.background"));
                }
                setText((value == null) ? "" : value.toString());
                return this;
            }
        }
    }
    /**
     * The check box only satisfies the DefaultCellEditor constructor; the editor shows its own
     * button instead.
     */
    public class ButtonEditor extends DefaultCellEditor {
        public JButton button;
        private String label;

        public ButtonEditor(JCheckBox checkBox) {
            super(checkBox);
            this.button = new JButton();
            this.button.setOpaque(true);
            this.button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Stopping editing on click makes the cell return to its renderer, so each
                    // click ends the edit at once.
                    fireEditingStopped();
                }
            });
        }

        /**
         * Unlike ButtonRenderer there is no empty-string fallback, and the unselected background
         * is the table's, not the button colour.
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int column) {
            if (isSelected) {
                this.button.setForeground(table.getSelectionForeground());
                this.button.setBackground(table.getSelectionBackground());
            } else {
                this.button.setForeground(table.getForeground());
                this.button.setBackground(table.getBackground());
            }
            this.label = (value == null) ? "" : value.toString();
            this.button.setText(this.label);
            return this.button;
        }


    }

    /**
     * A single instance serves both button columns.
     */
    public ButtonEditor getButtonEditor() {
        if(buttonEditor == null){
            buttonEditor = new ButtonEditor(new JCheckBox());
        }
        return buttonEditor;
    }

    public TestResultTableModel getTableModel(){
        if(testResultTableModel==null){
            testResultTableModel = new TestResultTableModel();
        }
        return testResultTableModel;
    }

    public TableRowSorter<TestResultTableModel> getTableSorter(){
        if(sorter==null){
            sorter = new TableRowSorter<>(getTableModel());

            //Should set a comparator to sort the status colum like we want
            sorter.setComparator(getTable().convertColumnIndexToModel(2), new Comparator<EnumTestStatus>() {
                // Orders statuses by ascending priority: failure 0, added 1, removed 2, success 3.
                // An ascending sort therefore lists failures first and successes last. Values in
                // that column are taken to be EnumTestStatus.
                @Override
                public int compare(EnumTestStatus testStatus, EnumTestStatus otherStatus) {
                    if(testStatus.getPriority()<otherStatus.getPriority()){
                        return -1;
                    }else if(testStatus.getPriority()>otherStatus.getPriority()){
                        return 1;
                    }else{
                        return 0;
                    }
                }
            });
        }
        return sorter;
    }

    /**
     * Tints the status cell by the row's status. Every other cell is reset to the default
     * background, because the same renderer component is reused for every cell and a previous tint
     * would otherwise stick.
     */
    class CaptureTestRenderer extends DefaultTableCellRenderer {
        /**
         * Captured at construction, this is the renderer's default background and is used to reset
         * untinted cells.
         */
        public Color backgroundColor = getBackground();

        public CaptureTestRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The row is converted to a model index because sorting reorders view rows; the cast
            // requires the table's model to be a TestResultTableModel.
            TestResultTableModel testResultsTableModel = (TestResultTableModel)table.getModel();
            Color newColor;
            // The checks run in order failure, success, added, removed, and the first match wins;
            // each applies only to model column 2.
            if (testResultsTableModel.isStatusFailure(table.convertRowIndexToModel(row)) && table.convertColumnIndexToModel(column)==2) {  // error
                newColor = new Color(255, 127, 127);
            } else if (testResultsTableModel.isStatusSuccess(table.convertRowIndexToModel(row)) && table.convertColumnIndexToModel(column)==2) { // success
                newColor = new Color(127, 255, 127);
            } else if (testResultsTableModel.isStatusAdded(table.convertRowIndexToModel(row)) && table.convertColumnIndexToModel(column)==2) { // added
                newColor = new Color(255, 127, 255);
            } else if (testResultsTableModel.isStatusRemoved(table.convertRowIndexToModel(row)) && table.convertColumnIndexToModel(column)==2) { // removed
                newColor = new Color(127, 255, 255);
            }else if (isSelected) {
                return component;
            }else {
                newColor = backgroundColor;
            }

            if (isSelected) {
                // Darkening keeps the status hue visible on a selected row: for example,
                // 255,127,127 scaled by 0.7 and truncated becomes 178,88,88.
                newColor = newColor.darker();
            }
            component.setBackground(newColor);

            return component;
        }
    }

    /**
     * Sets each column's preferred width. The first view column is fixed at 400, and every other
     * column takes its widest rendered cell plus 5, at least 10. The sum becomes the viewport's
     * preferred width.
     */
    public void resizeColumnWidth() {
        final TableColumnModel columnModel = getTable().getColumnModel();
        int totalWidth = 0;
        for (int column = 0; column < getTable().getColumnCount(); column++) {
            int modelColumn = getTable().convertColumnIndexToModel(column);
            int width = 10; // Min width
            if(column == 0){
                width = 400;
            }else{
                // The row count comes from the manager's property list, not from the table. For
                // example, if the widest cell in a column measures 60 pixels, that column gets 65.
                for (int row = 0; row < getTestProperties().size(); row++) {
                    int modelRow = getTable().convertRowIndexToModel(row);
                    TableCellRenderer renderer = getTable().getCellRenderer(modelRow, modelColumn);
                    Component comp = getTable().prepareRenderer(renderer, modelRow, modelColumn);
                    width = Math.max(comp.getPreferredSize().width + 5, width);
                }
            }
            columnModel.getColumn(modelColumn).setPreferredWidth(width);
            totalWidth += width;
        }

        // Only the width changes; the current preferred viewport height is kept.
        getTable().setPreferredScrollableViewportSize(new Dimension(totalWidth, (int) getTable().getPreferredScrollableViewportSize().getHeight()));
    }
}
