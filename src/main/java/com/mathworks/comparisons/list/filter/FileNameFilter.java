package com.mathworks.comparisons.list.filter;

import com.mathworks.comparisons.filter.util.IncludeFilter;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.commons.lang.Validate;

/**
 * Filters a file name using * globs.
 */
public class FileNameFilter implements IncludeFilter<String> {

    /**
     * True when File treats "A" and "a" as the same path; in that case matching ignores case.
     */
    private final boolean fIsCaseInsensitive = new File("A").equals(new File("a"));
    private final String fStringToFilter;

    public FileNameFilter(String stringToFilter) {
        Validate.notNull(stringToFilter);
        fStringToFilter = stringToFilter;
    }
    
    @Override
    public boolean include(String stringToEvaluate) {
        Validate.notNull(stringToEvaluate);
        // The whole name must match. Example: "*.m" matches "dir/foo.m" but not "foo.mat".
        return Pattern.matches(createRegularExpression(fStringToFilter), stringToEvaluate);
    }
    
    /**
     * Returns the filter string
     */
    @Override
    public String toString() {
        return this.fStringToFilter;
    }
    
    /*
     * Creates a regular expression using a glob pattern.
     */
    private String createRegularExpression(final String pattern) {
        // Every character but "*" is quoted, so "c++" or "a(1).m" match only themselves.
        String subPattern = Pattern.quote(pattern).replace("*", "\\E[^\\/]*\\Q");
        // Example: "*.m" becomes "(.*\/)*\Q\E[^\/]*\Q.m\E", so "*" never crosses a "/".
        String result = "(.*\\/)*" + subPattern;
        // A pattern ending in "/", such as "src/", also matches everything below that folder.
        if (pattern.endsWith("/")) {
            result += "(.*)";
        }
        
        if (this.fIsCaseInsensitive) {
            result =  "(?i)" + result;
        }
        
        return result;
    }

}
