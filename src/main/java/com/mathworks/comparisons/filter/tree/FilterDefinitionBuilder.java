/*
 * Builds a FilterDefinition tree from a flat sequence of calls, in the manner of an expression
 * parser. Each start call pushes a frame holding a factory and an empty operand list; add appends
 * to the top frame; stopOperator pops the frame, builds the node from its operands and appends
 * that node to the frame below. Calls must be balanced, and build may only run once every started
 * operator has been closed. The last node closed, or a lone definition added with no operator
 * open, becomes the result.
 */
package com.mathworks.comparisons.filter.tree;

import com.mathworks.comparisons.filter.definitions.AndFilterDefinition;
import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.NotFilterDefinition;
import com.mathworks.comparisons.filter.definitions.OrFilterDefinition;
import com.mathworks.util.Pair;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

public class FilterDefinitionBuilder
{
    /**
     * One frame per open operator: the factory builds the node and the list gathers its operands.
     * The stack depth equals the current nesting depth.
     */
    private final Stack<Pair<DefinitionFactory, List<FilterDefinition>>> fOperatorStack
            = new Stack<Pair<DefinitionFactory, List<FilterDefinition>>>();
    private final Comparator<FilterDefinition> fFilterDefinitionComparator
            = new FilterDefinitionComparator();
    /**
     * Holds the most recently closed node, so after the outermost stopOperator it is the whole
     * tree. When add is called with no operator open, it holds that lone definition instead.
     */
    private volatile FilterDefinition fRoot;

    /**
     * Begins an AND operation in the generated filter expression.
     *
     * @return this filter definition builder
     */
    public FilterDefinitionBuilder startAnd()
    {
        return startAnd("AND", "AND");
    }

    /**
     * Begins an AND operation in the generated filter expression. Definitions are ANDed together
     * in a node labeled with the given name and id.
     *
     * @param name name of the AND node
     * @param id ID of the AND node
     * @return this filter definition builder
     */
    public FilterDefinitionBuilder startAnd(final String name, final String id)
    {
        // The node is not created yet; the factory runs on stopOperator, so an empty AND is
        // rejected only when it is closed.
        fOperatorStack.push(
                new Pair<DefinitionFactory, List<FilterDefinition>>(
                        new DefinitionFactory()
                        {
                            @Override
                            public FilterDefinition create(Collection<FilterDefinition> definitions)
                            {
                                throwIfDefinitionsAreEmpty(definitions);
                                return new AndFilterDefinition(definitions, name, id);
                            }
                        },
                        new ArrayList<FilterDefinition>())
        );
        return this;
    }

    /**
     * Begins an OR operation in the generated filter expression.
     *
     * @return this filter definition builder
     */
    public FilterDefinitionBuilder startOr()
    {
        // Unlike AND, the OR node gets no name or id.
        fOperatorStack.push(
                new Pair<DefinitionFactory, List<FilterDefinition>>(
                        new DefinitionFactory()
                        {
                            @Override
                            public FilterDefinition create(Collection<FilterDefinition> definitions)
                            {
                                throwIfDefinitionsAreEmpty(definitions);
                                return new OrFilterDefinition(definitions);
                            }
                        },
                        new ArrayList<FilterDefinition>())
        );
        return this;
    }

    /**
     * Closes the current operation and adds its result to the enclosing operation, if any.
     *
     * @return this filter definition builder
     */
    public FilterDefinitionBuilder stopOperator()
    {
        if (fOperatorStack.isEmpty())
        {
            throw new IllegalStateException(
                    "Can't call method when no matching operator has been started");
        }
        final Pair<DefinitionFactory, List<FilterDefinition>> pair = fOperatorStack.pop();

        final List<FilterDefinition> arguments = pair.getSecond();
        // Operands are sorted before the node is built. Collections.sort is stable, so AND and OR
        // operands move to the front and all other operands keep their relative order: [X, And, Y,
        // Or] becomes [And, Or, X, Y].
        Collections.sort(arguments, fFilterDefinitionComparator);

        // Each close overwrites fRoot. This is correct because the outermost operator is always
        // closed last.
        fRoot = pair.getFirst().create(arguments);
        if (!fOperatorStack.isEmpty())
        {
            // Attaching the result to the enclosing frame is what nests the tree. With no
            // enclosing frame, the node stays only in fRoot.
            fOperatorStack.peek().getSecond().add(fRoot);
        }
        return this;
    }

