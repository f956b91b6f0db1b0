package com.mathworks.comparisons.gui.hierarchical.plugin;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.hierarchical.TextandIcon;

/**
 * Customization for tree and detail view components of the hierarchical UI, responsible for
 * converting snippet objects into text and displayable icons for the UI.
 *
 */
public interface TreeUIPlugin<S, T extends Difference<S> & Mergeable<S>> {

    /**
     * Returns text and icon components for the provided snippet.
     * @param snippet the snippet
     * @return text and icon components for the snippet
     */
    public TextandIcon getTextAndIcon(S snippet);

    /**
     * Returns an integer suitable for use as a sub-comparison ID.
     * @param difference the difference for which the ID is to be returned
     * @return the cross-comparison ID
     */
    public Integer getCrossComparisonID(T difference);

}
