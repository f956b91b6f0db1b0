/*
 * Registers a text comparison type whose only real behavior is plugin lookup. A private
 * constructor fills a fixed list of six plugins, and the two factories choose what goes in the
 * sub-UI and merge slots. withMerge puts a table sub-UI and the given merge plugin there, while
 * withoutMerge puts a list sub-UI and an unmergeable merge plugin. getPlugin scans that list in
 * insertion order, and every other method returns a fixed answer: no determinants, no accepted
 * values, no features, and createComparison always throws.
 */
package com.mathworks.comparisons.text.tree;

import com.mathworks.comparisons.compare.SettableComparisonData;
import com.mathworks.comparisons.compare.TwoDiffMetricsPlugin;
import com.mathworks.comparisons.gui.SwingDTClientPlugin;
import com.mathworks.comparisons.gui.hierarchical.sub.TreeSubUIPlugin;
import com.mathworks.comparisons.merge.MergePlugin;
import com.mathworks.comparisons.register.ComparisonDataType;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.register.ComparisonTypeDeterminant;
import com.mathworks.comparisons.register.ComparisonTypeFeature;
import com.mathworks.comparisons.register.datatype.CDataTypeText;
import com.mathworks.comparisons.text.tree.gui.list.TwoTextListSubUIPlugin;
import com.mathworks.comparisons.text.tree.gui.table.TwoTextTableSubUIPlugin;
import com.mathworks.comparisons.text.tree.plugin.TextMergeFilterPlugin;
import com.mathworks.comparisons.text.tree.plugin.TextUnmergeableMergePlugin;
import com.mathworks.comparisons.text.tree.plugin.TwoTextFindPlugin;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * A ComparisonType for comparing text when the subcomparisons are rendered as a tree.
 * Supports the use of {@link MergePlugin} creators so that merge isn't always supported.
 */
public class ComparisonTypeTreeText
        implements ComparisonType {

    /**
     * Filled once in the constructor and never changed afterwards; the order matters because
     * getPlugin returns the first match.
     */
    private final Collection<?> fSupportedPlugins;

    private ComparisonTypeTreeText(TreeSubUIPlugin treePlugin, MergePlugin mergePlugin) {
        // The capacity of six matches the six add calls below.
        Collection<Object> supportedPlugins = new ArrayList<Object>(6);
        // This is the first slot, so a lookup finds it before the table plugin added next; with
        // withMerge both are TwoTextTableSubUIPlugin instances, and a lookup by that class returns
        // this one.
        supportedPlugins.add(treePlugin);
        supportedPlugins.add(new TwoTextTableSubUIPlugin());
        supportedPlugins.add(new TwoDiffMetricsPlugin<>());
        supportedPlugins.add(mergePlugin);
        supportedPlugins.add(new TextMergeFilterPlugin());
        supportedPlugins.add(new TwoTextFindPlugin());
        fSupportedPlugins = Collections.synchronizedCollection(supportedPlugins);
    }

    /**
     * Creates a ComparisonTypeTreeText that does support merging.
     */
    public static ComparisonTypeTreeText withMerge(MergePlugin mergePlugin) {
        return new ComparisonTypeTreeText(new TwoTextTableSubUIPlugin(), mergePlugin);
    }

    /**
     * Creates a ComparisonTypeTreeText that does not support merging.
     */
    public static ComparisonTypeTreeText withoutMerge() {
        return new ComparisonTypeTreeText(new TwoTextListSubUIPlugin(), new TextUnmergeableMergePlugin());
    }

	@Override
    public String getDescription() {
        return ResourceManager.getString("comparisondescription.text");
    }

    @Override
    public ComparisonDataType getDataType() {
        return CDataTypeText.getInstance();
    }

    @Override
    public Collection<ComparisonTypeDeterminant> getDeterminants() {
        return Collections.emptyList();
    }

    @Override
    public boolean checkDeterminantValues(Map<ComparisonTypeDeterminant, Object> values) {
        // Answers false for every map, so no combination of determinant values is accepted.
        return false;
    }

    @Override
    public boolean hasFeature(ComparisonTypeFeature feature) {
        return false;
    }

    @Override
    public SwingDTClientPlugin createComparison(SettableComparisonData data)
            throws UnsupportedOperationException {
    	throw new UnsupportedOperationException("Unable to create a SwingDTClientPlugin");
    }

    @Override
    public <T> T getPlugin(Class<T> pluginClass) {
        // Walks the plugins in insertion order and returns the first that is an instance of
        // pluginClass, so a supertype query such as MergePlugin resolves to the earliest
        // implementing entry; returns null when nothing matches.
        for (Object plugin : fSupportedPlugins) {
            if (pluginClass.isInstance(plugin)) {
                return pluginClass.cast(plugin);
            }
        }

        return null;
    }
}
