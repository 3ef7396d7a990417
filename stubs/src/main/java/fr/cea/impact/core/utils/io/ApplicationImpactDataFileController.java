// Stand-in for the host's modelling core finder of application files.
package fr.cea.impact.core.utils.io;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

public class ApplicationImpactDataFileController {

    public static final String EXTENSION = ".capture_app";

    private static final ApplicationImpactDataFileController SINGLETON = new ApplicationImpactDataFileController();

    public static ApplicationImpactDataFileController getSingleton() {
        return SINGLETON;
    }

    /** Every folder at any depth below the given one whose name ends with EXTENSION, in path order. */
    public List<ApplicationImpactDataFile> getApplicationImpactDataFiles(File folder) {
        return ImpactIOUtils.findFolders(folder, EXTENSION).stream().map(ApplicationImpactDataFile::new).collect(Collectors.toList());
    }

    public AImpactDataFile<?> getImpactDataFileFrom(File rootFolder) {
        return new ApplicationImpactDataFile(rootFolder);
    }
}
