package com.mathworks.comparisons.main;

import com.mathworks.comparisons.compare.ComparisonDefinition;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.ComparisonEventAdapter;
import com.mathworks.comparisons.event.data.CEventDataReportClosed;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * This is the main starting point for the comparison tool. It contains references to all registers
 * and starts new comparisons.
 */
public class ComparisonTool implements ComparisonTypeRegister, SelectionPoliciesRegister {
    /**
     * Created lazily by getInstance and never reset, so plugin discovery and registration run once
     * per session.
     */
    private static ComparisonTool sSingletonInstance = null;

    /**
     * Field initializers run before the constructor body, so both registers already exist when the
     * constructor builds the list model and populates them.
     */
    private final ComparisonTypeRegister fComparisonTypeRegister = ComparisonTypeRegisterImpl.createNewRegister();
    private final SelectionPoliciesRegister fSelectionPoliciesRegister = SelectionPoliciesRegisterImpl.createNewRegister();
    /**
     * Every selection dialog from createSelectionDialog shares this one model, so its entries
     * outlive any single dialog.
     */
    private final SourceSelectionListModel fPreviouslyComparedList;

    /**
     * Returns the singleton instance of the comparison tool that is shared across the MATLAB session.
     *
     * @return The singleton instance.
     */
    public static synchronized ComparisonTool getInstance() {
        // Because the method is synchronized, concurrent first calls build one instance. All
        // plugin registration happens inside this lock, and other callers block until it finishes.
        if (sSingletonInstance == null) {
            sSingletonInstance = new ComparisonTool();
        }
        return sSingletonInstance;
    }

    /**
     * Constructor
     */
    private ComparisonTool() {
        // The list model is built on the selection policies register before any policy is
        // registered. populateRegisters then fills that same register object.
        fPreviouslyComparedList = new SourceSelectionListModel(fSelectionPoliciesRegister);

        // Populate registers
        populateRegisters();
    }

    /**
     * Get previous comparison model.
     *
     * @return list model which is used to store previously compared data items.
     */
    public SourceSelectionListModel getPreviouslyComparedList() {
        return fPreviouslyComparedList;
    }

    // ########################################################################
    // ##   ComparisonTypeRegister interface methods                         ##
    // ########################################################################

    @Override
    public void register(ComparisonType comparisonType) {
        getComparisonTypeRegister().register(comparisonType);
    }

    @Override
    public Collection<String> getDataTypeNames() {
        return getComparisonTypeRegister().getDataTypeNames();
    }

    @Override
    public boolean hasDataTypeName(String name) {
        return getComparisonTypeRegister().hasDataTypeName(name);
    }

    @Override
    public String getDescriptionByDataTypeName(String dataTypeName) {
        return getComparisonTypeRegister().getDescriptionByDataTypeName(dataTypeName);
    }

    /**
     * Convenience method that collects the two given sources and calls
     * {@link #getMostSuitableComparisonType(Collection, Set)} with them.
     *
     * @return The most suitable comparison type for the given {@code source1},
     * {@code source2}, and the {@code requiredFeatures}. Null if no such
     * comparison type is registered.
     *
     * @see ComparisonTypeRegister#getMostSuitableComparisonType
     */
    public ComparisonType getMostSuitableComparisonType(ComparisonSource source1,
                                                        ComparisonSource source2,
                                                        Set<ComparisonTypeFeature> requiredFeatures) {
        // Sources keep argument order, source1 first. Null arguments are added as they are,
        // because ArrayList accepts null.
        Collection<ComparisonSource> sources = new ArrayList<ComparisonSource>();
        sources.add(source1);
        sources.add(source2);
        return getMostSuitableComparisonType(sources, requiredFeatures);
    }

    @Override
    public ComparisonType getMostSuitableComparisonType(
            Collection<ComparisonSource> sources, Set<ComparisonTypeFeature> requiredFeatures) {
        return getComparisonTypeRegister().getMostSuitableComparisonType(sources, requiredFeatures);
    }

