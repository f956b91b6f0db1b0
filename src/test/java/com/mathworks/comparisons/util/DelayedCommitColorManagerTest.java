/*
 * Checks that DelayedCommitColorManager holds edits in front of a backing ColorManager. Profile
 * additions stay out of the store until commitChanges, and reset discards pending changes, colour
 * edits included. StoredColorManager is a list-backed store whose starting profile is also its
 * current one.
 */
package com.mathworks.comparisons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mathworks.comparisons.prefs.ColorProfileBuilder;
import com.mathworks.comparisons.prefs.DefaultTwoSourceColorProfile;
import com.mathworks.comparisons.prefs.MutableColorProfile;
import com.mathworks.comparisons.prefs.TwoSourceColorProfile;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class DelayedCommitColorManagerTest {

    @Test
    public void resetDropsChangesAndCommitHandsThemOver() {
        MutableColorProfile defaultProfile = DefaultTwoSourceColorProfile.create();
        StoredColorManager store = new StoredColorManager(defaultProfile);
        DelayedCommitColorManager manager = new DelayedCommitColorManager(store);

        // The colour is set on the manager's current profile; the later reset is expected to leave
        // the store's default profile with its default colours.
        manager.getCurrentProfile().setColor(TwoSourceColorProfile.LEFT_DIFFERENCE_COLOR_NAME, Color.BLACK);
        manager.addProfile(newProfile("Dark"));
        // The added profile has not reached the store yet.
        assertEquals(1, store.getProfiles().size());
        manager.reset();
        assertEquals(DefaultTwoSourceColorProfile.create().getColors(), defaultProfile.getColors());
        // After reset the manager again shows only the store's single profile.
        assertEquals(1, manager.getProfiles().size());

        MutableColorProfile mine = newProfile("Mine");
        manager.addProfile(mine);
        manager.setCurrentProfile(mine);
        // Commit hands over the added profile and the new current one: the store is expected to
        // list the default profile and then mine, with mine as its current profile.
        manager.commitChanges();
        assertEquals(Arrays.asList(defaultProfile, mine), store.getProfiles());
        // assertSame checks that the store holds the very object that was added, not a copy.
        assertSame(mine, store.getCurrentProfile());
    }

    private static MutableColorProfile newProfile(String name) {
        return new TwoSourceColorProfile(new ColorProfileBuilder(name, DefaultTwoSourceColorProfile.create().getColors(),
                                                                 DefaultTwoSourceColorProfile.create().getColors()));
    }

    private static class StoredColorManager implements ColorManager {
        private final List<MutableColorProfile> fProfiles = new ArrayList<>();
        private MutableColorProfile fCurrent;

        StoredColorManager(MutableColorProfile profile) {
            fProfiles.add(profile);
            fCurrent = profile;
        }

        public MutableColorProfile getCurrentProfile() { return fCurrent; }
        public void setCurrentProfile(MutableColorProfile profile) { fCurrent = profile; }
        public void addProfile(MutableColorProfile profile) { fProfiles.add(profile); }
        public void removeProfile(MutableColorProfile profile) { fProfiles.remove(profile); }
        /**
         * Returns a copy, so callers cannot change the stored list through it.
         */
        public Collection<MutableColorProfile> getProfiles() { return new ArrayList<>(fProfiles); }
    }
}
