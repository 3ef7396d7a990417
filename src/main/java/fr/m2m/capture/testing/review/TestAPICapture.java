/*
 * Runs the capture review API over acquisition or palette inputs, dumps each opened object by
 * reflection to an indented YAML-like text file, and can diff those dumps against a reference
 * folder into a report. There are two drivers. One is main, configured by system properties and
 * flags. The other is an instance built with checked folders, which calls runTest and then
 * runComparison. Both call launchTest for each input, record its elapsed time in a measurement map
 * and record any failure in an error map, both keyed by the output .yml path. runComparison pairs
 * output and reference .yml files by name and hands both maps to ReportGenerator, so runTest must
 * come first for timings and errors to appear. Dumping is recursive: logObjectToFile picks subtype
 * views through type/as methods, logFieldsToFile walks sorted getters, and collections and maps
 * recurse back into logObjectToFile one indentation level deeper.
 */
package fr.m2m.capture.testing.review;

import fr.cea.impact.core.LogSettings;
import fr.cea.impact.core.utils.maths.MathUtil;
import fr.m2m.capture.review.CaptureReviewAPIProvider;
import fr.m2m.capture.review.EAcquisitionStatus;
import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.colorMap.IColorMap;
import fr.m2m.capture.review.exception.CaptureAcqCorruptedException;
import fr.m2m.capture.testing.common.ReportGenerator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Capture/Acquisition library review API autotest.
 * Writes a report based on the capture file in <code>TEST_API_CAPTURE_FILE</code> or on all capture files in that folder.
 * <ul>
 * <li>TEST_API_CAPTURE_FILE specify capture file to test in command argument. (extract all capture_acq results to specify folder)</li>
 * <li>TEST_API_DB_REF reference database folder</li>
 * <li>TEST_API_CAPTURE_OUTPUT specify the sub test folder </li>
 * <li>TEST_API_REPORT_DST report file, used with -c to diff against TEST_API_DB_REF and generate report.</li>
 * </ul>
 */
public class TestAPICapture {
    /**
     * Resolved once in the constructor, which throws when the provider returns null, so a
     * constructed instance never holds null here.
     */
    public final ICaptureReviewAPI captureReviewAPI;
    public final File source;
    public final File destination;
    public final File reference;
    /**
     * Semicolon-separated directory names resolved against source; an empty string means every
     * directory is scanned. It must not be null, because runTest calls isEmpty on it.
     */
    public final String filter;
    public final File report;
    /**
     * Elapsed milliseconds per test, keyed by the output path string built from destination's
     * absolute path plus the acquisition name and .yml; runComparison looks up each output file's
     * absolute path here.
     */
    public final Map<String, Double> measurmentMap;

    /**
     * Validates in order: API present, then source, destination and reference as existing
     * directories, then report not yet existing. The first failure throws, so a constructed
     * instance always has every final field set.
     */
    public TestAPICapture(File source, File destination, File reference, String filter, File report) {
        this.filter = filter;

        captureReviewAPI = CaptureReviewAPIProvider.getCaptureReviewAPI();
        if (captureReviewAPI != null) {
            System.err.println("Capture review API detected; Version : " + captureReviewAPI.getCaptureSoftwareVersion());
        } else {
            throw new RuntimeException("No Capture review API detected");
        }

        if (!source.exists() || !source.isDirectory()) {
            throw new UnsupportedOperationException("Source not a directory");
        } else {
            this.source = source;
        }

        if (!destination.exists() || !destination.isDirectory()) {
            throw new UnsupportedOperationException("Destination not a directory");
        } else {
            this.destination = destination;
        }

        if (!reference.exists() || !reference.isDirectory()) {
            throw new UnsupportedOperationException("Reference not a directory");
        } else {
            this.reference = reference;
        }

        // Refusing an existing report file keeps an earlier run's report from being overwritten.
        if (report.exists()) {
            throw new UnsupportedOperationException("File reference already exists");
        } else {
            this.report = report;
        }

        this.measurmentMap = new HashMap<>();
    }

