package com.mathworks.comparisons.compare.concr;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.mathworks.comparisons.collection.ComparisonCollection;
import com.mathworks.comparisons.collection.ComparisonCollectionUtilities;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;
import com.mathworks.comparisons.util.ExceptionUtils;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.jmi.Matlab;
import com.mathworks.xml.XMLUtils;
import com.mathworks.xml.XMLValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;

/**
 * Static registry of open list comparisons, keyed by report ID, plus the threading, stylesheet,
 * debug and control helpers that are called with that ID. It has no instances.
 */
public class ListComparisonUtilities {

	private ListComparisonUtilities() {
	}

	/* -------------------------------------------------------------------------
	 * 
	 * GENERATOR UTILITIES
	 * 
	 * This section provides access to the current list of generators so that
	 * they can be referred to using a given report ID.
	 */
	private static final Map<String, ListComparisonGenerator> COMPARISONS = new ConcurrentHashMap<String, ListComparisonGenerator>();

	/**
	 * The key is taken from getReportID() at the time of the call. A second generator with the
	 * same ID replaces the first. ConcurrentHashMap rejects a null ID or generator with
	 * NullPointerException.
	 */
	static void addComparison(ListComparisonGenerator comparison) {
		COMPARISONS.put(comparison.getReportID(), comparison);
	}

	/**
	 * Removal is by ID alone, so if another generator has since been registered under the same ID,
	 * that one is removed instead.
	 */
	static void removeComparison(ListComparisonGenerator comparison) {
		COMPARISONS.remove(comparison.getReportID());
	}

	static ListComparisonGenerator getComparison(String comparisonID) {
		return COMPARISONS.get(comparisonID);
	}
	
	/**
	 * Return the set of report codes that are currently open
	 */
	public static Collection<String> getComparisonCodes() {
		// This is a live view of the map's keys, not a snapshot. It reflects later opens and
		// closes, and removing a key through it removes that comparison.
		return COMPARISONS.keySet();
	}

	/* -------------------------------------------------------------------------
	 * 
	 * THREADING UTILITIES
	 * 
	 * The controls provided by this class do their work in separate threads,
	 * all of which are part of a single thread group.
	 */
	private static final ThreadGroup THREAD_GROUP = new ThreadGroup(
			"ListComparisons");

	public static ThreadGroup getThreadGroup() {
		return THREAD_GROUP;
	}

	/* -------------------------------------------------------------------------
	 * 
	 * XSLT UTILITIES
	 * 
	 * These functions are in charge of providing the stylesheets that will be
	 * used to generate the reports shown to the user and for showing to us
	 * developers what's going on.
	 */
	private static final File CEF_STYLE_SHEET = getStyleSheetFile();

	/**
	 * Absolute path of listcomparison.xsl, shipped in the resources folder beside this class.
	 */
	public static String getStyleSheet() {
		return CEF_STYLE_SHEET.getAbsolutePath();
	}

