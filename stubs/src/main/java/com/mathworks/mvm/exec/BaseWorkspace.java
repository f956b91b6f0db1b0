// Stand-in for the host engine's base workspace: the variables the user gave, each assigned from
// JSON (object: struct, number: double, string: char, array: row), and read by the engine's
// evalin('base', 'NAME') as a variable comparison's data access expression.
package com.mathworks.mvm.exec;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BaseWorkspace {
    private static final Pattern EVALIN_BASE = Pattern.compile("evalin\\('base', '(.*)'\\)");
    private static final Map<String, Object> VARIABLES = Collections.synchronizedMap(new HashMap<>());

    private BaseWorkspace() {
    }

    /** Structs are maps from field name to value, doubles Doubles, chars Strings, rows Lists. */
    public static void assign(String name, String json) {
        VARIABLES.put(name, new Gson().fromJson(json, Object.class));
    }

    /** The value of a variable named by itself or through evalin('base', 'NAME'). */
    static Object evaluate(String expression) throws Exception {
        final Matcher evalin = EVALIN_BASE.matcher(expression);
        final String name = evalin.matches() ? evalin.group(1) : expression;
        synchronized (VARIABLES) {
            if (!VARIABLES.containsKey(name)) {
                throw new Exception("Undefined function or variable '" + name + "'.");
            }
            return VARIABLES.get(name);
        }
    }
}
