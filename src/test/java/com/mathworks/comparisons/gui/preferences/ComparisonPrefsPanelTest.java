/*
 * Checks the colour-profile part of the comparison preferences page. Edits committed with true
 * reach the settings store and the current profile, and edits committed with false are dropped.
 * Deleting a profile removes it from settings and falls back to the default, and a profile stored
 * in the older flat layout can still be edited. Each test starts with a profile named "Dark"
 * registered with SerializingColorManager and selected in the page's profile combo box. Each test
 * ends by removing that profile and making the first listed profile current. Writes to settings
 * run on the engine's thread, so waitForSettings is called before anything is read back.
 */
package com.mathworks.comparisons.gui.preferences;

import com.mathworks.comparisons.difference.text.LineTextDocumentFactory;
import com.mathworks.comparisons.difference.text.TextDifference;
import com.mathworks.comparisons.difference.text.TextSnippet;
import com.mathworks.comparisons.difference.two.BaseTwoWayMergeDifference;
import com.mathworks.comparisons.difference.two.TwoWayMergeDifference;
import com.mathworks.comparisons.gui.hierarchical.color.TwoDiffStateSrcColorHandler;
import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.ColorProfileBuilder;
import com.mathworks.comparisons.prefs.DefaultTwoSourceColorProfile;
import com.mathworks.comparisons.prefs.MutableColorProfile;
import com.mathworks.comparisons.prefs.SettingsTwoSourceColorProfileSerializer;
import com.mathworks.comparisons.prefs.TwoSourceColorProfile;
import com.mathworks.comparisons.util.SerializingColorManager;
import com.mathworks.comparisons.util.Side;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.DequeueMode;
import com.mathworks.mvm.exec.MatlabCallableRequest;
import com.mathworks.services.settings.SettingPath;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class ComparisonPrefsPanelTest {

    /**
     * The one colour the tests change and read back.
     */
    private static final String LEFT = TwoSourceColorProfile.LEFT_DIFFERENCE_COLOR_NAME;
    private static final Color DARK_RED = new Color(120, 10, 10);

    private MutableColorProfile fSaved;
    private JComboBox<?> fProfiles;

    @Before
    public void saveAProfileAndOpenThePage() throws Exception {
        // The same default colour map is passed for both maps of the builder, so the new profile
        // differs from the default only by the edits the tests make.
        Map<String, Color> colors = DefaultTwoSourceColorProfile.create().getColors();
        fSaved = new TwoSourceColorProfile(new ColorProfileBuilder("Dark", colors, colors));
        // The profile is registered before the page is created. The page's combo box is then found
        // by component name and set to it.
        SerializingColorManager.getInstance().addProfile(fSaved);
        JComponent page = ComparisonPrefsPanel.createPrefsPanel();
        fProfiles = find(page, "ProfileComboBox");
        fProfiles.setSelectedItem(fSaved);
    }

    @After
    public void backToTheDefaultProfile() throws Exception {
        // The test profile is removed and the first listed profile is made current, then queued
        // settings writes are waited for so they finish before the next test starts.
        SerializingColorManager.getInstance().removeProfile(fSaved);
        SerializingColorManager.getInstance().setCurrentProfile(
                SerializingColorManager.getInstance().getProfiles().iterator().next());
        waitForSettings();
    }

    @Test
    public void aColourSavedInAProfileIsReadBackFromSettingsAndReachesAColourHandler() throws Exception {
        // The profile object is edited directly; the commit with true is what carries the edit to
        // settings.
        fSaved.setColor(LEFT, DARK_RED);
        ComparisonPrefsPanel.commitPrefsChanges(true);
        waitForSettings();

        // A new serializer reads the stored last-chosen ID and profiles back, instead of reusing
        // the objects the page edited.
        SettingsTwoSourceColorProfileSerializer settings = new SettingsTwoSourceColorProfileSerializer();
        assertEquals(fSaved.getID(), settings.getLastChosenProfileID());
        // findAny().get() throws NoSuchElementException if no stored profile has this ID, which
        // fails the test.
        ColorProfile readBack = settings.getProfiles().stream()
                .filter(p -> p.getID().equals(fSaved.getID())).findAny().get();
        assertEquals(DARK_RED, readBack.getColor(LEFT));

        // This difference has a snippet only on its left side. Its copy returns this same object.
        TwoWayMergeDifference<TextSnippet> leftOnly = new BaseTwoWayMergeDifference<TextSnippet>(
                new TextDifference<>(null, null, new LineTextDocumentFactory().createTextDocument("a")
                        .getTextSnippets().get(0), null), null) {
            @Override
            public TwoWayMergeDifference<TextSnippet> copy() {
                return this;
            }
        };
        // The handler gets a predicate true for every difference, the left side and the manager's
        // current profile. The base transform it decorates answers white, so getting DARK_RED back
        // shows that the handler's colour, taken from the current profile, replaced the base one.
        Color rowColor = new TwoDiffStateSrcColorHandler<TextSnippet, TwoWayMergeDifference<TextSnippet>>(
                d -> true, Side.LEFT, SerializingColorManager.getInstance().getCurrentProfile())
                .decorate(d -> Color.WHITE).transform(leftOnly);
        assertEquals(DARK_RED, rowColor);
    }

    @Test
    public void cancelDropsTheEditsAndDeleteRemovesTheProfileFromSettings() throws Exception {
        // The colour before the edit, kept to check that cancelling restores it.
        Color original = fSaved.getColor(LEFT);
        fSaved.setColor(LEFT, DARK_RED);
        // Committing with false must put the profile's colour back to its earlier value without
        // any settings write.
        ComparisonPrefsPanel.commitPrefsChanges(false);
        assertEquals(original, fSaved.getColor(LEFT));

        // The profile is selected again before the delete button is clicked. The button is looked
        // up by name among the combo box's siblings.
        fProfiles.setSelectedItem(fSaved);
        ((AbstractButton) find((Container) fProfiles.getParent(), "DeleteButton")).doClick();
        // After deletion the combo box falls back to the default profile.
        assertEquals(DefaultTwoSourceColorProfile.ID, ((ColorProfile) fProfiles.getSelectedItem()).getID());
        // The deletion reaches settings only after a commit with true.
        ComparisonPrefsPanel.commitPrefsChanges(true);
        waitForSettings();

        assertFalse(new SettingsTwoSourceColorProfileSerializer().getProfiles().stream()
                .anyMatch(p -> p.getID().equals(fSaved.getID())));
        assertEquals(DefaultTwoSourceColorProfile.ID, SerializingColorManager.getInstance().getCurrentProfile().getID());
    }

    @Test
    public void thePageOpensOnTheSavedCurrentProfile() throws Exception {
        // The profile is made current before a second page is built. The new page must open with
        // it selected and must leave the manager's current profile unchanged.
        SerializingColorManager.getInstance().setCurrentProfile(fSaved);
        fProfiles = find(ComparisonPrefsPanel.createPrefsPanel(), "ProfileComboBox");
        assertSame(fSaved, fProfiles.getSelectedItem());
        assertSame(fSaved, SerializingColorManager.getInstance().getCurrentProfile());
    }

    @Test
    public void anEditToAProfileInTheOlderFlatLayoutIsSavedAndReadBack() throws Exception {
        // getProfiles is called once before the flat-layout node is written by hand.
        SettingsTwoSourceColorProfileSerializer settings = new SettingsTwoSourceColorProfileSerializer();
        settings.getProfiles();
        // Writes a profile directly as a node under comparisons/colors, with a profileName setting
        // and one setting per default colour. This is the older flat layout the serializer is
        // expected to read and save.
        SettingPath flat = new SettingPath(new SettingPath(MvmContext.get()), "comparisons", "colors").addNode("FlatID");
        flat.addSetting("profileName", "Flat");
        for (Map.Entry<String, Color> color : DefaultTwoSourceColorProfile.create().getColors().entrySet()) {
            flat.addSetting(color.getKey(), color.getValue());
        }
        // The finally block deletes the node even when an assertion fails, so it cannot leak into
        // later tests.
        try {
            MutableColorProfile profile = settings.getProfiles().stream().filter(p -> p.getID().equals("FlatID")).findAny().get();
            profile.setColor(LEFT, DARK_RED);
            // saveProfile returns a future, and get() blocks until the write completes before the
            // value is read back.
            settings.saveProfile(profile).get();
            assertEquals(DARK_RED, settings.getProfiles().stream().filter(p -> p.getID().equals("FlatID")).findAny().get().getColor(LEFT));
        } finally {
            flat.delete();
        }
    }

    /** Profiles are saved on the engine's thread: waits for the requests queued so far. */
    private static void waitForSettings() throws Exception {
        // Submits a request that does nothing with DequeueMode.PPE, and get() blocks until that
        // request has run.
        MvmContext.get().getExecutor().submit(new MatlabCallableRequest<>(() -> null), DequeueMode.PPE).get();
    }

    /**
     * Depth-first search by component name, checking a child's name before its descendants, that
     * returns the first match or null. Because the cast is unchecked, asking for the wrong T shows
     * up as a ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Component> T find(Container container, String name) {
        for (Component child : container.getComponents()) {
            if (name.equals(child.getName())) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
