package com.mathworks.comparisons.review.util;

import com.mathworks.comparisons.compare.concr.BinaryComparison;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.review.DiffDescriptionBuilder;
import com.mathworks.comparisons.review.json.JsonDiffBuilder;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.List;

/**
 * Utilities to assist with finding and reporting identical files
 */
public class IdenticalComparisonUtils {
    /**
     * Compares two or more files, to determine if they are identical.
     *
     * @param files list of files to compare
     * @return true if all files are identical, false otherwise
     */
    public static boolean areFilesIdentical(List<ComparisonSource> files) throws ComparisonException {
        return BinaryComparison.compare(files);
    }

    /**
     * Create a human-readable result report containing the string: <code>These files are identical</code>
     *
     * @return the created result report
     */
    public static String getIdenticalResultReport() {
        DiffDescriptionBuilder jsonDiffBuilder = new JsonDiffBuilder();
        // The report is a single sibling entry with the message in its left snippet and an empty
        // right snippet.
        jsonDiffBuilder.addSibling();
        jsonDiffBuilder.addSnippet("left", "These files are identical");
        jsonDiffBuilder.addSnippet("right", "");
        return jsonDiffBuilder.build();
    }
}
