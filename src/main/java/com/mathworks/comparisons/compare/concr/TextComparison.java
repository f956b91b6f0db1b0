package com.mathworks.comparisons.compare.concr;

import com.mathworks.comparisons.compare.CompareInMatlabGenerateHTML;
import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.decorator.htmlreport.HTMLReportDecorator;
import com.mathworks.comparisons.decorator.htmlreport.HTMLTextReportDecorator;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.ComparisonEventAdapter;
import com.mathworks.comparisons.event.data.CEventDataRefresh;
import com.mathworks.comparisons.gui.report.ReportCustomization;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.CParameterColumnsVisible;
import com.mathworks.comparisons.param.parameter.CParameterDetailedBinaryComparison;
import com.mathworks.comparisons.param.parameter.CParameterIgnoreWhitespace;
import com.mathworks.comparisons.param.parameter.CParameterShowDifferencesOnly;
import com.mathworks.comparisons.param.parameter.ShowLineNumbersParameter;
import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.TextMergeAwareComparisonSource;
import com.mathworks.comparisons.text.preference.CPreferenceColumnsVisible;
import com.mathworks.comparisons.text.preference.CPreferenceIgnoreWhitespace;
import com.mathworks.comparisons.text.preference.CPreferenceShowDifferencesOnly;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Compare service for Compare Text and Compare Binary report types.
 */
