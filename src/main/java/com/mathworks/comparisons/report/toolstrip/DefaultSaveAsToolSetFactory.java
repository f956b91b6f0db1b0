package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.toolstrip.factory.TSToolSet;

/**
 * Makes the report's standard "save_as" tool set, with no actions configured.
 */
public class DefaultSaveAsToolSetFactory implements ToolSetFactory {

    @Override
    public TSToolSet createToolSet() {
        return new TSToolSet(ComparisonToolstripUtils.readToolSetContents(DefaultSaveAsToolSetFactory.class,
                "SaveAsToolSet.xml"));
    }
}
