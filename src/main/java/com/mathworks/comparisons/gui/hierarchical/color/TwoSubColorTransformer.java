package com.mathworks.comparisons.gui.hierarchical.color;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.compare.TwoDifferenceMetrics;
import com.mathworks.comparisons.compare.TwoDifferenceMetricsPlugin;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.util.ColorUtils;
import com.mathworks.comparisons.util.Side;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.collections15.Transformer;

/**
 * {@link Transformer} which interrogates the {@link TwoDifferenceMetrics} plugin from the provided
 * {@link Comparison} and translates it into a Collection of {@link Color}s which can be used to represent the type of
 * differences that are present in the comparison in a single bar
 *
 * @see org.apache.commons.collections15.Transformer
 * @see Comparison
 * @see TwoDifferenceMetrics
 * @see Color
 */
public class TwoSubColorTransformer<T extends Comparison<?>> implements Transformer<T, Collection<Color>>
{
    private final ColorProfile fColorProfile;
    private final Collection<TwoSourceDifferenceState> fStatesToConsider;

    /**
     * Transformer to return sub comparison color representations integrated for a 2 way setting
     *
     * @param colorProfile
     * @param side
     */
    public TwoSubColorTransformer(final ColorProfile colorProfile, Side side)
    {
        fColorProfile = colorProfile;
        fStatesToConsider = getSideStateMap(side);
    }

    /**
     * Returns one faded color per considered state that has at least one difference. Example: on
     * the right side, with 3 modified, 0 inserted and 5 deleted, only the MODIFIED color is
     * returned.
     */
    @Override
    public Collection<Color> transform(T comparison)
    {
        TwoDifferenceMetricsPlugin plugin = comparison.getType().getPlugin(TwoDifferenceMetricsPlugin.class);
        // A comparison type without the metrics plugin yields an empty list, so no sub-comparison
        // segment is drawn.
        if(plugin == null)
        {
            return Collections.emptyList();
        }
        TwoDifferenceMetrics metrics = plugin.getMetrics(comparison);
        Collection<Color> colors = new ArrayList<>(4);
        for (TwoSourceDifferenceState state : fStatesToConsider)
        {
            if (metrics.countDifferences(state) > 0)
            {
                Color stateColor = ColorUtils.getColor(state, fColorProfile);
                stateColor = ColorUtils.getAlphaUnScaledColor(stateColor, ColorUtils.RICH_FADE_ALPHA);
                colors.add(stateColor);
            }
        }

        return colors;
    }

    /**
     * LEFT counts modifications and deletions. Every other side value counts modifications and
     * insertions, so content present only on the opposite side is not shown in this side's bar.
     */
    private Collection<TwoSourceDifferenceState> getSideStateMap(Side side)
    {
        if(side == Side.LEFT)
        {
            return Arrays.asList(TwoSourceDifferenceState.MODIFIED, TwoSourceDifferenceState.DELETED);
        }
        return Arrays.asList(TwoSourceDifferenceState.MODIFIED, TwoSourceDifferenceState.INSERTED);
    }
}
