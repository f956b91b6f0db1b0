// Stand-in for the host engine's variable comparison (comparisons_private 'vardiff'): reads the two
// variables from the base workspace, applies each side's subsref (".a.b") and answers the program's
// VariableDifferences: per side a one-line summary and the class, whether the values differ and, for
// two structs, one field entry per field of either side (null summary and class where it is missing).
package com.mathworks.mvm.exec;

import java.lang.reflect.Array;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class VariableDiff {
    private static final String RESULT = "com.mathworks.comparisons.decorator.variable.VariableDifferences";

    private VariableDiff() {
    }

    /** arguments: "vardiff", the two data access expressions, the two subsrefs (null at the top). */
    static Object compare(Object[] arguments) throws Exception {
        final Object value1 = subsref(BaseWorkspace.evaluate((String) arguments[1]), (String) arguments[3]);
        final Object value2 = subsref(BaseWorkspace.evaluate((String) arguments[2]), (String) arguments[4]);
        final Class<?> entryClass = Class.forName(RESULT + "$FieldEntry");
        Object fields = null;
        if (value1 instanceof Map && value2 instanceof Map) {
            final Map<?, ?> struct1 = (Map<?, ?>) value1;
            final Map<?, ?> struct2 = (Map<?, ?>) value2;
            final Set<Object> names = new LinkedHashSet<>(struct1.keySet());
            names.addAll(struct2.keySet());
            fields = Array.newInstance(entryClass, names.size());
            int i = 0;
            for (Object name : names) {
                final boolean in1 = struct1.containsKey(name);
                final boolean in2 = struct2.containsKey(name);
                Array.set(fields, i++, entryClass.getConstructor(String.class, String.class, String.class, String.class,
                        String.class, boolean.class).newInstance(name, in1 ? summary(struct1.get(name)) : null,
                        in1 ? type(struct1.get(name)) : null, in2 ? summary(struct2.get(name)) : null,
                        in2 ? type(struct2.get(name)) : null, !in1 || !in2 || !Objects.equals(struct1.get(name), struct2.get(name))));
            }
        }
        return Class.forName(RESULT).getConstructor(String.class, String.class, String.class, String.class, boolean.class,
                entryClass.arrayType()).newInstance(summary(value1), type(value1), summary(value2), type(value2),
                !Objects.equals(value1, value2), fields);
    }

    private static Object subsref(Object value, String subsref) throws Exception {
        if (subsref != null) {
            for (String field : subsref.substring(1).split("\\.")) {
                if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(field)) {
                    throw new Exception("Reference to non-existent field '" + field + "'.");
                }
                value = ((Map<?, ?>) value).get(field);
            }
        }
        return value;
    }

    private static String summary(Object value) {
        if (value == null) {
            return "[]";
        }
        if (value instanceof Map) {
            return "1x1 struct";
        }
        if (value instanceof String) {
            return "'" + value + "'";
        }
        if (value instanceof List) {
            return "1x" + ((List<?>) value).size() + " " + type(value);
        }
        if (value instanceof Double) {
            final double number = (Double) value;
            return String.format(Locale.ROOT, number == Math.rint(number) ? "%.0f" : "%.4f", number);
        }
        return String.valueOf(value);
    }

    private static String type(Object value) {
        if (value instanceof Map) {
            return "struct";
        }
        if (value instanceof String) {
            return "char";
        }
        if (value instanceof Boolean) {
            return "logical";
        }
        if (value instanceof List) {
            return ((List<?>) value).stream().allMatch(Double.class::isInstance) ? "double" : "cell";
        }
        return "double";
    }
}
