/*
 * Singleton comparison parameter, keyed by the fully qualified name of ComparisonServiceSet and
 * typed to it; the static get reads its value out of a ComparisonParameterSet.
 */
package com.mathworks.comparisons.param.parameter;

import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.param.ComparisonParameter;
import com.mathworks.comparisons.param.ComparisonParameterSet;

/**
 * The {@link ComparisonParameter} for an injected {@link ComparisonServiceSet}.
 */
public final class CParameterServiceSet extends ComparisonParameter<ComparisonServiceSet> {

    /**
     * Callers must use this single instance as the lookup key, because the constructor is private.
     */
    private static final ComparisonParameter<ComparisonServiceSet> INSTANCE = new CParameterServiceSet();

    public static ComparisonParameter<ComparisonServiceSet> getInstance() {
        return INSTANCE;
    }

    private CParameterServiceSet() {
        super(ComparisonServiceSet.class.getName(), ComparisonServiceSet.class);
    }

    public static ComparisonServiceSet get(final ComparisonParameterSet set) {
        return set.getValue(getInstance());
    }
}
