package com.mathworks.comparisons.main;

import com.mathworks.comparisons.compare.ComparisonDefinition;
import com.mathworks.comparisons.compare.ComparisonDefinitionBuilder;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.gui.selection.SourceSelectionDialog;
import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.report.ComparisonReportGroup;
import com.mathworks.comparisons.scm.CParameterSourceControlComparisonData;
import com.mathworks.comparisons.scm.CParameterSourceControlMergeData;
import com.mathworks.comparisons.scm.FileInformation;
import com.mathworks.comparisons.scm.ImmutableSourceControlMergeData;
import com.mathworks.comparisons.scm.SourceControlComparisonData;
import com.mathworks.comparisons.scm.SourceControlMergeData;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.selection.InvalidConversionException;
import com.mathworks.comparisons.selection.SelectionPoliciesRegister;
import com.mathworks.comparisons.selection.datatype.SDataTypeFile;
import com.mathworks.comparisons.selection.file.FileSelectionPolicies;
import com.mathworks.comparisons.selection.file.ValidFileSelectionPolicy;
import com.mathworks.comparisons.selection.impl.SelectionPoliciesRegisterImpl;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.LocalFileSource;
import com.mathworks.widgets.desk.Desktop;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This class supplies utility methods that interact with the comparison tool's core business logic.
 *
 */
public class ComparisonUtilities {
    /**
     * Prevent construction of utility class.
     */
    private ComparisonUtilities() { // NOPMD
    }

    /**
     * A marker which indicates that a resource is dirty.
     */
    public static final String DIRTY_FILE_MARKER = "*";

    /**
     * Utility method to return a new comparison selection object.
     *
     * @return A new empty comparison selection.
     */
    public static ComparisonSelection createComparisonSelection() {
        // The tool singleton serves as the selection's policies register, which creates the tool
        // and loads plugins on first use.
        return new ComparisonSelection(getApp());
    }

    /**
     * Runs a three-way merge comparison of the given files.
     * @param baseFile base file of the three-way merge.
     * @param theirsFile theirs file of the three-way merge.
     * @param mineFile mine file of the three-way merge.
     * @param targetFile target file of the merge.
     * @throws FileNotFoundException if any of the files don't exist.
     */
    public static void startComparison(final File baseFile,
                                       final File theirsFile,
                                       final File mineFile,
                                       final File targetFile) throws FileNotFoundException {
        final ComparisonDefinition comparisonDefinition = buildComparisonDefinition(
                baseFile, theirsFile, mineFile, targetFile);
        // This goes through the dispatcher-enabled path. The builder is given no comparison type;
        // if the built definition reports none, startComparisonImpl rebuilds it with auto type
        // selection on.
        ComparisonUtilities.startComparison(comparisonDefinition);
    }

    /**
     * Starts a comparison from a comparison definition.
     * @param comparisonDefinition the definition for the comparison.
     */
    private static void startComparison(final ComparisonDefinition comparisonDefinition) {
        startComparisonImpl(comparisonDefinition, true);
    }

    /**
     * Converts the given source control merge data into a comparison.
     *
     * @param mergeData the information required by a source control three-way merge.
     * @throws FileNotFoundException if input files don't exist
     */
    public static void startComparison(final SourceControlMergeData mergeData) throws FileNotFoundException {
        // An empty parameter set adds nothing beyond the merge data parameter.
        startComparison(mergeData, new ComparisonParameterSetImpl());
    }

