/*
 * Checks the filter popup built by FilterToolSetFactory in manual filtering mode. After clicking
 * apply and then toggling one filter, a newly created popup must still show the other filter as
 * checked. The filtering-mode preference is global, so its value is read when the test instance is
 * built and written back after each test.
 */
package com.mathworks.comparisons.report.toolstrip;

import static org.junit.Assert.assertEquals;

import com.mathworks.comparisons.list.filter.FileNameFilterDefinition;
import com.mathworks.comparisons.list.filter.ListComparisonFilterState;
import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.prefs.FilteringModePreference;
import com.mathworks.comparisons.util.SettableAlwaysNotify;
import com.mathworks.toolstrip.components.popups.ListActionEvent;
import com.mathworks.toolstrip.components.popups.ListItem;
import com.mathworks.toolstrip.components.popups.PopupList;
import com.mathworks.toolstrip.factory.TSFactory;
import com.mathworks.toolstrip.factory.TSToolSet;

import javax.swing.Action;

import org.junit.After;
import org.junit.Test;

public class FilterToolSetFactoryTest {

    private final Boolean fFilteringMode = ComparisonPreferenceManager.getInstance().getValue(FilteringModePreference.getInstance());

    @After
    public void restoreFilteringMode() {
        ComparisonPreferenceManager.getInstance().setValue(FilteringModePreference.getInstance(), fFilteringMode);
    }

    @Test
    public void inManualModeAToggleAfterApplyKeepsTheOtherFiltersChecked() {
        // Setting the mode preference to false puts the tool set into the manual mode this test
        // targets.
        ComparisonPreferenceManager.getInstance().setValue(FilteringModePreference.getInstance(), false);
        ListComparisonFilterState filters = new ListComparisonFilterState();
        filters.add(new FileNameFilterDefinition("one.*"), true, true);
        filters.add(new FileNameFilterDefinition("two.*"), true, true);
        // Only "two.*" is explicitly enabled here; the assertion checks that it stays checked
        // after "one.*" is toggled.
        filters.setEnabled(new FileNameFilterDefinition("two.*"), true);
        TSToolSet toolSet = new FilterToolSetFactory<>(new SettableAlwaysNotify<>(filters),
                new SettableAlwaysNotify<>(true), false).createToolSet();

        // Each createPopupList call builds a new list, so the later reopened list reflects the
        // state the factory keeps, not items left over from this one.
        PopupList list = toolSet.createPopupList("filters");
        click(list, "apply_filter");
        // Filter items are found by the ID of an equal filter definition, so a new
        // FileNameFilterDefinition with the same pattern addresses the same item.
        click(list, new FileNameFilterDefinition("one.*").getID());

        PopupList reopened = toolSet.createPopupList("filters");
        assertEquals(Boolean.TRUE, item(reopened, new FileNameFilterDefinition("two.*").getID())
                .getAttributes().getAttribute(ListItem.CHECKVALUE_STATE));
    }

    /**
     * Linear scan over the popup model by item name. If no item has that name, it throws
     * AssertionError naming the item, so a missing entry fails the test clearly.
     */
    private static ListItem item(PopupList list, String name) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (name.equals(list.getModel().getElementAt(i).getName())) {
                return list.getModel().getElementAt(i);
            }
        }
        throw new AssertionError("no item " + name);
    }

    /**
     * Simulates a user choice by firing the item's Action attribute with a ListActionEvent for
     * this list and item.
     */
    private static void click(PopupList list, String name) {
        ListItem item = item(list, name);
        ((Action) item.getAttributes().getAttribute(TSFactory.ACTION_ATTRIBUTE)).actionPerformed(new ListActionEvent(list, item));
    }
}
