// Stand-in for the host's modelling core facade: loads a model's root.xml and saves it again.
package fr.cea.impact.core;

import fr.cea.impact.core.utils.io.AImpactDataFile;
import fr.cea.impact.presenter.tools.HALHelper;
import fr.m2m.hal.IHAL;
import fr.m2m.resources.LangManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class ImpactModelFacade {

    private Document model;

    public ImpactModelFacade(AppPropertiesManager appPropertiesManager, LangManager langManager, HALHelper halHelper, IHAL hal) {
    }

    /** Parses the file's root.xml as the current model. */
    public void loadModel(AImpactDataFile<?> file, Object options) {
        try {
            model = new SAXBuilder().build(file.getRootFile());
        } catch (JDOMException | IOException e) {
            throw new RuntimeException("Cannot load " + file.getRootFile(), e);
        }
    }

    /** Writes the current model as pretty-printed XML. */
    public void saveRootFile(File rootFile) throws IOException {
        try (OutputStream out = new FileOutputStream(rootFile)) {
            new XMLOutputter(Format.getPrettyFormat()).output(model, out);
        }
    }
}
