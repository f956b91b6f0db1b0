package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.toolstrip.factory.TSToolSet;

/**
 * Makes the report's standard "filter" tool set, with no actions configured.
 */
public class DefaultFilterToolSetFactory implements ToolSetFactory {

    @Override
    public TSToolSet createToolSet() {
        return new TSToolSet(ComparisonToolstripUtils.readToolSetContents(DefaultFilterToolSetFactory.class,
                "FilterToolSet.xml"));
    }
}
