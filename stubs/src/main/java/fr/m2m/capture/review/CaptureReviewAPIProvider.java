// Stand-in for the host's review API: answers acquisitions and palettes from their properties files.
package fr.m2m.capture.review;

import fr.m2m.capture.review.colorMap.IColorMap;
import fr.m2m.capture.review.exception.CaptureAcqCorruptedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class CaptureReviewAPIProvider {

    public static ICaptureReviewAPI getCaptureReviewAPI() {
        return new ICaptureReviewAPI() {

            @Override
            public String getCaptureSoftwareVersion() {
                return "1.0";
            }

            @Override
            public String getAcquisitionSoftwareVersion(File acquisition) {
                try {
                    return read(getDescriptor(acquisition)).getProperty("Version");
                } catch (IOException e) {
                    return null;
                }
            }

            /** An acquisition whose major version differs from the API's is not supported. */
            @Override
            public EAcquisitionStatus checkAcquisition(File acquisition) {
                String version = getAcquisitionSoftwareVersion(acquisition);
                if (version != null && !version.split("\\.")[0].equals(getCaptureSoftwareVersion().split("\\.")[0])) {
                    return EAcquisitionStatus.VERSION_NOT_SUPPORTED;
                }
                return EAcquisitionStatus.OK;
            }

            /** Dotted numbers compared part by part, a missing part counting as 0. */
            @Override
            public int compareSoftwareVersion(String firstVersion, String secondVersion) {
                String[] first = firstVersion.split("\\.");
                String[] second = secondVersion.split("\\.");
                for (int i = 0; i < Math.max(first.length, second.length); i++) {
                    int compare = Integer.compare(i < first.length ? Integer.parseInt(first[i]) : 0,
                            i < second.length ? Integer.parseInt(second[i]) : 0);
                    if (compare != 0) {
                        return compare;
                    }
                }
                return 0;
            }

            @Override
            public IAcquisition openAcquisition(File acquisition) throws CaptureAcqCorruptedException {
                try {
                    return PropertiesView.of(IAcquisition.class, read(getDescriptor(acquisition)));
                } catch (IOException e) {
                    throw new CaptureAcqCorruptedException("Cannot read the descriptor of " + acquisition, e);
                }
            }

            @Override
            public IColorMap openPalette(File palette) throws IOException {
                return PropertiesView.of(IColorMap.class, read(palette));
            }
        };
    }

    private static File getDescriptor(File acquisition) {
        return new File(acquisition, "acquisition.properties");
    }

    private static Properties read(File file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }
}
