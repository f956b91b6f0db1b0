package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.toolstrip.factory.TSToolSet;

/**
 * Makes the report's standard "print" tool set, with no actions configured.
 */
public class DefaultPrintToolSetFactory implements ToolSetFactory {

    @Override
    public TSToolSet createToolSet() {
        return new TSToolSet(ComparisonToolstripUtils.readToolSetContents(DefaultPrintToolSetFactory.class,
                "PrintToolSet.xml"));
    }
}
