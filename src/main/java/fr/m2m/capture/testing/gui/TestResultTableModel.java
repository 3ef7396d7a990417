/*
 * Swing table model that shows one row per ITestProperty across five columns: name without
 * decoration, duration, status, action and use-as-ref. Rows live in a public Vector copied from
 * the given list. setTestProperties replaces the Vector and fires a full refresh, while
 * removeAllCoherencyTestProperties clears it and fires a deletion event. The remaining helpers map
 * a model row index to its property or test its status. The no-argument constructor leaves the
 * Vector null, so setTestProperties must run before the table asks for rows.
 */
package fr.m2m.capture.testing.gui;

import fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus;
import fr.m2m.capture.testing.gui.interfaces.ITestProperty;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TestResultTableModel extends AbstractTableModel {

	public Vector<ITestProperty> testProperties;

	public TestResultTableModel(final List<ITestProperty> properties)
	{
		setTestProperties(properties);
	}
	
	public TestResultTableModel()
	{
		super();
	}

	public int getRowCount() {
		return testProperties.size();
	}

	public int getColumnCount() {
		// Must agree with the cases handled in getValueAt and getColumnName.
		return 5;
	}

	public Object getValueAt(final int rowIndex, final int columnIndex) {
		final ITestProperty property = testProperties.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return property.getTestNameWithoutDecoration();
		case 1:
			return property.getTestDuration();
		case 2:
			return property.getTestStatus();
		case 3:
			return property.getAction();
		case 4:
			return property.getUseAsRef();
		default:
			// Any column index outside 0 to 4 throws.
			throw new RuntimeException();
		}
	}
	
	public ITestProperty getPropertyForRow(final int row)
	{
		return testProperties.get(row);
		
	}

	@Override
	public boolean isCellEditable(final int row, final int col) {
		// Only the Action and Use as ref cells accept edits; all other cells are read-only.
		if(col == 3 || col == 4)
		{
			return true;
		}
		return false;
	}

	@Override
	public String getColumnName(final int col) {
		switch (col) {
		case 0:
			return "Test Name";
		case 1:
			return "Duration (ms)";
		case 2:
			return "Status";
		case 3:
			return "Action";
		case 4:
			return "Use as ref";
		default:
			throw new RuntimeException();
		}
	}

	public void setTestProperties(final List<ITestProperty> listOfProperties)
	{
		// A fresh Vector each call, so later changes to the caller's list do not show here;
		// fireTableDataChanged makes the view reread every row.
		testProperties = new Vector<>();
		for(final ITestProperty property : listOfProperties)
		{
			testProperties.add(property);
		}
		fireTableDataChanged();
	}

	public void removeAllCoherencyTestProperties()
	{
		final int size = testProperties.size();
		// Skipped when empty, because a deletion event for rows 0 to -1 would be an invalid range.
		// With 3 rows, the event covers rows 0 to 2 inclusive.
		if(size > 0)
		{
			testProperties.removeAllElements();
			this.fireTableRowsDeleted(0, size - 1);
		}
	}

	public int getRowIdForProperty(final ITestProperty property)
	{
		for(int it = 0 ; it < testProperties.size() ; it++)
		{
			// Compares by identity, not equals, so only the exact same object is found; anything
			// else yields -1.
			if(testProperties.get(it) == property)
			{
				return it;
			}
		}
		return -1;
	}

	public boolean isStatusFailure(final int selectedRow)
	{
		// The row is a model index; an index outside the Vector throws
		// ArrayIndexOutOfBoundsException.
		return testProperties.get(selectedRow).getTestStatus() == EnumTestStatus.failure;
	}

	public boolean isStatusRemoved(final int selectedRow)
	{
		return testProperties.get(selectedRow).getTestStatus() == EnumTestStatus.removed;
	}

	public boolean isStatusAdded(final int selectedRow)
	{
		return testProperties.get(selectedRow).getTestStatus() == EnumTestStatus.added;
	}

	public boolean isStatusSuccess(final int selectedRow)
	{
		return testProperties.get(selectedRow).getTestStatus() == EnumTestStatus.success;
	}

	public boolean isStatusUseAsRef(final int selectedRow)
	{
		return testProperties.get(selectedRow).getTestStatus() == EnumTestStatus.failure;
	}

}
