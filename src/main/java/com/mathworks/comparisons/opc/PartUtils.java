/*
 * String helpers for part paths, joined with "/". Comparisons and prefix or suffix tests ignore
 * case, and the predicates wrap them for filters such as HandledElseWhere.withPartPath.
 */
package com.mathworks.comparisons.opc;

import java.io.File;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Implements various utility methods for part
 */
public class PartUtils {
    /** Separator for parts in a comparison collection */
    public static final String PART_SEP = "/";

    private PartUtils() {
        // Should never be constructed externally.
    }

    public static Predicate<String> equalTo(String part) {
        return part::equalsIgnoreCase;
    }

    public static Predicate<String> matching(String regex) {
        return Pattern.compile(regex).asPredicate();
    }

    public static Predicate<String> matching(String regex, int flags) {
        return Pattern.compile(regex, flags).asPredicate();
    }

    public static Predicate<String> startingWith(String part) {
        return s -> pathStartsWith(s, part);
    }

    public static boolean pathEquals(String path1, String path2) {
        return path1.equalsIgnoreCase(path2);
    }

    public static boolean pathStartsWith(String path1, String path2) {
        // Both sides are lowercased in the English locale so the result does not depend on the
        // default locale; for example, "/XL/Workbook.xml" starts with "/xl".
        return path1.toLowerCase(Locale.ENGLISH).startsWith(path2.toLowerCase(Locale.ENGLISH));
    }

    public static boolean pathEndsWith(String path1, String path2) {
        return path1.toLowerCase(Locale.ENGLISH).endsWith(path2.toLowerCase(Locale.ENGLISH));
    }
    
    public static String dirname(String path) {
        int k = path.lastIndexOf(PART_SEP);
        // Returns the text before the last "/": "/xl/workbook.xml" gives "/xl", and a path with no
        // "/" gives the empty string.
        return path.substring(0, k == -1 ? 0 : k);
    }

    public static String filename(String path) {
        return new File(path).getName();
    }

    public static String partPath(String basePath, String... parts) {
        // Each part is appended after a separator: partPath("xl", "a", "b") gives "xl/a/b", and
        // with no parts basePath is returned unchanged.
        StringBuilder sb = new StringBuilder(basePath);
        for (String part : parts) {
            sb.append(PART_SEP).append(part);
        }
        return sb.toString();
    }
    
    public static String convertToZipEntryPath(String path) {
        return removeStartingSlash(path);
    }

    private static String removeStartingSlash(String zipEntryName) {
        return zipEntryName.startsWith("/") ? zipEntryName.substring(1) : zipEntryName;
    }
}
