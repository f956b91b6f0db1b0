package com.mathworks.comparisons.scm;

/**
 * The files of a source-control merge: the common ancestor (base), the two conflicting revisions
 * (theirs and mine) and the file the merge result is saved to (target).
 */
public interface SourceControlMergeData {

    /**
     * @return the base, or null for a merge without a common ancestor
     */
    FileInformation getBaseFileInformation();

    FileInformation getTheirsFileInformation();

    FileInformation getMineFileInformation();

    FileInformation getTargetFileInformation();
}
