/*
 * Swing front end for reviewing a test report and syncing a reference folder with a folder of
 * fresh results. main reads two system properties, and the constructor asks for a report file and
 * builds a TestManager from it. launchUi then wires the editor and button listeners, builds and
 * shows the frame with its menu, and attaches the menu actions, in that order. Depending on a
 * test's status, actions copy a result into the references, delete it from them, replace a
 * reference or open a KDiff3 comparison. UI parts are created lazily and shared through their
 * getters.
 */
package fr.m2m.capture.testing.gui;

import fr.cea.impact.core.utils.io.ImpactIOUtils;
import fr.m2m.capture.testing.gui.enumcapturetest.EnumTestStatus;
import fr.m2m.capture.testing.gui.interfaces.ITestProperty;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;

public class TestResultViewer {

	/**
	 * Created on first use by getUi; every later call returns this one instance.
	 */
	private UiTestResultViewer uiTestResultViewer;
	/**
	 * Holds the fresh results: the source of copies and the second file in comparisons.
	 */
	private final File folderToCheck;
	private final File folderRef;
	/**
	 * Stays null until a report file is chosen; a later Open replaces it.
	 */
	private TestManager testManager;
	private JMenuItem openItem;
	private JMenuItem exitItem;
	private JFrame frameTestResult;
	private JMenuBar menuBar;

	public TestResultViewer(final File referencesFolder, final File temporaryFolder) {
		// The report is chosen before the fields are set; if the dialog is cancelled the manager
		// stays null and the window stays empty until a report is opened with File > Open.
		openReportFile();

		this.folderToCheck = temporaryFolder;
		this.folderRef = referencesFolder;

		initGui();
	}

	private void launchUi() {
		installUi();
		loadFrame();
		// Must run after loadFrame, because openItem and exitItem are only assigned when loadFrame
		// calls getMenuBar; otherwise they are still null here.
		addMenuAction();
	}

	private void setTestManager(final File file) {
		testManager = new TestManager(file);
	}

	private void initGui() {
		// With no report chosen, the UI is not given a manager or initialised.
		if (testManager == null) {
			return;
		}
		getUi().setTestManager(testManager);
		getUi().initGUI();
	}

	private UiTestResultViewer getUi() {
		if (uiTestResultViewer == null) {
			uiTestResultViewer = new UiTestResultViewer();
		}

		return uiTestResultViewer;
	}

	private JTable getTable() {
		return getUi().getTable();
	}

