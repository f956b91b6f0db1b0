/*
 * Holds the colour profiles used by comparisons as a lazily created singleton backed by a settings
 * serializer. Construction loads every stored profile, splits them into the one latest-version
 * default and the user profiles, and restores the last chosen profile by its stored ID. Changing
 * the current profile, adding and removing are written through to the serializer as they happen.
 */
package com.mathworks.comparisons.util;

import com.mathworks.comparisons.prefs.ColorProfileSerializer;
import com.mathworks.comparisons.prefs.MutableColorProfile;
import com.mathworks.comparisons.prefs.SettingsTwoSourceColorProfileSerializer;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SerializingColorManager implements ColorManager {
  private static ColorManager sColorManagerInstance = null;

  private final ColorProfileSerializer fColorProfileSerializer;

  private MutableColorProfile fDefaultProfile;

  private final Collection<MutableColorProfile> fUserProfiles;

  private volatile MutableColorProfile fCurrentProfile;

  private SerializingColorManager() {
    fColorProfileSerializer = new SettingsTwoSourceColorProfileSerializer();
    Collection<MutableColorProfile> profiles = fColorProfileSerializer.getProfiles();
    // Optional.get throws NoSuchElementException when no loaded profile is the latest-version
    // default, so construction needs the serializer to supply one.
    fDefaultProfile = profiles.stream().filter(p -> isDefault(p)).findAny().get();
    fUserProfiles = profiles.stream().filter(p -> !isDefault(p)).collect(Collectors.toList());

    // Must run after both profile fields are set, because the lookup searches the default and user
    // profiles; a stored ID matching none of them makes get throw.
    fCurrentProfile = getLastChosenProfile();
  }

  public static synchronized ColorManager getInstance() {
    if (sColorManagerInstance == null) {
      sColorManagerInstance = new SerializingColorManager();
    }
    return sColorManagerInstance;
  }

  public void setCurrentProfile(MutableColorProfile profile) {
    fCurrentProfile = profile;

    fColorProfileSerializer.setLastChosenProfileID(profile.getID());
  }

  public MutableColorProfile getCurrentProfile() {
    return fCurrentProfile;
  }

  /**
   * A default profile replaces the held default instead of joining the user list; either way it is
   * saved.
   */
  public void addProfile(MutableColorProfile profile) {
    if (isDefault(profile)) {
      fDefaultProfile = profile;
    }
    else {
      fUserProfiles.add(profile);
    }
    fColorProfileSerializer.saveProfile(profile);
  }

  /**
   * The default profile cannot be removed; such calls change and delete nothing.
   */
  public void removeProfile(MutableColorProfile profile) {
    if (!isDefault(profile)) {
      fUserProfiles.remove(profile);
      fColorProfileSerializer.deleteProfile(profile);
    }
  }

  /**
   * Returns a fresh list with the default profile first, then the user profiles in the order held.
   */
  public Collection<MutableColorProfile> getProfiles() {
    return getProfileStream().collect(Collectors.toList());
  }

  private MutableColorProfile getLastChosenProfile() {
    String lastChosenID = fColorProfileSerializer.getLastChosenProfileID();
    return getProfileStream().filter(p -> lastChosenID.equals(p.getID())).findAny().get();
  }

  // Saves the default colour profile.
  public static void ensureDefaultColorProfileIsInitialized() {
    Collection<MutableColorProfile> profiles = SerializingColorManager.getInstance().getProfiles();
    for (MutableColorProfile profile : profiles) {
      if (isDefault(profile)) {
        new SettingsTwoSourceColorProfileSerializer().saveProfile(profile);
      }
    }
  }

  private static boolean isDefault(MutableColorProfile profile) {
    return SettingsTwoSourceColorProfileSerializer.isLatestVersionDefault(profile.getID());
  }

  private Stream<MutableColorProfile> getProfileStream() {
    return Stream.concat(Stream.of(fDefaultProfile), fUserProfiles.stream());
  }
}
