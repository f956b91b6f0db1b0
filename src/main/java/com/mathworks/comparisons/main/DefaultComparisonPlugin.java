package com.mathworks.comparisons.main;

import com.mathworks.comparisons.compare.concr.TextComparison;
import com.mathworks.comparisons.plugin.ComparisonPlugin;
import com.mathworks.comparisons.register.type.ComparisonTypeBinary;
import com.mathworks.comparisons.register.type.ComparisonTypeList;
import com.mathworks.comparisons.register.type.ComparisonTypeMatData;
import com.mathworks.comparisons.register.type.ComparisonTypeText;
import com.mathworks.comparisons.register.type.ComparisonTypeVariable;
import com.mathworks.comparisons.register.type.ComparisonTypeZip;
import com.mathworks.comparisons.selection.file.FileSelectionPolicies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The comparison types and selection policies built into the comparison tool. The comparison tool
 * registers them before those of any plugin it discovers.
 */
public class DefaultComparisonPlugin implements ComparisonPlugin {

    @Override
    public boolean hasImplementations(final Component component) {
        return !getImplementations(component).isEmpty();
    }

    @Override
    public Collection<?> getImplementations(final Component component) {
        switch (component) {
            case COMPARISONTYPE:
                return getComparisonTypes();
            case SELECTIONPOLICIES:
                return Collections.singletonList(new FileSelectionPolicies());
            default:
                return Collections.emptyList();
        }
    }

    private static Collection<?> getComparisonTypes() {
        final List<Object> types = new ArrayList<Object>();
        // Binary is the register's fallback type for any file, so it must always be present.
        types.add(new ComparisonTypeBinary());
        types.add(new ComparisonTypeText(TextComparison::new));
        types.add(new ComparisonTypeList());
        types.add(new ComparisonTypeZip());
        types.add(new ComparisonTypeMatData());
        types.add(new ComparisonTypeVariable());
        return types;
    }
}
