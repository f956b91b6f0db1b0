/*
 * Decides when two sources form a folder-list comparison and creates the list comparison for them.
 * The public constructor registers the folder determinant, whose computed value
 * checkDeterminantValues then tests. The protected constructor, which subclasses call with their
 * own description and data type, only marks the type with the list-comparison feature. A subclass
 * therefore gets that feature and the ListComparison report, but must add its own determinants and
 * check.
 */
package com.mathworks.comparisons.register.type;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.compare.concr.ListComparison;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.ComparisonTypeFeature;
import com.mathworks.comparisons.register.datatype.CDataTypeList;
import com.mathworks.comparisons.register.determinant.CTypeDeterminantCSTypeFolder;
import com.mathworks.comparisons.register.impl.ComparisonTypeImpl;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.Map;

/**
 * Comparison of two folders as lists of the files they hold. The register also joins it with the
 * zip type when a folder is compared with a zip archive.
 */
public class ComparisonTypeList extends ComparisonTypeImpl {

    public ComparisonTypeList() {
        this(ResourceManager.getString("comparisondescription.list"), CDataTypeList.getInstance());
        addDeterminant(CTypeDeterminantCSTypeFolder.getInstance());
    }

    protected ComparisonTypeList(final String description, final ComparisonDataType dataType) {
        super(description, dataType);
        addFeature(ComparisonTypeFeature.ISLISTCOMPARISON);
    }

    @Override
    public boolean checkDeterminantValues(final Map<ComparisonTypeDeterminant, Object> values) {
        // Only an exact Boolean.TRUE matches; a missing entry (null) or FALSE rejects the sources.
        return Boolean.TRUE.equals(values.get(CTypeDeterminantCSTypeFolder.getInstance()));
    }

    @Override
    protected SwingDTClientPlugin createConcreteComparison(final ComparisonData comparisonData) {
        return new ListComparison(comparisonData);
    }
}