    /**
     * Exceptions thrown by launchTest, keyed like measurmentMap by output .yml path; the report
     * receives them so a failed test is written with its exception.
     */
    private Map<String, Exception> errorMap = new HashMap<>();

    /**
     * Returns the shared error map, creating a new one only when the field is null.
     */
    private Map<String, Exception> getErrorMap() {
        if (errorMap == null) {
            this.errorMap = new HashMap<>();
        }
        return errorMap;
    }

    /**
     * Walks the source tree. Each directory whose name has a capture suffix is dumped to
     * destination/<name>.yml, and the dump is timed; an exception is recorded rather than stopping
     * the walk. Palette mode and the ASCII flag are off here, and acquire suffixes are not tested.
     * Checked failures from the walk or path canonicalization are rethrown unchecked.
     */
    public void runTest() {
        LogSettings.Chrono chronoYml = new LogSettings.Chrono();
        int cpt = 0;
        try {
            // Parse filter
            Set<String> dirsAccepted = new HashSet<>();
            // Each entry is resolved against source and canonicalized so it can be compared with
            // the canonical parent paths seen during the walk; e.g. filter "a;b" accepts
            // acquisitions lying directly inside source/a or source/b.
            if (!filter.isEmpty()) {
                String[] dirs = filter.split(";");
                for (int i = 0; i < dirs.length; i++) {
                    File dir = new File(source, dirs[i]);
                    dirsAccepted.add(dir.getCanonicalPath());
                }
            }

            Files.walkFileTree(source.toPath(), new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                    FileVisitResult fileVisitResult = FileVisitResult.CONTINUE;
                    File f = dir.toFile();

                    // The parent of the candidate directory, not the directory itself, must be in
                    // the accepted set, so only acquisitions exactly one level below a filtered
                    // folder pass; with no filter every directory qualifies.
                    if (dirsAccepted.isEmpty() || dirsAccepted.contains(f.getAbsoluteFile().getParentFile().getCanonicalPath())) {
                        if (TestAPICapture.isCaptureAcq(f.getName())) {
                            // The output name is only the acquisition directory name plus .yml, so
                            // acquisitions with the same name in different subfolders write the
                            // same file, and the later one replaces the earlier.
                            String dst = destination.getAbsolutePath() + File.separator + f.getName() + ".yml";
                            // One Chrono is reused; start and stop bracket each test, including
                            // ones that throw, and the delta is stored right after stop.
                            chronoYml.start();
                            try {
                                launchTest(f, captureReviewAPI, Paths.get(dst).toFile(), false, false);
                            } catch (Exception e) {
                                getErrorMap().put(dst, e);
                            }
                            chronoYml.stop();
                            measurmentMap.put(dst, chronoYml.getDeltaMs());
                            // Skipping the subtree keeps the walk from descending into the
                            // acquisition directory, so directories nested inside it are not
                            // treated as separate tests.
                            fileVisitResult = FileVisitResult.SKIP_SUBTREE;
                        }
                    }
                    return fileVisitResult;
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Collects the .yml files directly inside reference and destination, without recursion, and
     * diffs them into report. Timings and errors come from this instance's maps, so files not
     * produced by runTest get a time of 0.0 and no error.
     */
    public void runComparison() {

        List<File> dirWorking = new ArrayList<>();
        File[] ls = reference.listFiles(getYamlFileFilter());
        for (File f : ls) {
            dirWorking.add(f);
        }

        List<File> addFiles = new ArrayList<>();

        File[] newDB = destination.listFiles(getYamlFileFilter());
        for (File file : newDB) {
            addFiles.add(file);
        }

        runComparison(dirWorking, addFiles, report, measurmentMap, getErrorMap());
    }

    /**
     * Process exit statuses used by main; each constant carries the number passed to System.exit.
     */
    enum ErrorCode {
        ERR_CAPTURE_REVIEW_API_NOT_DETECTED(1),
        ERR_INVALID_INPUT_FILE(2),
        ERR_ALREADY_EXISTING_OUTPUT_FILE(3),
        ERR_UNSUPPORTED_ARGUMENT(4);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getErrorCode() {
            return code;
        }
    }

    /**
     * Ends the JVM with the constant's number, e.g. ERR_UNSUPPORTED_ARGUMENT exits with status 4.
     */
    public static void exit(ErrorCode errorCode) {
        System.exit(errorCode.getErrorCode());
    }

    /**
     * Command-line entry point. System properties give the defaults. -i and -o take the next
     * argument as the input or output path, -r allows replacing an existing single output file, -a
     * sets the ASCII flag passed to dumps, and -c compares the outputs with TEST_API_DB_REF into
     * TEST_API_REPORT_DST after testing. Any other argument starting with a dash exits with code
     * 4.
     */
    public static void main(String[] args) {
        String inputFilePath = System.getProperty("TEST_API_CAPTURE_FILE");
        String outputFilePath = System.getProperty("TEST_API_CAPTURE_OUTPUT");
        String reportFilePath = System.getProperty("TEST_API_REPORT_DST");
        String refFilePath = System.getProperty("TEST_API_DB_REF");
        boolean isInputFolderMode = false;
        boolean isOutputFolderMode = false;
        boolean isOutputReplace = false;
        boolean isAsciiDirectories = false;
        boolean isCompare = false;

        // Parse arguments
        for (String arg : args) {
            // A pending -i or -o consumes the current argument before the flag checks below, yet
            // that argument is still checked as a flag; e.g. "-i -c" sets the input path to "-c"
            // and also turns comparison on.
            if (isInputFolderMode) {
                inputFilePath = arg;
                isInputFolderMode = false;
            }
            if (isOutputFolderMode) {
                outputFilePath = arg;
                isOutputFolderMode = false;
            }
            if (arg.equals("-i")) {
                isInputFolderMode = true;
            } else if (arg.equals("-o")) {
                isOutputFolderMode = true;
            } else if (arg.equals("-r")) {
                isOutputReplace = true;
            } else if (arg.equals("-a")) {
                isAsciiDirectories = true;
            } else if (arg.equals("-c")) {
                isCompare = true;
            } else if (arg.startsWith("-")) {
                System.err.println("ERR_UNSUPPORTED_ARGUMENT");
                exit(ErrorCode.ERR_UNSUPPORTED_ARGUMENT);
            }
        }
        // Copied into a final local so the anonymous visitor below can read it.
        final boolean asciiDirectories = isAsciiDirectories;

        // Capture review API detection
        ICaptureReviewAPI captureReviewAPI = CaptureReviewAPIProvider.getCaptureReviewAPI();
        if (captureReviewAPI != null) {
            System.err.println("Capture review API detected; Version : " + captureReviewAPI.getCaptureSoftwareVersion());
        } else {
            System.err.println("No Capture review API detected");
            exit(ErrorCode.ERR_CAPTURE_REVIEW_API_NOT_DETECTED);
        }

        // Check input file
        File inputFile = inputFilePath == null ? null : new File(inputFilePath);
        // The input path is null when neither the property nor -i supplied one; a path that does
        // not exist is rejected the same way, with code 2.
        if (inputFile == null || !inputFile.exists()) {
            System.err.println("ERR_INVALID_INPUT_FILE");
            exit(ErrorCode.ERR_INVALID_INPUT_FILE);
        }

        // Output file
        File outputFile = new File(outputFilePath);

        LogSettings.Chrono chronoYml = new LogSettings.Chrono();

        Map<String, Double> measurmentMap = new HashMap<>();
        Map<String, Exception> errorMap = new HashMap<>();

        // Single-input mode is chosen by suffix: .capture_pal dumps a palette, and capture or
        // acquire suffixes dump one acquisition. Any other input is treated as a folder to walk.
        boolean isPalette = isCapturePal(inputFilePath);
        boolean isMonoCapture = (isPalette || isCaptureAcq(inputFilePath) || isAcquireAcq(inputFilePath));
        if ((isMonoCapture)) {
            // With -r the old output is deleted before writing; without it an existing output ends
            // the run with code 3.
            if (isOutputReplace) {
                outputFile.delete();
            } else if (outputFile.exists()) {
                System.err.println("ERR_ALREADY_EXISTING_OUTPUT_FILE");
                exit(ErrorCode.ERR_ALREADY_EXISTING_OUTPUT_FILE);
            }
            try {
                launchTest(inputFile, captureReviewAPI, outputFile, isPalette, isAsciiDirectories);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            // Folder mode needs both input and output to be existing directories. Unlike runTest,
            // it applies no filter and also tests acquire suffixes, passing the -a flag through.
            if (!inputFile.isDirectory() || !outputFile.isDirectory()) {
                System.err.println("ERR_INVALID_INPUT_FILE");
                exit(ErrorCode.ERR_INVALID_INPUT_FILE);
            }

            try {
                Files.walkFileTree(inputFile.toPath(), new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                        FileVisitResult fileVisitResult = FileVisitResult.CONTINUE;
                        File f = dir.toFile();
                        // The match is on the directory name, so acquisitions found at any depth
                        // are tested. The subtree skip below stops the walk from entering a
                        // matched acquisition.
                        if (TestAPICapture.isCaptureAcq(f.getName()) || TestAPICapture.isAcquireAcq(f.getName())) {
                            String dst = outputFile.getAbsolutePath() + File.separator + f.getName() + ".yml";
                            chronoYml.start();
                            try {
                                launchTest(f, captureReviewAPI, Paths.get(dst).toFile(), false, asciiDirectories);
                            } catch (Exception e) {
                                errorMap.put(dst, e);
                            }
                            chronoYml.stop();
                            measurmentMap.put(dst, chronoYml.getDeltaMs());
                            fileVisitResult = FileVisitResult.SKIP_SUBTREE;
                        }
                        return fileVisitResult;
                    }
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }

        // The reference and report paths are used as given. Both listings take only .yml files
        // directly inside each folder.
        if (isCompare) {
            File dirINIT = new File(refFilePath);
            List<File> dirWorking = new ArrayList<>();
            File[] ls = dirINIT.listFiles(getYamlFileFilter());
            for (File f : ls) {
                dirWorking.add(f);
            }

            List<File> addFiles = new ArrayList<>();

            File[] newDB = new File(outputFilePath).listFiles(getYamlFileFilter());
            for (File file : newDB) {
                addFiles.add(file);
            }

            runComparison(dirWorking, addFiles, new File(reportFilePath), measurmentMap, errorMap);
        }
    }

    /**
     * Accepts names ending in .yml; a directory with that suffix also matches.
     */
    private static FileFilter getYamlFileFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".yml");
            }
        };
    }

    /**
     * Single-entry array handed to ReportGenerator as the tags to skip during comparison.
     */
    private static String[] getTagToSkip() {
        return new String[]{""};
    }

    /**
     * Matches each new file to a reference file by exact file name. Matched pairs are compared,
     * leftover new files are written as added and leftover reference files as removed. Both lists
     * lose their matched entries, so callers must pass modifiable lists. sumTime totals the times
     * of compared and added files and goes into the footer.
     */
    private static void runComparison(List<File> refFile, List<File> addFiles, File outputFile, Map<String, Double> measurmentMap, Map<String, Exception> errorMap) {
        ReportGenerator rg = new ReportGenerator(outputFile, TestAPICapture.getTagToSkip());

        Double sumTime = 0.0;
        Double time = null;
        String filePath = null;

        Iterator<File> itFileNew = addFiles.iterator();
        rg.writeHeader(System.currentTimeMillis(), "Review API");
        // An explicit iterator lets the current new file be removed during the loop. The reference
        // removal is followed at once by break, which leaves the for-each before its iterator sees
        // the change.
        while (itFileNew.hasNext()) {
            File nextFile = itFileNew.next();
            for (File fileREF : refFile) {
                if (fileREF.getName().equals(nextFile.getName())) {
                    System.out.println("comparing with reference new model app < " + nextFile.getName() + " >");
                    filePath = nextFile.getAbsolutePath();
                    // A missing timing counts as 0.0, e.g. for a .yml that was already in the
                    // output folder but not produced by this run.
                    time = measurmentMap.getOrDefault(filePath, 0.0);
                    sumTime += time;
                    // errorMap.get returns null for a test that succeeded, and ReportGenerator
                    // receives that null as the error.
                    rg.compareYamlAndWriteStatus(fileREF, nextFile, time, nextFile.getName(), errorMap.get(nextFile.getAbsolutePath()));

                    System.out.println("----");
                    itFileNew.remove();
                    refFile.remove(fileREF);
                    break;
                }
            }
        }

        for (File file : addFiles) {
            filePath = file.getAbsolutePath();
            time = measurmentMap.getOrDefault(filePath, 0.0);
            sumTime += time;
            rg.writeAddedFile(file.getName(), time, errorMap.get(filePath));
        }

        for (File file : refFile) {
            rg.writeRemovedFile(file.getName());
        }

        rg.writeFooter(sumTime);
    }


    /**
     * Suffix checks work on the whole path string as well as on a bare name, e.g.
     * "/data/run1.capture_pal" is a palette.
     */
    private static boolean isCapturePal(String inputFolderPath) {
        return (inputFolderPath.endsWith(".capture_pal"));
    }

    /**
     * True for names ending in .capture_acq or .gekko_acq; used both to detect single inputs and
     * to match directories during walks.
     */
    public static boolean isCaptureAcq(String inputFolderPath) {
        return (inputFolderPath.endsWith(".capture_acq") || inputFolderPath.endsWith(".gekko_acq"));
    }

    /**
     * True for names ending in .acquire_data or .m2k; only main's single-input and folder modes
     * test these.
     */
    public static boolean isAcquireAcq(String inputFolderPath) {
        return (inputFolderPath.endsWith(".acquire_data") || inputFolderPath.endsWith(".m2k"));
    }


    /**
     * Opens outputFile as UTF-8, creating or truncating it, writes the dump, and closes it through
     * try-with-resources even when dumping fails. Failures are printed and rethrown so callers can
     * record them; a partly written file is left in place.
     */
    public static void launchTest(final File inputFilePath, final ICaptureReviewAPI captureReviewAPI, final File outputFile, final boolean isPalette, final boolean isAsciiDirectories) throws Exception {
        // Execute the branch with the ARM

        try (PrintWriter printWriterOut = new PrintWriter(outputFile, "UTF-8");) {
            launchTest(inputFilePath, captureReviewAPI, printWriterOut, isPalette, isAsciiDirectories);
            System.out.println("Log test file generated: " + outputFile.getAbsolutePath());
        } catch (Exception e1) {
            e1.printStackTrace();
            System.out.println("Failed to generate log test file: " + outputFile.getAbsolutePath());
            throw e1;
        }
    }

    /**
     * Palettes are opened and dumped directly. For acquisitions, checkAcquisition runs first.
     * VERSION_NOT_SUPPORTED only prints whether the file is too old or too new and leaves the
     * output empty. Any other status opens the acquisition in try-with-resources, so it is closed
     * after dumping. Top-level labels are printed without a newline because logObjectToFile ends
     * the line.
     */
    private static void launchTest(final File inputFilePath, final ICaptureReviewAPI captureReviewAPI, final PrintWriter printWriterOut, final boolean isPalette, final boolean isAsciiDirectories) throws CaptureAcqCorruptedException, IOException {
        if (isPalette) {
            printWriterOut.print("Palette:");
            IColorMap palette = captureReviewAPI.openPalette(inputFilePath);
            logObjectToFile(IColorMap.class, palette, 1, printWriterOut, isAsciiDirectories);

        } else {
            EAcquisitionStatus swVersionResult = captureReviewAPI.checkAcquisition(inputFilePath);

            if (swVersionResult == EAcquisitionStatus.VERSION_NOT_SUPPORTED) {
                String currentCaptureVersion = captureReviewAPI.getCaptureSoftwareVersion();
                String acquisitionFileCreationVersion = captureReviewAPI.getAcquisitionSoftwareVersion(inputFilePath);
                // A negative comparison means the file's version sorts before the API's, so the
                // file is reported as too old; zero or above is reported as too recent.
                if (captureReviewAPI.compareSoftwareVersion(acquisitionFileCreationVersion, currentCaptureVersion) < 0) {
                    System.err.println(acquisitionFileCreationVersion + " acquisition file is too old for the " + currentCaptureVersion + " api");
                } else {
                    System.err.println(acquisitionFileCreationVersion + " acquisition file is too recent for the " + currentCaptureVersion + " api");
                }

            } else {
                try (IAcquisition acquisition = captureReviewAPI.openAcquisition(inputFilePath);) {
                    printWriterOut.print("Acquisition:");
                    logObjectToFile(IAcquisition.class, acquisition, 1, printWriterOut, isAsciiDirectories);
                }
            }
        }
    }

    /**
     * Writes object as one node after a label already printed without a newline. If classObject
     * has a type method and no as method returning classObject, the type value goes after " !" on
     * the label line. Then each as method's non-null result is dumped through its declared return
     * class at the same indentation. Otherwise the line is ended and the fields are dumped
     * directly. A null object ends the line with nothing after the label.
     */
    public static void logObjectToFile(final Class<?> classObject, final Object object, final int tab, PrintWriter printWriterOut, boolean isAscii) {
        if (object == null) {
            printWriterOut.println();
            return;
        }

        try {
            boolean isSubHierarchie = false;
            String methodeCalledName = "";

            Method[] methods = classObject.getMethods();
            for (Method method : methods) {
                // A class with an as method returning its own type is dumped as plain fields even
                // when it has a type method.
                if (method.getName().equals("type") && !hasSameAs(classObject)) {
                    isSubHierarchie = true;
                    try {
                        // A null type result makes toString throw NullPointerException, which is
                        // rewrapped with the object's runtime class in the message.
                        methodeCalledName = (method.invoke(object).toString());
                        printWriterOut.println(" !" + methodeCalledName);
                    } catch (NullPointerException e1) {
                        throw new RuntimeException(object.getClass().toGenericString() + " type is null", e1);
                    }
                }
            }

            if (!isSubHierarchie) {
                printWriterOut.println();
                logFieldsToFile(classObject, object, tab, printWriterOut, isAscii);
            } else {
                for (Method method : methods) {
                    final String methodName = method.getName();
                    final Class<?> classReturned = method.getReturnType();
                    // Every as method is invoked, not only one matching the type value, so each
                    // non-null view is written, one after another.
                    if (methodName.startsWith("as") && isSubHierarchie) {
                        final Object subObject = method.invoke(object);
                        if (subObject != null) {
                            logFieldsToFile(classReturned, subObject, tab, printWriterOut, isAscii);
                        }
                    }
                }
            }

        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | SecurityException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Dumps each get, has, is or create method of classObject in sorted order, one property per
     * line, indented by tab spaces. Methods with parameters go to callSpecificMethod. Scalar
     * returns are printed inline. Collections, maps and interface returns get a label line and
     * recurse one level deeper. Any other return type is only reported on stderr. Exceptions
     * thrown by a getter surface as RuntimeException.
     */
    public static void logFieldsToFile(final Class<?> classObject, final Object object, final int tab, final PrintWriter printWriterOut, final boolean isAscii) {
        String tabs = getTabs(tab);

        try {
            ArrayList<Method> sortedMethode = sortClassMethods(classObject);

            for (Method method : sortedMethode) {
                final String methodName = method.getName();
                final Class<?> classReturned = method.getReturnType();

                // Only the "get" prefix is stripped from the written property name
                final String methodNameClear;
                // e.g. getName is written as Name, while isValid and hasData keep their full
                // names.
                final boolean isAssertorAsProperties = !methodName.startsWith("get");
                if (!isAssertorAsProperties) {
                    methodNameClear = methodName.substring("get".length());
                } else {
                    methodNameClear = methodName;
                }

                if (method.getParameterCount() > 0) {
                    boolean isMethodTypeFound = callSpecificMethod(classObject.getSimpleName(),methodName, object, printWriterOut, tab, isAscii, method.getParameterTypes());
                    if (!isMethodTypeFound) {
                        System.err.println(tabs + methodName + ": NO TEST FOUND - " + classObject.getName());
                    }
                } else if (isClassPrimitive(classReturned)) {
                    if (method.getParameterCount() == 0) {
                        printWriterOut.println(tabs + methodNameClear + ": " + (method.invoke(object)));
                    }
                } else if (Collection.class.isAssignableFrom(classReturned)) {
                    printWriterOut.println(tabs + methodNameClear + ":" );
                    // The Method is passed along so the element class can be read from its generic
                    // return type.
                    logCollectionToFile((Collection<?>) method.invoke(object), method, tab + 1, printWriterOut, isAscii);
                } else if (Map.class.isAssignableFrom(classReturned)) {
                    printWriterOut.println(tabs + methodNameClear + ":");
                    logMapToFile((Map<?, ?>) method.invoke(object), method, tab + 1, printWriterOut, isAscii);
                } else if (classReturned.isInterface()) {
                    // print, not println, because logObjectToFile finishes the line with either "
                    // !type" or a bare newline.
                    printWriterOut.print(tabs + methodNameClear + ":");
                    logObjectToFile(classReturned, method.invoke(object), tab + 1, printWriterOut, isAscii);
                } else {
                    System.err.println("Cas non géré : " + methodName + ", " + classObject.getName());
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each element becomes a "- " item at this level. Scalar elements stay on that line; other
     * elements are dumped through the element class from the collection's generic type, e.g.
     * List<a.b.IFoo> gives a.b.IFoo.
     */
    private static void logCollectionToFile(final Collection<?> collection, final Method method, final int tab, PrintWriter printWriterOut, boolean isAscii) {
        String tabs = getTabs(tab);
        for (Object object : collection) {
            if (isObjectPrimitive(object)) {
                printWriterOut.println(tabs + "- " + object);
            } else {
                printWriterOut.print(tabs + "- ");
                logObjectToFile(getCollectionClass(method), object, tab + 1, printWriterOut, isAscii);
            }
        }
    }

    /**
     * Only keys of scalar types are written; an entry whose key is not scalar is skipped entirely.
     * A non-scalar value continues on its key line and is dumped through the map's declared value
     * class.
     */
    private static void logMapToFile(final Map<?, ?> map, final Method method, final int tab, PrintWriter printWriterOut, boolean isAscii) {
        String tabs = getTabs(tab);
        for (Object key : map.keySet()) {
            if (isObjectPrimitive(key)) {
                printWriterOut.print(tabs + "- " + key + ": ");

                // A null value ends its key line with nothing after it.
                if (map.get(key) == null) {
                    printWriterOut.println();
                } else if (isObjectPrimitive(map.get(key))) {
                    printWriterOut.println(map.get(key));
                } else {
                    logObjectToFile(getMapClass(method), map.get(key), tab + 1, printWriterOut, isAscii);
                }
            }
        }
    }


    /**
     * Checks the runtime class, so the object must not be null.
     */
    private static boolean isObjectPrimitive(Object object) {
        return isClassPrimitive(object.getClass());
    }

    /**
     * Scalars are primitives, enums, Boolean, String, Integer, Double and Date. Other boxed types
     * such as Long or Float are not counted, so they fall through to the other branches of
     * logFieldsToFile.
     */
    private static boolean isClassPrimitive(final Class<?> classReturned) {
        return classReturned.isPrimitive() || classReturned.equals(Enum.class)
                || classReturned.equals(Boolean.class)
                || classReturned.equals(String.class)
                || classReturned.equals(Integer.class)
                || classReturned.equals(Double.class)
                || Enum.class.isAssignableFrom(classReturned)
                || classReturned.equals(Date.class);
    }

    /**
     * Looks for a public static method in TestAPISpecificMethods named test_<simple class
     * name>_<method name>, e.g. class IFoo and method getBar give test_IFoo_getBar. It writes the
     * property label, then invokes that method with the object, writer, next indentation level,
     * ASCII flag and the parameter types. Overloads share one key, so every overload of a
     * parameterized method runs every matching test method. Returns whether any match was found.
     */
    private static boolean callSpecificMethod(final String classObjectName, final String methodName, final Object object, final PrintWriter printWriterOut, final int tab, final boolean isAscii, final Class<?>[] parameterTypes) {
        // Look for the test methode of subclass
        Method[] methodsTest = TestAPISpecificMethods.class.getMethods();
        boolean isMethodTypeFound = false;
        for (Method methodTest : methodsTest) {

            // construct unique key
            final String uniqueMethodKey = "test_" + classObjectName + "_" + methodName;

            if (methodTest.getName().equals(uniqueMethodKey)) {
                isMethodTypeFound = true;
                try {
                    // write methode Name
                    final String methodNameClear;
                    final boolean isAssertorAsProperties = !methodName.startsWith("get");
                    if (!isAssertorAsProperties) {
                        methodNameClear = methodName.substring("get".length());
                    } else {
                        methodNameClear = methodName;
                    }
                    printWriterOut.println(getTabs(tab) + methodNameClear + ": ");

                    // invoke
                    methodTest.invoke(null, object, printWriterOut, tab+1, isAscii, parameterTypes);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return isMethodTypeFound;
    }

    /**
     * Reads the value class from the generic return type text, e.g.
     * java.util.Map<java.lang.String, a.b.IFoo> gives a.b.IFoo after splitting on "<", ">" and ",
     * ". It throws unless the value type text is a loadable class name.
     */
    private static Class<?> getMapClass(Method method) {
        String[] split = method.getGenericReturnType().getTypeName().split("<")[1].split(">");
        String classToReturn = split[0].split(", ")[1];
        try {
            return Class.forName(classToReturn);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the text between the first "<" and the next ">", e.g. java.util.List<a.b.IFoo> gives
     * a.b.IFoo; it throws if that text is not a loadable class name.
     */
    private static Class<?> getCollectionClass(Method method) {
        String[] split = method.getGenericReturnType().getTypeName().split("<")[1].split(">");
        String classToReturn = split[0];
        try {
            return Class.forName(classToReturn);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps public methods named get, has, is or create, and sorts them by name, then by parameter
     * count, so the dump order does not depend on the unspecified order returned by getMethods.
     */
    private static ArrayList<Method> sortClassMethods(final Class<?> classObject) {
        ArrayList<Method> sortedMethode = new ArrayList<>();
        Method[] methods = classObject.getMethods();
        for (Method method : methods) {
            final String methodName = method.getName();
            if (methodName.startsWith("get") || methodName.startsWith("has") || methodName.startsWith("is") || methodName.startsWith("create")) {
                sortedMethode.add(method);
            }
        }

        sortedMethode.sort(new Comparator<Method>() {
            @Override
            public int compare(Method o1, Method o2) {
                int compare = o1.getName().compareTo(o2.getName());
                if (compare != 0) {
                    return compare;
                } else {
                    int compare2 = Integer.compare(o1.getParameterCount(), o2.getParameterCount());
                    if (compare2 != 0) {
                        return compare2;
                    } else {
                        // When name and parameter count are equal, the first differing parameter
                        // type name decides; identical signatures compare as equal.
                        for (int i : MathUtil.count(o1.getParameterCount())) {
                            int compare3 = o1.getParameterTypes()[i].getName().compareTo(o2.getParameterTypes()[i].getName());
                            if (compare3 != 0) {
                                return compare3;
                            }
                        }
                    }
                }
                return 0;
            }
        });
        return sortedMethode;
    }

    /**
     * True when at least one method whose name starts with "as" returns exactly clazz.
     */
    private static boolean hasSameAs(final Class<?> clazz) {
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            if (method.getName().startsWith("as") && method.getReturnType().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds indentation of one space per level, e.g. tab 3 gives three spaces; zero or a negative
     * count gives an empty string.
     */
    public static String getTabs(final int tab) {
        String formatage = "";
        for (int i = 0; i < tab; i++) {
            formatage += " ";
        }
        return formatage;
    }

}
