/*
 * Exact, case-sensitive test of a profile name against five fixed default names; the color profile
 * serializer uses it to spot default-named profiles that need migration.
 */
package com.mathworks.comparisons.prefs;

import org.apache.commons.collections15.Predicate;

/**
 * Matches the localized names of the default color profile.
 */
public class ColorSettingsDefaultNamePredicate implements Predicate<String> {

    public static final String DEFAULT_NAME_EN = "Default";
    private static final String DEFAULT_NAME_JA = "\u65e2\u5b9a\u306e\u8a2d\u5b9a";
    private static final String DEFAULT_NAME_KR = "\ub514\ud3f4\ud2b8";
    private static final String DEFAULT_NAME_KR_18A = "\ub514\ud3f4\ud2b8 \uac12";
    private static final String DEFAULT_NAME_CN = "\u9ed8\u8ba4";

    @Override
    public boolean evaluate(final String profileName) {
        // equals is called on profileName, so a null name throws NullPointerException instead of
        // returning false.
        return profileName.equals(DEFAULT_NAME_EN) || profileName.equals(DEFAULT_NAME_JA) || 
                profileName.equals(DEFAULT_NAME_KR) || profileName.equals(DEFAULT_NAME_KR_18A) || 
                profileName.equals(DEFAULT_NAME_CN);
    }
}
