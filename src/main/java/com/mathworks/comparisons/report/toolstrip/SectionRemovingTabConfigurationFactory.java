/*
 * Wraps an existing tab configuration so the new one keeps its tab name and tool set factories but
 * drops named sections from the layout. The wrapped layout is requested and trimmed every time the
 * inner factory runs. removeDefaultViewItems applies this to the base configuration's VIEW tab,
 * removing its tree and filter sections.
 */
package com.mathworks.comparisons.report.toolstrip;

import com.google.common.collect.Lists;
import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.toolstrip.factory.TSTabConfiguration;

import java.util.Arrays;
import java.util.Collection;

/**
 * Removes sections from an existing tab configuration, returning a copy of the state of the
 * original tab configuration with those sections removed.
 */
public class SectionRemovingTabConfigurationFactory implements ToolstripTabConfigurationFactory {
    private final ToolstripTabConfiguration fTabConfiguration;
    private final Collection<String> fSectionsToRemove;

    public SectionRemovingTabConfigurationFactory(
        ToolstripTabConfiguration tabConfiguration, String sectionNameToRemove, String... sectionsToRemove) {
        // Taking the first name as a separate parameter requires at least one section; only that
        // name is checked for null.
        Preconditions.checkNotNull("sectionNameToRemove", sectionNameToRemove);
        fTabConfiguration = tabConfiguration;
        // The first name and any extras are combined into one list in order, and removals follow
        // that order.
        fSectionsToRemove = Lists.newArrayList(sectionNameToRemove);
        fSectionsToRemove.addAll(Arrays.asList(sectionsToRemove));
    }

    public ToolstripTabConfiguration createConfiguration() {
        // Only the layout changes; the tab name and tool set factories pass through unchanged.
        return new ComparisonToolstripTabConfiguration(fTabConfiguration.getTabName(),
                                               getTSTabConfigurationFactory(), fTabConfiguration.getToolSetFactories());
    }

    private TSTabConfigurationFactory getTSTabConfigurationFactory() {
        return new TSTabConfigurationFactory() {
            public TSTabConfiguration createConfiguration() {
                TSTabConfiguration configuration = fTabConfiguration.createTSTabConfiguration();
                for (String sectionToRemove : fSectionsToRemove) {
                    // Sections are removed from the layout the wrapped configuration returns on
                    // this call.
                    configuration.removeSection(sectionToRemove);
                }
                return configuration;
            }
        };
    }

    public static ToolstripTabConfigurationFactory removeDefaultViewItems(ToolstripConfiguration baseConfiguration) {
        return new SectionRemovingTabConfigurationFactory(
            baseConfiguration.getTabConfiguration(ComparisonViewTabConfigurationFactory.TAB_NAME),
            "tree",
            "filter");
    }
}
