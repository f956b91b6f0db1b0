package com.mathworks.comparisons.decorator.variable;

/**
 * The result of a variable comparison ("vardiff"), made by the engine: a one-line summary and the
 * class of each variable, whether they differ and, when both are structs, one entry per field.
 * The comparison adds the variables' names.
 */
public class VariableDifferences {

    private final String fSummary1;
    private final String fSummary2;
    private final String fClass1;
    private final String fClass2;
    private final boolean fDiff;
    private final FieldEntry[] fFields;
    private String fName1;
    private String fName2;

    /**
     * @param fields the field entries, or null when the variables are not both structs
     */
    public VariableDifferences(final String summary1, final String class1,
                               final String summary2, final String class2,
                               final boolean diff, final FieldEntry[] fields) {
        fSummary1 = summary1;
        fClass1 = class1;
        fSummary2 = summary2;
        fClass2 = class2;
        fDiff = diff;
        fFields = fields;
    }

    public String getName1() {
        return fName1;
    }

    public void setName1(final String name) {
        fName1 = name;
    }

    public String getName2() {
        return fName2;
    }

    public void setName2(final String name) {
        fName2 = name;
    }

    public String getSummary1() {
        return fSummary1;
    }

    public String getSummary2() {
        return fSummary2;
    }

    public String getClass1() {
        return fClass1;
    }

    public String getClass2() {
        return fClass2;
    }

    public boolean getDiff() {
        return fDiff;
    }

    /**
     * @return the field entries, or null when the variables are not both structs
     */
    public FieldEntry[] getFields() {
        return fFields;
    }

    /**
     * One field of two compared structs. A field missing on a side has a null summary there.
     */
    public static class FieldEntry {
        private final String fName;
        private final String fSummary1;
        private final String fClass1;
        private final String fSummary2;
        private final String fClass2;
        private final boolean fDiff;

        public FieldEntry(final String name, final String summary1, final String class1,
                          final String summary2, final String class2, final boolean diff) {
            fName = name;
            fSummary1 = summary1;
            fClass1 = class1;
            fSummary2 = summary2;
            fClass2 = class2;
            fDiff = diff;
        }

        public String getName() {
            return fName;
        }

        public String getSummary1() {
            return fSummary1;
        }

        public String getClass1() {
            return fClass1;
        }

        public String getSummary2() {
            return fSummary2;
        }

        public String getClass2() {
            return fClass2;
        }

        public boolean getDiff() {
            return fDiff;
        }
    }
}
