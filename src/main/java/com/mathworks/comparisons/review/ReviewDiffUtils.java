/*
 * Static helpers that turn local files into comparison data and render a two-file comparison as
 * JSON. createBinaryDiffString wraps the two files as an ordered list, getComparisonDataFromFiles
 * makes one local-file source per file, labelled by its bare name, and hands them with default
 * parameters to a multi-source comparison, whose result JsonComparisonFactory serialises.
 */
package com.mathworks.comparisons.review;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.compare.MultiSourceComparisonData;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.review.json.JsonComparisonFactory;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.LocalFileSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ReviewDiffUtils {
    
    /**
     * Private so the class is used only through its static methods.
     */
    private ReviewDiffUtils() {}
    
    public static String createBinaryDiffString(File file1, File file2) throws FileNotFoundException {
        final List<File> twoFiles = Arrays.asList(file1, file2);
        ComparisonData data = getComparisonDataFromFiles(twoFiles);
        
        return new JsonComparisonFactory().createJson(data);
    }
    
    public static ComparisonData getComparisonDataFromFiles(List<File> files) throws FileNotFoundException {
        Collection<ComparisonSource> sources = new ArrayList<ComparisonSource>();
        
        for (File file : files) {
            sources.add(new LocalFileSource(file, file.getName()));
        }
        
        return new MultiSourceComparisonData(sources, new ComparisonParameterSetImpl());
    }
    
}
