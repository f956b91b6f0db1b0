/*
 * Defines the folder source type by the property singletons it hands to ComparisonSourceTypeImpl:
 * the same naming, size, time and location keys as a file, plus a listing of entries.
 */
package com.mathworks.comparisons.source.type;

import com.mathworks.comparisons.source.impl.ComparisonSourceTypeImpl;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.source.property.CSPropertyComparisonCollection;
import com.mathworks.comparisons.source.property.CSPropertyLastModifiedDate;
import com.mathworks.comparisons.source.property.CSPropertyName;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;
import com.mathworks.comparisons.source.property.CSPropertyShortTitle;
import com.mathworks.comparisons.source.property.CSPropertySize;
import com.mathworks.comparisons.source.property.CSPropertyTitle;

/**
 * A folder: its entries can be listed.
 */
public class CSTypeFolder extends ComparisonSourceTypeImpl {

    public CSTypeFolder() {
        // CSPropertyComparisonCollection replaces the file type's InputStream, so a folder offers
        // its entries, read with include-subfolders and relative-from info, and no content stream.
        super(CSPropertyName.getInstance(), CSPropertyAbsoluteName.getInstance(), CSPropertyTitle.getInstance(),
              CSPropertyShortTitle.getInstance(), CSPropertySize.getInstance(), CSPropertyLastModifiedDate.getInstance(),
              CSPropertyReadableLocation.getInstance(), CSPropertyComparisonCollection.getInstance());
    }
}
