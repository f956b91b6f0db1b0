/*
 * Stores two-source color profiles in the Settings service under comparisons/colors, with one
 * child node per profile ID and a currentProfile node that holds the last chosen ID. A profile
 * node holds a profileName setting plus either current and original child nodes, or, in an older
 * flat layout, the color settings directly; the presence of an original child tells the two
 * layouts apart. Saving is submitted to the MATLAB VM's executor and returns its future, while the
 * other operations run on the caller's thread. Settings errors are logged as warnings, and a
 * fallback is used instead.
 */
package com.mathworks.comparisons.prefs;

import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.mvm.MVM;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.DequeueMode;
import com.mathworks.mvm.exec.MatlabCallableRequest;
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
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.logging.Level;

import org.apache.commons.lang.ArrayUtils;

/**
 * <p>
 * A color profile serializer that can store color profiles in MATLAB's Settings
 * Service.
 * </p>
 *
 * @see com.mathworks.services.settings.Setting
 * @see com.mathworks.services.settings.SettingPath
 */
public class SettingsTwoSourceColorProfileSerializer
        implements ColorProfileSerializer
{
    /**
     * Node names, from the settings root, of the parent of all profile nodes.
     */
    private static final String[] COLORS_SETTINGS_PATH = {"comparisons", "colors"};

    /**
     * Child of the colors node that holds the last chosen ID. It is not a profile, so it is
     * skipped when profile IDs are listed.
     */
    private static final String CURRENT_PROFILE_SETTINGS_NAME = "currentProfile";

    private static final String LAST_CHOSEN_PROFILE_SETTING_NAME = "lastChosen";

    /**
     * Fetched once when the class loads. Save requests go to this VM's executor, and every
     * settings path starts at its root.
     */
    private static final MVM MATLAB_VM = MvmContext.get();

    private static final SettingPath SETTINGS_ROOT = new SettingPath(MATLAB_VM);

    private static final ColorSettingsDefaultNamePredicate
            COLOR_SETTINGS_DEFAULT_NAME_PREDICATE = new ColorSettingsDefaultNamePredicate();

    /**
     * Reads one stored profile into a builder, choosing the layout by whether the profile node has
     * an original child. Without that child, the flat color settings fill a single map, which is
     * passed as both the current and the original colors.
     */
    private static ColorProfileBuilder getProfile(String profileID)
            throws SettingException
    {
        Map<String, Color> colors         = new HashMap<String, Color>();
        Map<String, Color> originalColors = new HashMap<String, Color>();

        SettingPath profileSettingPath = getProfileSettingPath(profileID);
        String      profileName        = new Setting<String>(profileSettingPath,
                                                             String.class,
                                                             "profileName").get();

        if (!Arrays.asList(profileSettingPath.getChildNames()).contains("original")) {
            // Older format without separate original colors
            for (String colorName : TwoSourceColorProfile.COLOR_NAMES) {
                colors.put(colorName,
                           new Setting<Color>(profileSettingPath,
                                              Color.class,
                                              colorName
                                              ).get()
                           );
            }

            return new ColorProfileBuilder(profileName,
                                           colors,
                                           colors,
                                           profileID
                                           );
        }

        // In the newer layout, current and original colors sit in sibling child nodes and are read
        // per name in TwoSourceColorProfile.COLOR_NAMES.
        SettingPath current  = new SettingPath(profileSettingPath, "current");
        SettingPath original = new SettingPath(profileSettingPath, "original");

        for (String colorName : TwoSourceColorProfile.COLOR_NAMES) {
            Setting<Color> colorSetting =
                    new Setting<Color>(current, Color.class, colorName);
            Setting<Color> originalColorSetting =
                    new Setting<Color>(original, Color.class, colorName);

            colors.put(colorName, colorSetting.get());
            originalColors.put(colorName, originalColorSetting.get());
        }

        return new ColorProfileBuilder(profileName,
                                       colors,
                                       originalColors,
                                       profileID
                                       );
    }

    /**
     * True when the stored name satisfies the old-default name predicate. It is consulted only
     * when no profile is stored under the latest default ID.
     */
    private static boolean isOldDefaultProfile(final ColorProfileBuilder profile)
    {
        String profileName = profile.getProfileName();

        return COLOR_SETTINGS_DEFAULT_NAME_PREDICATE.evaluate(profileName);
    }
    
    public Future<Void> saveProfile(MutableColorProfile profile)
    {
        // The argument's name, colors, original colors and ID are read here on the calling thread,
        // before the request runs.
        TwoSourceColorProfile twoSourceProfile =
                new TwoSourceColorProfile(new ColorProfileBuilder(
                        profile.getName(),
                        profile.getColors(),
                        profile.getOriginalColors(),
                        profile.getID()));
        
        // Every Settings read and write for the save happens inside this callable, on whatever
        // thread the executor runs it.
        MatlabCallableRequest request = new MatlabCallableRequest(
                new Callable<Void>()
                {
                    public Void call()
                    {
                        try {
                            // Existence is decided by ID among the colors node's children. A
                            // profile whose ID is already stored has only its current colors
                            // overwritten.
                            if (doesProfileExist(twoSourceProfile)) {
                                saveExistingProfile(twoSourceProfile);
                            } else {
                                saveNewProfile(twoSourceProfile);
                            }
                        } catch (SettingException e) {
                            // A failure only reaches the log; the callable still returns null
                            // rather than throwing.
                            logException(e);
                        }
                        
                        return null;
                    }
                }
        );
        
        return MATLAB_VM.getExecutor().submit(request, DequeueMode.PPE);
    }

    private static boolean doesProfileExist(ColorProfile profile)
            throws SettingException
    {
        return getAllProfileIDs().contains(profile.getID());
    }

    /**
     * Lists every child name of comparisons/colors except currentProfile. The colors path is
     * created first if it is missing, so even this read can add nodes.
     */
    private static Collection<String> getAllProfileIDs()
            throws SettingException
    {
        Collection<String> profileIDs = new ArrayList<String>();

        for (String profileID :
             getComparisonsColorsPathCreateIfNotExists().getChildNames()
             ) {
            if (!profileID.equals(CURRENT_PROFILE_SETTINGS_NAME)) {
                profileIDs.add(profileID);
            }
        }

        return profileIDs;
    }

    private static SettingPath getComparisonsColorsPathCreateIfNotExists()
            throws SettingException
    {
        return getPathCreateIfNotExists(COLORS_SETTINGS_PATH);
    }

    /**
     * Walks the names from the settings root and adds each missing node before stepping into it.
     * Example: {"comparisons", "colors"} yields root/comparisons/colors, created as needed.
     */
    private static SettingPath getPathCreateIfNotExists(final String[] path)
            throws SettingException
    {
        SettingPath curr = new SettingPath(SETTINGS_ROOT);

        for (String name : path) {
            if (!hasChildWithName(curr, name)) {
                curr.addNode(name);
            }
            curr = new SettingPath(curr, name); // adds name to new branch
        }

        return curr;
    }

    private static boolean hasChildWithName(final SettingPath path,
                                            final String name)
            throws SettingException
    {
        return Arrays.asList(path.getChildNames()).contains(name);
    }

    /**
     * The profile name is left as it was first stored, and so are the original colors unless the
     * profile uses the older flat format, where current and original colors are the same settings.
     */
    private void saveExistingProfile(final ColorProfile profile)
            throws SettingException
    {
        SettingPath profilePath = getProfileSettingPath(profile.getID());
        // Older flat profiles keep their colors directly on the profile node, so the write goes
        // there. Newer profiles have only their current node updated.
        SettingPath current = hasChildWithName(profilePath, "original")
                ? new SettingPath(profilePath, "current")
                : profilePath;

        for (String colorName : TwoSourceColorProfile.COLOR_NAMES) {
            new Setting<Color>(current, Color.class, colorName).set(
                    profile.getColors().get(colorName),
                    SettingLevel.USER);
        }
    }

    /**
     * Builds the full newer layout for an ID that is not yet stored: the profile node,
     * profileName, and current and original nodes each filled for every color name. It is reached
     * only after doesProfileExist returned false.
     */
    private void saveNewProfile(final MutableColorProfile profile)
            throws SettingException
    {
        SettingPath newProfile = getComparisonsColorsPathCreateIfNotExists()
                .addNode(profile.getID(), new SettingBaseProperties(SettingLevel.USER,
                                                                    null));
        newProfile.addSetting("profileName",
                              profile.getName(),
                              SettingLevel.USER);

        SettingPath current = newProfile.addNode("current",
                                                 new SettingBaseProperties(
                                                         SettingLevel.USER,
                                                         null));
        SettingPath original  = newProfile.addNode("original",
                                                   new SettingBaseProperties(
                                                           SettingLevel.USER,
                                                           null));
        for (String colorName : TwoSourceColorProfile.COLOR_NAMES) {
            current.addSetting(colorName,
                               profile.getColors().get(colorName),
                               SettingLevel.USER);
            original.addSetting(colorName,
                                profile.getOriginalColors().get(colorName),
                                SettingLevel.USER);
        }
    }
    
    /**
     * Runs synchronously, unlike saveProfile. An ID that is not stored is a no-op, and errors are
     * only logged.
     */
    public void deleteProfile(MutableColorProfile profile)
    {
        try {
            if (doesProfileExist(profile)) {
                getProfileSettingPath(profile.getID()).delete();
            }
        } catch (SettingException e) {
            logException(e);
        }
    }

    /**
     * Builds the path to a profile node without checking that the node exists. Callers either
     * check existence first or take the ID from the listed IDs.
     */
    private static SettingPath getProfileSettingPath(final String profileID)
            throws SettingException
    {
        return new SettingPath(getComparisonsColorsPathCreateIfNotExists(),
                               profileID
                               );
    }

    /**
     * Returns a new list that is never empty. Nothing stored, or any Settings error, yields just
     * the built-in default; otherwise each stored ID adds one profile.
     */
    public Collection<MutableColorProfile> getProfiles()
    {
        Collection<MutableColorProfile> profiles =
                new ArrayList<MutableColorProfile>();

        try {
            Collection<String> profileIDs = getAllProfileIDs();
            // Computed once, so that an old-style default is recognized by its name only when no
            // profile is stored under the latest default ID.
            boolean latestVersionDefaultExists = hasLatestVersionDefault(profileIDs);
            
            if (profileIDs.isEmpty()) {
                profiles.add(DefaultTwoSourceColorProfile.create());
            } else {

                for (String profileID : profileIDs) {
                    ColorProfileBuilder profile = getProfile(profileID);

                    // Example: with stored IDs ["DefaultProfileID", "p1"], only the first is
                    // treated as the default, even if p1's name matches the old default predicate.
                    // With only ["p1"] and a matching name, p1 is treated as the default.
                    if (isLatestVersionDefault(profileID)
                            || (!latestVersionDefaultExists && isOldDefaultProfile(profile))
                        ) {
                        
                        MutableColorProfile defaultProfile =
                                DefaultTwoSourceColorProfile.create(profile);
                        
                        // A stored default that TwoSourceColorProfile.areEqual reports equal to
                        // Pre17aDefaultTwoColorProfile.create() is replaced by the current
                        // built-in default. Any other stored default is kept with its own colors.
                        if (TwoSourceColorProfile.areEqual(defaultProfile,
                                                           Pre17aDefaultTwoColorProfile.create()))
                        {
                            profiles.add(DefaultTwoSourceColorProfile.create());
                        } else {
                            profiles.add(defaultProfile);
                        }
                    } else {
                        profiles.add(new TwoSourceColorProfile(profile));
                    }
                }
            }
        } catch (SettingException e) {
            // An error on any single profile discards every profile read so far.
            logException(e);

            // fall back to the default profile only
            profiles.clear();
            profiles.add(DefaultTwoSourceColorProfile.create());
        }

        return profiles;
    }
    
    private static boolean hasLatestVersionDefault(
            Collection<String> choices)
    {
        return choices.contains("DefaultProfileID");
    }

    /**
     * Uses exact, case-sensitive string equality; a null ID throws NullPointerException.
     */
    public static boolean isLatestVersionDefault(String profileID)
    {
        return profileID.equals("DefaultProfileID");
    }
    
    /**
     * Reads the stored choice, creating it with "DefaultProfileID" if it is absent, then resolves
     * it against getProfiles(). A stored value equal to a profile's ID or name becomes that
     * profile's ID. Anything else, or any Settings error, yields "DefaultProfileID".
     */
    public String getLastChosenProfileID()
    {
        try {
            Setting<String> lastChosen =
                    createLastChosenProfileSetting(getCurrentProfilePathCreateIfNotExists());
            String          profileID = lastChosen.get();

            // if profile no longer exists, use latest version default
            boolean         found     = false;
            // getProfiles re-reads every stored profile, so each call here costs a full listing.
            for (ColorProfile profile : getProfiles()) {
                if (profileID.equals(profile.getID())
                        || profileID.equals(profile.getName())) {
                    found   = true;
                    profileID = profile.getID();
                    break;
                }
            }
            if (!found) {
                profileID = "DefaultProfileID";
            }

            return profileID;

        } catch (SettingException e) {
            logException(e);
        }

        return "DefaultProfileID";
    }

    /**
     * Makes sure the lastChosen setting exists before wrapping it, seeding it with
     * "DefaultProfileID" so that a first read returns that value.
     */
    private static Setting<String> createLastChosenProfileSetting(
            final SettingPath currentProfilePath)
            throws SettingException
    {
        if (!hasSetting(currentProfilePath, LAST_CHOSEN_PROFILE_SETTING_NAME)) {
            currentProfilePath.addSetting(LAST_CHOSEN_PROFILE_SETTING_NAME, "DefaultProfileID");
        }

        return new Setting<String>(currentProfilePath,
                                   String.class,
                                   LAST_CHOSEN_PROFILE_SETTING_NAME
                                   );
    }

    /**
     * Scans the node's settings in turn, matching by exact name.
     */
    private static boolean hasSetting(final SettingPath path, final String name)
            throws SettingException
    {
        for (Setting<?> setting : (List<Setting<?>>) (List) path.getChildSettings()) {
            if (setting.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves comparisons/colors/currentProfile, creating it as needed. ArrayUtils.addAll returns
     * a new array, so COLORS_SETTINGS_PATH is left unchanged.
     */
    private static SettingPath getCurrentProfilePathCreateIfNotExists()
            throws SettingException
    {
        return getPathCreateIfNotExists((String[]) ArrayUtils.addAll(
                COLORS_SETTINGS_PATH, new String[]{CURRENT_PROFILE_SETTINGS_NAME})
                );
    }

    /**
     * Stores the ID as given at USER level without checking that such a profile exists;
     * getLastChosenProfileID later maps unknown values to the default.
     */
    public void setLastChosenProfileID(String profileID)
    {
        try {
            Setting<String> lastChosen =
                    createLastChosenProfileSetting(getCurrentProfilePathCreateIfNotExists());
            lastChosen.set(profileID, SettingLevel.USER);
        } catch (SettingException e) {
            logException(e);
        }
    }

    /**
     * Logs at WARNING through the shared comparisons logger, after which callers continue with
     * their fallback values.
     */
    private void logException(final SettingException e)
    {
        SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
    }
}
