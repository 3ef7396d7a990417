// Stand-in for the host's device layer.
package fr.m2m.hal;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

import java.io.File;

public interface IHAL {

    void initialize(File configurationFolder, File calibrationFolder, File workingFolder, EnumPlatform platform, EnumMuxUS muxUS);
}
