package com.mathworks.comparisons.matlab;

import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.compare.ComparisonData;
import com.mathworks.comparisons.compare.MultiSourceComparisonData;
import com.mathworks.comparisons.exception.CannotCompareWithoutDisplayException;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.main.NoSuitableComparisonTypeException;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.type.ComparisonTypeText;
import com.mathworks.comparisons.selection.ComparisonSelection;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceUtilities;
import com.mathworks.comparisons.util.threading.MoreFutures;
import com.mathworks.util.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static helpers for the MATLAB-facing comparison API. The class cannot be instantiated.
 */
public class MATLABAPIUtils {

    // Prevent instantiation
    private MATLABAPIUtils() {}

    /**
     * This is a process-wide flag that defaults to true. It is atomic so that the swap in
     * shortenCallStacks(boolean) is a single step.
     */
    private static AtomicBoolean SHORTEN_CALL_STACKS = new AtomicBoolean(true);

    /**
     * Check if the given files represent a text comparison.
     * @param left
     * @param right
     * @return true iff the comparison type selected for them is a text comparison
     * @throws FileNotFoundException
     */
    public static boolean isTextComparison(final File left, final File right) throws FileNotFoundException {
        final ComparisonSelection selection = ComparisonUtilities.createFileSelection(left, right);
        // This uses ComparisonUtilities' own auto-selection, not the local one below, so no
        // MATLABViewFactory check is made here.
        ComparisonUtilities.autoSelectComparisonType(selection);
        return selection.getComparisonType() instanceof ComparisonTypeText;
    }

    /**
     * Create a {@link ComparisonSelection} for two files
     *
     * @param left
     * @param right
     * @throws FileNotFoundException
     */
    public static ComparisonSelection createComparisonSelection(final File left, final File right)
        throws ComparisonException, FileNotFoundException
    {
        final ComparisonSelection selection = ComparisonUtilities.createFileSelection(left, right);
        // The local auto-selection throws if no type is compatible, or if none of the compatible
        // types provides a MATLABViewFactory.
        autoSelectComparisonType(selection);
        return selection;
    }

    /**
     * Create a ComparisonData for a given selection
     * @param selection
     * @return ComparisonData instance resolved from the given selection
     */
    public static ComparisonData createComparisonData(final ComparisonSelection selection) {
        // Each call gets a fresh, empty parameter set. Only the sources come from the selection.
        return new MultiSourceComparisonData(selection.getComparisonSources(), new ComparisonParameterSetImpl());
    }

    /**
     * Get the {@link MATLABViewFactory} for a {@link ComparisonSelection} according to its type
     * @param selection a selection for the comparison view factory
     * @return view factory for this selection
     * @throws ComparisonException if the selection does not support
     *                             MATLAB displays
     */
    public static MATLABViewFactory getMATLABViewFactory(final ComparisonSelection selection) throws ComparisonException {
        // If the selection has no type yet, this sets one on the selection as a side effect.
        final MATLABViewFactory plugin = getComparisonType(selection).getPlugin(MATLABViewFactory.class);
        if (null == plugin) {
            // This always throws, so a null plugin is never returned.
            throwCannotCompareWithoutDisplayException(selection);
        }
        return plugin;
    }

    /**
     * Get a {@link ComparisonType} for a {@link ComparisonSelection}
     * @param selection
     * @return the selection's {@link ComparisonType}, auto-detected if none was chosen
     * @throws ComparisonException if there is no compatible {@link ComparisonType}
     *                             for the {@link ComparisonData} sources
     */
    private static ComparisonType getComparisonType(final ComparisonSelection selection) throws ComparisonException {
        // Only a missing type is filled in. A type chosen earlier is kept even if it has no
        // MATLABViewFactory; getMATLABViewFactory then reports that case.
        if (null == selection.getComparisonType()) { autoSelectComparisonType(selection); }
        return selection.getComparisonType();
    }


    /**
     * Automatically selects a suitable {@link ComparisonType} for a comparison.
     * @param selection the selection for which the type should be chosen
     * @throws ComparisonException if there are no suitable {@link ComparisonType}
     *                             available for this {@link ComparisonData}
     */
    private static void autoSelectComparisonType(final ComparisonSelection selection) throws ComparisonException {
        final List<ComparisonType> compatibleComparisonTypes = ComparisonUtilities.getCompatibleComparisonTypes(selection);
        // There are two distinct failures: no compatible type at all, or compatible types of which
        // none can be displayed.
        if(compatibleComparisonTypes.isEmpty()){
            throw new NoSuitableComparisonTypeException(selection.getComparisonSources());
        }
        // Use a compatible type that provides a MATLABViewFactory.
        final ComparisonType comparisonTypeForPlugin = ComparisonUtilities.getComparisonTypeForPlugin(compatibleComparisonTypes,
                                                                                                      MATLABViewFactory.class);
        if (null == comparisonTypeForPlugin) {
            throwCannotCompareWithoutDisplayException(selection);
        }
        // This mutates the selection, so later getComparisonType calls skip auto-selection.
        selection.setComparisonType(comparisonTypeForPlugin);
    }

    /**
     * Declared void, but it always throws. The names of the first and second sources go into the
     * exception.
     */
    private static void throwCannotCompareWithoutDisplayException(final ComparisonSelection selection) throws ComparisonException {
        final ComparisonSource leftSource = selection.getComparisonSource(ComparisonSelection.Index.FIRST);
        final ComparisonSource rightSource = selection.getComparisonSource(ComparisonSelection.Index.SECOND);
        throw new CannotCompareWithoutDisplayException(ComparisonSourceUtilities.getName(leftSource),
                                                       ComparisonSourceUtilities.getName(rightSource));
    }

    public static boolean shortenCallStacks(final boolean set) {
        // Returns the previous value so a caller can restore it. For example, the first call with
        // false returns true.
        return SHORTEN_CALL_STACKS.getAndSet(set);
    }

    public static boolean shortenCallStacks() {
        return SHORTEN_CALL_STACKS.get();
    }


    /**
     *
     * @param string
     * @return The MATLAB interpretation of a String - a 1xN matrix of chars.
     */
    public static char[][] getMatlabString(final String string) {
        // For example, "abc" gives {{'a','b','c'}}, a 1x3 row, and "" gives a 1x0 row. A null
        // string throws NullPointerException.
        final char[] chars = string.toCharArray();
        return new char[][]{chars};
    }

    public static ListenableFuture<Object> disposeAsync(final Disposable disposable) {
        // The future's value is always null, because Executors.callable wraps a Runnable.
        return MoreFutures.start(Executors.callable(disposable::dispose));
    }
}
