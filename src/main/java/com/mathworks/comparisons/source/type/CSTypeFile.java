/*
 * Defines the file source type by the set of property singletons it hands to
 * ComparisonSourceTypeImpl, so a file source offers names, titles, size, modification time, a
 * local File and a content stream.
 */
package com.mathworks.comparisons.source.type;

import com.mathworks.comparisons.source.impl.ComparisonSourceTypeImpl;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.source.property.CSPropertyInputStream;
import com.mathworks.comparisons.source.property.CSPropertyLastModifiedDate;
import com.mathworks.comparisons.source.property.CSPropertyName;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;
import com.mathworks.comparisons.source.property.CSPropertyShortTitle;
import com.mathworks.comparisons.source.property.CSPropertySize;
import com.mathworks.comparisons.source.property.CSPropertyTitle;

/**
 * A file: its content can be read as a stream or from a local file.
 */
public class CSTypeFile extends ComparisonSourceTypeImpl {

    /**
     * Shares its first seven properties with CSTypeFolder; only the last differs,
     * CSPropertyInputStream here, where a folder offers CSPropertyComparisonCollection instead.
     */
    public CSTypeFile() {
        super(CSPropertyName.getInstance(), CSPropertyAbsoluteName.getInstance(), CSPropertyTitle.getInstance(),
              CSPropertyShortTitle.getInstance(), CSPropertySize.getInstance(), CSPropertyLastModifiedDate.getInstance(),
              CSPropertyReadableLocation.getInstance(), CSPropertyInputStream.getInstance());
    }
}
