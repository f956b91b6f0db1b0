package com.mathworks.comparisons.filter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * {@link AndFilterDefinition AndFilterDefinition} is a {@link FilterDefinition FilterDefinition}
 * that defines the logical {@code AND} operation between its child {@link FilterDefinition FilterDefinitions}.
 */
public class AndFilterDefinition implements MultipleArgumentFilterDefinition {
    private static final String ID = "AND";
    private final Collection<FilterDefinition> fChildFilterDefinitions= new ArrayList<>();
    
    /**
     * Construct a definition from given set of child definitions.
     * 
     * @param childDefinitions definition of next level children.
     */
    public AndFilterDefinition(Collection<FilterDefinition> childDefinitions) {
        // Children are copied, and their order is the order in which accept visits them.
        fChildFilterDefinitions.addAll(childDefinitions);
    }
    
    @Override
    public String getName() {
        return ID;
    }

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public void accept(FilterDefinitionVisitor visitor) {
        // start and stop bracket the children so a visitor can rebuild the nesting, as
        // FilterDefinitionBuilder's start and stopOperator do.
        visitor.start(this);
        for (FilterDefinition child : fChildFilterDefinitions) {
            child.accept(visitor);
        }
        visitor.stop(this);
    }
    
    @Override
    public boolean equals(Object o) {
        // Only the ID is compared, and every instance shares the ID "AND".
        return o != null && o instanceof AndFilterDefinition && ID.equals(((FilterDefinition) o).getID());
    }
    
    @Override
    public int hashCode() {
        return ID.hashCode();
    }
    
    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
