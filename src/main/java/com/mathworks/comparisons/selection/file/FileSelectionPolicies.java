/*
 * Configures selection for File sources: it fixes the data type, the description and a lazily
 * loaded icon. It also names the list, string-conversion, validation, drop and browse classes that
 * the base class instantiates on demand.
 */
package com.mathworks.comparisons.selection.file;

import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.comparisons.selection.datatype.SDataTypeFile;
import com.mathworks.comparisons.selection.impl.SelectionPoliciesImpl;
import com.mathworks.comparisons.util.ResourceManager;

import java.io.File;

/**
 * Selection policies for the File data type
 */
public final class FileSelectionPolicies extends SelectionPoliciesImpl<File> {

    public FileSelectionPolicies() {
        // The icon lambda runs only on the first getIcon call; supplying the drop and browse
        // classes enables both optional features.
        super(SDataTypeFile.getInstance(),
                ResourceManager.getString("fileselectionpolicy.description"),
                () -> IconEnumerationUtils.getIcon("open_ts_16.png"),
                FileListPolicy.class,
                StringToFileConversion.class,
                ValidFileSelectionPolicy.class,
                FileDropPolicy.class,
                FileBrowseAction.class);
    }

}