    /**
     * Takes input parameters for a source control three-way merge as from the source control tool,
     * and converts them into a comparison.
     *
     * @param mergeData the information required by a source control three-way merge.
     * @param comparisonParameters those parameters which are parameters to comparison sources, not
     *         parameters to the comparison itself.
     * @throws FileNotFoundException if input files don't exist
     */
    public static void startComparison(final SourceControlMergeData mergeData,
                                       final ComparisonParameterSet comparisonParameters)
            throws FileNotFoundException {
        final ComparisonDefinitionBuilder builder = new ComparisonDefinitionBuilder();
        // The base file information must be present here. A caller that may lack a base goes
        // through doMerge, which checks for it.
        final File base = mergeData.getBaseFileInformation().getFile();
        // Sources are added in the fixed order base, theirs, mine, the same order as
        // buildComparisonDefinition.
        builder.addComparisonSource(new LocalFileSource(base, base.getPath()));
        final File theirs = mergeData.getTheirsFileInformation().getFile();
        builder.addComparisonSource(new LocalFileSource(theirs, theirs.getPath()));
        final File mine = mergeData.getMineFileInformation().getFile();
        builder.addComparisonSource(new LocalFileSource(mine, mine.getPath()));
        builder.addComparisonParameter(CParameterSourceControlMergeData.getInstance(), mergeData);
        // Caller parameters are added after the merge data parameter.
        for (final ComparisonParameter p : comparisonParameters.getParameters()) {
            builder.addComparisonParameter(p, comparisonParameters.getValue(p));
        }
        // No comparison type is set here. When the built definition reports none,
        // startComparisonImpl rebuilds it with auto type selection switched back on.
        builder.setAutoTypeSelection(false);

        startComparison(builder.build());
    }

    /**
     * Appropriately executes a merge, according to the SourceControlMergeData parameter. If the
     * base file is present, a three-way merge is executed. If not, a two-way merge with the theirs
     * and mine file is executed.
     *
     * @param mergeData the information required by a source control three-way merge.
     * @throws FileNotFoundException if input files don't exist
     */
    public static void doMerge(final SourceControlMergeData mergeData) throws FileNotFoundException {
        final FileInformation baseFileInformation = mergeData.getBaseFileInformation();

        // The base counts as absent when either its information or its file is null. Theirs and
        // mine information are then read without a null check.
        if (baseFileInformation == null || baseFileInformation.getFile() == null) {
            // Do two-way compare
            final File theirsFile = mergeData.getTheirsFileInformation().getFile();
            final ComparisonSource theirsSource = new LocalFileSource(theirsFile, theirsFile.getPath());
            final File mineFile = mergeData.getMineFileInformation().getFile();
            final ComparisonSource mineSource = new LocalFileSource(mineFile, mineFile.getPath());
            // Theirs takes the first slot and mine the second.
            final ComparisonSelection selection = new ComparisonSelection(theirsSource, mineSource);
            // The merge data is stored on the selection, whose parameters
            // createComparisonDefinitionFromSelection hands to the builder, so the two-way case
            // still carries it.
            selection.setValue(CParameterSourceControlMergeData.getInstance(), mergeData);
            // This uses the overload with automatic type selection off.
            startComparison(selection);
        } else {
            // Do three-way compare
            startComparison(mergeData);
        }
    }

    /**
     * Converts the given source control comparison data into a comparison.
     *
     * @param comparisonData the information required by a source control comparison
     * @param comparisonParameters those parameters which are parameters to comparison sources, not
     *            parameters to the comparison itself.
     * @throws FileNotFoundException if input files don't exist
     */
    public static void startComparison(final SourceControlComparisonData comparisonData,
                                       final ComparisonParameterSet comparisonParameters)
            throws FileNotFoundException {
        final ComparisonDefinitionBuilder builder = new ComparisonDefinitionBuilder();
        // The left revision becomes the first source and the right revision the second.
        final File leftSourceFile = comparisonData.getLeftRevisionFileInformation().getFile();
        final LocalFileSource leftSource = new LocalFileSource(leftSourceFile,
                leftSourceFile.getPath());
        builder.addComparisonSource(leftSource);

        final File rightSourceFile = comparisonData.getRightRevisionFileInformation().getFile();
        final LocalFileSource rightSource = new LocalFileSource(rightSourceFile,
                rightSourceFile.getPath());
        builder.addComparisonSource(rightSource);

        builder.addComparisonParameter(CParameterSourceControlComparisonData.getInstance(),
                comparisonData);

        for (final ComparisonParameter p : comparisonParameters.getParameters()) {
            final Object parameterValue = comparisonParameters.getValue(p);
            builder.addComparisonParameter(p, parameterValue);
        }

        // As with merges, auto selection is off and no type is set here. A missing type is handled
        // in startComparisonImpl.
        builder.setAutoTypeSelection(false);

        startComparison(builder.build());
    }

