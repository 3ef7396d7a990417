// Stand-in for the host's application settings: reads the properties file when there is one.
package fr.cea.impact.core;

import fr.m2m.capture.properties.IAutoProperty;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class AppPropertiesManager {

    private final Properties properties = new Properties();

    public AppPropertiesManager(File propertiesFile, boolean readOnly, EnumPlatform platform, EnumMuxUS muxUS) {
        if (propertiesFile.isFile()) {
            try (InputStream in = new FileInputStream(propertiesFile)) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public IAutoProperty<Boolean> showFwFPS() {
        return getBoolean("showFwFPS");
    }

    public IAutoProperty<Boolean> showMemoryInfo() {
        return getBoolean("showMemoryInfo");
    }

    private IAutoProperty<Boolean> getBoolean(String name) {
        final boolean value = Boolean.parseBoolean(properties.getProperty(name));
        return new IAutoProperty<Boolean>() {
            @Override
            public boolean isAutoMode() {
                return false;
            }

            @Override
            public Boolean getValue() {
                return value;
            }
        };
    }
}
