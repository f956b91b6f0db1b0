/*
 * Holds per-side lists of edits nodes and parameters, and gathers them through a Builder. The
 * Builder keeps one ImmutableList.Builder per side for nodes and one per side for parameters.
 * Entries can be added one at a time, copied from another EditsView, or pulled from a comparison
 * whose type provides an EditsViewPlugin. Root nodes taken from such a view are copied and given
 * the parent supplied for their side, so the view's own nodes stay unmodified. build() turns what
 * has been gathered so far into a new view.
 */
package com.mathworks.comparisons.matlab.edits;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.two.ImmutableTwoSrcCollection;
import com.mathworks.comparisons.util.Side;

import java.util.List;

import org.apache.commons.collections15.Closure;

/**
 * An immutable versions of a EditsView, after it has been populated.
 */
public class ImmutableEditsView implements EditsView {
    
    /**
     * Stored as passed in; a view made by Builder.build() holds an ImmutableList for each side
     * here.
     */
    private final ComparisonCollection<List<EditsNode>> fEditsNodes;
    private final ComparisonCollection<List<EditsParameter>> fEditsParameters;

    public ImmutableEditsView(final ComparisonCollection<List<EditsNode>> editsNodes,
                       final ComparisonCollection<List<EditsParameter>> editsParameters){
        fEditsNodes = editsNodes;
        fEditsParameters = editsParameters;
    }

    @Override
    public List<EditsNode> getNodes(final Side side) {
        return fEditsNodes.get(side);
    }

    @Override
    public List<EditsParameter> getParameters(final Side side) {
        return fEditsParameters.get(side);
    }

    /**
     * The per-side builders are created once and never reset, so each build() includes every
     * addition made up to that point.
     */
    public static class Builder {
        private final ComparisonCollection<ImmutableList.Builder<EditsNode>>
            fNodeListBuilders = new ImmutableTwoSrcCollection<>(new ImmutableList.
                                                                        Builder<EditsNode>(),
                                                                new ImmutableList.
                                                                        Builder<EditsNode>());
        private final ComparisonCollection<ImmutableList.Builder<EditsParameter>>
            fParameterListBuilders = new ImmutableTwoSrcCollection<>(
                                    new ImmutableList.Builder<EditsParameter>(),
                                    new ImmutableList.Builder<EditsParameter>());

        public void addNode(final EditsNode node, final Side side) {
            // Null nodes are dropped here because ImmutableList.Builder rejects null elements.
            if(node == null){
                return;
            }

            fNodeListBuilders.get(side).add(node);
        }

        public void addParameter(final EditsParameter parameter, final Side side) {
            // Null parameters are dropped for the same reason as null nodes.
            if(parameter == null){
                return;
            }

            fParameterListBuilders.get(side).add(parameter);
        }

        /**
         * Add all the top-level nodes from the given view to this builder,
         * giving root nodes the parent for their side
         */
        private void addAllNodes(final EditsView view, final ComparisonCollection<EditsNode> parents) {
            // For each side, root nodes get that side's entry from parents before they are added.
            for (final Side side : Side.values()) {
                addAllNodes(addParentToRootNodes(side, view, parents), side);
            }
        }

        private List<EditsNode> addParentToRootNodes(final Side side, 
                                                     final EditsView view, 
                                                     final ComparisonCollection<EditsNode> parents) {
            // Lists.transform returns a lazy view, so apply runs while addAllNodes iterates over
            // it, and each root node is copied at that moment. A node that already has a parent is
            // added as the same instance.
            return Lists.transform(view.getNodes(side), new Function<EditsNode, EditsNode>() {
                @Override
                public EditsNode apply(final EditsNode n) {
                    if (n.getParent() != null) {
                        return n;   // don't override existing parent
                    }
                    // The copy keeps the partner and parameters, and only its parent is replaced.
                    // Example: a left root node X with no parent, combined with left parent L,
                    // enters the builder as a copy of X whose parent is L. If the side's parent is
                    // null, the copy's parent stays null.
                    final MutableEditsNode copy = MutableEditsNode.copyOf(n);
                    copy.setParent(parents.get(side));
                    return copy;
                }
            });
        }

        /**
         * Add all the parameters from the given view to this builder
         */
        public void addAllParameters(final EditsView view) {
            for (final Side side : Side.values()) {
                addAllParameters(view.getParameters(side), side);
            }
        }

        /**
         * Add all the parameters from the view of the given comparison, if one can be created.
         */
        public void addAllParameters(final Comparison<?> comparison) {
            // Does nothing when the comparison's type provides no EditsViewPlugin.
            onEditsView(comparison, new Closure<EditsView>() {
                @Override
                public void execute(final EditsView editsView) {
                    addAllParameters(editsView);
                }
            });
        }

        /**
         *
         * Load the view from the provided plugin & add its nodes and parameters
         * to the appropriate side.
         *
         * @param comparison
         * @param left
         * @param right
         */
        public void combineEditsView(final Comparison<?> comparison, final EditsNode left, final EditsNode right) {
            // Nodes are added before parameters. left and right become the parents of the view's
            // root nodes on their sides; either may be null, which leaves those roots without a
            // parent.
            onEditsView(comparison, new Closure<EditsView>() {
                @Override
                public void execute(final EditsView view) {
                    // default the parent for root nodes
                    addAllNodes(view, new ImmutableTwoSrcCollection<>(left, right));
                    addAllParameters(view);
                }
            });
        }
        
        private void onEditsView(final Comparison<?> comparison, final Closure<EditsView> op) {
            // Each call asks the plugin for a new view, so a comparison handled twice is read
            // twice and its entries are added twice.
            final EditsViewPlugin<Comparison> plugin = comparison.getType().getPlugin(EditsViewPlugin.class);
            if (plugin == null) {
                return;
            }
            op.execute(plugin.create(comparison));
        }

        private void addAllNodes(final List<EditsNode> nodes, final Side side) {
            // Goes through addNode so that each null entry is skipped on its own.
            for (final EditsNode node : nodes) {
                addNode(node, side);
            }
        }

        private void addAllParameters(final List<EditsParameter> parameters, final Side side) {
            for (final EditsParameter parameter : parameters) {
                addParameter(parameter, side);
            }
        }

        /**
         * Builds each side's list from its builder. Because the builders keep their contents,
         * later additions followed by another build() produce a larger view, while views built
         * earlier stay unchanged.
         */
        public EditsView build() {
            return new ImmutableEditsView(
                new ImmutableTwoSrcCollection<>(fNodeListBuilders.get(Side.LEFT).build(),
                                                fNodeListBuilders.get(Side.RIGHT).build()),
                new ImmutableTwoSrcCollection<>(fParameterListBuilders.get(Side.LEFT).build(),
                                                fParameterListBuilders.get(Side.RIGHT).build()));

        }
    }
    
}
