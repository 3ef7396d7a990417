/*
 * Converts each acquisition data file found in the child folders of a source folder into an
 * application data file, written under a destination subfolder that has the same child name. A
 * file that fails is logged and the remaining files are still converted.
 */
package fr.m2m.capture.testing.coherency;

import fr.cea.impact.core.LogSettings;
import fr.cea.impact.core.utils.io.ApplicationImpactDataFileController;
import fr.cea.impact.core.utils.io.InspectionImpactDataFile;
import fr.cea.impact.core.utils.io.InspectionImpactDataFileController;

import java.io.File;
import java.util.List;

public class InspectionToApplication {
	
	public File source;
	public File destination;
	
	/**
	 * convert reads its own source and destination arguments, not these fields.
	 */
	public InspectionToApplication(File source, File destination){
		this.source = source;
		this.destination = destination;
	}

	public void convert(File source, File destination){
		
		for (File file : source.listFiles()) {
			List<InspectionImpactDataFile> inspectionImpactDataFiles = InspectionImpactDataFileController.getSingleton().getInspectionImpactDataFiles(file);
			for (InspectionImpactDataFile idf : inspectionImpactDataFiles) {
				String namePreformated = idf.getNameWithoutDecoration();
				try{
					LogSettings.printLn("Convert from <"+namePreformated+">");
					// Example: acquisition X in child folder 1.2 is written as destination/1.2/X
					// followed by the application extension.
					idf.convertToApplication(new File(destination+"/"+file.getName(), getNameWithApplicationDecoration(namePreformated)));
				} catch(Throwable e){
					e.printStackTrace();
					LogSettings.printLn("Conversion failed ! ("+e.getMessage()+")");
				}
			}
		}

		LogSettings.printLn("Conversion done.");
	}
	
	private String getNameWithApplicationDecoration(String name) {
		return name+ApplicationImpactDataFileController.EXTENSION;
	}
}
