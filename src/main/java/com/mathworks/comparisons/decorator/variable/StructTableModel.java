/*
 * Record list model that shows a field-by-field comparison of two structs in three columns: field
 * name, left summary and right summary. setData converts each field entry into a row of
 * StructTableObject cells tagged with a shared diff type, then fires a model event. setNames
 * supplies the two value-column headers. Until setData runs, the model reports zero records.
 */
package com.mathworks.comparisons.decorator.variable;

import com.mathworks.comparisons.util.Preconditions;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.widgets.recordlist.AbstractRecordlistModel;
import com.mathworks.widgets.recordlist.RecordlistModelEvent;

/**
 * {@code StructTableModel} provides a record list model that displays results of a comparison of
 * two structs.
 */
public class StructTableModel extends AbstractRecordlistModel {

    /**
     * Handed out through getSemaphore; this class never locks on it itself.
     */
    private final Object fSemaphore = new Object();

    /**
     * Null until setData; one row per field entry, three cells per row.
     */
    private StructTableObject[][] fData;
    private String fLeftFieldName;
    private String fRightFieldName;

    /**
     * @param data the data to use in the rendering of the table
     */
    void setData(VariableDifferences.FieldEntry[] data) {
        // Null data is rejected before the grid is replaced. The event fires only after the new
        // grid is in place, so listeners read fresh rows.
        Preconditions.checkNotNull("data", data);
        fData = convertFieldEntriesToTableObjects(data);
        fireRecordlistModelEvent(new RecordlistModelEvent());
    }

    /**
     * @param left the name of the left file
     * @param right the name of the right file
     */
    void setNames(final String left,
                  final String right) {
        // No event is fired here, so header changes show only when the view next reads field
        // names.
        fLeftFieldName = left;
        fRightFieldName = right;
    }

    @Override
    public Object getValueAt(final int row,
                             final int column) {
        // Row follows the order of the entries passed to setData; column 0 is the name, 1 the left
        // value, 2 the right value.
        return fData[row][column];
    }

    @Override
    public int getRecordCount() {
        if (fData == null) {
            return 0;
        }
        return fData.length;
    }

    @Override
    public Class<?> getFieldClass(final int field) {
        return String.class;
    }

    @Override
    public int getFieldCount() {
        return 3;
    }

    @Override
    public String getFieldName(final int field) {
        // Header 0 comes from resources; headers 1 and 2 are whatever setNames stored, null if it
        // was never called.
        switch (field) {
            case 0:
                return ResourceManager.getString("variable.fieldname");
            case 1:
                return fLeftFieldName;
            case 2:
                return fRightFieldName;
            default:
                throw new UnsupportedOperationException("Expect field index to be 0, 1 or 2");
        }
    }

    @Override
    public int getPrimaryFieldIndex() {
        return 0;
    }

    @Override
    public int getPresortFieldIndex() {
        return 0;    // Default sort by name
    }

    @Override
    public int getPresortFieldOrder() {
        return 0;
    }

    @Override
    public Object getSemaphore() {
        return fSemaphore;
    }


    /**
     * Method to convert the field entries to be used by the table model.
     */
    private static StructTableObject[][] convertFieldEntriesToTableObjects(
        final VariableDifferences.FieldEntry[] fieldEntries) {
        // Rows are filled in entry order with a manual index, so row i matches the i-th entry.
        final StructTableObject[][] tableObjectData = new StructTableObject[fieldEntries.length][3];
        int i = 0;
        for (final VariableDifferences.FieldEntry entry : fieldEntries) {
            final StructTableObject.DiffType diffType = determineDiffType(entry);
            // The name cell carries no class, only the text and the row's diff type.
            tableObjectData[i][0] = createTableObject(entry.getName(), null, diffType);
            // A missing summary is shown as empty text; its absence is still recorded in the diff
            // type.
            tableObjectData[i][1] = createTableObject(getNonNullDescription(entry.getSummary1()),
                                                      entry.getClass1(),
                                                      diffType);
            tableObjectData[i][2] = createTableObject(getNonNullDescription(entry.getSummary2()),
                                                      entry.getClass2(),
                                                      diffType);
            i++;
        }
        return tableObjectData;
    }

    private static StructTableObject createTableObject(
        final String text, final String type, final StructTableObject.DiffType diffType) {
        return new StructTableObject(text, type, diffType);
    }

    private static String getNonNullDescription(final String description) {
        return description == null ? "" : description;
    }

    /**
     * Order of checks matters: a missing left summary gives ADDED even if the right is also
     * missing. A missing right gives REMOVED. Only when both exist does the diff flag choose
     * MODIFIED over NONE. For example, summary1 null with summary2 present gives ADDED.
     */
    private static StructTableObject.DiffType determineDiffType(final
    VariableDifferences.FieldEntry entry) {
        if (entry.getSummary1() == null) {
            return StructTableObject.DiffType.ADDED;
        } else if (entry.getSummary2() == null) {
            return StructTableObject.DiffType.REMOVED;
        } else {
            return entry.getDiff() ? StructTableObject.DiffType.MODIFIED
                                   : StructTableObject.DiffType.NONE;
        }
    }
}
