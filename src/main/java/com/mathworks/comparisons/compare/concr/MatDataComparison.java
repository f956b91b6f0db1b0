/*
 * Compares two MAT files by calling a MATLAB function through the superclass, passing "matdiff",
 * both sources, this comparison's report ID and a merge flag. Each instance puts itself in a
 * static map under its report ID when built and takes itself out in dispose, so code that has only
 * the ID string can reach it through getComparison. setInputArgs records the right source's file,
 * which the report decorator reads later through a Retriever. doRefresh syncs every source and
 * fires a refresh event, and doErrorDialog shows a message over the report's HTML component.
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

public class MatDataComparison extends CompareInMatlabGenerateHTML {
    private static final String COMPARE_FUNCTION = "comparisons_private";
    private static final String COMPARE_FUNCTION_NAME_INPUT = "matdiff";
    
    private static final boolean MERGE_ENABLED_DEFAULT = true;
    
    private final ComparisonData fComparisonData;
    /**
     * Written in setInputArgs and read whenever the decorator calls its Retriever; volatile lets a
     * read on another thread see the latest write.
     */
    private volatile File fRightFile; // supplied to the report decorator
    
    public MatDataComparison(ComparisonData argComparisonData) {
        super(argComparisonData, COMPARE_FUNCTION);
        fComparisonData = argComparisonData;
    
        // Registration happens inside the constructor, so the map can hold this instance before a
        // subclass constructor has finished.
        addComparison(this);
    }
    
    @Override
    protected void setInputArgs(ComparisonSource leftSource,
            ComparisonSource rightSource,
            ComparisonParameterSet parameterSet) {
        // Until this runs, the decorator's Retriever returns null.
        fRightFile = rightSource.getPropertyValue(CSPropertyReadableLocation.getInstance());
        
        fInputArgs = new Object[]{
            COMPARE_FUNCTION_NAME_INPUT,
            leftSource,
            rightSource,
            getReportID(),
            Boolean.toString(isMergingEnabled(parameterSet))
        };
    }
    
    @Override
    protected HTMLReportDecorator createDefaultDecorator() {
        return new MatReportDecorator(getEventDispatcher(), fComparisonData.getComparisonParameters(),
                    fUIServiceSet,
                    new Retriever<File>() {
                        @Override
                        public File get() {
                            return fRightFile;
                        }
                    });
    }
    
    public String getReportID() {
        // The decimal form of hashCode, for example 12345 gives "12345"; add, remove and the
        // MATLAB input all use this same key.
        return Integer.toString(hashCode());
    }
    
    @Override
    public void dispose() {
        // Removed before super.dispose, so getComparison stops returning this instance while it is
        // being torn down.
        removeComparison(this);
        
        super.dispose();
    }
    
    //Syncs the comparison sources and notifies listeners
    //that the comparison has been refreshed.
    public void doRefresh() {
        for (ComparisonSource source : fComparisonData.getComparisonSources()) {
            // Syncing comes first, so listeners of the refresh event see the updated sources.
            source.sync();
        }
        getEventDispatcher().fireComparisonEvent(new ComparisonEvent(this, CEventDataRefresh.getInstance()));
    }
    
    public void doErrorDialog(String message) {
        // The cast holds for the default decorator, a MatReportDecorator, which is an
        // HTMLReportDecorator.
        MJOptionPane.showMessageDialog(((HTMLReportDecorator)getDecorator()).getHtmlRendererComponent(),
                                       message, 
                                       ResourceManager.getString("listcomparison.errorTitle"), 
                                       MJOptionPane.ERROR_MESSAGE);
    }
    
    private static boolean isMergingEnabled(ComparisonParameterSet pset) {
        // With no merge parameter in the set, merging defaults to enabled.
        return pset.hasParameter(ComparisonParameterAllowMerging.getInstance()) ?
                       pset.getValue(ComparisonParameterAllowMerging.getInstance()) :
                       MERGE_ENABLED_DEFAULT;
    }
    
    //================================= Static association utilities ============
    private static final Map<String,MatDataComparison> COMPARISONS = new ConcurrentHashMap<String,MatDataComparison>(); 

    private static void addComparison(MatDataComparison comparison) {
        COMPARISONS.put(comparison.getReportID(), comparison);
    }
    
    private static void removeComparison(MatDataComparison comparison) {
        COMPARISONS.remove(comparison.getReportID());
    }
    
    public static MatDataComparison getComparison(String comparisonID) {
        return COMPARISONS.get(comparisonID);
    }
    
    public static Collection<String> getComparisonCodes() {
        // The live key view of the concurrent map, so later adds and removals show up in it.
        return COMPARISONS.keySet();
    }
}