	/**
	 * A stylesheet inside a jar is first copied to a temporary file, as the transform reads a file.
	 */
	private static File getStyleSheetFile() {
		final URL url = ListComparisonUtilities.class.getResource("resources/listcomparison.xsl");
		final File file = FileUtils.toFile(url);
		if (file != null) {
			return file;
		}
		try {
			final File copy = File.createTempFile("listcomparison", ".xsl");
			copy.deleteOnExit();
			FileUtils.copyURLToFile(url, copy);
			return copy;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static EmbeddedHTMLBrowser getTestEmbeddedBrowser() {
		return sTestEmbeddedBrowser;
	}

	public static void setTestEmbeddedBrowser(EmbeddedHTMLBrowser browser) {
		sTestEmbeddedBrowser = browser;
	}

	private static EmbeddedHTMLBrowser sTestEmbeddedBrowser = null;

	private static File sDebugDirectory = null;

	/* --------------------------------
	 * 
	 * GENERIC TRANSFORMATION METHODS
	 * 
	 * When a debug directory is set, the debugSaveHTML and debugSaveXML
	 * methods save the output to file and tell us where it's been saved to.
	 */
	public static void setDebugDirectory(String path) {
		// A null path turns debug output off.
		if (path != null) {
			sDebugDirectory = new File(path);
		} else {
			sDebugDirectory = null;
		}
	}

	public static File getDebugDirectory() {
		return sDebugDirectory;
	}

	/**
	 * This does nothing unless a debug directory is set. Failures are printed, not thrown, so
	 * debug output can never fail report generation. The file is deleted when the JVM exits.
	 */
	static void debugSaveHTML(String html) {
		try {
			if (sDebugDirectory == null) {
				return;
			}

			File file = File.createTempFile("diffreport_", ".html",
					sDebugDirectory);
			Files.write(html, file, Charsets.UTF_8);
			System.out.println("HTML output saved in " + file.getAbsolutePath());
			file.deleteOnExit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static void debugSaveXML(Document editScript) {
		// This swaps only a trailing "l" for "d", so ".../listcomparison.xsl" becomes
		// ".../listcomparison.xsd", the schema that the edit script is validated against.
		final String styleSheet = getStyleSheet()
				.replaceAll("l$", "d");
		debugSaveXML(editScript, styleSheet);
	}

	public static synchronized void debugSaveXML(Document editScript, String styleSheet) {
		if (sDebugDirectory == null) {
			return;
		}

		// The factory property is a JVM-wide setting. It is set only for this call (synchronized with
		// doTransform) and restored in finally.
		final String PROPERTY = "javax.xml.transform.TransformerFactory";
		String saved = System.getProperty(PROPERTY);
		System.setProperty(PROPERTY, "net.sf.saxon.TransformerFactoryImpl");

		InputStream xsdIn = null;
		InputStream xmlIn = null;
		try {
			File xmlSrc = File.createTempFile("editscript_", ".xml",
					sDebugDirectory);
			XMLUtils.serializeXML(editScript, new StreamResult(xmlSrc));
			xmlSrc.deleteOnExit();
			System.out.println("Edit script saved in " + xmlSrc.getAbsolutePath());

			xmlIn = new FileInputStream(xmlSrc);
			xsdIn = new FileInputStream(styleSheet);

			// Validation errors are printed, not thrown.
			XMLValidator.ValidationResults result = XMLValidator.validate(xmlIn, xsdIn);
			if (result.hasErrors()) {
				System.out.println(result.getErrorMessage());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The property is cleared rather than set back when it had no previous value, because
			// System.setProperty rejects a null value.
			if (saved == null) {
				System.clearProperty(PROPERTY);
			} else {
				System.setProperty(PROPERTY, saved);
			}

			if (xmlIn != null) {
				try {
					xmlIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (xsdIn != null) {
				try {
					xsdIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String doTransform(Source xml) throws Exception {
		return doTransform(xml, getStyleSheet());
	}

	/**
	 * The property must be set before TransformerFactory.newInstance(), which reads it to choose
	 * Saxon; calls are synchronized, so that sub-comparisons transforming at once do not restore the
	 * JVM-wide property under each other. The stylesheet is compiled again on every call. The HTML is
	 * also written to the debug directory when one is set.
	 */
	public static synchronized String doTransform(Source xml, String argStyleSheet)
			throws Exception {
		final String PROPERTY = "javax.xml.transform.TransformerFactory";
		String saved = System.getProperty(PROPERTY);
		System.setProperty(PROPERTY, "net.sf.saxon.TransformerFactoryImpl");
		try {			
			Source styleSheet = XMLUtils.transformSourceFactory(argStyleSheet);
			StringWriter stringWriter = new StringWriter();
			StreamResult resultStream = new StreamResult(stringWriter);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTemplates(styleSheet).newTransformer();
			transformer.transform(xml, resultStream);
			String html = stringWriter.toString();
			debugSaveHTML(html);
			return html;
		} catch (Throwable t) {
			ExceptionUtils.rethrow(t);
			// This line is reached only if rethrow returns normally.
			return null;
		} finally {
			if (saved == null) {
				System.clearProperty(PROPERTY);
			} else {
				System.setProperty(PROPERTY, saved);
			}
		}
	}
	/* --------------------------------------------------
	 * 
	 * Control functions
	 * 
	 * These are responsible for the actual interactions
	 * the user can have with the comparer.
	 */
	
	/**
	 * Open a specified file from the given comparison
	 * 
	 * @param comparisonID
	 *            The ID of the comparison
	 * @param side
	 *            Either the string "left" or "right"
	 * @param relPath
	 *            The relative path of the file within the collection denoted by
	 *            {@code side}
	 */
	public static void viewFile(final String comparisonID, final String side,
			final String relPath) {

		// All work runs on a daemon thread in the list-comparison group, so the caller returns at
		// once. A closed report or a bad side throws on that thread, not to the caller.
		Thread uiopenThread = new Thread(getThreadGroup(), () -> {
			ListComparisonGenerator comparison = getComparison(comparisonID);
			throwExceptionIfComparisonGeneratorIsNotFound(comparison, comparisonID);
			ComparisonCollection collection;
			// The side is matched case-sensitively, so "Left" is rejected.
			if (side.equals("left")) {
				collection = comparison.getLeftCollection();
			} else if (side.equals("right")) {
				collection = comparison.getRightCollection();
			} else {
				throw new IllegalArgumentException("Side must be \"left\" or \"right\"");
			}
			
			ComparisonSource source = ComparisonCollectionUtilities.getSourceByName(collection, relPath);
			if (source == null) {
				reportFileNotFoundError(comparison, relPath);
				return;
			}
			
			final String path;
			try {
				File file = source.getPropertyValue(CSPropertyReadableLocation.getInstance());
				// A source with no readable location is left unopened, and no error is reported.
				if (file != null) {
					path = file.getAbsolutePath();
				} else {
					return;
				}
			} catch (RuntimeException e) {
				comparison.reportError(e.getMessage());
				return;
			}
			
			// Any result of uiopen is discarded.
			new Matlab().feval("uiopen", new Object[]{path, 1} , 0, record -> {});
		});
		
		uiopenThread.setDaemon(true);
		uiopenThread.start();
	}

	/**
	 * Open a comparison tool between two files
	 * 
	 * @param comparisonCode
	 *            The ID of the wider comparison
	 * @param name
	 *            The name of the files to compare. We assume here that there
	 *            are files of this name in the left and right side of the
	 *            comparison. For example, in compare("Documents", "filename.txt")
	 *            this should be passed in the string "filename.txt"
	 */
	public static void compareFiles(final String comparisonCode,
			final String name) {
		// The lookup and source resolution run on the caller's thread, so a closed report throws
		// to the caller. A name missing on either side is reported from the worker thread instead.
		ListComparisonGenerator comparison = getComparison(comparisonCode);
		throwExceptionIfComparisonGeneratorIsNotFound(comparison, comparisonCode);
		
		ComparisonSource left = ComparisonCollectionUtilities.getSourceByName(comparison.getLeftCollection(), name);
		ComparisonSource right = ComparisonCollectionUtilities.getSourceByName(comparison.getRightCollection(), name);
		
		new Thread(getThreadGroup(), () -> {
			if (left == null || right == null) {
				reportFileNotFoundError(comparison, name);
				return;
			}
			
			try {
				// Each side that has a readable location must exist before the comparison starts.
				// The left side is checked first, so only the first missing file is reported.
				if (left.hasProperty(CSPropertyReadableLocation.getInstance())) {
					File file = left.getPropertyValue(CSPropertyReadableLocation.getInstance(), new ComparisonSourcePropertyInfo[0]);
					if (!file.exists()) {
						reportFileNotFoundError(comparison, file.getAbsolutePath());
						return;
					}
				}
				if (right.hasProperty(CSPropertyReadableLocation.getInstance())) {
					File file = right.getPropertyValue(CSPropertyReadableLocation.getInstance(), new ComparisonSourcePropertyInfo[0]);
					if (!file.exists()) {
						reportFileNotFoundError(comparison, file.getAbsolutePath());
						return;
					}
				}
				ComparisonUtilities.startComparisonNoMatlabDispatcher(left, right,
						true);
			} catch (RuntimeException e) {
				reportError(comparison, left, right, e);
			}
		}).start();
	}

	/**
	 * Get the paths of the files to be compared
	 * 
	 * @param comparisonID
	 * @param name
	 * @return A two element array of Strings containing first
	 *         the left and then the right path of the files to
	 *         be compared.
	 */
	public static String[] getFilePaths(String comparisonID, String name) {
		// The name must resolve on both sides, because getFilePath does not accept a null source.
		ListComparisonGenerator comparison = getComparison(comparisonID);
		throwExceptionIfComparisonGeneratorIsNotFound(comparison, comparisonID);
		ComparisonSource left = ComparisonCollectionUtilities.getSourceByName(comparison.getLeftCollection(), name);
		ComparisonSource right = ComparisonCollectionUtilities.getSourceByName(comparison.getRightCollection(), name);
		return new String[]{
			getFilePath(left),
			getFilePath(right)	
		};
	}
	
	/**
	 * Fallback order: readable location path, then absolute name, then toString(). Any exception
	 * while reading the location, including from a null location, is swallowed so the next choice
	 * is tried.
	 */
	private static String getFilePath(ComparisonSource source) {
		if (source.hasProperty(CSPropertyReadableLocation.getInstance())) {
			try {
				File file = source.getPropertyValue(CSPropertyReadableLocation.getInstance(), new ComparisonSourcePropertyInfo[0]);
				return file.getPath();
			} catch (Exception e) {} 
		}
		
		if (source.hasProperty(CSPropertyAbsoluteName.getInstance())) {
			return source.getPropertyValue(CSPropertyAbsoluteName.getInstance(), new ComparisonSourcePropertyInfo[0]);
		}
		
		return source.toString();
	}
	
	/**
	 * Sends an error back to the given report
	 * 
	 * @param comparisonID The ID of the root comparison
	 * @param errorMessage A single line to be added to the 
	 *        feed of errors. 
	 */
	public static void reportError(String comparisonID,	final String errorMessage) {
		// The lookup happens on the new thread, so a closed report throws there and not to the
		// caller.
		new Thread(getThreadGroup(), () -> {
			ListComparisonGenerator comparison = getComparison(comparisonID);
			throwExceptionIfComparisonGeneratorIsNotFound(comparison, comparisonID);
			comparison.reportError(errorMessage);
		}).start();
	}

	private static void reportFileNotFoundError(ListComparisonGenerator generator,
			String path) {
		final String message = ResourceManager.format("listcomparison.fileNotFound", path);
		generator.reportError(message);
	}

	/**
	 * A missing-file message is preferred over the original exception. The right side is checked
	 * before the left. If reading a location fails, that failure's message is reported instead of
	 * e.
	 */
	private static void reportError(ListComparisonGenerator lcg,
			ComparisonSource left, ComparisonSource right,
			RuntimeException e) {
		CSPropertyReadableLocation property = CSPropertyReadableLocation
				.getInstance();
		try {
			if (right.hasProperty(property)) {
				File file = right.getPropertyValue(property);
				if (!file.exists()) {
					reportFileNotFoundError(lcg, file.getAbsolutePath());
					return;
				}
			}
		} catch (RuntimeException inner) {
			lcg.reportError(inner.getMessage());
			return;
		}
		try {
			if (left.hasProperty(property)) {
				File file = left.getPropertyValue(property);
				if (!file.exists()) {
					reportFileNotFoundError(lcg, file.getAbsolutePath());
					return;
				}
			}
		} catch (RuntimeException inner) {
			lcg.reportError(inner.getMessage());
			return;
		}
		lcg.reportError(e.getMessage());
	}

	public static ComparisonCollection getLeftCollectionForReport(
			String comparisonID) {
		ListComparisonGenerator comparison = getComparison(comparisonID);
		throwExceptionIfComparisonGeneratorIsNotFound(comparison, comparisonID);
		return comparison.getLeftCollection();
	}

	public static ComparisonCollection getRightCollectionForReport(
			String comparisonID) {
		ListComparisonGenerator comparison = getComparison(comparisonID);
		throwExceptionIfComparisonGeneratorIsNotFound(comparison, comparisonID);
		return comparison.getRightCollection();
	}
	
	/**
	 * Only the first task in the pending list that is not yet done is cancelled, with
	 * interruption. Finished tasks are passed over, and nothing happens if all are done.
	 */
	public static void skipAsync(String comparisonID) {
		ListComparisonGenerator comparison = getComparison(comparisonID);
		throwExceptionIfComparisonGeneratorIsNotFound(comparison, comparisonID);
		for (Future<?> task : comparison.getPendingSubComparisons()) {
			if (!task.isDone()) {
				task.cancel(true);
				break;
			}
		}
	}

	public static void cancelAsync(String comparisonID) {
		ListComparisonGenerator comparison = getComparison(comparisonID);
		throwExceptionIfComparisonGeneratorIsNotFound(comparison, comparisonID);
		comparison.cancelAsynchronousTasks();
	}
	
	/**
	 * A generator that cannot be found has been removed from, or was never added to, the registry.
	 */
	private static void throwExceptionIfComparisonGeneratorIsNotFound(ListComparisonGenerator generator, String comparisonID) {
		if (generator == null) {
			throw new IllegalArgumentException("Report " + comparisonID + " has been closed");
		}
	}

	/**
	 * Convert a filename into a string, derived from its hash code, that
	 * is intended to be used in the HTML reports for IDing tags.
	 */
	public static String fileNameToID(String filename) {
		// Example: "a" gives "97". Different names can give the same ID, and IDs can be negative.
		// A null filename throws NullPointerException.
		return Integer.toString(filename.hashCode());
	}
}