    @Override
    public ComparisonType getByDataTypeName(
            Collection<ComparisonSource> sources, Set<ComparisonTypeFeature> requiredFeatures,
            String dataTypeName) {
        return getComparisonTypeRegister().getByDataTypeName(sources, requiredFeatures, dataTypeName);
    }

    /**
     * Convenience method that collects the two given sources and calls
     * {@link #getCompatibleComparisonTypes(Collection, Set)} with them.
     *
     * @return A list of comparison types that are compatible with the given sources and features. If no
     * registered comparison types are compatible with the given {@code source1}, {@code source2} and
     * {@code requiredFeatures}, this method returns an empty list.
     */
    public List<ComparisonType> getCompatibleComparisonTypes(ComparisonSource source1,
                                                             ComparisonSource source2,
                                                             Set<ComparisonTypeFeature> requiredFeatures) {
        // Same ordering as the overload above: source1 first, then source2.
        Collection<ComparisonSource> sources = new ArrayList<ComparisonSource>();
        sources.add(source1);
        sources.add(source2);
        return getCompatibleComparisonTypes(sources, requiredFeatures);
    }

    @Override
    public List<ComparisonType> getCompatibleComparisonTypes(
            Collection<ComparisonSource> sources, Set<ComparisonTypeFeature> requiredFeatures) {
        return (getComparisonTypeRegister()).getCompatibleComparisonTypes(
                sources, requiredFeatures);
    }

    // ########################################################################
    // ##   SelectionPoliciesRegister interface methods                      ##
    // ########################################################################

    @Override
    public void register(SelectionPolicies<?> policy) {
        getSelectionPoliciesRegister().register(policy);
    }

    @Override
    public Collection<SelectionPolicies<?>> getAllPolicies() {
        return getSelectionPoliciesRegister().getAllPolicies();
    }

    @Override
    public SelectionPolicies<?> getPolicies(String dataTypeName) {
        return getSelectionPoliciesRegister().getPolicies(dataTypeName);
    }

    @Override
    public SelectionPolicies<?> getPolicies(Class<?> dataType) {
        return getSelectionPoliciesRegister().getPolicies(dataType);
    }

    @Override
    public <T> ComparisonSource convertToComparisonSource(
            SelectionDataType<T> inputDataType, T input)
            throws InvalidConversionException {
        return getSelectionPoliciesRegister().convertToComparisonSource(inputDataType, input);
    }

    // ########################################################################
    // ##   Methods for starting comparisons                                 ##
    // ########################################################################
    /**
     * Starts a new comparison and displays it on the given desktop.
     *
     * @param desktop		The desktop to display the comparison on.
     * @param propertyProvider	The group property provider for the comparison.
     * @param comparisonDefinition	The definition which encapsulates all the options for this comparison.
     */
    public static void startNewComparisonAndReturn(final Desktop desktop,
            final DTGroupPropertyProvider propertyProvider,
            final ComparisonDefinition comparisonDefinition) {
        // Validate.notNull throws IllegalArgumentException for a null definition before any driver
        // is created. The desktop and property provider are not checked here.
        Validate.notNull(comparisonDefinition);
        try {
            final ComparisonDriver comparison = new ComparisonDriver(comparisonDefinition);
            comparison.compareAndDisplay(desktop, propertyProvider);
        } catch (final ComparisonException e) {
            // Only ComparisonException is routed to the Swing handler. Runtime exceptions from the
            // driver propagate to the caller.
            SwingExceptionHandler.handle(e);
        }
    }

