/*
 * Holds a tab name, a layout factory and a list of tool set factories, and turns them into new
 * toolstrip pieces on request. Each createTSTabConfiguration call asks the layout factory again,
 * and each createToolSets call runs every tool set factory again.
 */
package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.toolstrip.factory.TSTabConfiguration;
import com.mathworks.toolstrip.factory.TSToolSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.Validate;

/**
 * A toolstrip tab configuration whose section layout comes from a factory.
 */
public class ComparisonToolstripTabConfiguration implements ToolstripTabConfiguration {

    private final String fTabName;
    private final TSTabConfigurationFactory fTabConfigurationFactory;
    private final List<ToolSetFactory> fToolSetFactories;

    public ComparisonToolstripTabConfiguration(final String tabName,
                                               final TSTabConfigurationFactory tabConfigurationFactory,
                                               final List<ToolSetFactory> toolSetFactories) {
        Validate.notNull(tabName);
        Validate.notNull(tabConfigurationFactory);
        fTabName = tabName;
        fTabConfigurationFactory = tabConfigurationFactory;
        // Copied into a copy-on-write list, so later changes to the caller's list have no effect
        // here and factories may be added while createToolSets iterates; a null list throws
        // NullPointerException.
        fToolSetFactories = new CopyOnWriteArrayList<ToolSetFactory>(toolSetFactories);
    }

    @Override
    public String getTabName() {
        return fTabName;
    }

    @Override
    public List<ToolSetFactory> getToolSetFactories() {
        // A read-only view, not a copy, so it shows factories added later.
        return Collections.unmodifiableList(fToolSetFactories);
    }

    @Override
    public void addToolSetFactory(final ToolSetFactory factory) {
        fToolSetFactories.add(factory);
    }

    @Override
    public TSTabConfiguration createTSTabConfiguration() {
        return fTabConfigurationFactory.createConfiguration();
    }

    @Override
    public List<TSToolSet> createToolSets() {
        final List<TSToolSet> toolSets = new ArrayList<TSToolSet>();
        // The loop walks a snapshot, so a factory added during it is left out of this result.
        for (final ToolSetFactory factory : fToolSetFactories) {
            toolSets.add(factory.createToolSet());
        }
        return toolSets;
    }
}
