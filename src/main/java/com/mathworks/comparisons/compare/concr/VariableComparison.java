/*
 * Runs a variable comparison through the "comparisons_private" function and shows the resulting
 * VariableDifferences in a lazily created VariableComparisonDecorator. compareAndDisplay stores
 * the two sources and parameters, and doSubsref reruns the comparison on those same stored objects
 * with a pair of sub-reference strings that setInputArgs passes on as the last two arguments.
 * displayComparisonResult labels the result with the source names, then clears the sub-references.
 * Each instance registers itself in a static map under its report ID when constructed and removes
 * itself in dispose, so other code can find it by that ID.
 */
package com.mathworks.comparisons.compare.concr;

import com.mathworks.comparisons.compare.CompareInMatlab;
import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.decorator.variable.VariableComparisonDecorator;
import com.mathworks.comparisons.decorator.variable.VariableDifferences;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.report.ReportCustomization;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;
import com.mathworks.comparisons.source.property.CSPropertyDataAccessFcn;
import com.mathworks.comparisons.source.property.CSPropertyName;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

public class VariableComparison
        extends CompareInMatlab<VariableDifferences>
    implements VariableComparisonDecorator.SubsrefCallbackProvider
{

    private VariableComparisonDecorator fDecorator;
    /**
     * Set only by compareAndDisplay and read by doSubsref, setInputArgs, close and
     * displayComparisonResult, so those calls need compareAndDisplay to have run first.
     */
    private ComparisonSource fSource1;
    private ComparisonSource fSource2;
    /**
     * Null unless doSubsref set them; compareAndDisplay and each displayed result reset them to
     * null.
     */
    private String fSubsref1;
    private String fSubsref2;
    private ComparisonParameterSet fParameterSet;

    public VariableComparison(final ComparisonData cData)
    {
        super(cData, "comparisons_private");
        // Registration uses the hash-code ID, so getComparison finds this instance before any
        // comparison has run.
        addComparison(this);
    }

    @Override
    public void compareAndDisplay(
            ComparisonSource source1,
            ComparisonSource source2,
            ComparisonParameterSet parameters)
    {
        fSource1 = source1;
        fSource2 = source2;
        fParameterSet = parameters;
        // Clears sub-references so a new comparison does not reuse ones left by an earlier
        // doSubsref.
        fSubsref1 = null;
        fSubsref2 = null;
        super.compareAndDisplay(source1, source2, parameters);
    }

    @Override
    public ReportCustomization getDecorator()
    {
        // Built on first call and reused; dispose nulls it, so a later call builds a fresh
        // decorator.
        if (fDecorator == null) {
            fDecorator = new VariableComparisonDecorator(this);
        }
        return fDecorator;
    }

    /**
     * Disposes only the sources; the decorator and the registry entry are released by dispose.
     */
    @Override
    public void close()
    {
        fSource1.dispose();
        fSource2.dispose();
    }

    public void dispose()
    {
        if (fDecorator != null) {
            fDecorator.dispose();
            fDecorator = null;
        }
        removeComparison(this);
    }

    public void doSubsref(String subsref1, String subsref2)
    {
        fSubsref1 = subsref1;
        fSubsref2 = subsref2;
        // Calls the superclass directly so the override does not reset the sub-references just
        // stored.
        super.compareAndDisplay(fSource1, fSource2, fParameterSet);
    }

    /**
     * The decimal string of hashCode, e.g. 42 gives "42", which is the key in COMPARISONS.
     */
    public String getReportID()
    {
        return Integer.toString(hashCode());
    }

    public Object getSource1()
    {
        return fSource1;
    }

    public Object getSource2()
    {
        return fSource2;
    }

    /**
     * Both sources need a name property or IllegalStateException is thrown; with no decorator the
     * result is named but not shown.
     */
    protected void displayComparisonResult(VariableDifferences result) throws Exception
    {
        final CSPropertyName nameProp = CSPropertyName.getInstance();
        if (fSource1.hasProperty(nameProp) && fSource2.hasProperty(nameProp)) {
            final String source1Name = fSource1.getPropertyValue(nameProp, new ComparisonSourcePropertyInfo[0]);
            final String source2Name = fSource2.getPropertyValue(nameProp, new ComparisonSourcePropertyInfo[0]);
            result.setName1(source1Name);
            result.setName2(source2Name);
            if( fDecorator != null ) {
                fDecorator.showDifferences(fSubsref1, fSubsref2, result);
            }
            fSubsref1 = null;
            fSubsref2 = null;
        } else {
            throw new IllegalStateException("Sources must have name property");
        }
    }

    /**
     * The asserts check that the arguments are the objects stored by compareAndDisplay; the layout
     * is "vardiff", each source's data-access string, then both sub-references, which may be null.
     */
    @Override
    protected void setInputArgs( ComparisonSource source1, ComparisonSource source2, ComparisonParameterSet parameters ) {
        assert fSource1 == source1;
        assert fSource2 == source2;
        assert fParameterSet == parameters;
        fInputArgs = new Object[5];
        fInputArgs[0] = "vardiff";

        final CSPropertyDataAccessFcn accessFcnProp = CSPropertyDataAccessFcn.getInstance();
        assert(fSource1.hasProperty(accessFcnProp));
        final String access1 = fSource1.getPropertyValue(accessFcnProp, new ComparisonSourcePropertyInfo[0]);
        assert(fSource2.hasProperty(accessFcnProp));
        final String access2 = fSource2.getPropertyValue(accessFcnProp, new ComparisonSourcePropertyInfo[0]);

        fInputArgs[1] = access1;
        fInputArgs[2] = access2;
        fInputArgs[3] = fSubsref1;
        fInputArgs[4] = fSubsref2;
    }

    @Override
    protected void handle(final Exception except, boolean isInternal)
    {
        // Only non-internal exceptions are printed to standard output with their stack trace.
        if( !isInternal ) {
            System.out.println(except.getMessage());
            except.printStackTrace();
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                // The decorator is read once into a local so a dispose that nulls the field cannot
                // change it between the check and the call; the flag passed is true when a
                // non-empty first sub-reference is set.
                final VariableComparisonDecorator decorator = fDecorator;
                if (decorator != null) {
                    decorator.showError(except.getMessage(), (fSubsref1 != null && !fSubsref1.isEmpty()));
                } else {
                    SwingExceptionHandler.handle(except);
                }
            }
        });
    }

    /**
     * Shared by all instances and keyed by getReportID; a concurrent map, so lookups and updates
     * may come from different threads.
     */
    private static final Map<String, VariableComparison> COMPARISONS = new ConcurrentHashMap<String, VariableComparison>();

    private static void addComparison(VariableComparison comp)
    {
        COMPARISONS.put(comp.getReportID(), comp);
    }

    private static void removeComparison(VariableComparison comp)
    {
        COMPARISONS.remove(comp.getReportID());
    }

    public static VariableComparison getComparison(String compCode)
    {
        return COMPARISONS.get(compCode);
    }

    /**
     * Get a live view of the codes of the registered comparisons.
     * @return a collection view of the codes in the map
     */
    public static Collection<String> getComparisonCodes()
    {
        // The view is backed by the map, so later additions and removals show up in it.
        return COMPARISONS.keySet();
    }

}
