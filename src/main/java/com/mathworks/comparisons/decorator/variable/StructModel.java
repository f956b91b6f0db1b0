/*
 * Supplies a three-column record-list model for a table comparing the fields of two struct
 * variables: the field name, then each side's summary. setData swaps in the whole row array and
 * notifies listeners, while setNames supplies the headers for columns 1 and 2. getDiffTypeAt
 * labels a row by which side's summary is missing and the entry's diff flag.
 */
package com.mathworks.comparisons.decorator.variable;

import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.widgets.recordlist.AbstractRecordlistModel;
import com.mathworks.widgets.recordlist.RecordlistModelEvent;

/**
 * Class StructModel
 * <p/>
 * A RecordListModel that allows us to put FieldEntry[] into the field table on the UI
 */
class StructModel extends AbstractRecordlistModel {
    enum DiffType {NONE, ADDED, MODIFIED, REMOVED}

    /**
     * Lock object handed out by getSemaphore; it is created once and never replaced.
     */
    private Object fSemaphore = new Object();
    private VariableDifferences.FieldEntry[] fData;
    private String fName1, fName2;

    /**
     * Fires an event carrying no detail, so listeners re-read the whole model.
     */
    void setData(VariableDifferences.FieldEntry[] data) {
        fData = data;
        fireRecordlistModelEvent(new RecordlistModelEvent());
    }

    /**
     * Fires no event, so new headers show only after a later refresh.
     */
    void setNames(String name1, String name2) {
        fName1 = name1;
        fName2 = name2;
    }

    public Object getValueAt(int rowIdx, int colIdx) {
        assert(fData != null);
        switch (colIdx) {
            case 0:
                return fData[rowIdx].getName();
            case 1:
                String summary1 = fData[rowIdx].getSummary1();
                // A field missing on one side has a null summary, shown as an empty cell.
                return (summary1 == null) ? "" : summary1;
            case 2:
                String summary2 = fData[rowIdx].getSummary2();
                return (summary2 == null) ? "" : summary2;
            default:
                return "!";    // should not occur
        }
    }


    /**
     * colIdx is ignored, so every cell in a row gets one type. Summary1 is tested first: a row
     * whose summaries are both null counts as ADDED.
     */
    public DiffType getDiffTypeAt(int rowIdx, int colIdx) {
        if (fData[rowIdx].getSummary1() == null) return DiffType.ADDED;
        if (fData[rowIdx].getSummary2() == null) return DiffType.REMOVED;
        return (fData[rowIdx].getDiff()) ? DiffType.MODIFIED : DiffType.NONE;
    }

    public String getClassAt(int rowIdx, int colIdx) {
        switch (colIdx) {
            case 1:
                return fData[rowIdx].getClass1();
            case 2:
                return fData[rowIdx].getClass2();
            default:
                return null;       // should not occur
        }
    }

    public int getRecordCount() {
        // Zero rows until setData is called.
        return (fData == null) ? 0 : fData.length;
    }

    public Class<?> getFieldClass(int fieldIdx) {
        return String.class;
    }

    public int getFieldCount() {
        return 3;
    }

    public String getFieldName(int fieldIdx) {
        switch (fieldIdx) {
            case 0:
                return ResourceManager.getString("variable.fieldname");
            case 1:
                return fName1;
            default:
                // Indexes above 2 return fName2 unless assertions are enabled.
                assert(fieldIdx == 2);
                return fName2;
        }
    }

    public int getPrimaryFieldIndex() {
        // The field-name column is both the primary and the presort field.
        return 0;
    }

    public int getPresortFieldIndex() {
        return 0;
    }

    public int getPresortFieldOrder() {
        return 0;
    }

    public Object getSemaphore() {
        return fSemaphore;
    }
}
