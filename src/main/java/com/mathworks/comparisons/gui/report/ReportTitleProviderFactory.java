/*
 * Builds both titles from the first two sources of the definition's comparison data when
 * getTitleProvider is called. It returns a provider that hands back those fixed strings without
 * recomputing them.
 */
package com.mathworks.comparisons.gui.report;

import com.mathworks.comparisons.compare.ComparisonDefinition;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceUtilities;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.util.ResourceManager;

import java.util.List;

/**
 * Makes the titles of a report from its comparison's sources, in side order.
 */
public class ReportTitleProviderFactory {

    private ReportTitleProviderFactory() {
    }

    public static ReportTitleProvider getTitleProvider(final ComparisonDefinition definition) {
        // At least two sources are needed; only the first two are read, so any others are ignored.
        final List<ComparisonSource> sources = definition.getComparisonData().getComparisonSources();
        // The long title names each source by its absolute name where it has one.
        final String title = ResourceManager.format("comparisonreport.title",
                getLongName(sources.get(0)), getLongName(sources.get(1)));
        // The short title uses ComparisonSourceUtilities' short title for each source.
        final String shortTitle = ResourceManager.format("comparisonreport.shorttitle",
                ComparisonSourceUtilities.getSuitableShortTitle(sources.get(0)),
                ComparisonSourceUtilities.getSuitableShortTitle(sources.get(1)));
        return new ReportTitleProvider() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getShortTitle() {
                return shortTitle;
            }
        };
    }

    private static String getLongName(final ComparisonSource source) {
        // Sources without the absolute-name property fall back to
        // ComparisonSourceUtilities.getName.
        return source.hasProperty(CSPropertyAbsoluteName.getInstance())
                ? source.getPropertyValue(CSPropertyAbsoluteName.getInstance())
                : ComparisonSourceUtilities.getName(source);
    }
}