    /**
     * Starts a comparison between two source items (it may be local files, SVN repository items,
     * ...).
     *
     * @param source1 the first item.
     * @param source2 the second item.
     */
    public static void startComparison(final ComparisonSource source1, final ComparisonSource source2) {
        // Automatic type selection defaults to off.
        startComparison(source1, source2, false);
    }

    /**
     * Starts a comparison between two source items (it may be local files, SVN repository items,
     * ...).
     *
     * @param source1 the first item.
     * @param source2 the second item.
     * @param autoComparisonTypeSelection Defines if a comparison type should be chosen by the
     *            selection logic automatically.
     */
    public static void startComparison(final ComparisonSource source1,
                                       final ComparisonSource source2,
                                       final boolean autoComparisonTypeSelection) {
        // Passing true lets NoJavaEntryPoint take over the comparison.
        startComparisonImpl(source1, source2, autoComparisonTypeSelection, true);
    }

    /**
     * Starts a comparison between a selection (it may be local files, SVN repository items, ...).
     *
     * @param selection the selection
     */
    public static void startComparison(final ComparisonSelection selection) {
        // Automatic type selection defaults to off.
        startComparison(selection, false);
    }

    /**
     * Starts a comparison between a selection (it may be local files, SVN repository items, ...).
     *
     * @param selection the selection
     * @param autoComparisonTypeSelection Defines if a comparison type should be chosen by the
     *            selection logic automatically.
     */
    public static void startComparison(final ComparisonSelection selection,
                                       final boolean autoComparisonTypeSelection) {
        startComparisonImpl(selection, autoComparisonTypeSelection, true);
    }

    /**
     * Starts a comparison between a selection (it may be local files, SVN repository items, ...).
     * The comparison will never looks for a Matlab comparison and cannot be hit with in the
     * No-Java-Entry-Point-Scenario (NJEPS). If you are in a Matlab context - call
     * ComparisonUtilities.startComparison().
     *
     * @param selection the selection
     */
    public static void startComparisonNoMatlabDispatcher(final ComparisonSelection selection) {
        // Unlike the other single-argument overloads, this one turns automatic type selection on.
        startComparisonNoMatlabDispatcher(selection, true);
    }

    /**
     * Starts a comparison between a selection (it may be local files, SVN repository items, ...).
     * The comparison will never looks for a Matlab comparison and cannot be hit with in the
     * No-Java-Entry-Point-Scenario (NJEPS).
     *
     * @param selection the selection
     * @param autoComparisonTypeSelection Defines if a comparison type should be chosen by the
     *            selection logic automatically.
     */
    public static void startComparisonNoMatlabDispatcher(
            final ComparisonSelection selection,
            final boolean autoComparisonTypeSelection) {
        startComparisonImpl(selection, autoComparisonTypeSelection, false);
    }

    /**
     * Starts a comparison between two source items (it may be local files, SVN repository items,
     * ...). The comparison will never looks for a Matlab comparison and cannot be hit with in the
     * No-Java-Entry-Point-Scenario (NJEPS).
     *
     * @param source1 the first item.
     * @param source2 the second item.
     * @param autoComparisonTypeSelection Defines if a comparison type should be chosen by the
     *            selection logic automatically.
     */
    public static void startComparisonNoMatlabDispatcher(final ComparisonSource source1,
                                                         final ComparisonSource source2,
                                                         final boolean autoComparisonTypeSelection) {
        // Passing false means NoJavaEntryPoint is never consulted.
        startComparisonImpl(source1, source2, autoComparisonTypeSelection, false);
    }

