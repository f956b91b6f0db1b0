/*
 * Compares binary sources. Static helpers treat sources as equal only if their sizes agree and
 * their byte contents match. An instance runs a detailed comparison through its superclass, using
 * an argument array built in setInputArgs and a fixed function name. Each instance is kept in a
 * static registry keyed by its report ID from construction until dispose, so it can be found by
 * ID. setInputArgs must run before doRefresh, since it stores the parameter set doRefresh updates.
 */
package com.mathworks.comparisons.compare.concr;

import com.mathworks.comparisons.compare.CompareInMatlabGenerateHTML;
import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.decorator.htmlreport.BinaryReportDecorator;
import com.mathworks.comparisons.decorator.htmlreport.HTMLReportDecorator;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.ComparisonEventAdapter;
import com.mathworks.comparisons.event.data.CEventDataRefresh;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.CParameterDetailedBinaryComparison;
import com.mathworks.comparisons.scm.SourceControlMergeDataUtils;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;
import com.mathworks.comparisons.source.property.CSPropertyInputStream;
import com.mathworks.comparisons.source.property.CSPropertySize;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

public class BinaryComparison extends CompareInMatlabGenerateHTML {

    private static final String COMPARE_FUNCTION = "comparisons_private";

    private ComparisonParameterSet fParameterSet;
    /**
     * Volatile and created lazily in compareAndDisplay, so a listener is attached only once per
     * instance.
     */
    private volatile ComparisonEventAdapter fUIProgressListener;
    
    public BinaryComparison(ComparisonData comparisonData) {
        super(comparisonData, COMPARE_FUNCTION);
        addComparison(this);
    }

    @Override
    public void compareAndDisplay(ComparisonSource source1, 
                         ComparisonSource source2, 
                         ComparisonParameterSet parameterSet) {

        // Adding the listener only while the field is null keeps repeated calls from registering
        // duplicate progress listeners.
        if (null == fUIProgressListener) {
            fUIProgressListener = new UIProgressListener(fUIServiceSet.getProgressController(), getProgressTaskDefinition());
            getEventDispatcher().addComparisonEventListener(fUIProgressListener);
        }

        super.compareAndDisplay(source1, source2, parameterSet);
    }

    /**
     * Size is used only to rule equality out. Sizes 10 and 12 return false without reading, but 0
     * and 12 fall through to a content read, because a zero size is not treated as proof.
     */
    public static boolean compare(ComparisonSource cs1, ComparisonSource cs2) throws IOException {

        //First compare sizes as cheaply as possible
        CSPropertySize csPropertySize = CSPropertySize.getInstance();
        if ((cs1.hasProperty(csPropertySize)) && (cs2.hasProperty(csPropertySize))) {
            long cs1Size = (Long)cs1.getPropertyValue(csPropertySize, new ComparisonSourcePropertyInfo[0]);
            long cs2Size = (Long)cs2.getPropertyValue(csPropertySize, new ComparisonSourcePropertyInfo[0]);

            if ((cs1Size != cs2Size) && (cs1Size != 0) && (cs2Size != 0)) {
                //Both comparison sources have a non-zero size that isn't equal
                return false;
            }
        }

        //Check the contents when size does not allow a quick return
        return compareContents(cs1, cs2);
    }

    /**
     * Argument order: mode string, both sources, report ID, then the detailed-comparison flag. It
     * throws if the flag parameter is absent.
     */
    public static Object[] createInputArgs(ComparisonSource cs1,
                                           ComparisonSource cs2,
                                           ComparisonParameterSet params,
                                           String reportId) {

        if (!params.hasParameter(CParameterDetailedBinaryComparison.getInstance())) {
            throw new IllegalArgumentException("Parameter set must include CParameterDetailedBinaryComparison");
        }

        return new Object[]{ "bindiff",
                             cs1,
                             cs2,
                             reportId,
                             params.getValue(CParameterDetailedBinaryComparison.getInstance())  };
    }
    
    @Override
    public void dispose() {
        super.dispose();
        removeComparison(this);
    }

    /**
     * Returns false whenever an IOException is caught; the exception and fallback flag go to
     * handle.
     */
    public boolean compare(ComparisonSource cs1, ComparisonSource cs2, boolean fallbackOnError) {
        boolean result = false;
        try {
            result = compare(cs1, cs2);
        } catch (IOException e) {
            handle(e, fallbackOnError);
        }
        return result;
    }

    /**
     * Each source must carry a size property, or IllegalStateException is thrown. Long.equals
     * compares the values, not the boxes.
     */
    public static boolean compareSize(ComparisonSource cs1, ComparisonSource cs2) {
        Long cs1Size = getComparisonSourceSize(cs1);
        Long cs2Size = getComparisonSourceSize(cs2);
        return cs1Size.equals(cs2Size);
    }