public class TextComparison
    extends CompareInMatlabGenerateHTML
{
    /** Matlab function to run comparison*/
    private static final String COMPARE_FUNCTION = "comparisons_private";

    /**
     * Parameter set taken from the ComparisonData at construction. setInputArgs reads this set
     * rather than its parameters argument. The columns listener and doDetailedBinary write into
     * it.
     */
    private final ComparisonParameterSet fComparisonParameters;

    /** Displays the ComparisonResults */
    private HTMLTextReportDecorator fDecoration;

    /**
     * A listener that reports the progress of the comparison in the UI.
     */
    private volatile ComparisonEventAdapter fUIProgressListener;

    /**
     * Create a new TextComparison.
     * @param cData The necessary objects that describe this
     *        copy of compare document type.
     */
    public TextComparison(final ComparisonData cData)
    {
        // Uses the default comparisons_private function.
        this(cData, COMPARE_FUNCTION);
    }

    /**
     * Create a new TextComparison.
     *
     * @param cData The necessary objects that describe this
     *        copy of compare document type.
     * @param functionName The Matlab function to run comparison
     */
    protected TextComparison(final ComparisonData cData, final String functionName)
    {
        super(cData, functionName);
        fComparisonParameters = cData.getComparisonParameters();
        // The instance is registered by report ID before any subclass constructor body runs. It
        // stays in COMPARISONS until dispose.
        addComparison(this);
    }

    @Override
    public void compareAndDisplay(
            final ComparisonSource source1,
            final ComparisonSource source2,
            final ComparisonParameterSet parameters)
    {
        // The listener is created on the first compareAndDisplay and reused on later calls, so
        // each instance adds at most one to the dispatcher.
        if (null == fUIProgressListener) {
            fUIProgressListener = new UIProgressListener(
                    fUIServiceSet.getProgressController(), getProgressTaskDefinition());

            // NOTE: This listener is never removed.
            getEventDispatcher().addComparisonEventListener(fUIProgressListener);
        }
        super.compareAndDisplay(source1, source2, parameters);
    }

    @Override
    public boolean canClose()
    {
        // When a decoration exists, its answer replaces the superclass result rather than being
        // combined with it.
        boolean canClose = super.canClose();
        if (fDecoration != null) {
            canClose = fDecoration.canClose();
        }
        return canClose;
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // Removal finds the entry only if getReportID returns the same string as at registration.
        removeComparison(this);
    }

    @Override
    protected void setInputArgs(ComparisonSource source1, ComparisonSource source2, ComparisonParameterSet parameters)
    {
        // This reads the instance's own set. Once doDetailedBinary has set the flag, every later
        // refresh takes the binary branch.
        if (fComparisonParameters.hasParameter(CParameterDetailedBinaryComparison.getInstance())) {
            // A detailed binary comparison was requested, so use the binary comparison arguments
            fInputArgs = BinaryComparison.createInputArgs(source1, source2, fComparisonParameters, getReportID());
        } else {
            // Normal text comparison report

            fInputArgs = new Object[7];
            // Argument layout: 0 command, 1 and 2 sources, 3 columns visible, 4 ignore whitespace,
            // 5 show differences only, 6 show line numbers.
            fInputArgs[0] = "textdiff";
            fInputArgs[1] = source1;
            fInputArgs[2] = source2;

            // All three parameters are required. A missing one throws before any preference is
            // stored, leaving fInputArgs with only indices 0 to 2 filled.
            if (!fComparisonParameters.hasParameter(CParameterColumnsVisible.getInstance())) {
                throw new IllegalArgumentException("Parameter set must contain ColumnsVisible parameter");
            }
            if (!fComparisonParameters.hasParameter(CParameterIgnoreWhitespace.getInstance())) {
                throw new IllegalArgumentException("Parameter set must contain IgnoreWhitespace parameter");
            }
            if (!fComparisonParameters.hasParameter(CParameterShowDifferencesOnly.getInstance())) {
                throw new IllegalArgumentException("Parameter set must contain ShowDifferencesOnly parameter");
            }

            // The values must be Integer and Boolean; any other type throws
            // ClassCastException.
            final Integer columnsVisible = fComparisonParameters.getValue(CParameterColumnsVisible.getInstance());
            fInputArgs[3] = columnsVisible;

            final Boolean ignoreWhitespace = fComparisonParameters.getValue(CParameterIgnoreWhitespace.getInstance());
            fInputArgs[4] = ignoreWhitespace;

            final Boolean showDifferencesOnly = fComparisonParameters.getValue(CParameterShowDifferencesOnly.getInstance());
            fInputArgs[5] = showDifferencesOnly;

            // Line numbers are optional; an absent or null value counts as true.
            final Object showLineNumbers = fComparisonParameters.getValue(ShowLineNumbersParameter.getInstance());
            fInputArgs[6] = (showLineNumbers == null) ? true : showLineNumbers;

            // Store the current parameter values as preferences.
            final ComparisonPreferenceManager mgr = ComparisonPreferenceManager.getInstance();
            // Written on every text comparison, so the preferences always hold the last values
            // used.
            mgr.setValue(CPreferenceColumnsVisible.getInstance(), columnsVisible);
            mgr.setValue(CPreferenceIgnoreWhitespace.getInstance(), ignoreWhitespace);
            mgr.setValue(CPreferenceShowDifferencesOnly.getInstance(), showDifferencesOnly);

            // Sources are passed to the decorator only when displaying. Sources that are already
            // merge-aware are passed unchanged.
            if (fWithDisplay) {
                final ReportCustomization decorator = getDecorator();
                if (decorator instanceof HTMLTextReportDecorator) {
                    final TextMergeAwareComparisonSource rightSource = wrapComparisonSource(source2);
                    final TextMergeAwareComparisonSource leftSource = wrapComparisonSource(source1);
                    ((HTMLTextReportDecorator) decorator).setComparisonSources(leftSource, rightSource);
                }
            }
        }
    }

    @Override
    protected HTMLReportDecorator createDefaultDecorator()
    {
        // Kept in fDecoration so canClose can consult it.
        fDecoration = new HTMLTextReportDecorator(getEventDispatcher(),
                                                  createColumnsVisibleChangeListener(),
                                                  fUIServiceSet,
                                                  fComparisonParameters);
        return fDecoration;
    }

    @Override
    protected void displayComparisonResult(String result) {
        //Check if this is a binary file
        boolean keepDisabled = result.contains("class=\"binarycomparisonreport\"");

        // Keep text comparison options disabled
        ReportCustomization custom = getDecorator();
        if( custom instanceof HTMLTextReportDecorator ) {
            ((HTMLTextReportDecorator)custom).keepTextComparisonOptionsDisabled(keepDisabled);
        }
        // Decorator options are updated before the result is shown. A report without the binary
        // marker re-enables them.
        super.displayComparisonResult(result);
    }

    /**
     * Construct and return the PropertyChangeListener responsible to handle the
     * events related to the changes of the columns visible parameter.
     * @return the property change listener
     */
    protected PropertyChangeListener createColumnsVisibleChangeListener()
    {
        // Overridable factory, called each time createDefaultDecorator builds a decoration.
        return new ColumnsVisibleChangeListener();
    }

    private static TextMergeAwareComparisonSource wrapComparisonSource(ComparisonSource source)
    {
        TextMergeAwareComparisonSource wrappedSource;
        // Avoids wrapping a source that is already merge-aware a second time.
        if (source instanceof TextMergeAwareComparisonSource) {
            wrappedSource = (TextMergeAwareComparisonSource)source;
        } else {
            wrappedSource = new TextMergeAwareComparisonSource(source);
        }
        return wrappedSource;
    }

    /**
     * Listener responding to the changes in the columns visible value. If change
     * accepted, store the new value in the parameters and issue a refresh.
     */
    private class ColumnsVisibleChangeListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Only "value" property changes are handled.
            if ("value".equals(evt.getPropertyName())) {
                Integer oldSize = (Integer)evt.getOldValue();
                Integer newSize = (Integer)evt.getNewValue();

                Integer newParam = fComparisonParameters.getValue(CParameterColumnsVisible.getInstance());

                // Events whose old value is 0 are ignored. So are events whose new value already
                // equals the stored parameter, which avoids refreshing for a value already in
                // place.
                if (oldSize != 0 && !newSize.equals(newParam)) {

                    if (newSize > 10000) {
                        // Caps the stored value, e.g. 25000 is stored as 10000.
                        newSize = 10000;
                    }
                    fComparisonParameters.setValue(CParameterColumnsVisible.getInstance(), newSize);

                    // Refresh.
                    getEventDispatcher().fireComparisonEvent(new ComparisonEvent(this, CEventDataRefresh.getInstance()));
                }

            }
        }
    }

    /**
     * Switch from a Text or other report into a Detailed Binary report.
     */
    public void doDetailedBinary()
    {
        // Sets the flag in the shared set and then refreshes, so setInputArgs builds binary
        // arguments. Nothing here clears the flag again.
        fComparisonParameters.setValue(CParameterDetailedBinaryComparison.getInstance(), true);
        getEventDispatcher().fireComparisonEvent(new ComparisonEvent(this, CEventDataRefresh.getInstance()));
    }

    public String getReportID()
    {
        // Decimal string of hashCode(); this is the key used in COMPARISONS.
        return Integer.toString(hashCode());
    }

    private static final Map<String, TextComparison> COMPARISONS = new ConcurrentHashMap<String, TextComparison>();

    private static void addComparison(TextComparison comp)
    {
        // Two instances with the same report ID share one key, and the later put replaces the
        // earlier entry.
        COMPARISONS.put(comp.getReportID(), comp);
    }

    private static void removeComparison(TextComparison comp)
    {
        COMPARISONS.remove(comp.getReportID());
    }

    public static TextComparison getComparison(String compCode)
    {
        // Returns null for an unknown code. ConcurrentHashMap throws NullPointerException for a
        // null code.
        return COMPARISONS.get(compCode);
    }

    /**
     * Get a live view of the codes of the registered comparisons.
     * @return a collection view of the codes in the map
     */
    public static Collection<String> getComparisonCodes()
    {
        // Iterating the view never throws ConcurrentModificationException. Removing a code through
        // it unregisters that comparison.
        return COMPARISONS.keySet();
    }

    /**
     * Get the definition of the progress task for reporting on a comparison.
     * @return a task definition.
     */
    private static ProgressTaskDefinition getProgressTaskDefinition()
    {
        // Foreground, indefinite and reported task.
        return (new DefinitionBuilder(ResourceManager.format("text.progress.comparing"))) // NOI18N.
                .setBackground(false)
                .setIndefinite(true)
                .setReported(true)
                .create();
    }

}
