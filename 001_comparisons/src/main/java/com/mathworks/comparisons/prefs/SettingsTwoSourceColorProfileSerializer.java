/*
 * Stores two-source color profiles in the settings tree under comparisons/colors. Each profile is
 * a child node named by its ID, next to a currentProfile node that holds the lastChosen setting.
 * getProfiles reads every profile node through getProfile, which handles two layouts: an older
 * flat one with colors directly on the profile node, and the current/original one that
 * saveNewProfile writes. saveExistingProfile writes back into whichever layout the node already
 * has. The path helpers create missing nodes on demand, so even reads can add nodes. Each public
 * method catches SettingException, logs a warning and falls back to a default or does nothing.
 */
package com.mathworks.comparisons.prefs;

import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.mvm.MVM;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingBaseProperties;
import com.mathworks.services.settings.SettingException;
import com.mathworks.services.settings.SettingLevel;
import com.mathworks.services.settings.SettingPath;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang.ArrayUtils;

public class SettingsTwoSourceColorProfileSerializer implements ColorProfileSerializer {
    /**
     * Node names walked from SETTINGS_ROOT; every profile node and the currentProfile node are
     * children of this path.
     */
    private static final String[] COLORS_SETTINGS_PATH = {"comparisons", "colors"};

    /**
     * Names an older default profile may carry; isOldDefaultProfile accepts only an exact,
     * case-sensitive match with one of these four constants.
     */
    private static final String DEFAULT_NAME_EN = "Default";
    private static final String DEFAULT_NAME_JA = "\u65e2\u5b9a\u306e\u8a2d\u5b9a";
    private static final String DEFAULT_NAME_KR = "\uB514\uD3F4\uD2B8";
    private static final String DEFAULT_NAME_CN = "\u9ED8\u8BA4";

    /**
     * Child node of the colors path that is not a profile, so getAllProfileIDs skips it.
     */
    private static final String CURRENT_PROFILE_SETTINGS_NAME = "currentProfile";
    private static final String LAST_CHOSEN_PROFILE_SETTING_NAME = "lastChosen";

    /**
     * Resolved once at class load; every SettingPath built here descends from SETTINGS_ROOT, which
     * is bound to this VM.
     */
    private static final MVM MATLAB_VM = MvmContext.get();
    private static final SettingPath SETTINGS_ROOT = new SettingPath(MATLAB_VM);

    /**
     * Builds a profile from stored settings and throws SettingException if a needed setting is
     * absent. Without an "original" child, the same colors map instance is passed as both current
     * and original colors.
     */
    private static ColorProfileBuilder getProfile(final String profileId) throws SettingException {
        Map<String, Color> colors = new HashMap<>();
        Map<String, Color> originalColors = new HashMap<>();

        SettingPath profileSettingPath = getProfileSettingPath(profileId);
        String profileName = new Setting<>(profileSettingPath, String.class, "profileName").get();

        List<String> pathChildren = Arrays.asList(profileSettingPath.getChildNames());
        if (!pathChildren.contains("original")) { // no original state stored; current colors serve as both
            for (String colorName : TwoSourceColorProfile.COLOR_NAMES) {
                colors.put(colorName, new Setting<>(profileSettingPath, Color.class, colorName).get());
            }
            return new ColorProfileBuilder(profileName, colors, colors, profileId);
        }

        // Newer layout: current and original colors live in sibling child nodes, each keyed by the
        // names in COLOR_NAMES.
        SettingPath currentPath = new SettingPath(profileSettingPath, new String[] {"current"});
        SettingPath originalPath = new SettingPath(profileSettingPath, new String[] {"original"});
        for (String colorName : TwoSourceColorProfile.COLOR_NAMES) {
            Setting<Color> currentSetting = new Setting<>(currentPath, Color.class, colorName);
            Setting<Color> originalSetting = new Setting<>(originalPath, Color.class, colorName);
            colors.put(colorName, currentSetting.get());
            originalColors.put(colorName, originalSetting.get());
        }

        return new ColorProfileBuilder(profileName, colors, originalColors, profileId);
    }

    private static boolean isOldDefaultProfile(ColorProfileBuilder builder) {
        String profileName = builder.getProfileName();
        return profileName.equals(DEFAULT_NAME_EN) || profileName.equals(DEFAULT_NAME_JA)
                || profileName.equals(DEFAULT_NAME_KR) || profileName.equals(DEFAULT_NAME_CN);
    }

