/*
 * Static helpers turn two files into a comparison selection, build comparison data from a
 * selection, fetch the MATLABViewFactory plugin of the selected type, and hold a flag shared by
 * the whole process. A type is chosen by taking the types compatible with the selection and
 * keeping one that offers a MATLABViewFactory plugin. If none is compatible, a
 * NoSuitableComparisonTypeException is thrown. If none offers the plugin, a
 * CannotCompareWithoutDisplayException is thrown with the names of both sources.
 * getMATLABViewFactory chooses a type only when the selection has none yet.
 */
package com.mathworks.comparisons.matlab;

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

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MATLABAPIUtils {

  /**
   * Shared by every caller through the two shortenCallStacks methods, and it starts as true; being
   * atomic, it lets a swap return the old value in one step.
   */
  private static AtomicBoolean SHORTEN_CALL_STACKS = new AtomicBoolean(true);

  /**
   * A utility class; not instantiable.
   */
  private MATLABAPIUtils() {
  }

  /**
   * Uses ComparisonUtilities' own type selection rather than the private one below, so it does not
   * require a view plugin and throws no ComparisonException. The result is true only when the
   * chosen type is a ComparisonTypeText.
   */
  public static boolean isTextComparison(File left, File right) throws FileNotFoundException {
    ComparisonSelection selection = ComparisonUtilities.createFileSelection(left, right);
    ComparisonUtilities.autoSelectComparisonType(selection);
    return selection.getComparisonType() instanceof ComparisonTypeText;
  }

  /**
   * Unlike isTextComparison, this applies the private selection, so it throws rather than return a
   * selection whose type lacks a MATLABViewFactory plugin.
   */
  public static ComparisonSelection createComparisonSelection(File left, File right) throws ComparisonException, FileNotFoundException {
    ComparisonSelection selection = ComparisonUtilities.createFileSelection(left, right);
    autoSelectComparisonType(selection);
    return selection;
  }

  /**
   * Builds data from the selection's sources with a fresh parameter set, and does not look at or
   * set the selection's comparison type.
   */
  public static ComparisonData createComparisonData(ComparisonSelection selection) {
    return new MultiSourceComparisonData(selection.getComparisonSources(), new ComparisonParameterSetImpl());
  }

  public static MATLABViewFactory getMATLABViewFactory(final ComparisonSelection selection) throws ComparisonException {
    final ComparisonType comparisonType = getComparisonType(selection);
    final MATLABViewFactory matlabViewFactory = comparisonType.getPlugin(MATLABViewFactory.class);

    // A type set earlier by the caller may lack the plugin; the helper then always throws, so a
    // null factory is never returned.
    if (null == matlabViewFactory) {
      throwCannotCompareWithoutDisplayException(selection);
    }

    return matlabViewFactory;
  }

  /**
   * Keeps any type already on the selection and selects one only when it is null.
   */
  private static ComparisonType getComparisonType(ComparisonSelection selection) throws ComparisonException {
    if (null == selection.getComparisonType()) {
      autoSelectComparisonType(selection);
    }
    return selection.getComparisonType();
  }

  private static void autoSelectComparisonType(final ComparisonSelection selection) throws ComparisonException {
    final List<ComparisonType> compatibleComparisons = ComparisonUtilities.getCompatibleComparisonTypes(selection);

    if (compatibleComparisons.isEmpty()) {
      throw new NoSuitableComparisonTypeException(selection.getComparisonSources());
    }

    // A null result is treated as meaning that no compatible type offers the plugin.
    final ComparisonType type = ComparisonUtilities.getComparisonTypeForPlugin(compatibleComparisons, MATLABViewFactory.class);
    if (null == type) {
      throwCannotCompareWithoutDisplayException(selection);
    }

    selection.setComparisonType(type);
  }

  /**
   * Never returns normally: it always throws, naming the FIRST and SECOND sources.
   */
  private static void throwCannotCompareWithoutDisplayException(final ComparisonSelection selection) throws ComparisonException {
    ComparisonSource nameSource1 = selection.getComparisonSource(ComparisonSelection.Index.FIRST);
    ComparisonSource nameSource2 = selection.getComparisonSource(ComparisonSelection.Index.SECOND);
    throw new CannotCompareWithoutDisplayException(ComparisonSourceUtilities.getName(nameSource1),
        ComparisonSourceUtilities.getName(nameSource2));
  }

  /**
   * Returns the previous value, so a caller can restore it after a temporary change.
   */
  public static boolean shortenCallStacks(boolean shorten) {
    return SHORTEN_CALL_STACKS.getAndSet(shorten);
  }

  public static boolean shortenCallStacks() {
    return SHORTEN_CALL_STACKS.get();
  }

  /**
   * Wraps the characters as a single row, so "ab" becomes a 1-by-2 array {{'a','b'}}; a null input
   * throws NullPointerException from toCharArray.
   */
  public static char[][] getMatlabString(final String input) {
    char[] matlabString = input.toCharArray();
    return new char[][] {matlabString};
  }
}
