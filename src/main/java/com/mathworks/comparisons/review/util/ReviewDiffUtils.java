package com.mathworks.comparisons.review.util;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.compare.MultiSourceComparisonData;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.review.json.JsonComparisonFactory;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.LocalFileSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Utilities to help with generating review diff data
 *
 */
public class ReviewDiffUtils {

    private ReviewDiffUtils() {
        // Do not instantiate utility class
    }

    /**
     * Given two files, create a JSON string describing the binary differences between the files
     *
     * @param base   base file
     * @param target target file to compare to
     * @return String representing a JSON string of the binary differences between the given files
     */
    public static String createBinaryDiffString(File base, File target) throws IOException {
        // List order sets the sides, so base is the first source and target the second.
        ComparisonData comparisonData = getComparisonDataFromFiles(Arrays.asList(base, target));
        JsonComparisonFactory factory = new JsonComparisonFactory();
        return factory.createJson(comparisonData);
    }


    /**
     * Helper  that creates a {@link ComparisonData} instance from a {@code List} of {@link File}s.
     *
     * @param files List of files to compare
     * @return {@link ComparisonData} instance comparing the supplied files
     * @throws FileNotFoundException if a file in the supplied list does not exist
     */
    public static ComparisonData getComparisonDataFromFiles(List<File> files) throws FileNotFoundException {
        final Collection<ComparisonSource> sources = new ArrayList<>();
        // An empty list gives a comparison with no sources; nothing here checks how many files
        // there are.
        for (final File file : files) {
            // The bare file name is the display label, so two files with the same name in
            // different folders get the same label.
            sources.add(new LocalFileSource(file, file.getName()));
        }
        // The comparison uses a fresh default parameter set, with no caller-supplied options.
        return new MultiSourceComparisonData(sources, new ComparisonParameterSetImpl());
    }

}
