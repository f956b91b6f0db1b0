/*
 * Runs a MAT-file comparison by calling the MATLAB function comparisons_private with matdiff as
 * its first argument, and shows the result through a MatReportDecorator. Each instance registers
 * itself in a static map under its hash-code report id when it is constructed and removes itself
 * in dispose, so static callers can find a live comparison by id. The decorator reads the
 * right-hand file lazily through a Retriever, so it sees the value setInputArgs last stored, or
 * null before that.
 */
package com.mathworks.comparisons.compare.concr;

import com.mathworks.comparisons.compare.CompareInMatlabGenerateHTML;
import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.decorator.htmlreport.HTMLReportDecorator;
import com.mathworks.comparisons.decorator.htmlreport.MatReportDecorator;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.data.CEventDataRefresh;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.ComparisonParameterAllowMerging;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.shared.computils.types.Retriever;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JOptionPane;

public class MatDataComparison extends CompareInMatlabGenerateHTML {
    private static final String COMPARE_FUNCTION = "comparisons_private";
    private static final String COMPARE_FUNCTION_NAME_INPUT = "matdiff";
    private static final int NUM_OUT_ARGS = 1;
    private static final boolean MERGE_ENABLED_DEFAULT = true;

    private final ComparisonData fComparisonData;
    private volatile File fRightFile;

    public MatDataComparison(final ComparisonData comparisonData) {
        super(comparisonData, COMPARE_FUNCTION, NUM_OUT_ARGS);
        fComparisonData = comparisonData;
        // Registration needs only the object's hash code for its id; dispose undoes it.
        addComparison(this);
    }

    @Override
    protected void setInputArgs(ComparisonSource left,
                                ComparisonSource right,
                                ComparisonParameterSet parameters) {
        final CSPropertyReadableLocation key = CSPropertyReadableLocation.getInstance();
        // Volatile, so reads through the decorator's Retriever see the value written here from any
        // thread.
        fRightFile = right.getPropertyValue(key);
        // Arguments in order: matdiff, both sources, the report id, and the merge flag as the
        // string true or false.
        fInputArgs = new Object[] {
            COMPARE_FUNCTION_NAME_INPUT,
            left,
            right,
            getReportID(),
            Boolean.toString(isMergingEnabled(parameters)),
        };
    }

    @Override
    protected HTMLReportDecorator createDefaultDecorator() {
        return new MatReportDecorator(getEventDispatcher(),
                                      fComparisonData.getComparisonParameters(),
                                      ComparisonUtilities.getServiceSet(fComparisonData),
                                      new Retriever<File>() {
                                          public File get() {
                                              return fRightFile;
                                          }
                                      });
    }

    public String getReportID() {
        // The id is the decimal form of hashCode, for example 12345 becomes "12345", and it is the
        // key in the registry below.
        return Integer.toString(hashCode());
    }

    @Override
    public void dispose() {
        // Unregisters before the superclass disposes, so lookups by id stop finding this
        // comparison first.
        removeComparison(MatDataComparison.this);
        super.dispose();
    }

    /**
     * Do a refresh operation on this comparison.
     */
    public void doRefresh() {
        // Every source is synced before the refresh event fires, so listeners act after the
        // sources have been synced.
        for (final ComparisonSource source : fComparisonData.getComparisonSources()) {
            source.sync();
        }
        getEventDispatcher().fireComparisonEvent(new ComparisonEvent(this, CEventDataRefresh.getInstance()));
    }

    /** Display error dialog. */
    public void doErrorDialog(final String errorString) {
        // The dialog is parented on the report's HTML component; the decorator must be an
        // HTMLReportDecorator, or the cast throws ClassCastException.
        MJOptionPane.showMessageDialog(((HTMLReportDecorator) getDecorator()).getHtmlRendererComponent(),
                                       errorString,
                                       ResourceManager.getString("listcomparison.errorTitle"),
                                       JOptionPane.ERROR_MESSAGE);
    }

    // -----------------------------------------------------------------------
    // Comparison operations
    // -----------------------------------------------------------------------

    /**
     * Checks parameter that governs whether merging should be allowed.  If no such parameter value is found, defaults
     * to {@code true}.
     *
     * @param parameterSet parameter set passed to the comparison
     */
    private static boolean isMergingEnabled(final ComparisonParameterSet parameterSet) {
        // An explicit AllowMerging parameter wins, whether true or false; only its absence falls
        // back to MERGE_ENABLED_DEFAULT, which is true.
        if (parameterSet.hasParameter(ComparisonParameterAllowMerging.getInstance())) {
            return parameterSet.getValue(ComparisonParameterAllowMerging.getInstance());
        }
        return MERGE_ENABLED_DEFAULT;
    }

    /* List of active MatDataComparisons. */
    private static final Map<String, MatDataComparison> COMPARISONS =
        new ConcurrentHashMap<String, MatDataComparison>();

    private static void addComparison(final MatDataComparison obj) {
        // This registry is separate from the one in ListComparisonUtilities; a later comparison
        // with the same id replaces the earlier entry.
        final String id = obj.getReportID();
        COMPARISONS.put(id, obj);
    }

    private static void removeComparison(final MatDataComparison obj) {
        final String id = obj.getReportID();
        COMPARISONS.remove(id);
    }

    public static MatDataComparison getComparison(final String code) {
        // Returns null for an unknown id or one already disposed; getComparisonCodes returns a
        // live view of the keys.
        return COMPARISONS.get(code);
    }

    public static Collection<String> getComparisonCodes() {
        return COMPARISONS.keySet();
    }
}
