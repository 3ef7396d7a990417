/*
 * Dumps the report of a capture acquisition, read through the capture review API, as indented
 * YAML-like text, and can compare such dumps against reference files. main reads settings from
 * system properties, lets command-line flags override them, and then takes one of two paths. A
 * single file with a known acquisition extension is written to one output file. Any other input
 * must be a directory; it is walked, and each acquisition directory found is written to its own
 * .yml file with its time recorded. launchTest opens the acquisition and recurses through
 * logObjectToFile and logFieldsToFile by reflection, and runComparison then pairs the new .yml
 * files with reference files by name.
 */
package fr.m2m.capture.testing.review;

import fr.cea.impact.core.LogSettings;
import fr.cea.impact.core.utils.maths.MathUtil;
import fr.m2m.capture.review.CaptureReviewAPIProvider;
import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReport;
import fr.m2m.capture.review.ICaptureReviewAPI;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TestAPICaptureIndication {
	/**
	 * Each constant carries the process exit status that is passed to System.exit.
	 */
	enum ErrorCode {
		ERR_CAPTURE_REVIEW_API_NOT_DETECTED(1),
		ERR_INVALID_INPUT_FILE(2),
		ERR_ALREADY_EXISTING_OUTPUT_FILE(3),
		ERR_UNSUPPORTED_ARGUMENT(4);
		
		private final int code;
		ErrorCode(int toCode) {
			this.code=toCode;
		}
		public int getErrorCode() {
			return this.code;
		}
	}
	
	/**
	 * Ends the JVM with the constant's number, so no code after a call runs.
	 */
	public static void exit(ErrorCode error) {
		System.exit(error.getErrorCode());
	}
	
	/**
	 * "-i" and "-o" set a pending flag, so the next argument becomes the input or output path,
	 * overriding the property. For example, "-i run.capture_acq -o out.yml -r" sets fileToRead,
	 * then fileToWrite, then rewrite.
	 */
	public static void main(String[] args) {
		String fileToRead=System.getProperty("TEST_API_CAPTURE_FILE");
		String fileToWrite=System.getProperty("TEST_API_CAPTURE_OUTPUT");
		String pathReport=System.getProperty("TEST_API_REPORT_DST");
		String pathDbReference=System.getProperty("TEST_API_DB_REF");
		boolean fInput=false;
		boolean fOutput=false;
		boolean rewrite=false;
		boolean compare=false;
		boolean ascii=false;
		
		for(String arg : args) {
			if(fInput) {
				fileToRead=arg;
				fInput=false;
			}
			if(fOutput) {
				fileToWrite=arg;
				fOutput=false;
			}
			
			if(arg.equals("-i")) {
				fInput=true;
			} else if(arg.equals("-o")) {
				fOutput=true;
			} else if(arg.equals("-r")) {
				rewrite=true;
			} else if(arg.equals("-a")) {
				ascii=true;
			} else if(arg.equals("-c")) {
				compare=true;
			} else if(arg.startsWith("-")){
				System.err.println("ERR_UNSUPPORTED_ARGUMENT");
				exit(ErrorCode.ERR_UNSUPPORTED_ARGUMENT);
			}
		}
		// Copied into a final local because the anonymous visitor below may only capture
		// effectively final variables, and ascii is reassigned in the loop.
		final boolean asciiDirectories = ascii;
		
		ICaptureReviewAPI api=CaptureReviewAPIProvider.getCaptureReviewAPI();
		if(api!=null) {
			System.err.println("Capture review API detected; Version : "+api.getCaptureSoftwareVersion());
		} else {
			System.err.println("No Capture review API detected");
			exit(ErrorCode.ERR_CAPTURE_REVIEW_API_NOT_DETECTED);
		}
		
		// A missing property with no -i leaves fileToRead null, which is reported the same way as
		// a path that does not exist.
		File input=fileToRead==null?null:new File(fileToRead);
		if(input==null||!input.exists()) {
			System.err.println("ERR_INVALID_INPUT_FILE");
			exit(ErrorCode.ERR_INVALID_INPUT_FILE);
		}
		
		final File output = new File(fileToWrite);
		LogSettings.Chrono chronoYml = new LogSettings.Chrono();
		Map<String, Double> measurmentMap = new HashMap<String, Double>();
		
		// The extension picks the mode: a .capture_pal, .capture_acq, .gekko_acq or .acquire_data
		// input gives one output file; anything else is handled as a directory walk.
		boolean capturePal=isCapturePal(fileToRead);
		boolean captureAcq=isCaptureAcq(fileToRead);
		boolean acquireAcq=isAcquireAcq(fileToRead);
		if(capturePal||captureAcq||acquireAcq) {
			// With -r the old output is deleted first; otherwise an existing output stops the run
			// with exit code 3.
			if(rewrite) {
				output.delete();
			} else {
				if(output.exists()) {
					System.err.println("ERR_ALREADY_EXISTING_OUTPUT_FILE");
					exit(ErrorCode.ERR_ALREADY_EXISTING_OUTPUT_FILE);
				}
			}
			// Only this path can pass isPal as true; the directory walk always passes false.
			launchTest(input, api, output, capturePal, ascii);
		} else {
			if (input.isDirectory() && output.isDirectory()) {
				try{
					// Each directory whose name ends in an acquisition extension is one
					// acquisition: input/a/run1.capture_acq is written to
					// output/run1.capture_acq.yml. The elapsed milliseconds are stored under that
					// absolute path, which runComparison looks up later.
					Files.walkFileTree(input.toPath(), new SimpleFileVisitor<Path>() {
						@Override
						public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
							FileVisitResult res = FileVisitResult.CONTINUE;
							File currrentDirectory = dir.toFile();
							// Matching directories are not descended into.
							if (isCaptureAcq(currrentDirectory.getName())||isAcquireAcq(currrentDirectory.getName())) {
								String outPutToString = output.getAbsolutePath()+File.separator+currrentDirectory.getName()+".yml";
								chronoYml.start();
								launchTest(currrentDirectory, api, Paths.get(outPutToString).toFile(), false, asciiDirectories);
								chronoYml.stop();
								measurmentMap.put(outPutToString, chronoYml.getDeltaMs());
								res = FileVisitResult.SKIP_SUBTREE;
							}
							return res;
						}
					});
				}catch(Exception e){
					// The visitor and walk throw checked IOException, so it is rethrown unchecked
					// to end the run.
					throw new RuntimeException(e);
				}
			} else {
				System.err.println("ERR_INVALID_INPUT_FILE");
				exit(ErrorCode.ERR_INVALID_INPUT_FILE);
			}
		}
		
		// Reference .yml files come from TEST_API_DB_REF and new ones from the output path; the
		// report goes to TEST_API_REPORT_DST.
		if(compare) {
			List<File> db_ref = new ArrayList<File>();
			File[] refFiles = new File(pathDbReference).listFiles(getYamlFileFilter());
			for( File f : refFiles) {
				db_ref.add(f);
			}
			List<File> new_ref = new ArrayList<File>();
			File[] newFiles = new File(fileToWrite).listFiles(getYamlFileFilter());
			for( File f : newFiles) {
				new_ref.add(f);
			}
			runComparison(db_ref,new_ref, new File(pathReport), measurmentMap);
		}
	}
	
	private static FileFilter getYamlFileFilter() {
		return new FileFilter() {
	        public boolean accept(File file) {
	            return file.getName().endsWith(".yml");
	        }
	    };
	}

	private static String[] getTagToSkip() {
		return new String[] {""};
	}
	
	/**
	 * Pairs new and reference files by exact file name and mutates both lists: matched entries are
	 * removed from each. What is left in newList is reported as added, and what is left in
	 * referenceList as removed.
	 */
	private static void runComparison(List<File> referenceList, List<File> newList, File reportPath, Map<String, Double> measurmentMap) {
		// Write report file
		ReportGenerator reportgenerator = new ReportGenerator(reportPath, getTagToSkip());

		// Sum of the timings of compared and added files, written in the footer.
		Double fullRuntimeN = 0.0;
		// Compare new with previous
		Iterator<File> newMod = newList.iterator();
		reportgenerator.writeHeader(System.currentTimeMillis(), "Indicator and ROI");
		while (newMod.hasNext()) {
			File newVersion = newMod.next();
			Iterator<File> oldRef = referenceList.iterator();
			while (oldRef.hasNext()) {
				File oldVersion = oldRef.next();
				if (oldVersion.getName().equals(newVersion.getName())) {
					System.out.println("comparing with reference new model app < " + newVersion.getName() + " >");
					// Timings exist only for files produced in this run via the directory walk; a
					// file from another run counts as 0.0 ms.
					Double ms = measurmentMap.getOrDefault(newVersion.getAbsolutePath(), 0.0);
					fullRuntimeN += ms;
					reportgenerator.compareYamlAndWriteStatus(oldVersion, newVersion, ms, newVersion.getName(), null);
					System.out.println("----");
					// "retrait" de la liste new_ref/old_ref de "newfile"/oldfile
					newMod.remove();
					oldRef.remove();
					break;
				}
			}
		}
		// ajout des fichiers restants in new: ajouter les fichier qui sont seulement dans new
		// Add file newly added
		for (File newVersion : newList) {
			Double ms = measurmentMap.getOrDefault(newVersion.getAbsolutePath(), 0.0);
			fullRuntimeN += ms;
			reportgenerator.writeAddedFile(newVersion.getName(), ms);
		}
		// Add file no more present
		for (File oldVersion : referenceList) {
			reportgenerator.writeRemovedFile(oldVersion.getName());
		}
		reportgenerator.writeFooter(fullRuntimeN);
	}
	
	private static boolean isCapturePal(String fileToRead) {
		return (fileToRead.endsWith(".capture_pal"));
	}
	
	public static boolean isCaptureAcq(String fileToRead) {
		// A .gekko_acq file counts as a capture acquisition as well.
		return (fileToRead.endsWith(".capture_acq") || (fileToRead.endsWith(".gekko_acq")));
	}
	
	public static boolean isAcquireAcq(String fileToRead) {
		return (fileToRead.endsWith(".acquire_data"));
	}
	
	/**
	 * Any exception, including one from the API, is printed and swallowed, so a directory walk
	 * carries on with the next acquisition; the file is written as UTF-8.
	 */
	public static void launchTest(File fileForApi, ICaptureReviewAPI api, File outfile, boolean isPal, boolean ascii) {
		try(PrintWriter writer = new PrintWriter(outfile,"UTF-8")){
			launchTest(fileForApi, api, writer, isPal, ascii);
			System.out.println("Log test file generated: "+outfile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Failed to generate log test file: "+outfile.getAbsolutePath());
		}
	}

	/**
	 * The acquisition is closed by try-with-resources once the report is written. The "report:"
	 * prefix has no line end; logObjectToFile finishes that line.
	 */
	private static void launchTest(File fileForApi,ICaptureReviewAPI api, PrintWriter writer, boolean isPal, boolean ascii) throws CaptureAcqCorruptedException, IOException {
		try(IAcquisition acq = api.openAcquisition(fileForApi)) {
			writer.print("report:");
			logObjectToFile(ICaptureReport.class, acq.getReport(),1,writer,ascii);
		}
	}
	
	/**
	 * The caller has already printed "name:" with no line end, and this method either ends that
	 * line or appends " !<type>". A type with a method named type and no as-method returning the
	 * type itself is a sub-hierarchy. Its type() value becomes a tag, and each non-null as-method
	 * result is logged at the same level, using the fields of that method's declared return type.
	 * For example, "report:" becomes "report: !X".
	 */
	public static void logObjectToFile(Class<?> objType,Object obj,int level,PrintWriter out,boolean asciFile) {

		try { 
			if (obj==null) {
				out.println();
				return;
			}
			
			boolean isSubHierarchie = false;
			for(Method m : objType.getMethods()) {
				if (m.getName().equals("type") && !hasSameAs(objType)) {
					isSubHierarchie = true;
					String extend = m.invoke(obj).toString();
					out.println(" !"+extend);
				}
			}
			if(!isSubHierarchie) {
				out.println();
				logFieldsToFile(objType, obj, level, out, asciFile);
			} else {
				// Recherche des methodes that cast for subClass
				for(Method m : objType.getMethods()) {
					String methodName = m.getName();
					Class<?> returnType = m.getReturnType();
					if (methodName.startsWith("as") && isSubHierarchie) {
						Object subObj=m.invoke(obj);
						if ( subObj != null)
							logFieldsToFile(returnType, subObj, level, out, asciFile);
					}
				}
			}
			
		} catch(IllegalAccessException | IllegalArgumentException|InvocationTargetException|SecurityException e) {
			throw new RuntimeException(e);
		}		
	}
	
	/**
	 * Each get, has or create method, in sorted order, becomes a line indented by level tabs.
	 * Methods that take parameters go to a handler in TestAPISpecificMethods; one with no handler
	 * is only reported on stderr. The other branches are tested in order: scalar, Collection, Map,
	 * interface, and anything else is reported as unhandled.
	 */
	public static void logFieldsToFile(Class<?> objType,Object obj,int level,PrintWriter out,boolean asciFile) {
		String xtabs = getTabs(level);
		
		try { 
			List<Method> sortedMethods=sortClassMethods(objType);
			
			for(Method m: sortedMethods) {
				String methodName = m.getName();
				Class<?> returnType = m.getReturnType();
				
				boolean getter = methodName.startsWith("get");
				// getWidth gives "Width"; hasData and createX keep their full names.
				String fieldName = getter?methodName.substring(3):methodName;
				if (m.getParameterCount() > 0) {
					if(!callSpecificMethod(objType.getSimpleName(), methodName, obj, out, level, asciFile, m.getParameterTypes())) {
						System.err.println(xtabs + methodName + ": NO TEST FOUND - " +objType.getName());
					}
				} else if (isClassPrimitive(returnType)) {
					if (m.getParameterCount() ==  0) {
						Object field= m.invoke(obj);
						out.println(xtabs + fieldName + ": " + field);
					}
				} else if( Collection.class.isAssignableFrom(returnType)){
					out.println(xtabs + fieldName + ":");
					logCollectionToFile((Collection<?>)m.invoke(obj),m,level+1,out,asciFile);
				} else if( Map.class.isAssignableFrom(returnType)){
					out.println(xtabs + fieldName + ":");
					logMapToFile((Map<?,?>)m.invoke(obj),m,level+1,out,asciFile);
				} else if( returnType.isInterface() ){
					// Printed without a line end so that logObjectToFile can append a tag or end
					// the line.
					out.print(xtabs + fieldName+":");
					logObjectToFile(returnType, m.invoke(obj), level+1, out, asciFile);
				} else {
					System.err.println("Cas non géré : " + methodName + ", " + objType.getName());
				}
			}
			
		} catch(IllegalAccessException | IllegalArgumentException|InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The class used for non-scalar elements comes from the method's generic return type, not from
	 * each element's runtime class.
	 */
	private static void logCollectionToFile(Collection<?> collectionField,Method context,int level,PrintWriter out,boolean ascii) {
		String xtabs = getTabs(level);
		for (Object elm : collectionField) {
			if (isObjectPrimitive(elm)) {
				out.println(xtabs + "- " +elm);
			} else {
				out.print(xtabs + "- ");
				logObjectToFile(getCollectionClass(context), elm, level+1, out,ascii);
			}
		}
	}
	/**
	 * Keys are visited in the map's own iteration order; the class for non-scalar values comes
	 * from the second generic argument of the return type.
	 */
	private static void logMapToFile(Map<?,?> mapField,Method context,int level,PrintWriter out,boolean ascii) {
		String xtabs = getTabs(level);
		for (Object key : mapField.keySet()) {					
			if (isObjectPrimitive(key)) {
				// Non-scalar keys are skipped entirely. A null value ends "key: " with nothing after it.
				out.print(xtabs + "- " +key+": ");
				if(mapField.get(key)!=null) {
					if (isObjectPrimitive(mapField.get(key)))
						out.println(mapField.get(key));
					else {
						logObjectToFile(getMapClass(context), mapField.get(key),level+1, out,ascii);
					}
				} else {
					out.println();
				}
			}
		}
	}
	
	private static boolean isObjectPrimitive(Object obj) {
		return isClassPrimitive(obj.getClass());
	}
	
	/**
	 * Counts as a scalar, printed with toString: any primitive, Boolean, Integer, Double, String,
	 * Date or any enum type.
	 */
	private static boolean isClassPrimitive(Class<?> cls) {
		return cls.isPrimitive() ||cls.equals(Enum.class)||cls.equals(Boolean.class) ||cls.equals(String.class) ||cls.equals(Integer.class) ||cls.equals(Double.class) ||Enum.class.isAssignableFrom(cls)||cls.equals(Date.class);
	}
	
	/**
	 * Matches on name only, "test_" + simple class name + "_" + method name, and invokes every
	 * method of that name statically with (obj, out, level+1, asciFile, parameter types). The
	 * "name: " header line is printed before each call.
	 */
	private static boolean callSpecificMethod(String className,String methodeName,Object obj,PrintWriter out,int level,boolean asciFile,Class<?>[] parametersType) {
		boolean isMethodTypeFound = false;
		for (Method m : TestAPISpecificMethods.class.getMethods()) {
			if (m.getName().equals("test_"+className+"_"+methodeName)) {
				isMethodTypeFound = true;
				try {
					String name = methodeName.startsWith("get")?methodeName.substring(3):methodeName;
					out.println(getTabs(level)+name + ": ");
					m.invoke(null, obj,out,level + 1,asciFile,parametersType);
				}catch(IllegalAccessException | IllegalArgumentException|InvocationTargetException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return isMethodTypeFound;
	}
	
	private static Class<?> getMapClass(Method m) {
		// Parsed from the type name text: "java.util.Map<java.lang.String, a.b.IItem>" splits at
		// "<", then ">", then ", " to give "a.b.IItem".
		String classMapName = m.getGenericReturnType().getTypeName().split("<")[1].split(">")[0].split(", ")[1];
		try {
			return Class.forName(classMapName);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	
	private static Class<?> getCollectionClass(Method m) {
		// For example, "java.util.List<a.b.IItem>" gives "a.b.IItem" for Class.forName.
		String fullClassName = m.getGenericReturnType().getTypeName().split("<")[1].split(">")[0];
		try {
			return Class.forName(fullClassName);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * getMethods returns methods in no fixed order, so the methods are sorted to keep each dump's
	 * line order the same from run to run. The sort goes by name, then by parameter count, then by
	 * parameter type names pairwise; this is what lets two dumps be compared file against file.
	 */
	private static ArrayList<Method> sortClassMethods(Class<?> objType) {		
		ArrayList<Method> result = new ArrayList<>();
		for (Method method : objType.getMethods()) {
			if (method.getName().startsWith("get")||method.getName().startsWith("has")||method.getName().startsWith("create"))
				result.add(method);
		}
		result.sort(new Comparator<Method>() {

			@Override
			public int compare(Method m1, Method m2) {
				int compare = m1.getName().compareTo(m2.getName());
				if (compare != 0)
					return compare;
				compare = Integer.compare(m1.getParameterCount(), m2.getParameterCount());
				if (compare != 0)
					return compare;
				for (int i : MathUtil.count(m1.getParameterCount())) {
					compare=m1.getParameterTypes()[i].getName().compareTo(m2.getParameterTypes()[i].getName());
					if (compare != 0)
						return compare;
				}
					
				
				return 0;
			}
			
		});
		return result;
	}
	
	/**
	 * True when some as-method returns the type itself; such a type is logged as plain fields
	 * rather than as a tagged sub-hierarchy.
	 */
	private static boolean hasSameAs(Class<?> objType) {
		for (Method m : objType.getMethods()) {
			if (m.getName().startsWith("as") && m.getReturnType().equals(objType)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * One tab per level, so nesting depth in the output equals the tab count; level 0 gives an
	 * empty prefix.
	 */
	public static String getTabs(int n) {
		String s = "";
		for(int i = 0;i<n;i++) {
			s+="	";
		}
		return s;
	}
}
