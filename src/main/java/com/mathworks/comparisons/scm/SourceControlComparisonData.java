package com.mathworks.comparisons.scm;

/**
 * The two revisions of a file that a source-control tool asks to compare.
 */
public interface SourceControlComparisonData {

    FileInformation getLeftRevisionFileInformation();

    FileInformation getRightRevisionFileInformation();
}
