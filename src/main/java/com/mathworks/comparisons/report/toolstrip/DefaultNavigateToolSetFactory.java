package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.toolstrip.factory.TSToolSet;

/**
 * Makes the report's standard "navigate" tool set, with no actions configured.
 */
public class DefaultNavigateToolSetFactory implements ToolSetFactory {

    @Override
    public TSToolSet createToolSet() {
        return new TSToolSet(ComparisonToolstripUtils.readToolSetContents(DefaultNavigateToolSetFactory.class,
                "NavigateToolSet.xml"));
    }
}
