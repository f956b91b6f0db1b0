package com.mathworks.comparisons.gui.hierarchical.table;

import com.mathworks.comparisons.difference.ComparisonSide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.TableCellRenderer;

/**
 * Applies a list of transformers in the order they were added, so the last one added is the
 * outermost decoration. An empty list leaves the renderer unchanged.
 */
public class ListBackedCellRendererTransformer implements CellRendererTransformer {
    private final List<CellRendererTransformer> fTransformers;

    private ListBackedCellRendererTransformer(List<CellRendererTransformer> transformers) {
        fTransformers = Collections.unmodifiableList(new ArrayList<>(transformers));
    }

    @Override
    public TableCellRenderer transform(TableCellRenderer renderer, ComparisonSide side) {
        TableCellRenderer result = renderer;
        for (CellRendererTransformer transformer : fTransformers) {
            result = transformer.transform(result, side);
        }
        return result;
    }

    public static class Builder {
        private final List<CellRendererTransformer> fTransformers = new ArrayList<>();

        public Builder add(CellRendererTransformer transformer) {
            fTransformers.add(transformer);
            return this;
        }

        public CellRendererTransformer build() {
            return new ListBackedCellRendererTransformer(fTransformers);
        }
    }
}
