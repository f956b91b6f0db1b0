/*
 * Maps each difference to a table-row background color. A predicate decides whether the row is
 * colored, and only then do the color handlers supply the color; otherwise the shared unmodified
 * color is returned.
 */
package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.util.ColorUtils;

import java.awt.Color;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

public class BackgroundColorDeterinant<S, T extends Difference<S>> implements Transformer<T, Color> {
  private static final Color UNMODIFIED_COLOR = ColorUtils.UNMODIFIED_COLOR;
  private final ColorHandlers<T> fColorHandlers;
  private final Predicate<T> fShouldColorRow;

  public BackgroundColorDeterinant(ColorHandlers<T> colorHandlers, Predicate<T> colorRow) {
    fColorHandlers = colorHandlers;
    fShouldColorRow = colorRow;
  }

  @Override
  public Color transform(T difference) {
    // The predicate is checked first, so the handlers are never asked for a color for a row it
    // rejects.
    return fShouldColorRow.evaluate(difference) ?
        fColorHandlers.getColor(difference) :
        UNMODIFIED_COLOR;
  }
}
