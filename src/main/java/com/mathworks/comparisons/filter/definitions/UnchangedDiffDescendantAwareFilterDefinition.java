/*
 * Serializable filter that holds exactly one non-null argument filter under a fixed ID, exposes it
 * through the single-argument interface and dispatches itself to a visitor.
 */
package com.mathworks.comparisons.filter.definitions;

import com.mathworks.comparisons.filter.tree.FilterDefinitionVisitor;
import com.mathworks.comparisons.serialization.annotations.Serializable;
import com.mathworks.comparisons.util.Preconditions;

@Serializable
public final class UnchangedDiffDescendantAwareFilterDefinition extends IDBackedFilterDefinition implements SingleArgumentFilterDefinition {
    private static final String ID = "UnchangedDiffDescendantAwareFilterDefinition"; //$NON-NLS-1$
    
    private final FilterDefinition fArgument;

    public UnchangedDiffDescendantAwareFilterDefinition(FilterDefinition argument) {
        // The same constant serves as both ID and name.
        super( ID, ID);
        fArgument = Preconditions.checkNotNull( "argument", argument );
    }

    @Override
    public void accept(FilterDefinitionVisitor filterVisitor) {
        // Overload resolution picks the visit method for this concrete type.
        filterVisitor.visit( this );
    }

    @Override
    public FilterDefinition getArgument() {
        return fArgument;
    }
}
