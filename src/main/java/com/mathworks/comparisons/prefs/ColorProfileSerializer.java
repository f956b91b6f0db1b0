/*
 * Contract for storing color profiles: an asynchronous save that returns a future, delete, list
 * all, and read or write the last chosen profile ID.
 */
package com.mathworks.comparisons.prefs;

import java.util.Collection;
import java.util.concurrent.Future;

public interface ColorProfileSerializer
{
    Future<Void> saveProfile(final MutableColorProfile profile);
    void deleteProfile(final MutableColorProfile profile);

    String getLastChosenProfileID();
    
    void setLastChosenProfileID(final String profileID);
    
    Collection<MutableColorProfile> getProfiles();
}
