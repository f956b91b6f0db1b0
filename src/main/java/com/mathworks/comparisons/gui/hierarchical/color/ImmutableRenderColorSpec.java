/*
 * Holds one row color and one set of bar colors per comparison side, filled through Builder and
 * read-only afterwards. fromDiff and fromLocation walk the given source sides, ask that side's
 * ColorHandlers for the difference's color and bars, and record both. fromLocation first finds the
 * store for the location's comparison through the adapter. A side that was never added yields null
 * from both getters.
 */
package com.mathworks.comparisons.gui.hierarchical.color;

import com.google.common.collect.ImmutableMap;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImmutableRenderColorSpec implements RenderColorSpec {

    private final Map<ComparisonSide, Color> fColors;
    private final Map<ComparisonSide, Set<Color>> fColorBars;

    private ImmutableRenderColorSpec(final Map<ComparisonSide, Color> colors,
                                    final Map<ComparisonSide, Set<Color>> colorBars) {
        fColors = colors;
        fColorBars = colorBars;
    }

    @Override
    public Color getColor(final ComparisonSide side) {
        return fColors.get(side);
    }

    @Override
    public Set<Color> getColorBars(final ComparisonSide side) {
        return fColorBars.get(side);
    }

    public static class Builder {

        /**
         * A Guava ImmutableMap.Builder rejects duplicate keys when build is called, so adding a
         * color twice for the same side, for example through a repeated side in srcSides, makes
         * build fail.
         */
        private final ImmutableMap.Builder<ComparisonSide, Color> fColorMapBuilder = new ImmutableMap.Builder<>();
        /**
         * A mutable map, so bars added for one side across several calls are merged. For example,
         * adding {red} and then {blue} for one side gives {red, blue}.
         */
        private final Map<ComparisonSide, Set<Color>> fColorBarsBuilder = new HashMap<>(4);

        public void addColor(final ComparisonSide side, final Color color) {
            fColorMapBuilder.put(side, color);
        }

        public void addColorBars(final ComparisonSide side, final Set<Color> colorBars) {
            // addAll copies the elements, so later changes to the caller's set do not reach the
            // builder.
            getColorBarSetForSide(side).addAll(colorBars);
        }

        /**
         * Creates each side's set on first use, so only sides that received bars appear in the
         * map.
         */
        private Set<Color> getColorBarSetForSide(final ComparisonSide side) {
            if (!fColorBarsBuilder.containsKey(side))
                fColorBarsBuilder.put(side, new HashSet<>());

            return fColorBarsBuilder.get(side);
        }

        public RenderColorSpec build() {
            return new ImmutableRenderColorSpec(fColorMapBuilder.build(), createImmutableColorBarsMap());
        }

        /**
         * unmodifiableSet wraps the builder's own HashSets as views, so bars added to this Builder
         * after build also show up in the spec that was already built.
         */
        public Map<ComparisonSide, Set<Color>> createImmutableColorBarsMap() {
            final ImmutableMap.Builder<ComparisonSide, Set<Color>> builder = new ImmutableMap.Builder<>();
            for (Map.Entry<ComparisonSide, Set<Color>> entry : fColorBarsBuilder.entrySet()) {
                builder.put(entry.getKey(), Collections.unmodifiableSet(entry.getValue()));
            }
            return builder.build();
        }
    }

    public static <S, T extends Difference<S> & Mergeable<S>> RenderColorSpec fromDiff(final ColorHandlersStore<S, T> store,
                                                                                       final T difference,
                                                                                       final Collection<ComparisonSide> srcSides) {
        final Builder builder = new Builder();
        for (ComparisonSide side : srcSides) {
            ColorHandlers<T> handlers = store.getColorHandlers(side);
            builder.addColor(side, handlers.getColor(difference));
            builder.addColorBars(side, handlers.getColorBars(difference));
        }
        return builder.build();
    }

    public static <S, T extends Difference<S> & Mergeable<S>> RenderColorSpec fromLocation(ColorHandlersLocationAdapter adapter,
                                                                                           final DiffLocation<S, T> location,
                                                                                           final Collection<ComparisonSide> srcSides) {
        final Builder builder = new Builder();
        for (ComparisonSide side : srcSides) {
            // The store is looked up again for each side; all lookups use the same comparison.
            ColorHandlers<T> handlers = adapter.getStore(location.getComparison()).getColorHandlers(side);
            builder.addColor(side, handlers.getColor(location.getDifference()));
            builder.addColorBars(side, handlers.getColorBars(location.getDifference()));
        }
        return builder.build();
    }
}