    /**
     * Starts a new comparison and displays it on the given desktop.
     *
     * @param desktop		The desktop to display the comparison on.
     * @param propertyProvider	The group property provider for the comparison.
     * @param comparisonDefinition	The definition which encapsulates all the options for this comparison.
     * @param onClose	A Runnable which will be run on a new thread after the comparison report closes.
     */
    public static void startNewComparisonWithCloseCallbackAndReturn(
            final Desktop desktop,
            final DTGroupPropertyProvider propertyProvider,
            final ComparisonDefinition comparisonDefinition,
            final Runnable onClose) {
        Validate.notNull(comparisonDefinition);
        try {
            final ComparisonDriver comparison = new ComparisonDriver(comparisonDefinition);
            // Each report-closed event starts a fresh thread. onClose therefore never runs on the
            // calling thread or the Swing event thread, and it runs once per close event received.
            final ComparisonEventAdapter closeCallbackListener = new ComparisonEventAdapter() {
                @Override
                public void processEvent(final ComparisonEvent event) {
                    // Every event other than report-closed is ignored.
                    if (event.getEventData().equals(CEventDataReportClosed.getInstance())) {
                        // A null onClose gives a thread whose run does nothing.
                        final Thread callbackThread = new Thread(onClose);
                        callbackThread.start();
                    }
                }
            };
            // The listener is attached before compareAndDisplay, so a close event raised during or
            // after display is still seen.
            comparison.getDTClientPlugin().addComparisonEventListener(closeCallbackListener);
            comparison.compareAndDisplay(desktop, propertyProvider);
        } catch (final ComparisonException e) {
            SwingExceptionHandler.handle(e);
        }
    }

    public SourceSelectionDialog createSelectionDialog(final ComparisonSelection selection,
                                                       final Desktop desktop) {
        // The tool passes itself as both the comparison type register and the selection policies
        // register, so the dialog sees everything the plugins registered.
        return new SourceSelectionDialog(this, this,
                fPreviouslyComparedList, selection, desktop.getMainFrame());
    }

    // ########################################################################
    // ##   Private getters                                                  ##
    // ########################################################################

    private ComparisonTypeRegister getComparisonTypeRegister() {
        return fComparisonTypeRegister;
    }

    private SelectionPoliciesRegister getSelectionPoliciesRegister() {
        return fSelectionPoliciesRegister;
    }

    // ########################################################################
    // ##    Registry methods                                                ##
    // ########################################################################

    private void populateRegisters() {
        // The default plugin's types and policies are registered before those of any discovered
        // plugin.
        registerComponents(new DefaultComparisonPlugin());
        findComparisonPlugins();
    }

    private void findComparisonPlugins() {
        final Collection<ComparisonPlugin> comparisonPlugins =
                ImplementorsCacheFactory.getInstance().getImplementors(ComparisonPlugin.class);

        // A null result from the implementors cache is treated as no plugins, and only the default
        // plugin's components remain registered.
        if (comparisonPlugins != null) {
            final Iterator<ComparisonPlugin> iterator = comparisonPlugins.iterator();
            while (iterator.hasNext()) {
                final ComparisonPlugin comparisonPlugin = iterator.next();
                registerComponents(comparisonPlugin);
            }
        }
    }

    private void registerComponents(ComparisonPlugin plugin) {
        registerComparisonTypes(plugin);
        registerSelectionPolicies(plugin);
    }

    private void registerComparisonTypes(ComparisonPlugin plugin) {
        final ComparisonPlugin.Component comparisonTypePick = ComparisonPlugin.Component.COMPARISONTYPE;
        // getImplementations is called only for plugins that report comparison type
        // implementations.
        if (plugin.hasImplementations(comparisonTypePick)) {
            final Collection<?> comparisonTypes = plugin.getImplementations(comparisonTypePick);
            for (final Object comparisonType : comparisonTypes) {
                // The assert is active only with assertions enabled. Otherwise an object of
                // another type fails at the cast with ClassCastException. That exception escapes
                // the constructor, leaving the singleton unset, so the next getInstance call
                // starts over.
                assert comparisonType instanceof ComparisonType;
                register((ComparisonType) comparisonType);
            }
        }
    }

    private void registerSelectionPolicies(ComparisonPlugin plugin) {
        final ComparisonPlugin.Component selectionPolicyPick = ComparisonPlugin.Component.SELECTIONPOLICIES;
        if (plugin.hasImplementations(selectionPolicyPick)) {
            final Collection<?> policies = plugin.getImplementations(selectionPolicyPick);
            for (final Object policy : policies) {
                // As above: without assertions, a wrong type fails at the cast and aborts
                // construction of the tool.
                assert policy instanceof SelectionPolicies<?>;
                register((SelectionPolicies<?>) policy);
            }
        }
    }

}
