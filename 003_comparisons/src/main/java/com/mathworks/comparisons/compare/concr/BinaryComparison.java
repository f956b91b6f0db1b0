/*
 * Decides whether binary sources are identical by a size shortcut and a byte-by-byte stream
 * comparison, and drives a MATLAB-generated detailed HTML report of their differences. Each
 * instance registers itself in a static map keyed by its report ID when constructed and leaves it
 * on dispose, so the report code passed in the input arguments can be resolved back to the live
 * object through getComparison. compareAndDisplay attaches a listener that opens an indefinite
 * progress task on the started event and closes it on the finished event, then delegates to the
 * superclass. setInputArgs builds the argument array and stores the parameter set that doRefresh
 * and createDefaultDecorator later read.
 */
package com.mathworks.comparisons.compare.concr;

import com.mathworks.comparisons.compare.CompareInMatlabGenerateHTML;
import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.decorator.htmlreport.BinaryReportDecorator;
import com.mathworks.comparisons.decorator.htmlreport.HTMLReportDecorator;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.ComparisonEventAdapter;
import com.mathworks.comparisons.event.data.CEventDataComparisonFinished;
import com.mathworks.comparisons.event.data.CEventDataComparisonStarted;
import com.mathworks.comparisons.event.data.CEventDataRefresh;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.CParameterDetailedBinaryComparison;
import com.mathworks.comparisons.scm.SourceControlMergeDataUtils;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.property.CSPropertyInputStream;
import com.mathworks.comparisons.source.property.CSPropertySize;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.IOUtils;

public class BinaryComparison extends CompareInMatlabGenerateHTML {

    private static final String COMPARE_FUNCTION = "comparisons_private";
    private static final int NUM_OUT_ARGS = 1;

    /**
     * Built once when the class loads and shared by every instance, so each comparison shows the
     * same progress message and settings.
     */
    private static final ProgressTaskDefinition PROGRESS_TASK_DEFINITION = getProgressTaskDefinition();
    private final ProgressController fProgressController;

    /**
     * Stays null until setInputArgs runs, so doRefresh relies on that call having happened first.
     */
    private ComparisonParameterSet fParameterSet;

    public BinaryComparison(ComparisonData comparisonData) {
        super(comparisonData,COMPARE_FUNCTION, NUM_OUT_ARGS);
        // Registers under getReportID, the hash code as a string, so the instance can be found by
        // that code until dispose removes it.
        addComparison(this);

        fProgressController = ComparisonUtilities.getServiceSet(comparisonData).getProgressController();
    }

    @Override
    public void compareAndDisplay(final ComparisonSource referenceSource, ComparisonSource currentSource, ComparisonParameterSet paramSet) {

        // The holder lets the started and finished events share the task, and getAndSet(null)
        // means a repeated finished event finds null and closes nothing twice.
        final AtomicReference<MutableProgressTask> progressTask = new AtomicReference<>();

        // Each call to this method adds another listener to the same dispatcher.
        getEventDispatcher().addComparisonEventListener(new ComparisonEventAdapter() {
            @Override
            public void processEvent(ComparisonEvent paramComparisonEvent) {
                if(paramComparisonEvent.getEventData().equals(CEventDataComparisonStarted.getInstance())){
                    progressTask.set(fProgressController.startTask(PROGRESS_TASK_DEFINITION));
                } else if(paramComparisonEvent.getEventData().equals(CEventDataComparisonFinished.getInstance())){
                    final MutableProgressTask startedProgressTask = progressTask.getAndSet(null);
                    if(startedProgressTask != null){ startedProgressTask.close(); }
                }
            }
        });

        super.compareAndDisplay(referenceSource, currentSource, paramSet);
    }

    /** Compares the sources by size when both sizes are known and non-zero, then by content. */
    public static boolean compare(ComparisonSource referenceSource, ComparisonSource currentSource) throws IOException {
        final CSPropertySize sizeProperty = CSPropertySize.getInstance();

        if(referenceSource.hasProperty(sizeProperty) && currentSource.hasProperty(sizeProperty)) {
            final long referenceSize = (Long) referenceSource.getPropertyValue(sizeProperty);
            final long currentSize = (Long) currentSource.getPropertyValue(sizeProperty);
            // Sizes 10 and 12 return false without reading either stream, while sizes 0 and 12, or
            // equal sizes, fall through to the full content comparison.
            if(referenceSize != currentSize && referenceSize != 0 && currentSize != 0) {
                return false;
            }
        }

       return compareContents(referenceSource, currentSource);
    }

    public static Object[] createInputArgs(ComparisonSource referenceSource, ComparisonSource currentSource,
                                   ComparisonParameterSet parameterSet, String reportCode) {
        // The detailed flag becomes the last argument, so a set without it is rejected before any
        // array is built.
        if (!parameterSet.hasParameter(CParameterDetailedBinaryComparison.getInstance())) {
            throw new IllegalArgumentException("Parameter set must include CParameterDetailedBinaryComparison");
        }
        // Argument order is mode string, reference source, current source, report code, then the
        // detailed flag.
        return new Object[]{
                "bindiff",
                referenceSource,
                currentSource,
                reportCode,
                parameterSet.getValue(CParameterDetailedBinaryComparison.getInstance())
        };
    }

    @Override
    public void dispose() {
        super.dispose();
        removeComparison(this);
    }

    /** Compares the sources, handling any read error instead of throwing it. */
    public boolean compare(ComparisonSource p1, ComparisonSource p2, boolean displayErrors){
        // A read failure is passed to handle and the method reports the sources as different.
        boolean retVal = false;
        try {
            retVal = compare(p1, p2);
        } catch (IOException e) {
            handle(e, displayErrors);
        }
        return retVal;
    }

