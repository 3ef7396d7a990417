// Stand-in for the host's modelling core inspection file (a .capture_acq folder).
package fr.cea.impact.core.utils.io;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class InspectionImpactDataFile extends AImpactDataFile<InspectionImpactDataFile> {

    public InspectionImpactDataFile(File rootFolder) {
        super(rootFolder);
    }

    @Override
    public InspectionImpactDataFile createImpactDataFile(File rootFolder) {
        return new InspectionImpactDataFile(rootFolder);
    }

    /** Writes an application folder whose root.xml is a copy of this inspection's. */
    public void convertToApplication(File applicationFolder) throws IOException {
        FileUtils.copyFile(getRootFile(), new ApplicationImpactDataFile(applicationFolder).getRootFile());
    }
}
