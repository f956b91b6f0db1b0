// Stand-in for the host engine's evaluation of a page's "matlab:" link: it runs a call of a public static Java method with text arguments, the only command the reports' links hold; any other command fails.
package com.mathworks.mlwidgets.html;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MatlabCommandLink {
    public static final String PREFIX = "matlab:";

    private static final Pattern CALL = Pattern.compile("([\\w.]+)\\.(\\w+)\\((.*)\\)\\s*;?");
    private static final Pattern TEXT_ARGUMENT = Pattern.compile("'((?:[^']|'')*)'\\s*(,\\s*|$)");

    private MatlabCommandLink() {
    }

    /** Runs the command of a "matlab:" link, e.g. {@code matlab:pkg.Class.method('a','b')}. */
    public static void run(String link) throws Exception {
        String command = java.net.URLDecoder.decode(link.substring(PREFIX.length()), "UTF-8");
        Matcher call = CALL.matcher(command.trim());
        if (!call.matches()) {
            throw new IllegalArgumentException("Not a Java call: " + command);
        }
        List<String> arguments = new ArrayList<>();
        Matcher argument = TEXT_ARGUMENT.matcher(call.group(3).trim());
        int end = 0;
        while (end < call.group(3).trim().length() && argument.find(end) && argument.start() == end) {
            arguments.add(argument.group(1).replace("''", "'"));
            end = argument.end();
        }
        Class<?>[] types = new Class<?>[arguments.size()];
        java.util.Arrays.fill(types, String.class);
        Method method = Class.forName(call.group(1)).getMethod(call.group(2), types);
        method.invoke(null, arguments.toArray());
    }
}