    @Override
    public void saveProfile(final MutableColorProfile profile) {
        try {
            // Existence is decided by the profile ID alone, so a profile whose ID already has a
            // node is overwritten in place rather than added again.
            if (doesProfileExist(profile)) {
                saveExistingProfile(profile);
            } else {
                saveNewProfile(profile);
            }
        } catch (SettingException e) {
            logException(e);
        }
    }

    private static boolean doesProfileExist(final ColorProfile profile) throws SettingException {
        return getAllProfileIDs().contains(profile.getID());
    }

    /**
     * Returns every child node name of the colors path except currentProfile, creating that path
     * if needed; for example, children {DefaultProfileID, abc, currentProfile} give
     * {DefaultProfileID, abc}.
     */
    private static Collection<String> getAllProfileIDs() throws SettingException {
        Collection<String> ids = new ArrayList<>();
        for (final String name : getComparisonsColorsPathCreateIfNotExists().getChildNames()) {
            if (!name.equals(CURRENT_PROFILE_SETTINGS_NAME)) {
                ids.add(name);
            }
        }
        return ids;
    }

    private static SettingPath getComparisonsColorsPathCreateIfNotExists() throws SettingException {
        return getPathCreateIfNotExists(COLORS_SETTINGS_PATH);
    }

    /**
     * Walks the names from the root, adding each missing node before descending into it. For
     * example, with only "comparisons" present, {"comparisons","colors"} adds "colors" under it
     * and returns the path to comparisons/colors.
     */
    private static SettingPath getPathCreateIfNotExists(final String[] names) throws SettingException {
        SettingPath path = new SettingPath(SETTINGS_ROOT, new String[] {});
        for (final String name : names) {
            if (!hasChildWithName(path, name)) {
                path.addNode(name);
            }
            path = new SettingPath(path, new String[] {name});
        }
        return path;
    }

    private static boolean hasChildWithName(final SettingPath path, final String childName)
            throws SettingException {
        return Arrays.asList(path.getChildNames()).contains(childName);
    }

    /**
     * Writes only the current colors at USER level; the stored profile name and original colors
     * stay as they were.
     */
    private void saveExistingProfile(final ColorProfile profile) throws SettingException {
        SettingPath profilePath = getProfileSettingPath(profile.getID());
        // A profile in the older layout keeps its colors on the profile node, where getProfile reads them.
        SettingPath path = hasChildWithName(profilePath, "original") ? new SettingPath(profilePath, new String[] {"current"}) : profilePath;
        for (final String colorName : TwoSourceColorProfile.COLOR_NAMES) {
            new Setting<>(path, Color.class, colorName).set(profile.getColors().get(colorName), SettingLevel.USER);
        }
    }

    /**
     * Always writes the newer current/original layout, so a later getProfile takes its second
     * branch for this ID.
     */
    private void saveNewProfile(final MutableColorProfile profile) throws SettingException {
        SettingPath path =
            getComparisonsColorsPathCreateIfNotExists().addNode(profile.getID(), new SettingBaseProperties(SettingLevel.USER, null));
        path.addSetting("profileName", profile.getName(), SettingLevel.USER);

        SettingPath currentPath = path.addNode("current", new SettingBaseProperties(SettingLevel.USER, null));
        SettingPath originalPath = path.addNode("original", new SettingBaseProperties(SettingLevel.USER, null));
        for (String colorName : TwoSourceColorProfile.COLOR_NAMES) {
            currentPath.addSetting(colorName, profile.getColors().get(colorName), SettingLevel.USER);
            originalPath.addSetting(colorName, profile.getOriginalColors().get(colorName), SettingLevel.USER);
        }
    }

    @Override
    public void deleteProfile(final MutableColorProfile profile) {
        try {
            if (doesProfileExist(profile)) {
                getProfileSettingPath(profile.getID()).delete();
            }
        } catch (SettingException e) {
            logException(e);
        }
    }

    /**
     * Builds the path without checking that the profile node exists; callers check existence first
     * where they need to.
     */
    private static SettingPath getProfileSettingPath(final String profileId) throws SettingException {
        SettingPath comparisonsColorsPath = getComparisonsColorsPathCreateIfNotExists();
        return new SettingPath(comparisonsColorsPath, new String[] {profileId});
    }

