package com.mathworks.comparisons.main;

import com.mathworks.comparisons.compare.ComparisonDefinition;
import com.mathworks.comparisons.compare.ComparisonDefinitionBuilder;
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
 * Methods to provide starting points for various utility functionality.
 * <p>
 * The {@link ComparisonUtilities} class is a more friendly API which hides the
 * creation and configuration of main components of the Compare Tool such as
 * {@link ComparisonDefinition}'s and {@link ComparisonReportGroup}'s.
 * <p>
 * The current API supported in the {@link ComparisonUtilities} includes the
 * {@link ComparisonSelection} workflow, the {@link SourceControlComparisonData}
 * and {@link SourceControlMergeData} workflows, the {@link ComparisonSource}
 * workflow and the {@link File} workflow.
 * <p>
 * Process entry points for starting a comparison following a
 * {@link ComparisonSelection} workflow include {@link #startEmptyComparison()},
 * and {@link #startComparison(ComparisonSelection)}
 * <p>
 * Process entry points for starting a comparison following a
 * {@link SourceControlComparisonData} workflow include
 * {@link #startComparison(SourceControlComparisonData)}, and
 * {@link #startComparison(SourceControlComparisonData, ComparisonParameterSet)}
 * <p>
 * The method {@link ComparisonUtilities#startComparison(ComparisonSource, ComparisonSource)}
 * builds a {@link ComparisonSelection} from two sources and compares them.
 */
public class ComparisonUtilities
{

    /**
     * Marker for a dirty file.
     */
    public static final String DIRTY_FILE_MARKER = "*";

    /**
     * Holds only static entry points, so it is never instantiated.
     */
    private ComparisonUtilities()
    {
    }

    /**
     * The selection uses the ComparisonTool as its selection policies register, so every
     * registered policy is available to it.
     */
    private static ComparisonSelection createComparisonSelection()
    {
        // Create a new, empty ComparisonSelection backed by the ComparisonTool.
        return new ComparisonSelection( getApp() );
    }

    /**
     * Four-file merge entry point. Base, theirs and mine become the sources, in that order, and
     * the merged file is carried only inside the merge data parameter.
     */
    public static void startComparison( File baseFile, File theirsFile, File mineFile, File mergedFile )
            throws FileNotFoundException
    {
        ComparisonDefinition comparisonDefinition = buildComparisonDefinition( baseFile, theirsFile,
                mineFile, mergedFile );
        ComparisonReportGroup reportGroup = ComparisonReportGroup.getInstance();
        // The result is discarded. The call makes sure the tool exists, with its plugins
        // registered, before the comparison starts.
        getApp();
        ComparisonTool.startNewComparisonAndReturn( reportGroup.getDesktop(), reportGroup, comparisonDefinition );
    }

    /**
     * Starts a comparison process using a {@link SourceControlMergeData}. This
     * method calls on {@link #startComparison(SourceControlMergeData, ComparisonParameterSet)}
     * with an empty {@link ComparisonParameterSet}. See also
     * {@link #doMerge(SourceControlMergeData)}.
     * 
     * @param sourceControlMergeData
     * The source control merge data which carries file info
     * @throws FileNotFoundException
     * Raised if any of the specified file is not found or invalid
     */
    public static void startComparison( SourceControlMergeData sourceControlMergeData )
            throws FileNotFoundException
    {
        // An empty set means the merge data is the only parameter added.
        startComparison( sourceControlMergeData, new ComparisonParameterSetImpl() );
    }

    /**
     * Starts a comparison process using a {@link SourceControlMergeData} and a
     * {@link ComparisonParameterSet}. The base, theirs and mine files become
     * the comparison sources, in that order.
     * 
     * @param sourceControlMergeData
     * The source control merge data which carries file info
     * @param parameterSet
     * The parameter set which may contain specific parameter values
     * for the comparison
     * @throws NullPointerException
     * Raised if either of sourceControlMergeData or parameterSet is
     * null
     * @throws FileNotFoundException
     * Raised if any of the specified file is not found or invalid
     */
    public static void startComparison( SourceControlMergeData sourceControlMergeData,
            ComparisonParameterSet parameterSet ) throws FileNotFoundException
    {
        ComparisonDefinitionBuilder comparisonDefinitionBuilder = new ComparisonDefinitionBuilder();
        // Sources are added as base, theirs, mine, and this order fixes their roles in the
        // definition. A null FileInformation or File here causes a NullPointerException.
        File fileBase = sourceControlMergeData.getBaseFileInformation().getFile();
        LocalFileSource baseSource = new LocalFileSource( fileBase, fileBase.getPath() );
        comparisonDefinitionBuilder.addComparisonSource( baseSource );

        File fileTheirs = sourceControlMergeData.getTheirsFileInformation().getFile();
        LocalFileSource theirSource = new LocalFileSource( fileTheirs, fileTheirs.getPath() );
        comparisonDefinitionBuilder.addComparisonSource( theirSource );

        File fileMine = sourceControlMergeData.getMineFileInformation().getFile();
        LocalFileSource mineSource = new LocalFileSource( fileMine, fileMine.getPath() );
        comparisonDefinitionBuilder.addComparisonSource( mineSource );
        
        // Add the sourceControlMergeData parameter
        comparisonDefinitionBuilder.addComparisonParameter(
                CParameterSourceControlMergeData.getInstance(), sourceControlMergeData );

        // Add all the other parameters
        for ( ComparisonParameter param : parameterSet.getParameters() )
        {
            // Every parameter in the set is copied over with its value unchanged.
            Object value = parameterSet.getValue( param );
            comparisonDefinitionBuilder.addComparisonParameter( param, value );
        }

        // Create the definition and execute it
        ComparisonDefinition definition = comparisonDefinitionBuilder.build();

        ComparisonReportGroup reportGroup = ComparisonReportGroup.getInstance();
        // The result is discarded. The call makes sure the tool exists, with its plugins
        // registered, before the comparison starts.
        getApp();
        ComparisonTool.startNewComparisonAndReturn( reportGroup.getDesktop(), reportGroup, definition );

    }

    /**
     * Provide center point access to performing a merge process using a
     * {@link SourceControlMergeData}. The
     * {@link #doMerge(SourceControlMergeData)} method handles the base file and the non-base
     * file case. With a base file, a three-way comparison is started;
     * otherwise the theirs and mine files are compared.
     * 
     * @param mergeData
     * The source control merge data which carries file info
     * @throws FileNotFoundException
     * Raised if any of the specified file is not found or invalid
     */
    public static void doMerge( SourceControlMergeData mergeData ) throws FileNotFoundException
    {
        FileInformation baseFileInformation = mergeData.getBaseFileInformation();
        // A missing base, whether the FileInformation is null or its File is null, falls back to a
        // two-way comparison of theirs and mine. Theirs and mine must still be present.
        if ( baseFileInformation == null || baseFileInformation.getFile() == null )
        {
            File fileTheirs = mergeData.getTheirsFileInformation().getFile();
            LocalFileSource theirSource = new LocalFileSource( fileTheirs, fileTheirs.getPath() );

            File fileMine = mergeData.getMineFileInformation().getFile();
            LocalFileSource mineSource = new LocalFileSource( fileMine, fileMine.getPath() );

            //build a selection containing the theirs and mine
            ComparisonSelection comparisonSelection = new ComparisonSelection( theirSource,
                    mineSource );
            //add the merge data to the selection
            comparisonSelection.setValue( CParameterSourceControlMergeData.getInstance(), mergeData );
            //start the comparison from the selection
            startComparison( comparisonSelection );
        }
        else
        {
            // A base file is present, so a three-way comparison of base, theirs and mine is
            // started.
            startComparison( mergeData );
        }

    }

    /**
     * Starts a comparison process using a {@link SourceControlComparisonData}.
     * This method calls on
     * {@link #startComparison(SourceControlComparisonData, ComparisonParameterSet)}
     * with an empty {@link ComparisonParameterSet}.
     * 
     * @param sourceControlComparisonData
     * The source control comparison data which carries file info
     * @throws FileNotFoundException
     * Raised if any of the specified file is not found or invalid
     */
    public static void startComparison( SourceControlComparisonData sourceControlComparisonData )
            throws FileNotFoundException
    {
        // An empty set means the comparison data is the only extra parameter.
        startComparison( sourceControlComparisonData, new ComparisonParameterSetImpl() );
    }

    /**
     * Starts a comparison process using a
     * {@link SourceControlComparisonData} and a {@link ComparisonParameterSet}.
     * 
     * @param sourceControlComparisonData
     * The source control comparison data which carries file info
     * @param parameterSet
     * The parameter set which may contain specific parameter values
     * for the comparison
     * @throws NullPointerException
     * Raised if either of sourceControlComparisonData or
     * parameterSet is null
     * @throws FileNotFoundException
     * Raised if any of the specified file is not found or invalid
     */
    public static void startComparison( SourceControlComparisonData sourceControlComparisonData,
            ComparisonParameterSet parameterSet ) throws FileNotFoundException
    {
        ComparisonDefinitionBuilder comparisonDefinitionBuilder = new ComparisonDefinitionBuilder();
        // Left is added before right, which keeps the source order as left then right. A null
        // FileInformation or File causes a NullPointerException.
        File leftRevFile = sourceControlComparisonData.getLeftRevisionFileInformation().getFile();
        ComparisonSource leftRevSource = new LocalFileSource( leftRevFile, leftRevFile.getPath() );
        comparisonDefinitionBuilder.addComparisonSource( leftRevSource );

        File rightRevFile = sourceControlComparisonData.getRightRevisionFileInformation().getFile();
        ComparisonSource rightRevSource = new LocalFileSource( rightRevFile, rightRevFile.getPath() );
        comparisonDefinitionBuilder.addComparisonSource( rightRevSource );

        // Add the sourceControlCompareData parameter
        comparisonDefinitionBuilder.addComparisonParameter(
                CParameterSourceControlComparisonData.getInstance(),
                sourceControlComparisonData );

        // Add all the other parameters
        for ( ComparisonParameter param : parameterSet.getParameters() )
        {
            Object value = parameterSet.getValue( param );
            comparisonDefinitionBuilder.addComparisonParameter( param, value );
        }

        // Create the definition and execute it
        ComparisonDefinition comparisonDefinition = comparisonDefinitionBuilder.build();
        ComparisonReportGroup reportGroup = ComparisonReportGroup.getInstance();
        ComparisonTool.startNewComparisonAndReturn( reportGroup.getDesktop(), reportGroup, comparisonDefinition );

    }

    /**
     * This method start a comparison using two
     * {@link com.mathworks.comparisons.source.ComparisonSource} element. This
     * {@link com.mathworks.comparisons.source.ComparisonSource} element might
     * be {@link com.mathworks.comparisons.source.impl.LocalFileSource} elements
     * or not.
     * <P>
     * This method calls
     * {@link #startComparison(ComparisonSource, ComparisonSource, boolean)}
     * with auto-select enabled
     * </p>
     * 
     * @param baseSource
     * First element for the comparison.
     * @param targetSource
     * Second element for the comparison.
     */
    public static void startComparison( ComparisonSource baseSource, ComparisonSource targetSource )
    {
        // Auto-selection is on by default for this overload.
        startComparison( baseSource, targetSource, true );
    }

    /**
     * This method start a comparison using two
     * {@link com.mathworks.comparisons.source.ComparisonSource} element. This
     * {@link com.mathworks.comparisons.source.ComparisonSource} element might
     * be {@link com.mathworks.comparisons.source.impl.LocalFileSource} elements
     * or not.
     * <P>
     * This method generates the required
     * {@link com.mathworks.comparisons.selection.ComparisonSelection}. If 
     * autoSelectComparisonType is enabled, the method will select
     * automatically a suitable
     * {@link com.mathworks.comparisons.register.ComparisonType}, otherwise,
     * the method will open the source selection dialog
     * </p>
     * 
     * @param baseSource
     * First element for the comparison.
     * @param targetSource
     * Second element for the comparison.
     * @param autoSelectComparisonType
     * Flag to indicate if it the process should auto select the ComparisonType
     * to be used for the comparison
     */
    public static void startComparison( ComparisonSource baseSource, ComparisonSource targetSource,
            boolean autoSelectComparisonType )
    {
        // first build the comparison selection
        ComparisonSelection selection = new ComparisonSelection( baseSource, targetSource );
        // then start the comparison process
        startComparison( selection, autoSelectComparisonType );
    }

    /**
     * This method start a comparison using a
     * {@link com.mathworks.comparisons.selection.ComparisonSelection} that is 
     * a container with two elements to be compared and a suitable
     * {@link com.mathworks.comparisons.register.ComparisonType}, with
     * auto-select of the comparison type enabled.
     * <P>
     * If the selection is not ready, the
     * {@link com.mathworks.comparisons.gui.selection.SourceSelectionDialog}
     * will be shown.
     * </p>
     * 
     * @param selection
     * {@link ComparisonSelection} containing the two comparison
     * sources and optionally the
     * {@link com.mathworks.comparisons.register.ComparisonType} to be used to
     * perform the comparison.
     */
    public static void startComparison( ComparisonSelection selection )
    {
        // Auto-selection is on by default for this overload.
        startComparison( selection, true );
    }

    /**
     * This method start a comparison using a
     * {@link com.mathworks.comparisons.selection.ComparisonSelection} that is 
     * a container with two elements to be compared and a suitable
     * {@link com.mathworks.comparisons.register.ComparisonType}.
     * <P>
     * If the selection is not ready, the
     * {@link com.mathworks.comparisons.gui.selection.SourceSelectionDialog}
     * will be shown.<br>
     * If <code>autoSelectComparisonType=false</code>, the method will open the 
     * source selection dialog when the <code>ComparisonType</code> is null, otherwise,
     * the method will select automatically a suitable
     * {@link com.mathworks.comparisons.register.ComparisonType}. On the other hand,
     * when the <code>ComparisonType</code> is not null, the method will use the 
     * specified <code>ComparisonType</code> for the comparison process.
     * </p>
     * 
     * @param selection
     * {@link ComparisonSelection} containing the two comparison
     * sources and optionally the
     * {@link com.mathworks.comparisons.register.ComparisonType} to be used to
     * perform the comparison.
     * @param autoSelectComparisonType
     * Flag to indicate if it the process should auto select the ComparisonType
     * to be used for the comparison
     */
    public static void startComparison( ComparisonSelection selection,
            boolean autoSelectComparisonType )
    {
        // Get the singleton group, start the comparison if it has the necessary
        // info otherwise use the Selection Dialog.
        ComparisonReportGroup reportGroup = ComparisonReportGroup.getInstance();
        ComparisonDefinition comparisonDefinition;

        //autoselect a ComparisonType if it is null
        if ( selection.getComparisonType() == null && autoSelectComparisonType )
        {
            // A type is only picked when none is set and the flag allows it. This throws
            // NoSuitableComparisonTypeException if nothing fits, in which case no dialog is shown.
            autoSelectComparisonType( selection );
        }

        //Try to execute the comparison, if all info (sources and comparison type) 
        //is ready. Otherwise, launch the selectionDialog
        if ( selection.isSelectionReady() )
        {
            // The selection is ready, meaning its sources and type are set, so the definition is
            // built and the comparison runs at once.
            comparisonDefinition = createComparisonDefinitionFromSelection( selection );

            // The result is discarded. The call makes sure the tool exists, with its plugins
            // registered, before the comparison starts.
            getApp();
            ComparisonTool.startNewComparisonAndReturn( reportGroup.getDesktop(), reportGroup,
                    comparisonDefinition );
        }
        else
        {
            // The selection is not ready, so the user finishes it in the dialog. This method
            // returns before the user acts.
            showSelectionDialog( selection, reportGroup.getDesktop() );
        }
    }

    /**
     * This method iterates over a ComparisonType list, and returns the first
     * ComparisonType that contains a plugin of type pluginClass. If none of the
     * ComparisonType objects contains such a plugin, the method returns null.
     * 
     * @param comparisonTypeList
     * List of ComparisonTypes
     * @param pluginClass
     * The {@link Class} of the plugin object
     * @return {@link ComparisonType} containing a plugin of type pluginClass
     * 
     */
    public static ComparisonType getComparisonTypeForPlugin(
            Iterable<ComparisonType> comparisonTypeList, Class<?> pluginClass )
    {
        //iterate over the Iterable object, looking for a ComparisonType
        //that contains a plugin of the pluginClass type
        for ( ComparisonType comparisonType : comparisonTypeList )
        {
            // The first match in iteration order wins. An empty iterable, or one with no match,
            // gives null.
            if ( null != comparisonType.getPlugin( pluginClass ) )
            {
                return comparisonType;
            }
        }
        return null; //if it is here, then no matches found
    }

    /**
     * This method manages the autoselection for a ComparisonType based on the
     * ComparisonSource included on a {@link ComparisonSelection} object
     * 
     * @param selection
     * {@link ComparisonSelection} object to auto select a ComparisonType
     * @throws NoSuitableComparisonTypeException
     * raised if there's no suitable ComparisonType available
     */
    public static void autoSelectComparisonType( ComparisonSelection selection )
    {
        // get suitable comparison types
        List<ComparisonType> comparisons = getCompatibleComparisonTypes( selection );

        // set best selection, or fail if no suitable comparison types
        if ( comparisons.isEmpty() )
        {
            // The exception is unchecked, since the method declares no throws clause, so callers
            // may not expect it.
            throw new NoSuitableComparisonTypeException( selection.getComparisonSources() );
        }
        else
        {
            // The first compatible type is taken as the best, so the register's ordering decides
            // which one is chosen.
            selection.setComparisonType( comparisons.get( 0 ) );
        }

    }

    /**
     * This method iterates over the {@link ComparisonSource} objects included
     * on parameter selection and returns a list containing all suitable
     * {@link ComparisonType} objects
     * 
     * @param comparisonSelection
     * {@link ComparisonSelection} object to retrieve suitable ComparisonType list
     * @return {@link List} of {@link ComparisonType} objects compatible with selection
     */
    public static List<ComparisonType> getCompatibleComparisonTypes(
            ComparisonSelection comparisonSelection )
    {
        List<ComparisonSource> comparisonSources = comparisonSelection.getComparisonSources();

        // Null is passed as the required features, and the selection's current source list is
        // used.
        return getApp().getCompatibleComparisonTypes( comparisonSources, null );
    }

    private static ComparisonDefinition createComparisonDefinitionFromSelection(
            ComparisonSelection selection )
    {
        ComparisonDefinitionBuilder comparisonDefinitionBuilder = new ComparisonDefinitionBuilder();
        // The selection's parameters are added first, then its sources, then its comparison type.
        comparisonDefinitionBuilder.addComparisonParameters( selection );
        comparisonDefinitionBuilder.addComparisonSources( selection.getComparisonSources() );
        comparisonDefinitionBuilder.setComparisonType( selection.getComparisonType() );
        return comparisonDefinitionBuilder.build();
    }

    /**
     * Main process entry point - opens up the GUI to perform a comparison given
     * no data.
     */
    public static void startEmptyComparison()
    {
        ComparisonReportGroup group = ComparisonReportGroup.getInstance();
        Desktop desktop = group.getDesktop();

        // The dialog is placed relative to the desktop of the shared report group.
        startEmptyComparison( desktop );
    }

    private static void startEmptyComparison( final Desktop desktop )
    {
        // The selection starts empty, and the user fills both sources in the dialog.
        ComparisonSelection selection = createComparisonSelection();
        showSelectionDialog( selection, desktop );
    }

    /**
     * This method creates and display the
     * {@link com.mathworks.comparisons.gui.selection.SourceSelectionDialog}, as
     * a way to get the required information to start a valid comparison
     * process.
     * 
     * @param selection
     * The
     * {@link com.mathworks.comparisons.selection.ComparisonSelection}
     * object shown in the dialog and filled in by the user
     * @param desktop
     * The desktop whose main frame the dialog is placed relative to
     */
    private static void showSelectionDialog( final ComparisonSelection selection, final Desktop desktop )
    {
        // The dialog is built and shown on the Swing event thread, so this may be called from any
        // thread. The call returns immediately.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                // The tool is fetched inside the runnable, so a first-time creation also happens
                // on the event thread.
                SourceSelectionDialog dialog = getApp().createSelectionDialog( selection, desktop );
                dialog.setLocationRelativeTo( desktop.getMainFrame() );
                dialog.setVisible( true );
                // The dialog is brought to the front after it becomes visible, so it is not left
                // behind other windows.
                dialog.toFront();
            }
        } );
    }

    /**
     * An API to start a simple compare process given a left and right file. This 
     * method supports the simplified API for the compare tool. The user is not
     * required to specify a uniquely valid ComparisonType for this process.
     * @param leftFile the left {@link File}
     * @param rightFile the right {@link File}
     * @throws FileNotFoundException
     * Raised if any of the specified file is not found or invalid
     */
    public static void startComparison( File leftFile, File rightFile )
            throws FileNotFoundException
    {
        startComparison( leftFile, rightFile, true );
    }

    /**
     * An API to start a simple compare process given a left and right file, and a 
     * autoSelectComparisonType flag. This method supports the simplified API for
     * the compare tool.
     * @param leftFile the left {@link File}
     * @param rightFile the right {@link File}
     * @param autoSelectComparisonType Flag to indicate if it the process should auto select the
     * ComparisonType to be used for the comparison
     * @throws FileNotFoundException
     * Raised if any of the specified file is not found or invalid
     */
    public static void startComparison( File leftFile, File rightFile,
            boolean autoSelectComparisonType ) throws FileNotFoundException
    {
        // Both files are validated while the selection is built. An invalid file throws
        // FileNotFoundException before any comparison starts or dialog opens.
        startComparison( createFileSelection( leftFile, rightFile ), autoSelectComparisonType );
    }

    /**
     * An API to build a ComparisonDefinition solely of two given File objects
     * and a parameter set. The method build a list of
     * {@link ComparisonSource} objects from the two specified
     * {@link File} object and get the most suitable for the
     * ComparisonDefinition from the
     * {@link com.mathworks.comparisons.register.ComparisonTypeRegister}
     * 
     * @param left
     * The left {@link File} object to be compared
     * @param right
     * The right {@link File} object to be compared
     * @param parameterSet
     * {@link ComparisonParameterSet} object
     * @return {@link ComparisonDefinition}
     * 
     * @throws FileNotFoundException
     * Raised if any of the specified files is not found or invalid
     */
    public static ComparisonDefinition createDefinition( File left, File right,
            ComparisonParameterSet parameterSet ) throws FileNotFoundException
    {

        //get left and right file as comparison sources
        List<ComparisonSource> comparisonSources = convertFilesToComparisonSources( Arrays.asList(
                left, right ) );

        // find a most suitable comparison
        ComparisonType suitableComparisonType = ComparisonTool.getInstance()
                .getMostSuitableComparisonType( comparisonSources, null );

        // No registered type accepts these sources, so no definition is built.
        if ( suitableComparisonType == null )
        {
            throw new NoSuitableComparisonTypeException( comparisonSources );
        }

        //Create and return the ComparisonDefinition
        ComparisonDefinitionBuilder comparisonDefinitionBuilder = new ComparisonDefinitionBuilder();
        comparisonDefinitionBuilder.addComparisonParameters( parameterSet );
        comparisonDefinitionBuilder.addComparisonSources( comparisonSources );
        comparisonDefinitionBuilder.setComparisonType( suitableComparisonType );
        return comparisonDefinitionBuilder.build();
    }

    /**
     * Convert a list of Files to an {@link ArrayList} of {@link ComparisonSource}
     * objects
     * @param files
     * List of Files to be converted
     * @return {@link List} of {@link ComparisonSource} objects, each
     * representing a single File
     * @throws FileNotFoundException
     * Raised if any of the specified files is not found or invalid
     */
    public static List<ComparisonSource> convertFilesToComparisonSources(
            final List<File> files ) throws FileNotFoundException
    {
        // The variable is reassigned for each file, and each converted source is added at once.
        ComparisonSource source = null;
        //Encapsulate each File object in a ComparisonSource object
        List<ComparisonSource> comparisonSources = new ArrayList<ComparisonSource>( files.size() );
        // One policy instance converts every file in the list.
        final ValidFileSelectionPolicy policy = new ValidFileSelectionPolicy();

        //convert files to sources
        for ( File file : files )
        {
            //get the source object
            try
            {
                // The first file that fails to convert stops the loop. Sources already converted
                // are discarded along with it.
                source = policy.convertToComparisonSource( file );
                comparisonSources.add( source );
            }
            catch ( InvalidConversionException e )
            {
                // The conversion error is turned into the declared checked type. Its message is
                // reused and the original is kept as the cause.
                FileNotFoundException fnfException = new FileNotFoundException( e.getMessage() );
                fnfException.initCause( e );
                throw fnfException;
            }
        }

        // The result has the same order and length as the input list.
        return comparisonSources;
    }

    private static ComparisonTool getApp()
    {
        return ComparisonTool.getInstance();
    }

    /**
     * Factory method to create a {@link ComparisonSelection} containing two files
     * @param leftFile 
     * The left file
     * @param rightFile 
     * The right file
     * @return {@link ComparisonSelection} object containing both files
     * @throws FileNotFoundException
     * Raised if any of the files is not accessible
     */
    public static ComparisonSelection createFileSelection( File leftFile, File rightFile )
            throws FileNotFoundException
    {
        // use default register in this context
        final SelectionPoliciesRegister register = SelectionPoliciesRegisterImpl.createNewRegister();

        // add the policies to the register
        register.register( new FileSelectionPolicies() );

        // Build a ComparisonSelection using Files
        ComparisonSelection selection = new ComparisonSelection( register );

        // A private register holding only file policies is used here, not the ComparisonTool's
        // register, so conversion of these two entries does not depend on discovered plugins.
        selection.setSelection( ComparisonSelection.Index.FIRST, SDataTypeFile.getInstance(), leftFile );
        selection.setSelection( ComparisonSelection.Index.SECOND, SDataTypeFile.getInstance(), rightFile );

        // if objects are not valid files, then throw FileNotFoundException
        try
        {
            // validate files
            selection.convertToComparisonSource( ComparisonSelection.Index.FIRST );
            // Converting both entries checks that each is a usable file. The result is discarded,
            // and the FIRST entry is checked before the SECOND.
            selection.convertToComparisonSource( ComparisonSelection.Index.SECOND );

            // return
            return selection;
        }
        catch ( InvalidConversionException ex )
        {
            // Only the message is carried over here. The InvalidConversionException is not
            // attached as the cause.
            throw new FileNotFoundException( ex.getMessage() );
        }
    }
    
    /**
     * Builds and returns a new {@link ComparisonDefinition} for a merge of the
     * given files, carrying a {@link SourceControlMergeData} parameter.
     * 
     * @param baseFile
     * A source that contains base material for the merge process. This
     * can be the ancestor of the other two {@code ComparisonSource}s.
     * @param theirsFile
     * the left ComparisonSource
     * @param mineFile
     * the right ComparisonSource
     * @param targetFile
     * the target file of the merge
     * 
     * @return 
     * The built ComparisonDefinition
     * 
     * @throws FileNotFoundException
     * Raised if the specified file is not found or invalid
     */
    public static ComparisonDefinition buildComparisonDefinition( final File baseFile, final File theirsFile, final File mineFile,
            final File targetFile ) throws FileNotFoundException
    {
        // The files are wrapped directly, with no conversion through a selection policy. A null
        // file causes a NullPointerException at getPath.
        ComparisonDefinitionBuilder comparisonDefinitionBuilder = new ComparisonDefinitionBuilder();
        
        ComparisonSource baseComparisonSource = new LocalFileSource( baseFile, baseFile.getPath() );
        comparisonDefinitionBuilder.addComparisonSource( baseComparisonSource );

        ComparisonSource theirsComparisonSource = new LocalFileSource( theirsFile, theirsFile.getPath() );
        comparisonDefinitionBuilder.addComparisonSource( theirsComparisonSource );
        
        ComparisonSource mineComparisonSource = new LocalFileSource( mineFile, mineFile.getPath() );
        comparisonDefinitionBuilder.addComparisonSource( mineComparisonSource );
        
        // Add the sourceControlMergeData parameter
        SourceControlMergeData sourceControlMergeData = new ImmutableSourceControlMergeData.Builder()
                .setBaseFile( baseFile )
                .setTheirsFile( theirsFile )
                .setMineFile( mineFile )
                .setTargetFile( targetFile )
                .build();
        // The target file reaches the definition only through this parameter, since it is not one
        // of the three sources.
        comparisonDefinitionBuilder.addComparisonParameter(
                CParameterSourceControlMergeData.getInstance(), sourceControlMergeData );

        //Create and return the ComparisonDefinition
        return comparisonDefinitionBuilder.build();
    }
}