    /**
     * Begins a NOT operation.
     *
     * @return this filter definition builder
     */
    public FilterDefinitionBuilder startNot()
    {
        return startSingleArgOperator(NotFilterDefinition.class);
    }

    /**
     * Builds any operator class by reflection. The class needs a declared constructor taking a
     * single FilterDefinition. A missing constructor, or a failure inside it, surfaces as
     * IllegalStateException only at stopOperator, not here.
     */
    public <T extends FilterDefinition> FilterDefinitionBuilder startSingleArgOperator(
            final Class<T> operatorClass)
    {
        fOperatorStack.push(
                new Pair<DefinitionFactory, List<FilterDefinition>>(
                        new DefinitionFactory()
                        {
                            @Override
                            public FilterDefinition create(Collection<FilterDefinition> definitions)
                            {
                                // Exactly one operand is required. Both zero operands and two or
                                // more fail when the operator is closed.
                                if (definitions.size() != 1)
                                {
                                    throw new IllegalStateException(
                                            "Wrong number of definitions, expected 1, received " +
                                                    definitions.size());
                                }
                                try
                                {
                                    final Constructor<T> constructor =
                                            operatorClass.getDeclaredConstructor(FilterDefinition.class);
                                    return constructor.newInstance(definitions.iterator().next());
                                }
                                catch (NoSuchMethodException | IllegalAccessException |
                                        InvocationTargetException | InstantiationException e)
                                {
                                    throw new IllegalStateException(e);
                                }
                            }
                        },
                        new ArrayList<FilterDefinition>(1))
        );
        return this;
    }

    private static void throwIfDefinitionsAreEmpty(final Collection<FilterDefinition> definitions)
    {
        if (definitions.isEmpty())
        {
            throw new IllegalStateException("Cannot apply operation on zero definitions");
        }
    }

    /**
     * Adds a definition as an operand to the current operation.
     *
     * @param filterDefinition the definition to add
     * @return this filter definition builder
     */
    public FilterDefinitionBuilder add(FilterDefinition filterDefinition)
    {
        // With no operator open, a definition can become the root only once. Once the outermost
        // operator has been closed, fRoot is set, so a later add at top level throws.
        if (fOperatorStack.isEmpty())
        {
            if (fRoot != null)
            {
                throw new IllegalStateException(
                        "Illegal filter expression - root already assigned");
            }
            fRoot = filterDefinition;
            return this;
        }
        fOperatorStack.peek().getSecond().add(filterDefinition);
        return this;
    }

    /**
     * Returns null if nothing was ever added or started.
     */
    public FilterDefinition build()
    {
        if (!fOperatorStack.isEmpty())
        {
            throw new IllegalStateException(
                    "Can't call build when all operators have not been closed");
        }
        return fRoot;
    }

    /**
     * Orders AND and OR nodes before all other definitions. It matches exact classes via getClass,
     * so subclasses of those operators count as ordinary definitions.
     */
    private static class FilterDefinitionComparator implements Comparator<FilterDefinition>
    {
        private final Collection<Class<?>> fOperatorClasses = new ArrayList<Class<?>>();

        protected FilterDefinitionComparator()
        {
            fOperatorClasses.add(AndFilterDefinition.class);
            fOperatorClasses.add(OrFilterDefinition.class);
        }

        @Override
        public int compare(FilterDefinition o1, FilterDefinition o2)
        {
            if (fOperatorClasses.contains(o1.getClass()))
            {
                return fOperatorClasses.contains(o2.getClass()) ? 0 : -1;
            }
            else if (fOperatorClasses.contains(o2.getClass()))
            {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Deferred constructor for an operator node, invoked once with the operands collected for its
     * frame.
     */
    private interface DefinitionFactory
    {
        FilterDefinition create(Collection<FilterDefinition> definitions);
    }
}