    /**
     * Starts a comparison between two source items and calls the callback on comparison close.
     *
     * @param comparisonDefinition the definition for the comparison
     * @param clientOnCloseAction the action to run on comparison close
     */
    public static void startComparisonNoMatlabDispatcher(
            final ComparisonDefinition comparisonDefinition,
            final Runnable clientOnCloseAction) {
        // The close-callback path never consults NoJavaEntryPoint.
        startComparisonImpl(comparisonDefinition, clientOnCloseAction);
    }

    /**
     * Internal implementation of {@code startComparison} methods.
     *
     * @param source1 the first item.
     * @param source2 the second item.
     * @param autoComparisonTypeSelection Defines if a comparison type should be chosen by the
     *            selection logic automatically.
     * @param enableMatlabDispatcher Defines if the Matlab dispatcher may overwrite the current
     *            comparison in case a no Java entry point scenario is found.
     */
    private static void startComparisonImpl(final ComparisonSource source1,
                                            final ComparisonSource source2,
                                            final boolean autoComparisonTypeSelection,
                                            final boolean enableMatlabDispatcher) {
        // source1 fills the first slot of the selection and source2 the second.
        startComparisonImpl(new ComparisonSelection(source1, source2), autoComparisonTypeSelection,
                enableMatlabDispatcher);
    }

    /**
     * Internal implementation of {@code startComparison} methods.
     *
     * @param selection the selection
     * @param autoComparisonTypeSelection Defines if a comparison type should be chosen by the
     *            selection logic automatically.
     * @param enableMatlabDispatcher Defines if the Matlab dispatcher may overwrite the current
     *            comparison in case a no Java entry point scenario is found.
     */
    private static void startComparisonImpl(final ComparisonSelection selection,
                                            final boolean autoComparisonTypeSelection,
                                            final boolean enableMatlabDispatcher) {
        // A type already on the selection is kept. Auto selection runs before the source check,
        // even when there are no sources yet, and throws NoSuitableComparisonTypeException if
        // nothing fits, before any report or dialog appears.
        if (selection.getComparisonType() == null && autoComparisonTypeSelection) {
            autoSelectComparisonType(selection);
        }

        // Without sources no comparison starts. The selection dialog opens instead, asynchronously
        // on the Swing event thread.
        if (selection.hasComparisonSources()) {
            final ComparisonDefinition comparisonDefinition = createComparisonDefinitionFromSelection(selection);
            startComparisonImpl(comparisonDefinition, enableMatlabDispatcher);
        } else {
            final Desktop desktop = ComparisonReportGroup.getInstance().getDesktop();
            showSelectionDialog(selection, desktop);
        }
    }

    /**
     * Starts the comparison described by the definition on the comparison report group's desktop,
     * unless the MATLAB dispatcher handles it.
     *
     * @param definition the definition for the comparison
     * @param enableMatlabDispatcher Defines if the MATLAB dispatcher may overwrite the current
     *            report in case a no java entry point scenario is found.
     */
    private static void startComparisonImpl(final ComparisonDefinition definition,
                                            final boolean enableMatlabDispatcher) {
        // When the dispatcher handles the definition, nothing else happens: no report group is
        // fetched and no Java comparison starts.
        if (enableMatlabDispatcher && NoJavaEntryPoint.handle(definition)) {
            return;
        }

        final ComparisonReportGroup reportGroup = ComparisonReportGroup.getInstance();
        ComparisonDefinition newDef = definition;

        // A definition without a type is rebuilt with auto type selection on, which overrides the
        // false that callers in this class set.
        if (definition.getComparisonType() == null) {
            newDef = new ComparisonDefinitionBuilder(definition)
                    .setAutoTypeSelection(true)
                    .build();
        }

        // Make sure the comparison tool singleton exists
        getApp();
        // The report group supplies the desktop and also serves as the group property provider.
        ComparisonTool.startNewComparisonAndReturn(reportGroup.getDesktop(), reportGroup, newDef);
    }

