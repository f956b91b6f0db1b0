/*
 * Builds the toolstrip's filter tool set: an apply action, a popup list with one checkbox item per
 * visible filter, and an auto-mode toggle. Checkbox clicks are first recorded as pending states in
 * a map keyed by filter definition. In auto mode, each click is applied at once. Otherwise the
 * pending states wait until the apply action runs. Applying copies the pending states into the
 * filter state object, publishes it through the filter notifier, and clears the pending map. The
 * filter state is re-read from the notifier each time the popup list is decorated, so every other
 * action assumes a decoration has already happened.
 */
package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.user.ComparisonFilterState;
import com.mathworks.comparisons.gui.util.SetableUIChangeNotifier;
import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.prefs.FilteringModePreference;
import com.mathworks.comparisons.util.SetableChangeNotifier;
import com.mathworks.desktop.overlay.OverlayManager;
import com.mathworks.desktop.overlay.OverlayManagers;
import com.mathworks.mwswing.ChildAction;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.toolstrip.components.popups.ListActionEvent;
import com.mathworks.toolstrip.components.popups.ListItem;
import com.mathworks.toolstrip.components.popups.PopupList;
import com.mathworks.toolstrip.factory.TSFactory;
import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.toolstrip.factory.TSToolSet.ListDecorator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;

