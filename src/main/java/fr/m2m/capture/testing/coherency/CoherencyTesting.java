/*
 * Regenerates saved application and acquisition models through a shared model facade and checks
 * them against stored references. In reference mode, createReference loads each data file found
 * under the source and saves it again under the destination's Applications or Acquisitions folder,
 * keeping its path relative to the source. In comparison mode, runComparison takes version folders
 * named major.minor, up to the given version, from both the reference and the source trees. It
 * saves each source model again under the destination, pairs it with the reference whose root
 * folder has the same name, and has the ReportGenerator compare the two XML root files. Sources
 * left without a reference are reported as added, unmatched references as removed, and failures as
 * corrupted files.
 */
package fr.m2m.capture.testing.coherency;

import fr.cea.impact.core.AppPropertiesManager;
import fr.cea.impact.core.ImpactModelFacade;
import fr.cea.impact.core.LogSettings;
import fr.cea.impact.core.utils.io.AImpactDataFile;
import fr.cea.impact.core.utils.io.ApplicationImpactDataFile;
import fr.cea.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.cea.impact.core.utils.io.InspectionImpactDataFile;
import fr.cea.impact.core.utils.io.InspectionImpactDataFileController;
import fr.cea.impact.presenter.tools.HALHelper;
import fr.m2m.capture.properties.IAutoProperty;
import fr.m2m.capture.testing.common.ReportGenerator;
import fr.m2m.hal.CaptureHalApiProvider;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.LangManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class CoherencyTesting {

	/**
	 * Root folder holding the data files to load; relative paths of saved copies are cut from its
	 * canonical path.
	 */
	private final File source;
	/**
	 * Set only when a report file is given, so runComparison needs the six-argument constructor
	 * with a report.
	 */
	private ReportGenerator reportGenerator;
	private final File reference;
	/**
	 * Built lazily by getFacade and then shared by every load and save.
	 */
	private ImpactModelFacade impactModelFacade_Gekko;
	private final String[] tagToSkip;
	private final File destination;
	/**
	 * Start time written into the report header; set only together with the report generator.
	 */
	private long testDateTime;
    private final String applicationsFolder = "Applications";
    private final String inspectionsFolder = "Acquisitions";
    /**
     * Kept as text and parsed only in runComparison, so a value that isn't an integer fails there,
     * not at construction.
     */
    private String majorVersionIndex;
    private String minorVersionIndex;

    /**
     * Reference mode: no reference and no report, so only createReference can be used; the
     * references are written under destination.
     */
    public CoherencyTesting(File xmlSource, File destination) {
    	this(xmlSource,destination,null,null,null,null);
    }

    public CoherencyTesting(File xmlSources, File destination, File xmlReferences, File xmlReport, String majorVersionIndex, String minorVersionIndex) {
		this.source = xmlSources;
		// Handed to the report generator as the tags it skips when comparing.
		tagToSkip = new String[] {"softwareDate","softwareVersion"};
		if (xmlReport != null) {
			testDateTime = System.currentTimeMillis();
			reportGenerator = new ReportGenerator(xmlReport, getTagToSkip());
		}
		this.reference = xmlReferences;
		this.destination = destination;
        this.majorVersionIndex = majorVersionIndex;
        this.minorVersionIndex = minorVersionIndex;

		// Returning here leaves the destination uncreated and the facade unbuilt, although all
		// fields are already set.
		if (!xmlSources.exists()) {
			System.err.println("Source doesn't exist");
			return;
		}

		if (!destination.exists()) {
			// mkdir creates one level only, so the destination's parent must already exist.
			destination.mkdir();
		}

		// Building the facade here initializes the HAL once, before any load.
		getFacade();
	}

	/**
	 * Needs only source and destination: applications are saved under destination/Applications and
	 * acquisitions under destination/Acquisitions.
	 */
	public void createReference() {
		//Applications
		createApplicationsReference( ApplicationImpactDataFileController.getSingleton().getApplicationImpactDataFiles(getSource()) );
		//Inspections
		createInspectionsReference( InspectionImpactDataFileController.getSingleton().getInspectionImpactDataFiles(getSource()) );
		System.out.println("Creation done.");
	}

	public void runComparison() {
		// Throws NullPointerException when no report was given, since reportGenerator then stays
		// null.
		reportGenerator.writeHeader(testDateTime);

		reportGenerator.writeStartScenario(applicationsFolder);
		// This timer spans both scenarios, and its total goes into the footer.
		LogSettings.Chrono tmpChrono = new LogSettings.Chrono();
		tmpChrono.start();
		// Each list is flattened over every allowed version folder, and pairing later uses only
		// the root folder name, so a source can pair with a reference from a different version
		// folder.
		runApplicationsComparison(getApplicationImpactDataFiles(getApplicationsReference(), Integer.parseInt(majorVersionIndex), Integer.parseInt(minorVersionIndex)), getApplicationImpactDataFiles(getApplicationsSource(), Integer.parseInt(majorVersionIndex), Integer.parseInt(minorVersionIndex)));
		reportGenerator.writeStopScenario();

		reportGenerator.writeStartScenario(inspectionsFolder);
		runInspectionsComparison(getInspectionImpactDataFiles(getInspectionsReference(), Integer.parseInt(majorVersionIndex), Integer.parseInt(minorVersionIndex)), getInspectionImpactDataFiles(getInspectionsSource(), Integer.parseInt(majorVersionIndex), Integer.parseInt(minorVersionIndex)));
		tmpChrono.stop();
		reportGenerator.writeFooter(tmpChrono.getDeltaMs());
		System.out.println("Comparison done.");
	}

    /**
     * Collects the canonical root folders of the application data files in each child of root
     * whose name passes the version limit; root must be an existing directory, since listFiles
     * returns null otherwise.
     */
    private List<File> getApplicationImpactDataFiles(File root, int majorVersionIndex, int minorVersionIndex) {
	    List<File> applicationResults = new ArrayList<>();
        for (File folder : root.listFiles()) {
            String[] folderNamePartial = folder.getName().split("\\.");
            // Example with limit 1.2: folder 0.9 is kept (0 < 1), 1.2 is kept, 1.3 is dropped (3 >
            // 2) and 2.0 is dropped. The minor part is read only when the majors are equal, so a
            // folder named 1 fails with an index error under major 1. A part that isn't an integer
            // throws NumberFormatException.
            if (Integer.parseInt(folderNamePartial[0]) < majorVersionIndex ||
                    (Integer.parseInt(folderNamePartial[0]) == majorVersionIndex && Integer.parseInt(folderNamePartial[1]) <= minorVersionIndex)) {
                List<ApplicationImpactDataFile> appImpactDataFiles = ApplicationImpactDataFileController.getSingleton().getApplicationImpactDataFiles(folder);
                for (ApplicationImpactDataFile appImpactDataFile : appImpactDataFiles) {
                    try {
                        applicationResults.add(new File(appImpactDataFile.getRootFolder().getCanonicalPath()));
                    } catch (IOException e) {
                        // A canonicalization failure is rethrown unchecked and aborts the whole
                        // listing.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return applicationResults;
    }

    /**
     * Same version selection as for applications, but through the inspection controller.
     */
    private List<File> getInspectionImpactDataFiles(File root, int majorVersionIndex, int minorVersionIndex) {
	    List<File> inspectionResults = new ArrayList<>();
        for (File folder : root.listFiles()) {
            String[] folderNamePartial = folder.getName().split("\\.");
            if (Integer.parseInt(folderNamePartial[0]) < majorVersionIndex ||
                    (Integer.parseInt(folderNamePartial[0]) == majorVersionIndex && Integer.parseInt(folderNamePartial[1]) <= minorVersionIndex)) {
                List<InspectionImpactDataFile> inspectionImpactDataFiles = InspectionImpactDataFileController.getSingleton().getInspectionImpactDataFiles(folder);
                for (InspectionImpactDataFile inspectionImpactDataFile : inspectionImpactDataFiles) {
                    try {
                        inspectionResults.add(new File(inspectionImpactDataFile.getRootFolder().getCanonicalPath()));
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return inspectionResults;
    }

    //APPLICATIONS
	private void createApplicationsReference(List<ApplicationImpactDataFile> applicationsFiles) {
		// Models are loaded and saved one at a time through the single shared facade.
		for (ApplicationImpactDataFile applicationImpactDataFile : applicationsFiles) {
			System.out.println("creating reference app < " + applicationImpactDataFile.getRootFolder().getName() + " >");
			loadAndSaveFromDbRef(applicationImpactDataFile, getApplicationsDestination());
			System.out.println("----");
		}
	}

	/**
	 * The cast relies on the controller returning an application data file for this path.
	 */
	private ApplicationImpactDataFile getApplicationImpactDataFileFrom(File file) {
        return (ApplicationImpactDataFile)ApplicationImpactDataFileController.getSingleton().getImpactDataFileFrom(file);
    }

    /**
     * This root folder name is the only key used to pair a source with its reference.
     */
    private String getApplicationNameFrom(File file) {
		return getApplicationImpactDataFileFrom(file).getRootFolder().getName();
	}

    /**
     * Matched pairs are removed from both lists as the loop goes, so only unmatched sources and
     * references remain at the end.
     */
    private void runApplicationsComparison(List<File> references, List<File> sources) {
		LogSettings.Chrono tmpChrono = new LogSettings.Chrono();
		LogSettings.Chrono testChrono = new LogSettings.Chrono();
		Iterator<File> referenceIterator = null;
		Iterator<File> sourceIterator = sources.iterator();
		tmpChrono.start();
		while (sourceIterator.hasNext()) {
            File sourceFile = sourceIterator.next();
			referenceIterator = null;
			// Resolved outside the try, so a failure here leaves the loop and ends the whole run
			// instead of being reported as corrupted.
			String applicationName = getApplicationNameFrom(sourceFile);
 			System.out.println("creating new model app < " + applicationName + " >");
			testChrono.start();
			try {
				// The new model is saved under the destination with the source's relative path
				// before any reference is looked at.
				ApplicationImpactDataFile newApplicationImpactDataFile = new ApplicationImpactDataFile( loadAndSaveFromDbRef(getApplicationImpactDataFileFrom(sourceFile), getDestination()) );
				referenceIterator = references.iterator();
				while (referenceIterator.hasNext()) {
                    File referenceFile = referenceIterator.next();
					// Only the first reference with that name is used for a source; any others
					// with the same name stay in the list.
					if (getApplicationNameFrom(referenceFile).equals(applicationName)) {
						System.out.println("comparing with reference new model app < " + applicationName + " >");
						reportGenerator.compareXmlAndWriteStatus(getApplicationImpactDataFileFrom(referenceFile).getRootFile(), newApplicationImpactDataFile.getRootFile(), testChrono, referenceFile.getParentFile().getName() + File.separator + referenceFile.getName());
						System.out.println("----");
						sourceIterator.remove();
						// Removing through the list rather than the iterator is harmless only
						// because the loop breaks right after, before the iterator is used again.
						references.remove(referenceFile);
						break;
					}
				}
			} catch (RuntimeException e) {
				// testChrono is stopped here only, so a successful comparison passes a
				// still-running timer to the report.
				testChrono.stop();
				reportGenerator.writeCorruptedFile(e, applicationName, testChrono);
				sourceIterator.remove();
				// Only drop a reference when the failure happened while it was being processed
				if (referenceIterator != null) {
					referenceIterator.remove();
				}
			}
		}
		tmpChrono.stop();
		// Sources that never matched a reference are reported as added, with 0.0 passed as their
		// value.
		for (File file : sources) {
			reportGenerator.writeAddedFile(file.getParentFile().getName() + File.separator +  file.getName(), 0.0);
		}
		// References that no source matched are reported as removed.
		for (File file : references) {
			reportGenerator.writeRemovedFile(file.getParentFile().getName() + File.separator +  file.getName());
		}
	}

	//INSPECTIONS
	private void createInspectionsReference(List<InspectionImpactDataFile> inspectionsFiles) {
		for (InspectionImpactDataFile inspectionImpactDataFile : inspectionsFiles) {
			System.out.println("creating reference acq < " + inspectionImpactDataFile.getRootFolder().getName() + " >");
			loadAndSaveFromDbRef(inspectionImpactDataFile, getInspectionsDestination());
			System.out.println("----");
		}
	}

	private InspectionImpactDataFile getInspectionImpactDataFileFrom(File file) {
        return (InspectionImpactDataFile) InspectionImpactDataFileController.getSingleton().getImpactDataFileFrom(file);
    }

    private String getInspectionNameFrom(File file) {
        return getInspectionImpactDataFileFrom(file).getRootFolder().getName();
    }

    /**
     * Same pairing and reporting as runApplicationsComparison, applied to acquisition files.
     */
    private void runInspectionsComparison(List<File> references, List<File> sources) {
        LogSettings.Chrono tmpChrono = new LogSettings.Chrono();
        LogSettings.Chrono testChrono = new LogSettings.Chrono();
        Iterator<File> referenceIterator = null;
        Iterator<File> sourceIterator = sources.iterator();
        tmpChrono.start();
        while (sourceIterator.hasNext()) {
            File inspectionFile = sourceIterator.next();
            referenceIterator = null;
            String inspectionName = getInspectionNameFrom(inspectionFile);
            System.out.println("creating new model acq < " + inspectionName + " >");
            testChrono.start();
            try {
                InspectionImpactDataFile newInspectionImpactDataFile = new InspectionImpactDataFile(loadAndSaveFromDbRef(
                        getInspectionImpactDataFileFrom(inspectionFile), getDestination()));
                referenceIterator = references.iterator();
                while (referenceIterator.hasNext()) {
                    File referenceFile = referenceIterator.next();
                    if (getInspectionNameFrom(referenceFile).equals(inspectionName)) {
                        System.out.println("comparing with reference new model acq < " + inspectionName + " >");
                        reportGenerator.compareXmlAndWriteStatus(getInspectionImpactDataFileFrom(referenceFile).getRootFile(),
                                newInspectionImpactDataFile.getRootFile(), testChrono, referenceFile.getParentFile().getName() + File.separator + referenceFile.getName());
                        System.out.println("----");
                        // Removed through the list and followed by break, as in the application
                        // loop.
                        references.remove(referenceFile);
                        sourceIterator.remove();
                        break;
                    }
                }
            } catch (RuntimeException e) {
                testChrono.stop();
                reportGenerator.writeCorruptedFile(e, inspectionName, testChrono);
                // Only drop a reference when the failure happened while it was being processed
                if (referenceIterator != null) {
                    referenceIterator.remove();
                }
                sourceIterator.remove();
            }
        }
        tmpChrono.stop();
        for (File file : sources) {
            reportGenerator.writeAddedFile(file.getParentFile().getName() + File.separator + file.getName(), 0.0);
        }
        for (File file : references) {
            reportGenerator.writeRemovedFile(file.getParentFile().getName() + File.separator + file.getName());
        }
    }

	//I/O FILES
	private File loadAndSaveFromDbRef(AImpactDataFile<?> impactDataFileSource, File destination) {
		// Example: with source /data/src and root folder /data/src/Applications/1.2/Foo, the file
		// goes to destination/Applications/1.2/Foo.
		String relativeFilepath = getDbRefTestNameFor(impactDataFileSource);
		File destinationFile = new File(destination, relativeFilepath);
		return loadAndSave(impactDataFileSource, destinationFile);
	}

	/**
	 * Returns destinationFile whether or not the save worked, since saveRootFile logs save errors
	 * without rethrowing them.
	 */
	private File loadAndSave(AImpactDataFile<?> impactDataFileSource, File destinationFile) {
		File destinationFolder = destinationFile.getParentFile();
		if (!destinationFolder.exists()) {
			// mkdirs builds the whole missing chain of parent folders.
			destinationFolder.mkdirs();
		}
		// The save below gives the facade only a target path, so this load must come first to put
		// the model into the facade.
		getFacade().loadModel(impactDataFileSource, null);
		saveRootFile(impactDataFileSource, destinationFile);
		return destinationFile;
	}

	private boolean isApplicationFile(final AImpactDataFile<?> impactDataFile) {
		return impactDataFile instanceof ApplicationImpactDataFile;
	}

	private boolean isInspectionFile(final AImpactDataFile<?> impactDataFile) {
		return impactDataFile instanceof InspectionImpactDataFile;
	}

	/**
	 * Creates a data file of the source's own type at destinationFile, empties its root folder and
	 * writes through the facade; an unknown type throws, which the comparison loops record as a
	 * corrupted file.
	 */
	private void saveRootFile(AImpactDataFile<?> impactDataFileSource, File destinationFile) {
		final AImpactDataFile<?> adf;

		if (isApplicationFile(impactDataFileSource)) {
			adf = ((ApplicationImpactDataFile) impactDataFileSource).createImpactDataFile(destinationFile);
		}
		else if (isInspectionFile(impactDataFileSource)) {
			adf = ((InspectionImpactDataFile)impactDataFileSource).createImpactDataFile(destinationFile);
		}
		else {
			throw new RuntimeException("ImpactDataFile : unknown type");
		}

		try {
			final File folder = adf.getRootFolder();
			// Deleting first clears files left by an earlier run; mkdir then recreates the folder
			// empty, one level only.
			if ( folder.exists() ) 
				FileUtils.deleteDirectory( folder );
			if ( !folder.exists() )
				folder.mkdir();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		try {
			getFacade().saveRootFile(adf.getRootFile().getAbsoluteFile());
		} catch (Throwable e) {
			e.printStackTrace();
			LogSettings.printLn("Conversion failed ! ("+e.getMessage()+")");
		}
	}

	//HAL & FACADE
    private ImpactModelFacade getFacade() {
		// Built once from $GEK_APP_HOME/cfg/application.properties, so GEK_APP_HOME must be set;
		// the fixed platform and mux values go both to the properties manager and to the HAL.
		if (impactModelFacade_Gekko == null) {
			EnumPlatform platfFw = EnumPlatform.SALAMANDER_EMU;
			EnumMuxUS muxUS = EnumMuxUS.MUX_64x128;
			//App
			AppPropertiesManager appPropertiesManager = new AppPropertiesManager(new File(System.getenv("GEK_APP_HOME")+File.separator+"cfg"+File.separator+"application.properties"), false, platfFw, muxUS){
				// The anonymous subclass makes showFwFPS and showMemoryInfo return this property,
				// which is never in auto mode and is always false.
				private final IAutoProperty<Boolean> autoPropertyFalse = new IAutoProperty<Boolean>() {
					public boolean isAutoMode() { return false; }

					@Override
					public Boolean getValue() {
						return false;
					}};

					@Override
					public final IAutoProperty<Boolean> showFwFPS() {
						return autoPropertyFalse;
					}

					@Override
					public final IAutoProperty<Boolean> showMemoryInfo() {
						return autoPropertyFalse;
					}

			};

			//HAL
			File workingFolder = new File(System.getenv("GEK_APP_HOME"), "HAL");
			IHAL hal = CaptureHalApiProvider.getHAL();
			// The HAL working folder, GEK_APP_HOME/HAL, is passed as all three folder arguments.
			hal.initialize(workingFolder, workingFolder, workingFolder, platfFw, muxUS);

			//Facade
			impactModelFacade_Gekko = new ImpactModelFacade(appPropertiesManager, new LangManager(appPropertiesManager), new HALHelper(hal), hal);
		}
		return impactModelFacade_Gekko;
	}

	//Tools
	private String getDbRefTestNameFor(AImpactDataFile<?> impactDataFile) {
		//Path of the root folder relative to the source folder, both in canonical form as the compared models are
		try {
			// The root folder must lie inside the source; cutting the source's path length plus
			// one also strips the separator.
			return impactDataFile.getRootFolder().getCanonicalPath().substring(getSource().getCanonicalPath().length()+1);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	//ACCESSORS
    private File getSource() {
		return source;
	}

	private File getApplicationsSource() {
		// The reference and destination accessors use the same two subfolder names.
		return new File(getSource(), applicationsFolder);
	}

	private File getInspectionsSource() {
		return new File(getSource(), inspectionsFolder);
	}

    private File getReference() {
		return reference;
	}

    private File getApplicationsReference() {
		return new File(getReference(), applicationsFolder);
	}

	private File getInspectionsReference() {
		return new File(getReference(), inspectionsFolder);
	}

    private File getDestination() {
    	return destination;
    }

    private File getApplicationsDestination() {
		return new File(getDestination(), applicationsFolder);
	}

	private File getInspectionsDestination() {
		return new File(getDestination(), inspectionsFolder);
	}

    private String[] getTagToSkip() {
		return tagToSkip;
	}

}
