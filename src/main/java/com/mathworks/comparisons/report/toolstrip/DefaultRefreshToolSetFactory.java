package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.toolstrip.factory.TSToolSet;

/**
 * Makes the report's standard "refresh" tool set, with no actions configured.
 */
public class DefaultRefreshToolSetFactory implements ToolSetFactory {

    @Override
    public TSToolSet createToolSet() {
        return new TSToolSet(ComparisonToolstripUtils.readToolSetContents(DefaultRefreshToolSetFactory.class,
                "RefreshToolSet.xml"));
    }
}
