// Stand-in for the host's modelling core finder of inspection files.
package fr.cea.impact.core.utils.io;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

public class InspectionImpactDataFileController {

    public static final String EXTENSION = ".capture_acq";

    private static final InspectionImpactDataFileController SINGLETON = new InspectionImpactDataFileController();

    public static InspectionImpactDataFileController getSingleton() {
        return SINGLETON;
    }

    /** Every folder at any depth below the given one whose name ends with EXTENSION, in path order. */
    public List<InspectionImpactDataFile> getInspectionImpactDataFiles(File folder) {
        return ImpactIOUtils.findFolders(folder, EXTENSION).stream().map(InspectionImpactDataFile::new).collect(Collectors.toList());
    }

    public AImpactDataFile<?> getImpactDataFileFrom(File rootFolder) {
        return new InspectionImpactDataFile(rootFolder);
    }
}
