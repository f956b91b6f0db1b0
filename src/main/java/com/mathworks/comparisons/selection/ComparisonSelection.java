package com.mathworks.comparisons.selection;

import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.register.ComparisonType;
import com.mathworks.comparisons.source.ComparisonSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's choice for a comparison: a selected object of some selection data type on each side,
 * the sources converted from them through the selection policies, the comparison type and the
 * comparison parameters.
 */
public class ComparisonSelection extends ComparisonParameterSetImpl {

    /**
     * The side of a selection.
     */
    public enum Index {
        FIRST,
        SECOND
    }

    private final SelectionPoliciesRegister fPoliciesRegister;
    private final SelectionDataType<?>[] fDataTypes = new SelectionDataType<?>[Index.values().length];
    private final Object[] fSelections = new Object[Index.values().length];
    private final ComparisonSource[] fSources = new ComparisonSource[Index.values().length];
    private ComparisonType fComparisonType;

    /**
     * An empty selection whose selected objects are converted through the given policies.
     */
    public ComparisonSelection(final SelectionPoliciesRegister aPoliciesRegister) {
        fPoliciesRegister = aPoliciesRegister;
    }

    /**
     * A selection of two sources that need no conversion.
     */
    public ComparisonSelection(final ComparisonSource aFirstSource, final ComparisonSource aSecondSource) {
        this((SelectionPoliciesRegister) null);
        fSources[Index.FIRST.ordinal()] = aFirstSource;
        fSources[Index.SECOND.ordinal()] = aSecondSource;
    }

    public synchronized boolean hasSelection(final Index aIndex) {
        return fSelections[aIndex.ordinal()] != null;
    }

    public synchronized Object getSelection(final Index aIndex) {
        return fSelections[aIndex.ordinal()];
    }

    /**
     * Selects an object of the given data type on one side. The side's source is cleared until
     * the selection is converted again.
     */
    public synchronized void setSelection(final Index aIndex, final SelectionDataType<?> aDataType, final Object aSelection) {
        fDataTypes[aIndex.ordinal()] = aDataType;
        fSelections[aIndex.ordinal()] = aSelection;
        fSources[aIndex.ordinal()] = null;
    }

    /**
     * Converts the selected object of one side into its source and keeps it.
     *
     * @return the side's source, null if nothing is selected
     * @throws InvalidConversionException if the selection cannot be converted; the side then has no source
     */
    @SuppressWarnings("unchecked")
    public synchronized ComparisonSource convertToComparisonSource(final Index aIndex) throws InvalidConversionException {
        final int side = aIndex.ordinal();
        if (fDataTypes[side] != null) {
            fSources[side] = null;
            fSources[side] = fPoliciesRegister.convertToComparisonSource((SelectionDataType<Object>) fDataTypes[side], fSelections[side]);
        }
        return fSources[side];
    }

    public synchronized ComparisonSource getComparisonSource(final Index aIndex) {
        return fSources[aIndex.ordinal()];
    }

    /**
     * @return a new list of the sources there are, first side first
     */
    public synchronized List<ComparisonSource> getComparisonSources() {
        final List<ComparisonSource> sources = new ArrayList<ComparisonSource>();
        for (final ComparisonSource source : fSources) {
            if (source != null) {
                sources.add(source);
            }
        }
        return sources;
    }

    /**
     * @return true when every side has a source
     */
    public synchronized boolean hasComparisonSources() {
        return getComparisonSources().size() == fSources.length;
    }

    /**
     * @return true when every side has a source and a comparison type is chosen
     */
    public synchronized boolean isSelectionReady() {
        return hasComparisonSources() && fComparisonType != null;
    }

    public synchronized ComparisonType getComparisonType() {
        return fComparisonType;
    }

    public synchronized void setComparisonType(final ComparisonType aComparisonType) {
        fComparisonType = aComparisonType;
    }
}
