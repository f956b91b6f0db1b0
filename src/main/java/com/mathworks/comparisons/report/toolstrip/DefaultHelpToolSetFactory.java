package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.toolstrip.factory.TSToolSet;

/**
 * Makes the report's standard "help" tool set, with no actions configured.
 */
public class DefaultHelpToolSetFactory implements ToolSetFactory {

    @Override
    public TSToolSet createToolSet() {
        return new TSToolSet(ComparisonToolstripUtils.readToolSetContents(DefaultHelpToolSetFactory.class,
                "HelpToolSet.xml"));
    }
}
