package com.mathworks.comparisons.plugin;

import com.mathworks.comparisons.compare.ComparisonDefinition;
import com.mathworks.comparisons.exception.ComparisonException;

import java.util.Collection;

/**
 * Allows a comparison to be run and its result to be returned as text only.
 * Call {@link #create(ComparisonDefinition)} first, then {@link #compareAndReturnOutput()}.
 */
public abstract class CommandLineTextOutputPlugin {
    /**
     * Initialize the plugin with a {@link ComparisonDefinition} to run it
     * @param definition The definition of the comparison to run
     */
    public abstract void create(final ComparisonDefinition definition);   
    /**
     * Blocking call that will run the comparison and then return its text output when terminated
     * @throws ComparisonException In case the text output could not be retrieved
     * @return The text output of the comparison result
     */
    public abstract Collection<String> compareAndReturnOutput() throws ComparisonException;
}
