/*
 * Matches two files with the "zip" extension and compares them as lists. It reuses the list type
 * through its protected constructor, so it gets the list feature and the ListComparison report but
 * not the folder determinant or the folder check. Instead it adds the file and extension
 * determinants, checks them with the shared helper, and wraps each source before the comparison.
 */
package com.mathworks.comparisons.register.type;

import com.mathworks.comparisons.collection.impl.ZipFileCollection;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.check.CTDValueCheckerFileExtension;
import com.mathworks.comparisons.register.datatype.CDataTypeZip;
import com.mathworks.comparisons.register.determinant.CTypeDeterminantCSTypeFile;
import com.mathworks.comparisons.register.determinant.CTypeDeterminantFileExtension;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.FileSourceCollection;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.Map;

/**
 * Comparison of zip archives as lists of their entries: each archive is read as the collection of
 * its entries before the list comparison starts.
 */
public class ComparisonTypeZip extends ComparisonTypeList {

    private final CTDValueCheckerFileExtension fExtensionChecker = new CTDValueCheckerFileExtension(new String[] {"zip"});

    public ComparisonTypeZip() {
        super(ResourceManager.getString("comparisondescription.zip"), CDataTypeZip.getInstance());
        addDeterminant(CTypeDeterminantCSTypeFile.getInstance());
        addDeterminant(CTypeDeterminantFileExtension.getInstance());
    }

    @Override
    public boolean checkDeterminantValues(final Map<ComparisonTypeDeterminant, Object> values) {
        return ComparisonTypeText.isFileWithExtension(values, fExtensionChecker);
    }

    @Override
    protected ComparisonSource prepareForComparison(final ComparisonSource source) {
        // Returns a new source that wraps the given one with ZipFileCollection as its collection
        // class; later steps receive this wrapper, not the original source.
        return new FileSourceCollection(source, ZipFileCollection.class);
    }
}
