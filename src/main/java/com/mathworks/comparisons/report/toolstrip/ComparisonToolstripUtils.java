package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.toolstrip.factory.TSTabConfiguration;
import com.mathworks.toolstrip.factory.TSToolSetContents;

/**
 * Reads and combines the toolstrip resources of the comparison reports. Resources live in the
 * "resources" folder beside the class that names them.
 */
public class ComparisonToolstripUtils {

    private static final String RESOURCE_FOLDER = "resources/";

    private ComparisonToolstripUtils() {
    }

    public static TSTabConfiguration readTabConfiguration(final Class<?> anchor, final String fileName) {
        return TSTabConfiguration.read(anchor, RESOURCE_FOLDER + fileName);
    }

    public static TSToolSetContents readToolSetContents(final Class<?> anchor, final String fileName) {
        return TSToolSetContents.readToolSetContents(anchor, RESOURCE_FOLDER + fileName);
    }

    /**
     * Adds the sections of the second layout to the first: the tools of a section that both have
     * are appended to the first's section, other sections are appended in order.
     *
     * @return the first layout
     */
    public static TSTabConfiguration mergeTSTabConfigurations(final TSTabConfiguration base,
                                                              final TSTabConfiguration addition) {
        for (final TSTabConfiguration.Section section : addition.getSections()) {
            final TSTabConfiguration.Section existing = findSection(base, section.getName());
            if (existing == null) {
                base.addSection(section);
            } else {
                existing.getTools().addAll(section.getTools());
            }
        }
        return base;
    }

    private static TSTabConfiguration.Section findSection(final TSTabConfiguration tab, final String name) {
        for (final TSTabConfiguration.Section section : tab.getSections()) {
            if (section.getName().equals(name)) {
                return section;
            }
        }
        return null;
    }
}
