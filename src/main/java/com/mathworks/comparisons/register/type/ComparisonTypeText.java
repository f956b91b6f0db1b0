/*
 * Decides when two sources are text files, then prepares and creates the text comparison.
 * Construction registers the file and file-extension determinants and keeps a factory.
 * checkDeterminantValues tests the values those determinants produce against the extension list,
 * and prepareForComparison fills unset report options from the user's preferences.
 * createConcreteComparison hands the prepared data to the factory. isFileWithExtension is shared
 * with the MAT-data and zip types, so all three apply the same file-plus-extension rule.
 */
package com.mathworks.comparisons.register.type;

import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.CParameterColumnsVisible;
import com.mathworks.comparisons.param.parameter.CParameterIgnoreWhitespace;
import com.mathworks.comparisons.param.parameter.CParameterShowDifferencesOnly;
import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.check.CTDValueCheckerFileExtension;
import com.mathworks.comparisons.register.datatype.CDataTypeText;
import com.mathworks.comparisons.register.determinant.CTypeDeterminantCSTypeFile;
import com.mathworks.comparisons.register.determinant.CTypeDeterminantFileExtension;
import com.mathworks.comparisons.register.impl.ComparisonTypeImpl;
import com.mathworks.comparisons.text.preference.CPreferenceColumnsVisible;
import com.mathworks.comparisons.text.preference.CPreferenceIgnoreWhitespace;
import com.mathworks.comparisons.text.preference.CPreferenceShowDifferencesOnly;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.Map;
import java.util.function.Function;

/**
 * The text comparison type: suits files whose extension is one of the known text extensions. The
 * report it creates comes from the factory given by the plugin that registers it.
 */
public class ComparisonTypeText extends ComparisonTypeImpl {

    /**
     * Extensions are written without a leading dot and handed to the checker; adding an entry here
     * makes files with that extension match this type.
     */
    private static final String[] TEXT_EXTENSIONS = {
        "txt", "text", "log", "m", "c", "cc", "cpp", "cxx", "h", "hh", "hpp", "java", "py", "js", "ts", "css",
        "html", "htm", "xml", "xsl", "xslt", "json", "csv", "tsv", "ini", "cfg", "conf", "properties", "yml",
        "yaml", "md", "rst", "tex", "sh", "bat", "cmd", "ps1", "pl", "rb", "sql", "mk", "cmake", "tlc", "f",
        "f90", "for", "v", "vhd", "cs", "go", "rs", "kt", "scala", "r", "lua", "php"
    };

    private final CTDValueCheckerFileExtension fExtensionChecker = new CTDValueCheckerFileExtension(TEXT_EXTENSIONS);
    /**
     * Supplied by the registering code; every comparison of this type is created through it, so
     * this class names no concrete report class.
     */
    private final Function<ComparisonData, SwingDTClientPlugin> fComparisonFactory;

    /**
     * @param aComparisonFactory creates the comparison (its report client) for the prepared data
     */
    public ComparisonTypeText(final Function<ComparisonData, SwingDTClientPlugin> aComparisonFactory) {
        super(ResourceManager.getString("comparisondescription.text"), CDataTypeText.getInstance());
        fComparisonFactory = aComparisonFactory;
        addDeterminant(CTypeDeterminantCSTypeFile.getInstance());
        addDeterminant(CTypeDeterminantFileExtension.getInstance());
    }

    @Override
    public boolean checkDeterminantValues(final Map<ComparisonTypeDeterminant, Object> aValues) {
        return isFileWithExtension(aValues, fExtensionChecker);
    }

    /**
     * True when the determinant values are those of a file whose extension the checker accepts.
     */
    static boolean isFileWithExtension(final Map<ComparisonTypeDeterminant, Object> values,
                                       final CTDValueCheckerFileExtension extensionChecker) {
        // Read first so that it can be tested for null before the checker sees it.
        final Object extension = values.get(CTypeDeterminantFileExtension.getInstance());
        // Three conditions are tested in order: the sources are files (exactly Boolean.TRUE, so a
        // missing entry fails), an extension value exists, and the checker accepts it. Because &&
        // short-circuits, the checker never gets a null extension. Example: {file: TRUE,
        // extension: "py"} passes for the text checker, while {file: TRUE, extension: null} stops
        // at the second test.
        return Boolean.TRUE.equals(values.get(CTypeDeterminantCSTypeFile.getInstance()))
                && extension != null
                && extensionChecker.checkValue(CTypeDeterminantFileExtension.getInstance(), extension);
    }

    /**
     * The report's options that the caller did not set are taken from the user's preferences.
     */
    @Override
    protected void prepareForComparison(final ComparisonParameterSet parameters) {
        // Base preparation runs first, then the three defaults. Each default is read from the
        // preference manager on every call, so a changed preference applies to the next
        // comparison.
        super.prepareForComparison(parameters);
        final ComparisonPreferenceManager preferences = ComparisonPreferenceManager.getInstance();
        setIfMissing(parameters, CParameterColumnsVisible.getInstance(), preferences.getValue(CPreferenceColumnsVisible.getInstance()));
        setIfMissing(parameters, CParameterIgnoreWhitespace.getInstance(), preferences.getValue(CPreferenceIgnoreWhitespace.getInstance()));
        setIfMissing(parameters, CParameterShowDifferencesOnly.getInstance(), preferences.getValue(CPreferenceShowDifferencesOnly.getInstance()));
    }

    /**
     * Only absent parameters receive the preference value; one the caller set is left as it is.
     * Example: if ignore-whitespace was passed as false and the preference is true, false stays.
     */
    private static <T> void setIfMissing(final ComparisonParameterSet parameters, final ComparisonParameter<T> parameter, final T value) {
        if (!parameters.hasParameter(parameter)) {
            parameters.setValue(parameter, value);
        }
    }

    @Override
    protected SwingDTClientPlugin createConcreteComparison(final ComparisonData aComparisonData) {
        // Whatever the factory returns for the data becomes this type's comparison.
        return fComparisonFactory.apply(aComparisonData);
    }
}
