/*
 * Matches two files with the "mat" extension and creates a MatDataComparison for them. The
 * constructor registers the file and file-extension determinants, and checkDeterminantValues
 * passes their computed values, with this type's checker, to the test shared in
 * ComparisonTypeText.
 */
package com.mathworks.comparisons.register.type;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.compare.concr.MatDataComparison;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.check.CTDValueCheckerFileExtension;
import com.mathworks.comparisons.register.datatype.CDataTypeMatData;
import com.mathworks.comparisons.register.determinant.CTypeDeterminantCSTypeFile;
import com.mathworks.comparisons.register.determinant.CTypeDeterminantFileExtension;
import com.mathworks.comparisons.register.impl.ComparisonTypeImpl;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.Map;

/**
 * Comparison of the variables stored in two MAT-files; the host's engine makes the report.
 */
public class ComparisonTypeMatData extends ComparisonTypeImpl {

    /**
     * Accepts only the extension "mat"; it is made once per instance and reused for every check.
     */
    private final CTDValueCheckerFileExtension fExtensionChecker = new CTDValueCheckerFileExtension(new String[] {"mat"});

    public ComparisonTypeMatData() {
        super(ResourceManager.getString("comparisondescription.matdata"), CDataTypeMatData.getInstance());
        addDeterminant(CTypeDeterminantCSTypeFile.getInstance());
        addDeterminant(CTypeDeterminantFileExtension.getInstance());
    }

    @Override
    public boolean checkDeterminantValues(final Map<ComparisonTypeDeterminant, Object> values) {
        // For example, a file source with extension "mat" passes, while a folder, a missing
        // extension or "txt" fails.
        return ComparisonTypeText.isFileWithExtension(values, fExtensionChecker);
    }

    @Override
    protected SwingDTClientPlugin createConcreteComparison(final ComparisonData comparisonData) {
        return new MatDataComparison(comparisonData);
    }
}