    private static Long getComparisonSourceSize(ComparisonSource cs) {
        if (!cs.hasProperty(CSPropertySize.getInstance())) {
            throw new IllegalStateException("ComparisonSource must have size property");
        }
        return (Long)cs.getPropertyValue(CSPropertySize.getInstance(), new ComparisonSourcePropertyInfo[0]);
    }

    /**
     * Try-with-resources closes both streams before the finally block refreshes both sources,
     * whether the read succeeded or threw.
     */
    public static boolean compareContents(ComparisonSource cs1, ComparisonSource cs2) throws IOException {

        try (InputStream is1 = getComparisonSourceInputStream(cs1);
             InputStream is2 = getComparisonSourceInputStream(cs2)) {
            return IOUtils.contentEquals(is1, is2);
        } finally {
            cs1.refresh();
            cs2.refresh();
        }
    }

    /**
     * Throws IllegalStateException when the source offers no input-stream property.
     */
    private static InputStream getComparisonSourceInputStream(ComparisonSource cs) {
        if (!cs.hasProperty(CSPropertyInputStream.getInstance())) {
            throw new IllegalStateException("ComparisonSource must have InputStream property");
        }
        return cs.getPropertyValue(CSPropertyInputStream.getInstance(), new ComparisonSourcePropertyInfo[0]);
    }

    /**
     * The first source is the reference, and every other source is checked against it in order,
     * stopping at the first mismatch. For sizes 5, 5, 6, the second source is read byte by byte
     * and the third is rejected on size alone. IOException is wrapped in ComparisonException.
     */
    public static boolean compare(List<ComparisonSource> sources) throws ComparisonException {
        if (sources.size() < 2) {
            throw new IllegalArgumentException("Cannot compare fewer than 2 ComparisonSources");
        }

        ComparisonSource lhs = sources.get(0);
        Long lhsSize = getComparisonSourceSize(lhs);

        for (int index = 1; index < sources.size(); index++) {
            ComparisonSource rhs = sources.get(index);
            if (!lhsSize.equals(getComparisonSourceSize(rhs))) return false;

            try {
                if (!compareContents(lhs, rhs)) return false;
            } catch (IOException e) {
                throw new ComparisonException(e);
            }
        }
        return true;
    }

    /**
     * Updates the detailed flag in the shared parameter set, then fires a refresh event so
     * listeners redo the comparison.
     */
    public void doRefresh(boolean detailedComparison) {
        fParameterSet.setValue(CParameterDetailedBinaryComparison.getInstance(), detailedComparison);
        getEventDispatcher().fireComparisonEvent(new ComparisonEvent(this, CEventDataRefresh.getInstance()));
    }

    public String getReportID() {
        // The decimal hash code is both the registry key and the report ID passed in the input
        // arguments.
        return Integer.toString(hashCode());
    }

    /**
     * Concurrent, because instances register and look each other up by report ID through the
     * static methods.
     */
    private static final Map<String, BinaryComparison> COMPARISONS = new ConcurrentHashMap<>();

    private static void addComparison(BinaryComparison comparison) {
        COMPARISONS.put(comparison.getReportID(), comparison);
    }

    private static void removeComparison(BinaryComparison comparison) {
        COMPARISONS.remove(comparison.getReportID());
    }

    public static BinaryComparison getComparison(final String id) {
        return COMPARISONS.get(id);
    }

    /**
     * Returns the live key set, so later registrations and disposals show through it.
     */
    public static Collection<String> getComparisonCodes() {
        return COMPARISONS.keySet();
    }

    @Override
    protected HTMLReportDecorator createDefaultDecorator() {
        // Merge data is read from the parameter set only once one exists; before that the
        // decorator gets null.
        return new BinaryReportDecorator(getEventDispatcher(),
                                         fParameterSet == null ? null
                                                               : SourceControlMergeDataUtils.getMergeData(fParameterSet), fUIServiceSet);
    }

    @Override
    protected void setInputArgs(ComparisonSource source1,
                                ComparisonSource source2,
                                ComparisonParameterSet parameterSet) {

        // fInputArgs is computed first, so if createInputArgs throws, the stored parameter set is
        // left unchanged.
        fInputArgs = createInputArgs(source1, source2, parameterSet, getReportID());
        fParameterSet = parameterSet;
    }

    private static ProgressTaskDefinition getProgressTaskDefinition() {
        // Defines a foreground, reported progress task of indefinite length.
        return new DefinitionBuilder(ResourceManager.format("binary.progress.comparing"))
                .setBackground(false).setIndefinite(true).setReported(true).create();
    }

}
