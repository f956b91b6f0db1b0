package com.mathworks.comparisons.util;

import com.mathworks.services.Prefs;

import java.io.File;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Holds the user's file name filters from the "FileNameFilters" preference. Each filter is
 * converted to a regex. The instance is cached in sCurrent and rebuilt lazily after clear() or
 * set().
 */
public class FileNameFilters {

	// Filters are stored in the Prefs.getStringPref string, separated by
	// sDelimiter. After construction, mFilters holds each filter converted
	// to a java.util.regex.Pattern expression.
	private String[] mFilters;
	/**
	 * File.equals follows the platform's name comparison, so this is true only where the file
	 * system ignores case.
	 */
	private boolean mCaseInsensitive = new File("A").equals(new File("a"));
	private static FileNameFilters sCurrent;

	private static final String sDelimiter = "\"";
	public static final String sPrefName = "FileNameFilters";

	/**
	 * Return true if the name of the file being checked is filtered out.
	 */
	public static boolean isFilteredOut(String name) {
		if (sCurrent == null)
			load();
		return sCurrent.match(name) != -1;
	}

	

	public static void clear() {
		sCurrent = null;
	}


	public static FileNameFilters debugGetCurrent() {
		if (sCurrent == null)
			load();
		return sCurrent;
	}

	private FileNameFilters() {
		mFilters = getRawFilters();
		for (int i=0; i < mFilters.length; ++i) {
			// build a java.util.regex.Pattern expression represented by the filter
			String f = mFilters[i];
			// The order of the replacements matters. Backslashes are escaped first so the
			// backslashes added later are not doubled. The star replacement contains "\/", so it
			// must come after slash escaping. Example: "*.txt" becomes "(.*\/)*[^\/]*\.txt", which
			// matches "a/b/x.txt" but not "a.txt/x".
			f = f.replace("\\","\\\\"); 
			f = f.replace("/","\\/"); 
			f = f.replaceAll("([()\\[\\]{}+?^$|])", "\\\\$1");
			f = f.replace(".","\\.");
			f = f.replace("*","[^\\/]*");
			f = "(.*\\/)*"+f; 
			// The escaped slash still ends in "/". So "build/" becomes "(.*\/)*build\/(.*)", which
			// matches everything under a "build" directory at any depth.
			if (f.endsWith("/")) {
				f += "(.*)";
			}
			if (mCaseInsensitive) {
				f = "(?i)"+f;   // case insensitive file system
			}
			mFilters[i] = f;
		}
	}

	private static String[] getRawFilters() {
		String allowstring = 
			com.mathworks.services.Prefs.getStringPref(
					FileNameFilters.sPrefName);

		// the filters are stored in prefs string, separated by sDelimiter:
		StringTokenizer tokens = new StringTokenizer(allowstring, sDelimiter);
		// StringTokenizer skips empty tokens. Repeated delimiters or an empty preference therefore
		// yield fewer filters, or none.
		int ntokens = tokens.countTokens();
		String[] res = new String[ntokens];
		for (int i=0; i<ntokens; ++i) {
			res[i] = tokens.nextToken();
		}
		assert !tokens.hasMoreTokens();
		return res;
	}

	/**
	 * Return the raw file name filters as entered by user as a String array.
	 */
	public static String[] get() {
		return getRawFilters();
	}


    private static void load() {
    	 sCurrent = new FileNameFilters();
    }
    /**
     * A null array stores an empty string, meaning no filters. Every filter is checked before
     * anything is written, so one invalid filter throws and leaves the preference unchanged. An
     * empty filter is dropped on reload.
     */
    public static void set(String[] filters) {
		StringBuilder sb = new StringBuilder();
		if (filters != null) {
			for (int i=0; i<filters.length; ++i) {
				checkValidFilter(filters[i]);
				sb.append(filters[i]);
				if (i < filters.length-1) { 
					sb.append(FileNameFilters.sDelimiter);
				}
			}
		}		
		com.mathworks.services.Prefs.setStringPref(
				FileNameFilters.sPrefName,
				sb.toString());

		// Dropping the cache makes the next isFilteredOut() compile the new filters.
		clear(); // forget the old structure and build one corresponding
		         // to the new filters. 		
    }

    /**
     * Check if the filter does not contain a "disallowed" sequence. Currently,
     * only double quote is not allowed. (Would throw IllegalArgumentException
     * if it sees one.) Used to check user's input of a filter, if double
     * quote is seen, we can't create a unique(sane) filter to be stored in
     * the user's Prefs file.
     *
     * @param filter the filter supplied by user.
     */
   public static void checkValidFilter(String filter) {
	   // The delimiter is a double quote. A filter containing one would be split into several
	   // filters when read back.
	   if (filter.contains(sDelimiter)) {
		   String msg =
			   ResourceManager.format("exception.illegalfilter", filter);
		   throw new IllegalArgumentException(msg);
	   }
   }

   /**
    * Find the number of the filter that matches the file name. If any filter
    * matches, match() returns the number of the first matching filter.
    * Return -1 if none of the filters matches.
    */
	public int match(String name) {
		// the first filter has number 0, the second has 1, etc.
		for (int i=0; i<mFilters.length; ++i) {
			// The whole name must match, not just a substring. The first matching filter wins.
			if (Pattern.matches(mFilters[i], name))
				return i;
		}
		return -1;
	}
 
}