public class FilterToolSetFactory<F extends ComparisonFilterState> implements ToolSetFactory {
    private static final String RESOURCE_BUNDLE_NAME = "com.mathworks.comparisons.report.toolstrip.resources.RES_Filter_Comparison_Toolstrip";
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME);

    private final SetableChangeNotifier<F> fFilterNotifier;
    /**
     * Holds pending (not yet applied) checkbox states. Entries are filled from the applied states,
     * overwritten by clicks, and cleared after an apply, on a reset, or when the popup closes in
     * auto mode.
     */
    private final Map<FilterDefinition, Boolean> fMenuFilterStates;
    private final MJAbstractAction fApplyFilters;
    /**
     * Items for visible filters only, rebuilt on every decoration; whether this list is empty
     * decides if "apply_filter" can be enabled.
     */
    private final Collection<ListItem> fFilterItems;
    private final ListDecorator fDecorator;
    private final SetableUIChangeNotifier<Boolean> fActionsEnabledNotifier;
    /**
     * Starts from the stored filtering-mode preference and changes only through the auto-mode
     * action, which also writes the preference back.
     */
    private boolean fIsAutoExecuteOn;
    /**
     * Assigned only in decorateList; the click, apply and reset actions all read it afterwards.
     */
    private F fFilters;

    public FilterToolSetFactory(SetableChangeNotifier<F> filterNotifier, SetableUIChangeNotifier<Boolean> actionsEnabledNotifier) {
        // A null decorator is allowed; decorateList skips the extra decoration step when it is
        // null.
        this(filterNotifier, null, actionsEnabledNotifier);
    }

    public FilterToolSetFactory(SetableChangeNotifier<F> filterNotifier, ListDecorator decorator, SetableUIChangeNotifier<Boolean> actionsEnabledNotifier) {
        fMenuFilterStates = new HashMap<>();
        fFilterItems = new ArrayList<>();
        fIsAutoExecuteOn = ComparisonPreferenceManager.getInstance().getValue(FilteringModePreference.getInstance());
        fFilterNotifier = filterNotifier;
        fDecorator = decorator;
        fApplyFilters = new MJAbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The apply action commits every pending state, whatever the current mode is.
                allowMultiSelect(e);
                triggerFiltering();
            }
        };

        fActionsEnabledNotifier = actionsEnabledNotifier;
    }

    @Override
    public TSToolSet createToolSet() {
        TSToolSet toolSet = new DefaultFilterToolSetFactory().createToolSet();
        ChildAction applyActionChild = new ChildAction(fApplyFilters);
        toolSet.configureAndAdd("apply_filter", applyActionChild);

        ListDecorator decorator = new ListDecorator() {
            public void decorateList(PopupList list) {
                // The latest filter state is fetched each time the list is decorated, so changes
                // published elsewhere show up the next time the popup opens.
                fFilters = fFilterNotifier.get();
                decorateFilterList(list);
                if (fDecorator != null) {
                    fDecorator.decorateList(list);
                }

                // This runs after decorateFilterList has rebuilt fFilterItems, because that list's
                // emptiness decides whether apply is enabled.
                setInitialEnabledStates(list);

                list.addPropertyChangeListener(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // An "ancestor" change to null means the list has left the component
                        // hierarchy, i.e. the popup closed. In auto mode, leftover pending entries
                        // are dropped. In manual mode they are kept, so unapplied clicks are still
                        // shown when the popup reopens.
                        if ("ancestor".equals(evt.getPropertyName()) &&
                            evt.getNewValue() == null) {
                            if (fIsAutoExecuteOn) {
                                fMenuFilterStates.clear();
                            }
                        }
                    }
                });
            }
        };

        toolSet.addListDecorator("filters", decorator);

        Action autoModeAction = createAutoModeAction();
        ChildAction autoModeChild = new ChildAction(autoModeAction);
        toolSet.configureAndAdd("auto_mode", autoModeChild);

        return toolSet;
    }

    private void decorateFilterList(final PopupList list) {
        initFilterStates();
        DefaultListModel model = ((DefaultListModel)list.getModel());
        // Insertion starts at index 1, after the model's first element. For example, with two
        // visible filters the header goes to 1 and the filters to 2 and 3.
        int idx = 1;
        model.add(idx++, createHeaderItem());
        if (fFilters.getFilters().isEmpty()) {
            // Only this one item is added, so idx is not advanced.
            model.add(idx, createNoFiltersItem());
        } else {
            createFilterItems();
            for (ListItem item : fFilterItems) {
                model.add(idx++, item);
            }
        }
        list.setModel(model);
        list.setName("FiltersPopupList");
    }

    /**
     * Items are named by filter ID in createFilterItem, so the lookup matches on ID; it returns
     * null when no filter has that ID.
     */
    private FilterDefinition getFilterFromItem(ListItem item) {
        for (FilterDefinition filter : fFilters.getFilters()) {
            if (filter.getID().equals(item.getName())) {
                return filter;
            }
        }
        return null;
    }

    private void initFilterStates() {
        // Fills only missing entries, so pending clicks are not overwritten by applied states.
        for (FilterDefinition filter : fFilters.getFilters()) {
            if (!fMenuFilterStates.containsKey(filter)) {
                fMenuFilterStates.put(filter, fFilters.isEnabled(filter));
            }
        }
    }

    private Action createAutoModeAction() {
        return new MJAbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                allowMultiSelect(e);
                if (!(e instanceof ListActionEvent)) {
                     return;
                }
                ListItem listItem = ((ListActionEvent)e).getListItem();

                if (listItem == null) {
                     return;
                }

                // The checkbox attribute is read as the value before the click, so the new mode is
                // its inverse: an item that was checked (true) turns auto mode off.
                boolean isSelected = (Boolean)listItem.getAttributes().getAttribute(ListItem.CHECKVALUE_STATE);
                fIsAutoExecuteOn = !isSelected;

                ComparisonPreferenceManager.getInstance().setValue(FilteringModePreference.getInstance(), fIsAutoExecuteOn);
                PopupList popupList = (PopupList)e.getSource();

                // Turning auto mode on throws away pending clicks, resets the checkboxes to the
                // applied states and disables apply. Turning it off enables apply only when there
                // are filter items, still subject to fActionsEnabledNotifier.
                if (fIsAutoExecuteOn) {
                    resetFilterStates();
                    setApplyFiltersEnabledState(popupList, false);
                } else {
                    if (!fFilterItems.isEmpty()) {
                        setApplyFiltersEnabledState(popupList, true);
                    }
                }
            }
        };
    }

    private void setInitialEnabledStates(PopupList list) {
        boolean isAlways = ComparisonPreferenceManager.getInstance().getValue(FilteringModePreference.getInstance());
        ListItem autoModeItem = getListItemByName(list, "auto_mode");
        if (autoModeItem != null) {
            autoModeItem.setAttribute(ListItem.CHECKVALUE_STATE, isAlways);
        }

        ListItem applyFilterItem = getListItemByName(list, "apply_filter");
        if (applyFilterItem != null) {
            if (fFilterItems.isEmpty()) {
                applyFilterItem.setAttribute(ListItem.ENABLED_STATE, false);
            } else {
                // Apply is enabled only in manual mode and only while actions are enabled; for
                // example, auto mode off with the notifier true gives enabled.
                applyFilterItem.setAttribute(ListItem.ENABLED_STATE, (!isAlways && fActionsEnabledNotifier.get()));
            }
        }
    }

    /**
     * Linear scan over the model, casting each element to ListItem; returns null when no item has
     * the name.
     */
    private static ListItem getListItemByName(PopupList list, String name) {
        ListModel model = list.getModel();
        for (int j = 0; j < model.getSize(); j++) {
            ListItem item = (ListItem)model.getElementAt(j);
            if (name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    private void setApplyFiltersEnabledState(final PopupList list, boolean enabled) {
        ListItem applyItem = getListItemByName(list, "apply_filter");
        if (applyItem != null) {
            applyItem.setAttribute(ListItem.ENABLED_STATE, (enabled && fActionsEnabledNotifier.get()));
        }
    }

    /**
     * The map is cleared first so that initFilterStates refills every entry from the applied
     * states instead of keeping pending clicks.
     */
    private void resetFilterStates() {
        fMenuFilterStates.clear();
        initFilterStates();
        for (ListItem filter : fFilterItems) {
            FilterDefinition filterDefinition = getFilterFromItem(filter);
            filter.setAttribute(ListItem.CHECKVALUE_STATE, fMenuFilterStates.get(filterDefinition));
        }
    }

    private static ListItem createHeaderItem() {
        return ListItem.newHeader("filters_group", RESOURCE_BUNDLE.getString("Tool.filters_group.Label"), null);
    }

    private static ListItem createNoFiltersItem() {
        ListItem noFilters = new ListItem("no_filters");
        noFilters.setAttribute(ListItem.TITLE, RESOURCE_BUNDLE.getString("List.filter.no.filters.available"));
        noFilters.setAttribute(ListItem.ENABLED_STATE, false);
        return noFilters;
    }

    private void createFilterItems() {
        fFilterItems.clear();
        Collection<FilterDefinition> filters = fFilters.getFilters();
        for (final FilterDefinition filter : filters) {
            // Hidden filters get no item, but initFilterStates still gave them a pending entry.
            if (fFilters.isVisible(filter)) {
                fFilterItems.add(createFilterItem(filter));
            }
        }
    }

    private ListItem createFilterItem(final FilterDefinition filter) {
        final ListItem item = new ListItem(filter.getID());
        item.setAttribute(ListItem.TITLE, filter.getName());

        item.setAttribute(ListItem.HAS_CHECKBOX, true);
        // The checkbox shows the pending state, so a reopened popup in manual mode still shows
        // clicks that were never applied.
        item.setAttribute(ListItem.CHECKVALUE_STATE, fMenuFilterStates.get(filter));

        MJAbstractAction action = new MJAbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                allowMultiSelect(e);
                // The attribute still holds the value before the click, so the pending state is
                // stored inverted; in auto mode the change is applied at once.
                boolean selected = (Boolean)item.getAttributes().getAttribute(ListItem.CHECKVALUE_STATE);
                fMenuFilterStates.put(filter, !selected);

                if (fIsAutoExecuteOn) {
                    triggerFiltering();
                }
            }
        };

        item.setAttribute(TSFactory.ACTION_ATTRIBUTE, action);
        // The enabled state is taken from the notifier when the item is built, so it is refreshed
        // only on the next decoration.
        item.setAttribute(ListItem.ENABLED_STATE, fActionsEnabledNotifier.get());
        return item;
    }

    /**
     * Events whose source is not a Component, or whose component has no overlay manager, are
     * ignored.
     */
    private static void allowMultiSelect(ActionEvent e) {
        if (!(e.getSource() instanceof Component)) {
            return;
        }

        Component comp = (Component)e.getSource();

        OverlayManager compMgr = OverlayManagers.get(comp);

        if (compMgr != null) {
            compMgr.setAllowMultiSelect(comp, true);
        }
    }

    /**
     * The order matters: pending states must be written into fFilters before it is published,
     * because publishing clears the pending map.
     */
    private void triggerFiltering() {
        updateFilterStates();
        notifyListener();
    }

    private void updateFilterStates() {
        for (Map.Entry<FilterDefinition, Boolean> entry : fMenuFilterStates.entrySet()) {
            updateFilterState(entry.getKey(), entry.getValue());
        }
    }

    private void updateFilterState(FilterDefinition updatedFilter, boolean isSelected) {
        Collection<FilterDefinition> filters = fFilters.getFilters();
        for (FilterDefinition filter : filters) {
            // Only visible filters with the same ID are changed; hidden filters keep their applied
            // state even if a pending entry exists for them.
            if (filter.getID().equals(updatedFilter.getID()) && fFilters.isVisible(filter)) {
                fFilters.setEnabled(filter, isSelected);
            }
        }
    }

    private void notifyListener() {
        // The same state object is published, then the pending map is cleared so the next
        // decoration starts again from the applied states.
        fFilterNotifier.set(fFilters);
        fMenuFilterStates.clear();
    }
}
