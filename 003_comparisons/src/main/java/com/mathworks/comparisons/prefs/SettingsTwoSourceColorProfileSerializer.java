/*
 * Stores two-source color profiles in the MATLAB settings tree under comparisons/colors, with one
 * child node per profile ID and a separate currentProfile node that holds the last chosen profile.
 * saveProfile either builds a new node with profileName, current and original subnodes, or
 * rewrites only the current colors of an existing node. getProfiles reads each node back through
 * getProfile, which accepts both the current/original layout and an older flat layout, and it
 * swaps default-named profiles for the built-in default. Each public method catches
 * SettingException, logs it as a warning and falls back to a default result instead of throwing.
 * Nodes are created on demand, so reads also create comparisons/colors when it is absent.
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
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang.ArrayUtils;

public class SettingsTwoSourceColorProfileSerializer implements ColorProfileSerializer {

    /**
     * Path elements under the settings root for the node that holds every profile;
     * getCurrentProfilePathCreateIfNotExists extends them with currentProfile.
     */
    private static final String[] COLORS_SETTINGS_PATH = new String[] { "comparisons", "colors" };
    /**
     * The only child of the colors node that is not a profile; getAllProfileIDs skips it and
     * treats every other child name as a profile ID.
     */
    private static final String CURRENT_PROFILE_SETTINGS_NAME = "currentProfile";
    private static final String LAST_CHOSEN_PROFILE_SETTING_NAME = "lastChosen";
    private static final MVM MATLAB_VM = MvmContext.get();
    /**
     * Obtained once when the class loads; every path below is resolved from this root.
     */
    private static final SettingPath SETTINGS_ROOT = new SettingPath(MATLAB_VM);
    private static final ColorSettingsDefaultNamePredicate COLOR_SETTINGS_DEFAULT_NAME_PREDICATE = new ColorSettingsDefaultNamePredicate();

    /**
     * Builds a profile from the node named by the UUID. The presence of an "original" child marks
     * the layout, and saveNewProfile always creates that child; a node without it is read flat.
     */
    private static ColorProfileBuilder getProfile(final String settingsUUID) throws SettingException {

        final Map<String, Color> currentColors = new HashMap<>();
        final Map<String, Color> originalColors = new HashMap<>();

        final SettingPath settingsPath = getProfileSettingPath(settingsUUID);
        final String profileName = new Setting<>(settingsPath, String.class, "profileName")
                .get();
        if (!Arrays.asList(settingsPath.getChildNames()).contains("original")) {
            //profile is from an older release, so simply read in the old properties
            for (String colorName : TwoSourceColorProfile.COLOR_NAMES) {
                currentColors.put(colorName, new Setting<>(settingsPath, Color.class, colorName).get());
            }
            // The same map is passed as both current and original colors, so a flat-layout profile
            // starts with identical current and original colors.
            return new ColorProfileBuilder(profileName, currentColors, currentColors, settingsUUID);
        } else {
            final SettingPath currentColorPath = new SettingPath(settingsPath, new String[]{"current"});
            final SettingPath originalColorPath = new SettingPath(settingsPath, new String[]{"original"});
            for (String colorName : TwoSourceColorProfile.COLOR_NAMES) {
                final Setting<Color> currentColorSetting = new Setting<>(currentColorPath, Color.class, colorName);
                final Setting<Color> originalColorSetting = new Setting<>(originalColorPath, Color.class, colorName);
                currentColors.put(colorName, currentColorSetting.get());
                originalColors.put(colorName, originalColorSetting.get());
            }
            return new ColorProfileBuilder(profileName, currentColors, originalColors, settingsUUID);
        }
    }

    /**
     * "Old default profile" is the default profile that was used in Matlab versions pre-17a
     */
    private static boolean isOldDefaultProfile(final ColorProfileBuilder colorProfileBuilder) {
        String profileName = colorProfileBuilder.getProfileName();
        return COLOR_SETTINGS_DEFAULT_NAME_PREDICATE.evaluate(profileName);
    }

    @Override
    public void saveProfile(final MutableColorProfile profile) {
        try {
            // Existence is judged by the ID alone; a new ID gets the full node structure, while an
            // existing one keeps its stored name and original colors.
            if (doesProfileExist(profile)) {
                saveExistingProfile(profile);
            } else {
                saveNewProfile(profile);
            }
        } catch (SettingException settingException) {
            logException(settingException);
        }
    }

    private static boolean doesProfileExist(final ColorProfile profile) throws SettingException {
        return getAllProfileIDs().contains(profile.getID());
    }

    /**
     * Lists the child names of comparisons/colors minus currentProfile, creating that path first,
     * so a fresh settings tree yields an empty collection rather than an error.
     */
    private static Collection<String> getAllProfileIDs() throws SettingException{

        Collection<String> allProfileIDs = new ArrayList<>();
        SettingPath colorsPath = getComparisonsColorsPathCreateIfNotExists();

        for (String child : colorsPath.getChildNames()) {
            if (!child.equals(CURRENT_PROFILE_SETTINGS_NAME)) {
                allProfileIDs.add(child);
            }
        }
        return allProfileIDs;
    }

    private static SettingPath getComparisonsColorsPathCreateIfNotExists() throws SettingException {
        return getPathCreateIfNotExists(COLORS_SETTINGS_PATH);
    }

    /**
     * Walks the elements from the root and adds each missing node before descending into it. For
     * {"comparisons","colors"} on an empty tree it adds comparisons under the root, then colors
     * under comparisons, and returns the colors path.
     */
    private static SettingPath getPathCreateIfNotExists(String[] pathElements) throws SettingException {
        SettingPath previousPath = new SettingPath(SETTINGS_ROOT, new String[]{});
        for (String pathEntry : pathElements) {
            if (!hasChildWithName(previousPath, pathEntry)) {
                previousPath.addNode(pathEntry);
            }
            previousPath = new SettingPath(previousPath, new String[]{pathEntry});
        }
        return previousPath;
    }

    private static boolean hasChildWithName(SettingPath previousPath, String pathEntry) throws SettingException {
        return Arrays.asList(previousPath.getChildNames()).contains(pathEntry);
    }

    /**
     * Only the "current" colors (or, in the older layout, the flat colors) are written; the name
     * and "original" colors stay as first saved.
     */
    private void saveExistingProfile(final ColorProfile profile) throws SettingException {
        final SettingPath profileSetting = getProfileSettingPath(profile.getID());
        // Writes into the current subnode for the newer layout and into the profile node itself
        // for the flat layout, so each profile keeps the layout that getProfile expects from it.
        final SettingPath currentSetting = hasChildWithName(profileSetting, "original")
                ? new SettingPath(profileSetting, new String[]{ "current" })
                : profileSetting;

        for (String colorName : TwoSourceColorProfile.COLOR_NAMES) {
            new Setting<>(currentSetting, Color.class, colorName).set(profile.getColors().get(colorName), SettingLevel.USER);
        }
    }

    private void saveNewProfile(final MutableColorProfile profile) throws SettingException {
        final SettingPath colorsPath = getComparisonsColorsPathCreateIfNotExists();

        // addNode returns the new child path, and the following addSetting and addNode calls fill
        // it at USER level.
        SettingPath profileSettingPath = colorsPath.addNode(profile.getID(), new SettingBaseProperties(SettingLevel.USER, null));
        profileSettingPath.addSetting("profileName", profile.getName(), SettingLevel.USER);

        SettingPath currentColorsPath = profileSettingPath.addNode("current", new SettingBaseProperties(SettingLevel.USER, null));
        SettingPath originalColorsPath = profileSettingPath.addNode("original", new SettingBaseProperties(SettingLevel.USER, null));

        // Original colors are written only here; saveExistingProfile never touches them.
        for (String colorName : TwoSourceColorProfile.COLOR_NAMES) {
            currentColorsPath.addSetting(colorName, profile.getColors().get(colorName), SettingLevel.USER);
            originalColorsPath.addSetting(colorName, profile.getOriginalColors().get(colorName), SettingLevel.USER);
        }
    }

    @Override
    public void deleteProfile(final MutableColorProfile profile) {
        try {
            if (doesProfileExist(profile)) {
                // Only a stored ID leads to deletion, so deleting an unknown profile does nothing.
                getProfileSettingPath((profile.getID())).delete();
            }
        } catch (SettingException settingException) {
            logException(settingException);
        }
    }

    /**
     * Resolves the node path for a UUID without checking that the node exists.
     */
    private static SettingPath getProfileSettingPath(final String profileUUID) throws SettingException {
        return new SettingPath(getComparisonsColorsPathCreateIfNotExists(), new String[]{profileUUID});
    }

    // old default profiles are migrated to the current default profile
    @Override
    public Collection<MutableColorProfile> getProfiles() {
        final Collection<MutableColorProfile> profileCollection = new ArrayList<>();
        try {
            final Collection<String> allIDs = getAllProfileIDs();
            // Computed once before the loop, because the per-profile choice depends on whether any
            // node is named DefaultProfileID.
            final boolean isLatestVersionDefault = hasLatestVersionDefault(allIDs);
            // With no stored profiles, the list is just the built-in default.
            if (allIDs.isEmpty()) {
                profileCollection.add(DefaultTwoSourceColorProfile.create());
            } else {
                for (final String profileID : allIDs) {
                    final ColorProfileBuilder colorProfileBuilder = getProfile(profileID);
                    // A profile is kept as-is when it is not the DefaultProfileID node and either
                    // that node exists or its name is not a default name. For example, with IDs
                    // {"abc"} and abc named "Default", abc is migrated; with IDs
                    // {"DefaultProfileID","abc"}, abc is kept and DefaultProfileID is migrated.
                    if (!isLatestVersionDefault(profileID) && (isLatestVersionDefault || !isOldDefaultProfile(colorProfileBuilder))) {
                        profileCollection.add(new TwoSourceColorProfile(colorProfileBuilder));
                    }else{
                        MutableColorProfile migratedOldDefaultProfile = DefaultTwoSourceColorProfile.create(colorProfileBuilder);
                        // A migrated profile whose colors equal Pre17aDefaultTwoColorProfile is
                        // replaced by a fresh default rather than kept as a copy.
                        if(TwoSourceColorProfile.areEqual(migratedOldDefaultProfile, Pre17aDefaultTwoColorProfile.create())){
                            profileCollection.add(DefaultTwoSourceColorProfile.create());
                        }else{
                            profileCollection.add(migratedOldDefaultProfile);
                        }
                    }
                }
            }

        } catch (SettingException settingException) {
            logException(settingException);
            // Any partial results are discarded, so on failure the caller gets exactly one
            // profile, the default.
            profileCollection.clear();
            profileCollection.add(DefaultTwoSourceColorProfile.create());
        }
        return profileCollection;
    }

    private static boolean hasLatestVersionDefault(Collection<String> allProfileIDs) {
        return allProfileIDs.contains("DefaultProfileID");
    }

    private static boolean isLatestVersionDefault(String profileID ) {
        return profileID.equals("DefaultProfileID");
    }

    @Override
    public String getLastChosenProfileID() {
        try {
            // The lastChosen setting is seeded with the name "Default" when missing, so on first
            // use the stored value matches a profile by name rather than by ID.
            final Setting<String> lastChosenProfileSetting = createLastChosenProfileSetting(getCurrentProfilePathCreateIfNotExists());
            String lastChosenProfileID = lastChosenProfileSetting.get();
            boolean lastChosenProfileIDStillExists = false;

            // the stored value may be either a profile ID or a profile name (e.g. "Default")
            for (final ColorProfile profile :  getProfiles()) {
                // Profiles are checked in getProfiles order, and the first match on ID or name
                // wins.
                if (lastChosenProfileID.equals(profile.getID()) || lastChosenProfileID.equals(profile.getName())) {
                    lastChosenProfileIDStillExists = true;

                    // always return the ID, even if the match was on the name
                    lastChosenProfileID = profile.getID();
                    break;
                }
            }

            // last chosen profile no longer exists, return default
            if (!lastChosenProfileIDStillExists) {
                 return "DefaultProfileID";
            }
            return lastChosenProfileID;
        } catch (SettingException settingException) {
            logException(settingException);
            return "DefaultProfileID";
        }
    }

    /**
     * Makes sure the lastChosen setting exists before returning a typed handle to it, so get and
     * set always have a target.
     */
    private static Setting<String> createLastChosenProfileSetting(SettingPath currentProfilePath) throws SettingException {
        if (!hasSetting(currentProfilePath, LAST_CHOSEN_PROFILE_SETTING_NAME)) {
            currentProfilePath.addSetting(LAST_CHOSEN_PROFILE_SETTING_NAME, "Default");
        }
        return new Setting<>(currentProfilePath, String.class, LAST_CHOSEN_PROFILE_SETTING_NAME);
    }

    /**
     * Scans the child settings linearly for an exact name match.
     */
    private static boolean hasSetting(SettingPath settingPath, String settingName) throws SettingException{
        for (Setting setting : settingPath.getChildSettings()) {
            if(setting.getName().equals(settingName)) {
                return true;
            }
        }
        return false;
    }

    private static SettingPath getCurrentProfilePathCreateIfNotExists() throws SettingException {
        // Builds comparisons/colors/currentProfile and creates any missing node along it.
        return getPathCreateIfNotExists((String[]) ArrayUtils.addAll(COLORS_SETTINGS_PATH, new String[]{CURRENT_PROFILE_SETTINGS_NAME}));
    }

    @Override
    public void setLastChosenProfileID(final String profileID) {
            try {
                // Stores the given ID without checking it against existing profiles;
                // getLastChosenProfileID checks it when reading.
                createLastChosenProfileSetting(getCurrentProfilePathCreateIfNotExists()).set(profileID, SettingLevel.USER);
            } catch (SettingException settingException) {
                logException(settingException);
            }
    }

    /**
     * Shared by every public method, which logs failures at WARNING instead of rethrowing them.
     */
    private void logException(final SettingException settingException) {
        SingletonComparisonLogger.getInstance().log(Level.WARNING, settingException);
    }
}
