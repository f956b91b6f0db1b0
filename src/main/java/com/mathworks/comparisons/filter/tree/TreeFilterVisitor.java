/*
 * Turns a filter definition tree into a matching tree of comparison filters by walking it depth
 * first. Each visited node pushes a frame holding a factory and a list for its child filters. When
 * the node closes, the frame is popped, the comparison's plugin builds the node's filter from the
 * definition and its children, and the result is appended to the parent frame. After a full
 * traversal, getFilter returns the root filter.
 */
package com.mathworks.comparisons.filter.tree;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.filter.comparison.ComparisonFilter;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.MultipleArgumentFilterDefinition;
import com.mathworks.comparisons.filter.definitions.SingleArgumentFilterDefinition;
import com.mathworks.comparisons.filter.model.BaseComparisonFilterPlugin;
import com.mathworks.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Each instance holds traversal state, so use a new one for each tree.
 */
public class TreeFilterVisitor<C extends Comparison<?>, F extends ComparisonFilter<C>>
        implements FilterDefinitionVisitor
{
    private final C fComparison;
    private final Class<? extends BaseComparisonFilterPlugin<C, F>> fFilterPluginClass;
    /**
     * One frame per node still being visited; leaf frames are pushed and popped straight away.
     */
    private final Stack<Pair<OperatorFilterFactory<C, F>, List<F>>> fFilterStack =
            new Stack<Pair<OperatorFilterFactory<C, F>, List<F>>>();
    /**
     * Overwritten on every close; once the root definition has been visited, it holds the root's
     * filter.
     */
    private volatile F fFilter;

    public TreeFilterVisitor(C comparison,
            Class<? extends BaseComparisonFilterPlugin<C, F>> pluginClass)
    {
        fComparison = comparison;
        fFilterPluginClass = pluginClass;
    }

    /**
     * A leaf has no children, so its frame is opened and closed at once. For example, visiting
     * Not(And(A, B)) closes A and B first, then And, then Not.
     */
    @Override
    public void visit(final FilterDefinition filterDefinition)
    {
        start(filterDefinition);
        stopOperator();
    }

    /**
     * Each argument's accept re-enters this visitor. Its stopOperator appends the child's filter
     * to this frame, so the children are all collected before stop builds this node.
     */
    @Override
    public void visit(final MultipleArgumentFilterDefinition multipleArgumentFilterDefinition)
    {
        start(multipleArgumentFilterDefinition);
        for (FilterDefinition filterDefinition : multipleArgumentFilterDefinition.getArguments())
        {
            filterDefinition.accept(this);
        }
        stop(multipleArgumentFilterDefinition);
    }

    @Override
    public void visit(final SingleArgumentFilterDefinition singleArgumentFilterDefinition)
    {
        start(singleArgumentFilterDefinition);
        singleArgumentFilterDefinition.getArgument().accept(this);
        stop(singleArgumentFilterDefinition);
    }

    /**
     * Java chooses start overloads from the static argument type, so each visit method reaches the
     * overload that matches its parameter. The leaf frame gets an immutable empty list because a
     * leaf never receives children.
     */
    private void start(final FilterDefinition filterDefinition)
    {
        fFilterStack.push(
                new Pair<OperatorFilterFactory<C, F>, List<F>>(
                        new OperatorFilterFactory<C, F>()
                        {
                            @Override
                            public F create(Collection<F> filters)
                            {
                                if (filters.size() > 0)
                                {
                                    throw new IllegalStateException(
                                            "Cannot apply to multiple definitions");
                                }
                                return createFilterFromComparisonPlugin(filterDefinition, filters);
                            }
                        },
                        Collections.<F>emptyList()));
    }

    private void start(final SingleArgumentFilterDefinition filterDefinition)
    {
        fFilterStack.push(
                new Pair<OperatorFilterFactory<C, F>, List<F>>(
                        new OperatorFilterFactory<C, F>()
                        {
                            @Override
                            public F create(Collection<F> filters)
                            {
                                // A single-argument node accepts zero or one child filter; only
                                // two or more are rejected.
                                if (filters.size() > 1)
                                {
                                    throw new IllegalStateException(
                                            "Cannot apply to multiple definitions");
                                }
                                return createFilterFromComparisonPlugin(filterDefinition, filters);
                            }
                        },
                        new ArrayList<F>(1))
        );
    }

    private void start(final MultipleArgumentFilterDefinition multipleArgumentFilterDefinition)
    {
        fFilterStack.push(
                new Pair<OperatorFilterFactory<C, F>, List<F>>(
                        new OperatorFilterFactory<C, F>()
                        {
                            // Any number of child filters is passed on unchecked, including zero.
                            @Override
                            public F create(Collection<F> filters)
                            {
                                return createFilterFromComparisonPlugin(
                                        multipleArgumentFilterDefinition, filters);
                            }
                        },
                        new ArrayList<F>())
        );
    }

    private void stop(final MultipleArgumentFilterDefinition filterDefinition)
    {
        stopOperator();
    }

    /**
     * The comparison's type supplies the plugin of the configured class. The plugin then builds
     * the actual filter from the definition and the already-built child filters.
     */
    private F createFilterFromComparisonPlugin(
            final FilterDefinition filterDefinition, Collection<F> filters)
    {
        return fComparison.getType().getPlugin(fFilterPluginClass).
                createFilter(fComparison, filterDefinition, filters);
    }

    private void stop(final SingleArgumentFilterDefinition filterDefinition)
    {
        stopOperator();
    }

    /**
     * Popping, building and attaching here mirrors FilterDefinitionBuilder.stopOperator, without
     * the sorting.
     */
    private void stopOperator()
    {
        if (fFilterStack.isEmpty())
        {
            throw new IllegalStateException(
                    "Can't call method when no matching operator has been started");
        }
        final Pair<OperatorFilterFactory<C, F>, List<F>> pair = fFilterStack.pop();
        final List<F> filters = pair.getSecond();
        fFilter = pair.getFirst().create(filters);
        if (!fFilterStack.isEmpty())
        {
            fFilterStack.peek().getSecond().add(fFilter);
        }
    }

    /**
     * Returns null until a definition has been visited.
     */
    public F getFilter()
    {
        return fFilter;
    }

    private interface OperatorFilterFactory<C extends Comparison<?>, F extends ComparisonFilter<C>>
    {
        F create(Collection<F> filters);
    }
}