    /**
     * Implements fast compare of binary files by comparing byte count.
     *
     * @param     referenceSource   left hand source of the diff
     * @param     currentSource   right hand source of the diff
     * @return boolean
     */
    public static boolean compareSize(ComparisonSource referenceSource, ComparisonSource currentSource) {
        // Either source lacking a size throws IllegalStateException, and Long.equals compares the
        // values rather than the boxed objects.
        return getComparisonSourceSize(referenceSource).equals(getComparisonSourceSize(currentSource));
    }

    private static Long getComparisonSourceSize(ComparisonSource source) {
        if(!source.hasProperty(CSPropertySize.getInstance())){
            throw new IllegalStateException("ComparisonSource must have size property");
        }
        return (Long) source.getPropertyValue(CSPropertySize.getInstance());
    }

    /**
     * Compares the content of the sources byte by byte.
     *
     * @param  referenceSource left hand source of the diff
     * @param  currentSource   right hand source of the diff
     * @return boolean to indicate whether the content is equivalent
     * @throws IOException if an exception occurs during compare.
     */
    public static boolean compareContents(ComparisonSource referenceSource, ComparisonSource currentSource) throws IOException {
        // the sources are refreshed once their streams have been read
        try (final InputStream referenceInputStream = getComparisonSourceInputStream(referenceSource);
             final InputStream currentInputStream = getComparisonSourceInputStream(currentSource)) {
            // IOUtils.contentEquals reads both streams until their ends or the first differing
            // byte.
            return IOUtils.contentEquals(referenceInputStream, currentInputStream);
        }
        finally{
            // Both sources are refreshed even when reading throws; if opening the current stream
            // fails, the already opened reference stream is closed by the try block first.
            referenceSource.refresh();
            currentSource.refresh();
        }
    }

    private static InputStream getComparisonSourceInputStream(ComparisonSource source) {
        if (!source.hasProperty(CSPropertyInputStream.getInstance())) {
            throw new IllegalStateException("ComparisonSource must have InputStream property");
        }
        return source.getPropertyValue(CSPropertyInputStream.getInstance());
    }

    public static boolean compare(List<ComparisonSource> itemList) throws ComparisonException {
        // Empty and single-item lists are rejected because there would be nothing to compare
        // against.
        if(itemList.size() < 2) {
            throw new IllegalArgumentException("Cannot compare fewer than 2 ComparisonSources");
        }
        // Every later item is compared with the first, so [A, B, C] checks A against B and then A
        // against C, returning false at the first mismatch.
        ComparisonSource referenceItem = itemList.get(0);
        final Long referenceSize = getComparisonSourceSize(referenceItem);
        for(int i = 1; i < itemList.size(); i++) {
            final ComparisonSource currentItem = itemList.get(i);
            // Unlike the two-source compare, every item must have a size, zero sizes get no
            // special treatment, and unequal sizes end the check before any stream is read.
            if(!referenceSize.equals(getComparisonSourceSize(currentItem))) {
                return false;
            } else {
                try {
                    if(!compareContents(referenceItem, currentItem)) {
                        return false;
                    }
                } catch (IOException e) {
                    // The checked IOException is wrapped so callers handle one exception type for
                    // the whole list.
                    throw new ComparisonException(e);
                }
            }
        }
        return true;
    }

    public void doRefresh(boolean detailed){
        // Stores the new detailed flag in the parameter set and then fires a refresh event so
        // listeners can regenerate the report with it.
        fParameterSet.setValue(CParameterDetailedBinaryComparison.getInstance(), detailed);
        getEventDispatcher().fireComparisonEvent(
                new ComparisonEvent(this, CEventDataRefresh.getInstance()));
    }

    public String getReportID(){
        return Integer.toString(hashCode());
    }

    /**
     * Shared by all instances and safe for concurrent put, remove and get.
     */
    private static final Map<String, BinaryComparison> COMPARISONS = new ConcurrentHashMap<>();

    private static void addComparison(BinaryComparison compareInMatlabBase){
        COMPARISONS.put(compareInMatlabBase.getReportID(), compareInMatlabBase);
    }

    private static void removeComparison(BinaryComparison compareInMatlabBase){
        COMPARISONS.remove(compareInMatlabBase.getReportID());
    }

    public static BinaryComparison getComparison(String id){
        return COMPARISONS.get(id);
    }

    public static Collection<String> getComparisonCodes(){
        // Returns the map's live key view, which reflects later registrations and disposals.
        return COMPARISONS.keySet();
    }

    @Override
    protected HTMLReportDecorator createDefaultDecorator() {
        // Before setInputArgs has stored a parameter set, the decorator receives null merge data.
        return new BinaryReportDecorator(getEventDispatcher(), (fParameterSet == null) ? null : SourceControlMergeDataUtils.getMergeData(fParameterSet) );
    }

    @Override
    protected void setInputArgs(ComparisonSource referenceSource, ComparisonSource currentSource, ComparisonParameterSet parameterSet) {
        // Passing this instance's report ID as the report code ties the generated report to the
        // registry entry that getComparison resolves.
        fInputArgs = createInputArgs(referenceSource, currentSource, parameterSet, getReportID());
        fParameterSet = parameterSet;
    }

    private static ProgressTaskDefinition getProgressTaskDefinition(){
        // The message comes from the resource bundle; the task is reported, runs in the foreground
        // and has no known length.
        return new DefinitionBuilder(ResourceManager.format("binary.progress.comparing"))
                .setBackground(false)
                .setIndefinite(true)
                .setReported(true).create();
    }

}