    /**
     * Starts the comparison described by the definition on the comparison report group's desktop.
     *
     * @param compDefinition the definition for the comparison
     * @param clientOnCloseAction the action to run on comparison close
     */
    private static void startComparisonImpl(final ComparisonDefinition compDefinition,
                                            final Runnable clientOnCloseAction) {
        final ComparisonReportGroup reportGroup = ComparisonReportGroup.getInstance();
        ComparisonDefinition newDef = compDefinition;

        // As in the dispatcher variant, a definition without a type is rebuilt with auto type
        // selection on.
        if (compDefinition.getComparisonType() == null) {
            newDef = new ComparisonDefinitionBuilder(compDefinition)
                    .setAutoTypeSelection(true)
                    .build();
        }

        // Make sure the comparison tool singleton exists
        getApp();
        // The report group supplies the desktop and serves as the property provider. The close
        // action goes to a new thread after the report closes.
        ComparisonTool.startNewComparisonWithCloseCallbackAndReturn(
                reportGroup.getDesktop(), reportGroup, newDef, clientOnCloseAction);
    }

    /**
     * Returns a comparison type that supports a specific plugin.
     *
     * @param comparisonTypes a collection of comparison types to look in.
     * @param pluginClass the plugin class to check for.
     * @return the first comparison type that supports the plugin, or null if none of them supports
     *         the plugin.
     */
    public static ComparisonType getComparisonTypeForPlugin(
            final Iterable<ComparisonType> comparisonTypes, final Class<?> pluginClass) {
        // The first match in iteration order wins. An empty iterable gives null.
        for (final ComparisonType type : comparisonTypes) {
            if (null != type.getPlugin(pluginClass)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Automatically selects the comparison type to be used, and passes this on to the comparison
     * selection.
     *
     * <p>
     * If there are compatible comparison types, the first of them is selected. Otherwise, an
     * exception is thrown.
     *
     * @param selection the selection with comparison type.
     *
     * @throws NoSuitableComparisonTypeException if no compatible comparison types exist.
     * @see NoSuitableComparisonTypeException
     */
    public static void autoSelectComparisonType(final ComparisonSelection selection) {
        // autoSelectComparisonType declares no throws clause, so NoSuitableComparisonTypeException
        // is unchecked. It reaches the callers of every start method that enables auto selection.
        final List<ComparisonType> types = getCompatibleComparisonTypes(selection);

        if (types.isEmpty()) {
            throw new NoSuitableComparisonTypeException(selection.getComparisonSources());
        } else {
            // The first compatible type wins, in the order the register returns them.
            // createDefinition instead asks the register for the most suitable type.
            selection.setComparisonType(types.get(0));
        }
    }

    /**
     * Returns a list of all possible comparison type for the given comparison selection.
     *
     * <p>
     * If there are no compatible types, an empty list is returned.
     *
     * @param selection the selection to find compatible comparison types for.
     * @return list of all possible comparison type for the given comparison selection.
     */
    public static List<ComparisonType> getCompatibleComparisonTypes(final ComparisonSelection selection) {
        final List<ComparisonSource> sources = selection.getComparisonSources();
        return getApp().getCompatibleComparisonTypes(sources, null);
    }

    /**
     * Creates a comparison definition from a comparison selection.
     *
     * @param selection the source selection, with comparison type.
     * @return comparison definition with the parameters, sources and comparison type of the
     *         comparison selection.
     */
    private static ComparisonDefinition createComparisonDefinitionFromSelection(final ComparisonSelection selection) {
        final ComparisonDefinitionBuilder builder = new ComparisonDefinitionBuilder();

        // Parameters come across from the selection, including merge data stored on it by doMerge.
        builder.addComparisonParameters(selection);
        builder.addComparisonSources(selection.getComparisonSources());
        builder.setAutoTypeSelection(false);
        // The selection's type may still be null when auto selection was off. startComparisonImpl
        // then rebuilds the definition with auto selection on.
        builder.setComparisonType(selection.getComparisonType());

        return builder.build();
    }

    public static void startEmptyComparison() {
        final ComparisonReportGroup comparisonReportGroup =
                ComparisonReportGroup.getInstance();
        final Desktop desktop = comparisonReportGroup.getDesktop();
        startEmptyComparison(desktop);
    }

    /**
     * Launches the source selection dialog with no predefined selection/input.
     */
    private static void startEmptyComparison(final Desktop desktop) {
        final ComparisonSelection selection = createComparisonSelection();
        showSelectionDialog(selection, desktop);
    }

    /**
     * This method shows the source selection dialog with the given selection to it.
     */
    private static void showSelectionDialog(final ComparisonSelection selection,
                                            final Desktop desktop) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The dialog is created and shown on the Swing event thread, as Swing requires.
                // Callers return before it appears.
                final SourceSelectionDialog dialog = getApp().createSelectionDialog(selection, desktop);
                dialog.setLocationRelativeTo(desktop.getMainFrame());
                dialog.setVisible(true);
                dialog.toFront();
            }
        });

    }

    /**
     * Utility method to start a comparison between two files.
     *
     * @param file1 the first file.
     * @param file2 the second file.
     */
    public static void startComparison(final File file1, final File file2)
            throws FileNotFoundException {
        startComparison(file1, file2, false);
    }

    /**
     * Utility method to start a comparison between two files.
     *
     * @param file1 the first file.
     * @param file2 the second file.
     * @param autoComparisonTypeSelection Defines if a comparison type should be chosen by the
     *            selection logic automatically.
     */
    public static void startComparison(
            final File file1, final File file2, final boolean autoComparisonTypeSelection)
            throws FileNotFoundException {
        // A file that cannot be converted raises FileNotFoundException before any comparison or
        // dispatcher check.
        final ComparisonSelection selection = createFileSelection(file1, file2);
        startComparisonImpl(selection, autoComparisonTypeSelection, true);
    }

    /**
     * Utility method to start a comparison definition between two files.
     *
     * @param file1 the first file.
     * @param file2 the second file.
     * @param parameters the parameters to give to the ComparisonDefinition.
     */
    public static ComparisonDefinition createDefinition(final File file1,
                                                        final File file2,
                                                        final ComparisonParameterSet parameters)
            throws FileNotFoundException {
        final List<ComparisonSource> sources = convertFilesToComparisonSources(Arrays.asList(file1, file2));
        // This picks the most suitable type, with null required features, rather than the first
        // compatible type used by autoSelectComparisonType.
        final ComparisonType type = ComparisonTool.getInstance().getMostSuitableComparisonType(sources, null);
        // A null result means no registered type fits. The unchecked exception carries the
        // converted sources.
        if (type == null) {
            throw new NoSuitableComparisonTypeException(sources);
        }

        final ComparisonDefinitionBuilder builder = new ComparisonDefinitionBuilder();
        builder.addComparisonParameters(parameters);
        builder.addComparisonSources(sources);
        builder.setComparisonType(type);

        return builder.build();
    }

    /**
     * Runs a comparison of two files with the most suitable type and shows its report on the
     * comparison report group's desktop, without the MATLAB dispatcher.
     *
     * @return the driver of the comparison; its report appears asynchronously.
     */
    public static ComparisonDriver runComparison(final File file1,
                                                 final File file2,
                                                 final ComparisonParameterSet parameters)
            throws FileNotFoundException, ComparisonException {
        final ComparisonDriver driver = new ComparisonDriver(createDefinition(file1, file2, parameters));
        final ComparisonReportGroup reportGroup = ComparisonReportGroup.getInstance();
        driver.compareAndDisplay(reportGroup.getDesktop(), reportGroup);
        return driver;
    }

    /**
     * Utility method to convert a list of java files to a list of comparison sources. Exceptions
     * thrown when converting to a comparison source are converted to a FileNotFoundException.
     *
     * @param files the files to convert.
     * @throws FileNotFoundException exception thrown.
     * @return list of ComparisonSources that represent the java file.
     */
    public static List<ComparisonSource> convertFilesToComparisonSources(final List<File> files)
            throws FileNotFoundException {
        // The result is sized to the input. An empty list yields an empty result without touching
        // the policy.
        final List<ComparisonSource> sources = new ArrayList<ComparisonSource>(files.size());
        // A new ValidFileSelectionPolicy does the conversion, independent of the policies
        // registered on the tool.
        final ValidFileSelectionPolicy selectionPolicy = new ValidFileSelectionPolicy();

        for (final File file : files) {
            try {
                // Sources keep the order of the files. The first file that fails ends the loop,
                // and no partial list is returned.
                sources.add(selectionPolicy.convertToComparisonSource(file));
            } catch (final InvalidConversionException e) {
                final FileNotFoundException newException = new FileNotFoundException(e.getMessage());
                // FileNotFoundException has no constructor taking a cause, so the conversion
                // exception is attached with initCause.
                newException.initCause(e);
                throw newException;
            }
        }
        return sources;
    }

    /**
     * Convenience method that returns the {@link ComparisonTool} singleton instance
     *
     * @return {@link ComparisonTool} singleton instance
     */
    private static ComparisonTool getApp() {
        return ComparisonTool.getInstance();
    }

    /**
     * Utility method to create a comparison selection containing two files.
     *
     * @param file1 the first file.
     * @param file2 the second file.
     * @return a ComparisonSelection object with the two files in the first and second slots.
     * @throws FileNotFoundException if either file can't be converted to a comparison source.
     */
    public static ComparisonSelection createFileSelection(final File file1, final File file2)
            throws FileNotFoundException {
        // A private register holding only the file policies. Conversion here ignores policies that
        // plugins registered on the tool.
        final SelectionPoliciesRegister policies = SelectionPoliciesRegisterImpl.createNewRegister();
        policies.register(new FileSelectionPolicies());
        final ComparisonSelection selection = new ComparisonSelection(policies);
        selection.setSelection(ComparisonSelection.Index.FIRST, SDataTypeFile.getInstance(), file1);
        selection.setSelection(ComparisonSelection.Index.SECOND, SDataTypeFile.getInstance(), file2);

        try {
            // Both slots are converted now, so a bad file fails at creation time. FIRST is
            // converted before SECOND, and a failure on FIRST leaves SECOND unconverted.
            selection.convertToComparisonSource(ComparisonSelection.Index.FIRST);
            selection.convertToComparisonSource(ComparisonSelection.Index.SECOND);
        } catch (final InvalidConversionException e) {
            throw new FileNotFoundException(e.getMessage());
        }

        return selection;
    }

    /**
     * Construct a {@link ComparisonDefinition} from the given files.
     * @param baseFile base file of the three-way merge.
     * @param theirsFile theirs file of the three-way merge.
     * @param mineFile mine file of the three-way merge.
     * @param targetFile target file of the merge.
     * @return a <code>ComparisonDefinition</code> containing comparison sources and parameters
     *  sourced from the given arguments.
     * @throws FileNotFoundException if one of the provided files does not exist
     */
    public static ComparisonDefinition buildComparisonDefinition(
            final File baseFile, final File theirsFile, final File mineFile,
            final File targetFile) throws FileNotFoundException {
        final ComparisonDefinitionBuilder builder = new ComparisonDefinitionBuilder();
        // Sources follow the order base, theirs, mine, matching
        // startComparison(SourceControlMergeData, ComparisonParameterSet).
        builder.addComparisonSource(new LocalFileSource(baseFile, baseFile.getPath()));
        builder.addComparisonSource(new LocalFileSource(theirsFile, theirsFile.getPath()));
        builder.addComparisonSource(new LocalFileSource(mineFile, mineFile.getPath()));

        // The target file appears only in the merge data, never as a comparison source.
        final SourceControlMergeData mergeData = new ImmutableSourceControlMergeData.Builder()
                .setBaseFile(baseFile)
                .setTheirsFile(theirsFile)
                .setMineFile(mineFile)
                .setTargetFile(targetFile)
                .build();
        builder.addComparisonParameter(CParameterSourceControlMergeData.getInstance(), mergeData);

        return builder.build();
    }
}
