// Stand-in for the host's device layer provider: a device that keeps its settings and drives no hardware.
package fr.m2m.hal;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

import java.io.File;

public class CaptureHalApiProvider {

    public static IHAL getHAL() {
        return new IHAL() {
            private File[] folders;
            private EnumPlatform platform;
            private EnumMuxUS muxUS;

            @Override
            public void initialize(File configurationFolder, File calibrationFolder, File workingFolder, EnumPlatform platform, EnumMuxUS muxUS) {
                this.folders = new File[] {configurationFolder, calibrationFolder, workingFolder};
                this.platform = platform;
                this.muxUS = muxUS;
            }
        };
    }
}
