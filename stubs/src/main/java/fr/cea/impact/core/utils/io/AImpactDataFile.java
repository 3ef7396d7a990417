// Stand-in for the host's modelling core data files: a model folder holding its root.xml.
package fr.cea.impact.core.utils.io;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public abstract class AImpactDataFile<T extends AImpactDataFile<T>> {

    private final File rootFolder;

    public AImpactDataFile(File rootFolder) {
        this.rootFolder = rootFolder;
    }

    public File getRootFolder() {
        return rootFolder;
    }

    public File getRootFile() {
        return new File(rootFolder, "root.xml");
    }

    public String getNameWithoutDecoration() {
        return FilenameUtils.removeExtension(rootFolder.getName());
    }

    public abstract T createImpactDataFile(File rootFolder);
}
