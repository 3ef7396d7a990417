// Stand-in for the host's modelling core application file (a .capture_app folder).
package fr.cea.impact.core.utils.io;

import java.io.File;

public class ApplicationImpactDataFile extends AImpactDataFile<ApplicationImpactDataFile> {

    public ApplicationImpactDataFile(File rootFolder) {
        super(rootFolder);
    }

    @Override
    public ApplicationImpactDataFile createImpactDataFile(File rootFolder) {
        return new ApplicationImpactDataFile(rootFolder);
    }
}
