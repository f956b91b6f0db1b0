package com.mathworks.comparisons.gui.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;

import java.awt.Color;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.Transformer;

/**
 * Creates a Color Set for a Difference, used when the row
 * needs painting a color bar.
 * The used decoration handler is decided by row type, but the need of the decoration
 * is decided elsewhere.
 */
public class ColorBarColorDeterinant<S, T extends Difference<S>> implements Transformer<T, Set<Color>> {
  /**
   * Shared immutable empty set, so rejected rows need no new set per call. Callers cannot add
   * colours to it.
   */
  private static final Set<Color> EMPTY_COLOR_SET = Collections.emptySet();
  private final ColorHandlers<T> fColorHandlers;
  private final Predicate<T> fShouldColorRow;

  public ColorBarColorDeterinant(ColorHandlers<T> colorHandlers, Predicate<T> shouldColorRow) {
    fColorHandlers = colorHandlers;
    fShouldColorRow = shouldColorRow;
  }

  /**
   * Colour handlers are asked for bars only when the row passes the predicate.
   */
  @Override
  public Set<Color> transform(T difference) {
    return fShouldColorRow.evaluate(difference) ?
        fColorHandlers.getColorBars(difference) :
        EMPTY_COLOR_SET;
  }
}
