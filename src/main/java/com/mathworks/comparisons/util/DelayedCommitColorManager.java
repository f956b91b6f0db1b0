/*
 * Keeps a working copy of the wrapped manager's profile list and current profile, plus a snapshot
 * of each profile's colours, all filled by readDelegate. The setters only touch this copy.
 * commitChanges replays the differences onto the delegate and reset writes snapshot colours back;
 * both then reread the delegate, so the copy and snapshot match it again.
 */
package com.mathworks.comparisons.util;

import com.mathworks.comparisons.prefs.MutableColorProfile;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the changes of a preferences page (current profile, profiles added or removed, colours
 * edited) and hands them to the wrapped manager only on {@link #commitChanges()};
 * {@link #reset()} drops them instead.
 */
public class DelayedCommitColorManager implements ColorManager {

    /**
     * Changed only inside commitChanges.
     */
    private final ColorManager fDelegate;

    private final List<MutableColorProfile> fProfiles = new ArrayList<>();

    /**
     * The colours of each committed profile at the last commit, to find and undo colour edits.
     */
    private final Map<MutableColorProfile, Map<String, Color>> fCommittedColors = new IdentityHashMap<>();

    /**
     * Working choice; reaches the delegate only on commit.
     */
    private MutableColorProfile fCurrentProfile;

    public DelayedCommitColorManager(ColorManager delegate) {
        fDelegate = delegate;
        // Must run here: with an empty working list, the first commit would remove every delegate
        // profile.
        readDelegate();
    }

    @Override
    public MutableColorProfile getCurrentProfile() {
        return fCurrentProfile;
    }

    @Override
    public void setCurrentProfile(MutableColorProfile profile) {
        fCurrentProfile = profile;
    }

    @Override
    public void addProfile(MutableColorProfile profile) {
        fProfiles.add(profile);
    }

    @Override
    public void removeProfile(MutableColorProfile profile) {
        fProfiles.remove(profile);
    }

    @Override
    public Collection<MutableColorProfile> getProfiles() {
        // A copy, so callers cannot change the working list directly.
        return new ArrayList<>(fProfiles);
    }

    public void commitChanges() {
        // First pass: every delegate profile no longer in the working list is removed from the
        // delegate.
        for (MutableColorProfile profile : fDelegate.getProfiles()) {
            if (!fProfiles.contains(profile)) {
                fDelegate.removeProfile(profile);
            }
        }
        for (MutableColorProfile profile : fProfiles) {
            Map<String, Color> committedColors = fCommittedColors.get(profile);
            // Not in the snapshot, so added since the last commit.
            if (committedColors == null) {
                fDelegate.addProfile(profile);
            } else if (!committedColors.equals(profile.getColors())) {
                // Saved again with its new colours.
                fDelegate.removeProfile(profile);
                fDelegate.addProfile(profile);
            }
        }
        fDelegate.setCurrentProfile(fCurrentProfile);
        // Rereads so later edits are measured from the colours just committed.
        readDelegate();
    }

    public void reset() {
        // Writes each snapshot colour back into its profile, undoing colour edits made since the
        // last commit.
        for (Map.Entry<MutableColorProfile, Map<String, Color>> entry : fCommittedColors.entrySet()) {
            for (Map.Entry<String, Color> color : entry.getValue().entrySet()) {
                entry.getKey().setColor(color.getKey(), color.getValue());
            }
        }
        // Then drops list and current-profile changes by rereading the delegate.
        readDelegate();
    }

    private void readDelegate() {
        fProfiles.clear();
        fProfiles.addAll(fDelegate.getProfiles());
        fCommittedColors.clear();
        for (MutableColorProfile profile : fProfiles) {
            // This map is what commitChanges compares with equals to find edited profiles.
            fCommittedColors.put(profile, profile.getColors());
        }
        fCurrentProfile = fDelegate.getCurrentProfile();
    }
}
