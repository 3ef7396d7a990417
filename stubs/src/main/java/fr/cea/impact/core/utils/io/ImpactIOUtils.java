// Stand-in for the host's modelling core file helpers.
package fr.cea.impact.core.utils.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;

public class ImpactIOUtils {

    /** Copies a file or a whole folder; a target folder that holds anything is refused. */
    public static void copyDir(File source, File target) throws IOException {
        String[] held = target.list();
        if (held != null && held.length > 0) {
            throw new DirectoryNotEmptyException(target.getPath());
        }
        if (source.isDirectory()) {
            FileUtils.copyDirectory(source, target);
        } else {
            FileUtils.copyFile(source, target);
        }
    }

    /** Deletes a file or a folder with all it holds; nothing when it does not exist. */
    public static void deleteDirectory(File target) throws IOException {
        if (target.exists()) {
            FileUtils.forceDelete(target);
        }
    }

    static List<File> findFolders(File folder, String extension) {
        if (!folder.isDirectory()) {
            return Collections.emptyList();
        }
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            return paths.skip(1).filter(Files::isDirectory).filter(path -> path.getFileName().toString().endsWith(extension))
                    .sorted().map(Path::toFile).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
