package com.mathworks.comparisons.main;

import com.mathworks.comparisons.compare.ComparisonDefinition;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.selection.SourceSelectionDialog;
import com.mathworks.comparisons.gui.selection.SourceSelectionListModel;
import com.mathworks.comparisons.plugin.ComparisonPlugin;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeFeature;
import com.mathworks.comparisons.register.ComparisonTypeRegister;
import com.mathworks.comparisons.register.impl.ComparisonTypeRegisterImpl;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.selection.SelectionDataType;
import com.mathworks.comparisons.selection.SelectionPolicies;
import com.mathworks.comparisons.selection.SelectionPoliciesRegister;
import com.mathworks.comparisons.selection.impl.SelectionPoliciesRegisterImpl;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.util.ImplementorsCacheFactory;
import com.mathworks.widgets.desk.DTGroupPropertyProvider;
import com.mathworks.widgets.desk.Desktop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * Main access point to the Comparison Tool. Contains the registers for
 * comparison types and selection policies, and offers one-stop access to
 * starting a comparison.
 */
public class ComparisonTool
    implements ComparisonTypeRegister, SelectionPoliciesRegister
{
    // The one and only instance currently allowed by the ComparisonTool.
    private static ComparisonTool sSingletonInstance = null;

    // All of the comparison registered with the ComparisonTool, and used when a
    // comparison needs to be performed.
    private final ComparisonTypeRegister fComparisonTypeRegister;

    // All of the selection handling registered with the ComparisonTool, and
    // used when later on comparison data must be identified from a user's
    // selection.
    private final SelectionPoliciesRegister fSelectionPoliciesRegister;

    // The previously compared list that is used as a quick list for the user to
    // re-select in the future comparisons.
    private final SourceSelectionListModel fPreviouslyComparedList;

    /**
     * One, and only, instance of the ComparisonTool.
     * 
     * @return instance
     */
    public synchronized static ComparisonTool getInstance()
    {
        // The check and the creation run under the class lock, so concurrent first callers all get
        // the same instance. The first call also does plugin discovery, because the constructor
        // populates the registers.
        if ( sSingletonInstance == null )
        {
            sSingletonInstance = new ComparisonTool();
        }

        return sSingletonInstance;
    }

    /**
     * Instantiates a new comparison tool.
     */
    private ComparisonTool()
    {
        // Both registers must exist before the list model is built, because the model is handed
        // the selection policies register.
        this.fComparisonTypeRegister = ComparisonTypeRegisterImpl.createNewRegister();
        this.fSelectionPoliciesRegister = SelectionPoliciesRegisterImpl.createNewRegister();
        this.fPreviouslyComparedList =
            new SourceSelectionListModel( fSelectionPoliciesRegister );

        // Populate the available registers with all of the registered and
        // discoverable comparison types and selection policies.
        populateRegisters();
    }

    // ///////////////////////////////////////////////////////////////////////
    // EXTERNAL API:
    // ///////////////////////////////////////////////////////////////////////

    public SourceSelectionListModel getPreviouslyComparedList()
    {
        // The same list instance is also given to every selection dialog, so changes made through
        // either path are shared.
        return fPreviouslyComparedList;
    }

    // ///////////////////////////////////////////////////////////////////////
    // COMPARISON REGISTRATION:
    // ///////////////////////////////////////////////////////////////////////

    // Note: this class must implement basically all methods of ComparisonTypeRegister
    // so that other classes can maintain a reference to this object and not have to
    // know the internal details of the implementation of ComparisonTypeRegister.

    public void register( ComparisonType comparisonType )
    {
        getComparisonTypeRegister().register( comparisonType );
    }

    public Collection<String> getDataTypeNames()
    {
        return getComparisonTypeRegister().getDataTypeNames();
    }

    public boolean hasDataTypeName( String dataTypeName )
    {
        return getComparisonTypeRegister().hasDataTypeName( dataTypeName );
    }

    public String getDescriptionByDataTypeName( String dataTypeName )
    {
        return getComparisonTypeRegister().getDescriptionByDataTypeName( dataTypeName );
 
    }

    /**
     * Two-source form of the collection overload. The order is kept, with s1 first and s2 second,
     * and both are added even if null.
     */
    public ComparisonType getMostSuitableComparisonType(
        ComparisonSource s1,
        ComparisonSource s2, 
        Set<ComparisonTypeFeature> requiredFeatures )
    {
        // A new list is built on each call, so the caller's sources are never held between calls.
        Collection<ComparisonSource> sources = new ArrayList<ComparisonSource>();
        sources.add( s1 );
        sources.add( s2 );

        return getMostSuitableComparisonType( sources, requiredFeatures );
    }

    public ComparisonType getMostSuitableComparisonType(
        Collection<ComparisonSource> sources, Set<ComparisonTypeFeature> requiredFeatures )
    {
        return getComparisonTypeRegister().getMostSuitableComparisonType(
            sources, requiredFeatures );
    }

    public ComparisonType getByDataTypeName(
        Collection<ComparisonSource> sources, 
        Set<ComparisonTypeFeature> requiredFeatures,
        String dataTypeName )
    {
        return getComparisonTypeRegister().getByDataTypeName(
            sources, requiredFeatures, dataTypeName );
    }

    public List<ComparisonType> getCompatibleComparisonTypes(
        ComparisonSource s1,
        ComparisonSource s2,
        Set<ComparisonTypeFeature> requiredFeatures )
    {
        Collection<ComparisonSource> sources = new ArrayList<ComparisonSource>();
        sources.add( s1 );
        sources.add( s2 );

        return getCompatibleComparisonTypes( sources, requiredFeatures );
    }

    public List<ComparisonType> getCompatibleComparisonTypes(
        Collection<ComparisonSource> sources, Set<ComparisonTypeFeature> requiredFeatures )
    {
        return getComparisonTypeRegister().getCompatibleComparisonTypes(
            sources, requiredFeatures );
    }

    // ///////////////////////////////////////////////////////////////////////
    // SELECTION POLICIES REGISTRATION:
    // ///////////////////////////////////////////////////////////////////////

    // Note: this class must implement basically all methods of SelectionPoliciesRegister
    // so that other classes can maintain a reference to this object and not have to
    // know the internal details of the implementation of SelectionPoliciesRegister.

    public void register( SelectionPolicies<?> selectionPolicies )
    {
        getSelectionPoliciesRegister().register( selectionPolicies );
    }

    public Collection<SelectionPolicies<?>> getAllPolicies()
    {
        return getSelectionPoliciesRegister().getAllPolicies();
    }

    public SelectionPolicies<?> getPolicies( String dataTypeName )
    {
        return getSelectionPoliciesRegister().getPolicies( dataTypeName );
    }

    public SelectionPolicies<?> getPolicies( Class<?> dataClass )
    {
        return getSelectionPoliciesRegister().getPolicies( dataClass );
    }

    @SuppressWarnings("unchecked")
    public <T> ComparisonSource convertToComparisonSource(
        SelectionDataType<T> dataType,
        T selectionData ) throws InvalidConversionException
    {
        return getSelectionPoliciesRegister().convertToComparisonSource( dataType, selectionData );
    }

    // ///////////////////////////////////////////////////////////////////////
    // TOP-LEVEL COMPARISON DRIVER:
    // ///////////////////////////////////////////////////////////////////////

    /**
     * This method will perform a ComparisonDriver process and display the
     * result on the given desktop. Comparison errors are passed to the
     * Swing exception handler.
     * 
     * @param desktop
     *            The desktop to use for showing the reports.
     * @param appNameProvider
     *            The group property provider for the displayed report.
     * @param compDef
     *            The comparison definition.
     */
    public static void startNewComparisonAndReturn(
        Desktop desktop,
        DTGroupPropertyProvider appNameProvider,
        ComparisonDefinition compDef )
    {
        // Cannot start comparison based on a null.
        Validate.notNull( compDef );

        // Only ComparisonException is routed to the Swing handler. Any other exception from the
        // driver reaches the caller. A null compDef is rejected earlier with
        // IllegalArgumentException.
        try
        {
            // A new driver is created for every comparison, so no driver state carries over
            // between calls.
            new ComparisonDriver( compDef ).compareAndDisplay( desktop, appNameProvider );
        }
        catch ( ComparisonException ex )
        {
            SwingExceptionHandler.handle( ex );
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // SELECTION DIALOG:
    // ///////////////////////////////////////////////////////////////////////

    public SourceSelectionDialog createSelectionDialog(
        ComparisonSelection sources, Desktop desktop )
    {
        // This object is passed for both register roles because it implements both interfaces. The
        // desktop must be non-null because its main frame is read here.
        return new SourceSelectionDialog( this, this, fPreviouslyComparedList, sources,
            desktop.getMainFrame() );
    }

    // ///////////////////////////////////////////////////////////////////////
    // PRIVATE MEMBERS:
    // ///////////////////////////////////////////////////////////////////////

    private ComparisonTypeRegister getComparisonTypeRegister()
    {
        return fComparisonTypeRegister;
    }

    private SelectionPoliciesRegister getSelectionPoliciesRegister()
    {
        return fSelectionPoliciesRegister;
    }

    /**
     * The default plugin is registered before any discovered plugin, so its types and policies
     * always come first in the registers.
     */
    private void populateRegisters()
    {
        // Register the default comparison plugin first.
        registerComponents( new DefaultComparisonPlugin() );

        // Find any implementations of comparison plugins by generating
        // instances of all available implementors of the ComparisonPlugin
        // interface.
        findComparisonPlugins();
    }

    /**
     * A null result from the implementors cache is tolerated. In that case only the default
     * plugin's components are registered.
     */
    private void findComparisonPlugins()
    {
        // Create instances from all implementing classes on the path.
        Collection<ComparisonPlugin> comparisonPlugins =
            ImplementorsCacheFactory.getInstance()
                .getImplementors( ComparisonPlugin.class );

        // If all went well, then find out what they can provide.
        if ( comparisonPlugins != null )
        {
            for ( ComparisonPlugin plugin : comparisonPlugins )
            {
                registerComponents( plugin );
            }
        }
    }

    private void registerComponents( ComparisonPlugin plugin )
    {
        // Register all comparison types present in this plugin.
        registerComparisonTypes( plugin );

        // Register all selection policies present in this plugin.
        registerSelectionPolicies( plugin );
    }

    /**
     * getImplementations is only asked for when the plugin reports that it offers comparison
     * types.
     */
    private void registerComparisonTypes( ComparisonPlugin plugin )
    {
        // Find out whether there are any comparison types offered by this
        // plugin, and if so, register them.
        if ( plugin.hasImplementations( ComparisonPlugin.Component.COMPARISONTYPE ) )
        {
            Collection<?> comparisonTypes =
                plugin.getImplementations( ComparisonPlugin.Component.COMPARISONTYPE );
            for ( Object comparisonType : comparisonTypes )
            {
                // The assert only runs with assertions enabled. Without them, an element of the
                // wrong type fails at the cast with ClassCastException.
                assert ( comparisonType instanceof ComparisonType );
                register( (ComparisonType) comparisonType );
            }
        }
    }

    private void registerSelectionPolicies( ComparisonPlugin plugin )
    {
        // Find out whether there are any selection policies offered by this
        // plugin, and if so, register them.
        if ( plugin.hasImplementations( ComparisonPlugin.Component.SELECTIONPOLICIES ) )
        {
            Collection<?> policies =
                plugin.getImplementations( ComparisonPlugin.Component.SELECTIONPOLICIES );
            for ( Object policy : policies )
            {
                // The assert only runs with assertions enabled. Without them, an element of the
                // wrong type fails at the cast with ClassCastException.
                assert ( policy instanceof SelectionPolicies<?> );
                register( (SelectionPolicies<?>) policy );
            }
        }
    }
}
