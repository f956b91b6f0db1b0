package com.mathworks.comparisons.list.preference;

/**
 * The user's folder comparison choices that outlive a comparison.
 */
public interface FolderPreferences {

    boolean getIncludeSubfolders();

    void setIncludeSubfolders(boolean includeSubfolders);
}
