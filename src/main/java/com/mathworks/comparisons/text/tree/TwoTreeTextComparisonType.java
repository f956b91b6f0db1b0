package com.mathworks.comparisons.text.tree;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.compare.TwoDiffMetricsPlugin;
import com.mathworks.comparisons.filter.model.DefaultComparisonFilterPlugin;
import com.mathworks.comparisons.filter.model.DefaultMergeFilterPlugin;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.merge.MergePlugin;
import com.mathworks.comparisons.merge.TwoUnMergeableDiffComparison;
import com.mathworks.comparisons.text.tree.gui.list.TwoTextListSubUIPlugin;
import com.mathworks.comparisons.text.tree.gui.table.TwoTextTableSubUIPlugin;
import com.mathworks.comparisons.text.tree.plugin.TextJsonSubViewFactory;
import com.mathworks.comparisons.text.tree.plugin.TwoTextFindPlugin;

import java.util.Collection;
import java.util.Collections;

public class TwoTreeTextComparisonType extends BaseTreeTextComparisonType {

    /**
     * The constructor is private, so instances come only from withMerge and withoutMerge, each
     * pairing a data type with a view.
     */
    private TwoTreeTextComparisonType(
            final TreeTextDataType dataType, final TreeSubUIPlugin textView,
            final MergePlugin mergePlugin) {
        super(dataType, Collections.synchronizedCollection(getPlugins(textView, mergePlugin)));
    }

    public static TwoTreeTextComparisonType withMerge(final MergePlugin mergePlugin) {
        // The merge variant uses line-grouped data, a table view and the caller's merge plugin.
        return new TwoTreeTextComparisonType(TreeTextDataType.lineGrouped(), new TwoTextTableSubUIPlugin(), mergePlugin);
    }

    public static TwoTreeTextComparisonType withoutMerge() {
        // The non-merge variant uses ungrouped data, a list view and the plugin from
        // TwoUnMergeableDiffComparison.
        return new TwoTreeTextComparisonType(TreeTextDataType.nonGrouped(), new TwoTextListSubUIPlugin(), TwoUnMergeableDiffComparison.createPlugin());
    }

    /**
     * textView goes first, then a table view is always added as well, so withMerge ends up with
     * two TwoTextTableSubUIPlugin instances. ImmutableList.Builder rejects nulls, so a null
     * mergePlugin throws NullPointerException here.
     */
    private static Collection<?> getPlugins(final TreeSubUIPlugin textView, final MergePlugin mergePlugin) {
        final ImmutableList.Builder builder = new ImmutableList.Builder<>();
        return builder
                .add(textView)
                .add(new TwoTextTableSubUIPlugin())
                .add(new TwoDiffMetricsPlugin<>())
                .add(mergePlugin)
                .add(DefaultComparisonFilterPlugin.forTwoWay())
                .add(DefaultMergeFilterPlugin.forTwoWay())
                .add(new TwoTextFindPlugin())
                .add(new TextJsonSubViewFactory<>())
                .build();
    }
}