    @Override
    public Collection<MutableColorProfile> getProfiles() {
        Collection<MutableColorProfile> profiles = new ArrayList<>();
        try {
            Collection<String> profileIDs = getAllProfileIDs();

            // Computed once before the loop so that, when DefaultProfileID exists, profiles with
            // an old default name are loaded as ordinary profiles.
            boolean hasLatestVersionDefault = hasLatestVersionDefault(profileIDs);

            if (profileIDs.isEmpty()) {
                profiles.add(DefaultTwoSourceColorProfile.create());
            } else {
                ColorProfileBuilder builder;
                MutableColorProfile profile;
                for (final String profileId : profileIDs) {
                    builder = getProfile(profileId);
                    if (isLatestVersionDefault(profileId) || (!hasLatestVersionDefault && isOldDefaultProfile(builder))) {
                        profile = DefaultTwoSourceColorProfile.create(builder);
                        // areEqual compares current colors only, so names, IDs and original colors
                        // play no part in this check.
                        if (TwoSourceColorProfile.areEqual(profile, Pre17aDefaultTwoColorProfile.create())) {
                            // This is the old default
                            profiles.add(DefaultTwoSourceColorProfile.create());
                        } else {
                            // Not the old factory default
                            profiles.add(profile);
                        }
                    } else {
                        profiles.add(new TwoSourceColorProfile(builder));
                    }
                }
            }
        } catch (SettingException e) {
            logException(e);
            // Drops any profiles read before the failure, so the caller gets only the factory
            // default rather than a partial list.
            profiles.clear();
            profiles.add(DefaultTwoSourceColorProfile.create());
        }
        return profiles;
    }

    private static boolean hasLatestVersionDefault(final Collection<String> ids) {
        return ids.contains("DefaultProfileID");
    }

    private static boolean isLatestVersionDefault(final String name) {
        return name.equals("DefaultProfileID");
    }

    @Override
    public String getLastChosenProfileID() {
        try {
            String chosenId =
                createLastChosenProfileSetting(getCurrentProfilePathCreateIfNotExists()).get();

            boolean found = false;
            for (final ColorProfile profile : getProfiles()) {
                if (chosenId.equals(profile.getID()) || chosenId.equals(profile.getName())) {
                    found = true;
                    chosenId = profile.getID();
                    break;
                }
            }

            if (!found) {
                chosenId = "DefaultProfileID";
            }
            return chosenId;
        } catch (SettingException e) {
            logException(e);
        }
        return "DefaultProfileID";
    }

    /**
     * Seeds the setting with DEFAULT_NAME_EN when absent, so the first read returns a name that
     * getLastChosenProfileID resolves by name matching.
     */
    private static Setting<String> createLastChosenProfileSetting(final SettingPath path)
            throws SettingException {
        if (!hasSetting(path, LAST_CHOSEN_PROFILE_SETTING_NAME)) {
            path.addSetting(LAST_CHOSEN_PROFILE_SETTING_NAME, DEFAULT_NAME_EN);
        }
        return new Setting<>(path, String.class, LAST_CHOSEN_PROFILE_SETTING_NAME);
    }

    /**
     * Linear scan of the child settings by exact name.
     */
    private static boolean hasSetting(final SettingPath path, final String settingName)
            throws SettingException {
        for (Setting<?> setting : path.getChildSettings()) {
            if (setting.getName().equals(settingName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creating comparisons/colors/currentProfile makes currentProfile a child of colors, which is
     * why getAllProfileIDs filters that name out.
     */
    private static SettingPath getCurrentProfilePathCreateIfNotExists() throws SettingException {
        return getPathCreateIfNotExists(
            (String[]) ArrayUtils.addAll(COLORS_SETTINGS_PATH, new String[] {CURRENT_PROFILE_SETTINGS_NAME}));
    }

    @Override
    public void setLastChosenProfileID(final String profileId) {
        try {
            createLastChosenProfileSetting(getCurrentProfilePathCreateIfNotExists())
                .set(profileId, SettingLevel.USER);
        } catch (SettingException e) {
            logException(e);
        }

    }

    /**
     * Failures are reported at WARNING level through the shared comparison logger, and callers
     * carry on with their fallback.
     */
    private void logException(final SettingException e) {
        SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
    }
}
