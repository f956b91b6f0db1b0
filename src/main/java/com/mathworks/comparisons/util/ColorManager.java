package com.mathworks.comparisons.util;

import com.mathworks.comparisons.prefs.MutableColorProfile;

import java.util.Collection;

/**
 * Holds the colour profiles of the reports and which one is in use.
 */
public interface ColorManager {

    MutableColorProfile getCurrentProfile();

    void setCurrentProfile(MutableColorProfile profile);

    void addProfile(MutableColorProfile profile);

    void removeProfile(MutableColorProfile profile);

    /**
     * The default profile first, then the user's profiles.
     */
    Collection<MutableColorProfile> getProfiles();
}