	private void installUi() {
		getUi().getButtonEditor().addCellEditorListener(new CellEditorListener() {
			public void editingStopped(final ChangeEvent e) {
				// The selected view row and column are converted to model indices, so a sorted or
				// reordered table still resolves the right property and column.
				final ITestProperty propertyForRow = getUi().getTableModel()
						.getPropertyForRow(getTable().convertRowIndexToModel(getTable().getSelectedRow()));
				processActionFor(propertyForRow,
						getTable().convertColumnIndexToModel(getTable().getSelectedColumn()));
			}

			public void editingCanceled(final ChangeEvent e) {
			}
		});

		getAddAllButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				String listOfTestsAdded = "";
				// Iterates the manager's list rather than the table model. Each added test is
				// copied into the references, and its name is appended to the message.
				for (final ITestProperty property : testManager.getTestProperties()) {
					if (property.getTestStatus() == EnumTestStatus.added) {
						processAddAction(property);
						listOfTestsAdded += "\t<" + property.getTestName() + ">\n";
					}
				}

				// For one test named A, the dialog text is "test", then a tab-indented "<A>" line,
				// then "correctly added".
				JOptionPane.showMessageDialog(null, "test\n"+listOfTestsAdded+"correctly added");
			}
		});

		getRemoveAllButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				String listOfTestsRemoved = "";
				// Same pattern as Add all, but each removed test is deleted from the references.
				for (final ITestProperty property : testManager.getTestProperties()) {
					if (property.getTestStatus() == EnumTestStatus.removed) {
						processRemoveAction(property);
						listOfTestsRemoved += "\t<" + property.getTestName() + ">\n";

					}
				}
				JOptionPane.showMessageDialog(null, "test\n"+listOfTestsRemoved+"correctly removed");
			}
		});
	}

	private void addMenuAction() {
		openItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// If the dialog is cancelled, the previous manager is kept, and initGui runs again
				// with it.
				openReportFile();
				initGui();
			}
		});

		exitItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				getFrameTestResult().dispose();
			}
		});
	}

	private void openReportFile() {
		// System.getenv returns null when the variable is unset, and JFileChooser then starts in
		// its default directory.
		final JFileChooser fileChooser = new JFileChooser(System.getenv("CTR_REPORTS_ROOT"));
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setFileFilter(new FileNameExtensionFilter("XML Result Test File", "xml"));

		if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			setTestManager(fileChooser.getSelectedFile());
		}
	}

	private JButton getAddAllButton() {
		return getUi().getAddAllButton();
	}

	private JButton getRemoveAllButton() {
		return getUi().getRemoveAllButton();
	}

	private JFrame getFrameTestResult() {
		if (frameTestResult == null) {
			frameTestResult = new JFrame();
			frameTestResult.setTitle("Capture Test Results");
			// Closing the window ends the JVM, whereas File > Exit only disposes the frame.
			frameTestResult.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			frameTestResult.setMinimumSize(new Dimension(800, 500));
		}

		return frameTestResult;
	}

	private JMenuBar getMenuBar() {
		if (menuBar == null) {
			menuBar = new JMenuBar();
			final JMenu fileMenu = new JMenu("File");
			fileMenu.setMnemonic(KeyEvent.VK_F);
			openItem = new JMenuItem("Open", KeyEvent.VK_O);
			fileMenu.add(openItem);
			exitItem = new JMenuItem("Exit", KeyEvent.VK_E);
			fileMenu.add(exitItem);
			menuBar.add(fileMenu);
		}

		return menuBar;
	}

	private void loadFrame() {
		getFrameTestResult().setJMenuBar(getMenuBar());
		getFrameTestResult().add(getUi());
		getFrameTestResult().pack();

		getFrameTestResult().setVisible(true);
	}

	public static void main(String[] args) throws IllegalAccessException {

		final String refPath  = System.getProperty("CAPTURE_TESTING_REF_SRC");
		final String tmpPath = System.getProperty("CAPTURE_TESTING_TMPFOLDER");

		TestResultViewer viewer = null;

		// Both properties are required; if either is missing, the process exits with status -1
		// before any UI appears.
		if (refPath != null && tmpPath != null) {
			File referencesFolder = new File(refPath);
			File currentFolder = new File(tmpPath);

			viewer = new TestResultViewer(referencesFolder, currentFolder);
		} else {
			System.exit(-1);
		}

		viewer.launchUi();
	}

	private void processActionFor(final ITestProperty property, final int columnId) {
		// Added and removed tests act whatever column was edited. A failure compares on column 3
		// and replaces the reference on column 4. Any other status does nothing.
		switch (property.getTestStatus()) {
		case added:
			processAddAction(property);
			JOptionPane.showMessageDialog(null, "test <"+property.getTestName()+"> correctly added");
			return;
		case removed:
			processRemoveAction(property);
			JOptionPane.showMessageDialog(null, "test <"+property.getTestName()+"> correctly removed");
			return;
		case failure:
			if (columnId == 3) {
				processCompareAction(property);
			} else if (columnId == 4) {
				processUseAsRefAction(property);
				JOptionPane.showMessageDialog(null, "test <"+property.getTestName()+"> correctly updated");
			}
			return;
		default:
			break;
		}
	}

	private void processAddAction(final ITestProperty property) {
		// The test name is used as a relative path under each folder.
		final File source = new File(folderToCheck.getAbsolutePath(), property.getTestName());

		final File target = new File(folderRef.getAbsolutePath(), property.getTestName());

		System.out.println("add "+source.getAbsolutePath()+" to "+target.getAbsolutePath() );

		/* If we add a test that is located in references then we copy the entire content */
		if (target.isDirectory()) {
			// A non-empty directory is deleted with its content, so the copy replaces it.
			if(target.list().length > 0) {
				FileUtils.deleteQuietly(target);
			}
		}

		try {
			// A DirectoryNotEmptyException is reported as an existing test; any other I/O error is
			// rethrown unchecked.
			ImpactIOUtils.copyDir(source, target);
		} catch (final DirectoryNotEmptyException e) {
			JOptionPane.showMessageDialog(null, "test <"+property.getTestName()+"> already exists");
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}

	}

	private void processRemoveAction(final ITestProperty property) {
		final File target = new File(folderRef.getAbsolutePath(), property.getTestName());

		System.out.println("remove : "+target.getAbsolutePath() );

		try {
			// Only the reference copy is deleted; the result folder is not touched.
			ImpactIOUtils.deleteDirectory(target);
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}

	}

	private File getSourceFileFrom(final ITestProperty property) {
		final File[] listFiles = folderToCheck.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(final File dir, final String name) {
				// Matches the test name exactly; no match makes index 0 fail.
				return dir.equals(folderToCheck) && name.equals(property.getTestName());
			}
		});

		if (listFiles.length > 1) {
			throw new RuntimeException("More than one Capture found");
		}
		return listFiles[0];
	}

	private File getTargetFileFrom(final ITestProperty property) {
		// Same exact-name lookup as getSourceFileFrom, but in the reference folder; a test absent
		// there makes index 0 fail.
		final File[] listFiles = folderRef.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(final File dir, final String name) {
				return dir.equals(folderRef) && name.equals(property.getTestName());
			}
		});

		if (listFiles.length > 1) {
			throw new RuntimeException("More than one Capture file found");
		}
		return listFiles[0];
	}

	private void processUseAsRefAction(final ITestProperty property) {
		final File source = getSourceFileFrom(property);
		final File target = getTargetFileFrom(property);

		System.out.println("add "+source.getAbsolutePath()+" to "+target.getAbsolutePath() );

		// A directory reference is deleted and copied anew, while a plain file is overwritten in
		// place by copyFile.
		if (target.isDirectory()) {
			replaceDir(source, target);
		} else {
			replaceFile(source, target);
		}
	}

	private void replaceDir(final File source, final File target) {
		try {
			// Deleting first means the copy does not meet an existing target directory.
			ImpactIOUtils.deleteDirectory(target);
			ImpactIOUtils.copyDir(source, target);
		} catch (final DirectoryNotEmptyException e) {
			JOptionPane.showMessageDialog(null, "test <"+target.getName()+"> already exists");
		} catch (final IOException e) {
			JOptionPane.showMessageDialog(null, "Error while replacing <"+target.getName()+"> in ref.");
			throw new RuntimeException(e);
		}
	}

	private void replaceFile(final File source, final File target) {
		try {
			FileUtils.copyFile(source, target);
		} catch (final IOException e) {
			// The error dialog is shown before the rethrow so the user learns which entry failed.
			JOptionPane.showMessageDialog(null, "Error while replacing <"+target.getName()+"> in ref.");
			throw new RuntimeException(e);
		}
	}

	private void processCompareAction(final ITestProperty property) {
		final String documentXML = "/root.xml";
		String documentName = property.getTestName();
		// Tests not ending in yml compare the root.xml inside their folder; for example, a
		// non-acquisition test T1 gives "Applications/T1/root.xml". Names ending in yml are
		// compared directly by name.
		final String folderWithTestName = property.isAcq() ? "Acquisitions/" : "Applications/";

		if(!isYamlFile(property.getTestName())) {
			documentName = folderWithTestName + property.getTestName() + documentXML;
		}
		final File source = new File(folderRef.getAbsolutePath(), documentName);

		final File target = new File(folderToCheck.getAbsolutePath(), documentName);

		System.out.println("compare "+source.getAbsolutePath()+" with "+target.getAbsolutePath() );

		final ProcessBuilder pBuilder = new ProcessBuilder();

		// The diff executable's path is built from the CTR_BIN_ROOT environment variable.
		final String kdiffPath = System.getenv("CTR_BIN_ROOT") + "/KDiff3/kdiff3.exe";

		pBuilder.command(kdiffPath, source.getPath(), target.getPath());
		// inheritIO sends the tool's output to this console. waitFor then blocks the calling
		// thread until the diff program exits; when the action comes from the table editor, that
		// thread is the Swing event thread.
		pBuilder.inheritIO();
		Process process;
		try {
			process = pBuilder.start();
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
		try {
			process.waitFor();
		} catch (final InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
	
	private boolean isYamlFile(final String testName)
	{
		// Matches any name ending in "yml", such as "a.yml"; "a.yaml" does not match.
		return testName.endsWith("yml");
	}
}
