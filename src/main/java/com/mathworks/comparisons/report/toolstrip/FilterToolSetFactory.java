/*
 * Builds the Filters popup for a comparison toolstrip: one checkbox item per visible filter, plus
 * an apply action and an auto-apply toggle. Toggling an item only records its new state in a
 * pending map. In auto mode that runs filtering at once; otherwise the apply action does.
 * Filtering writes the pending states onto the current filter state, publishes it through the
 * filter notifier and clears the map. A shared enabled notifier gates the apply action and the
 * filter items, and auto mode is stored as the filtering-mode preference.
 */
package com.mathworks.comparisons.report.toolstrip;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.user.ComparisonFilterState;
import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.prefs.FilteringModePreference;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SettableChangeNotifier;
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

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * Generates list-based toolstrip tool set. Intended to be used directly on a tab to create the part which has the
 * "Filters" menu and relevant actions.
 */
public class FilterToolSetFactory<F extends ComparisonFilterState> implements ToolSetFactory  {

    private static final String RESOURCE_BUNDLE_NAME =
        "com.mathworks.comparisons.report.toolstrip.resources.RES_Filter_Comparison_Toolstrip";
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME);
    
    private final SettableChangeNotifier<F> fFilterNotifier;
    private final TSToolSet.ListDecorator fDecorator;
    /**
     * Pending checkbox states by filter. It is filled from the filter state when the list opens
     * and overwritten by toggles. It is cleared after each filtering run, when auto mode is turned
     * on, and when the list closes in auto mode.
     */
    private final Map<FilterDefinition, Boolean> fMenuFilterStates;
    private final MJAbstractAction fApplyFilters;
    private final MJAbstractAction fAutoApplyFilters;
    /**
     * Items for the visible filters from the latest list decoration. An empty collection keeps the
     * apply action disabled.
     */
    private final Collection<ListItem> fFilterItems;
    private final SettableChangeNotifier<Boolean> fActionsEnabledNotifier;
    /**
     * When true, each filtering run first sets the enabled notifier to false, which through the
     * constructor's listener disables every filter item.
     */
    private final boolean fFireActionsDisabledEvent;
    /**
     * Cached auto mode, read from the preference at construction and flipped by the auto mode
     * action.
     */
    private boolean fIsAutoExecuteOn;
    /**
     * Filter state captured from the notifier each time the list is decorated; every lookup and
     * update below works on this object.
     */
    private F fFilters;
    
    public FilterToolSetFactory(SettableChangeNotifier<F> filterNotifier, SettableChangeNotifier<Boolean> actionsEnabledNotifier) {
        // Delegates with no extra decorator and, through the constructor below, with the
        // actions-disabled event turned on.
        this(filterNotifier, null, actionsEnabledNotifier);
    }
    
    public FilterToolSetFactory(SettableChangeNotifier<F> filterNotifier, SettableChangeNotifier<Boolean> actionsEnabledNotifier,
        boolean fireActionsDisabledEvent) {
        this(filterNotifier, null, actionsEnabledNotifier, fireActionsDisabledEvent);
    }
    
    public FilterToolSetFactory(SettableChangeNotifier<F> filterNotifier, ListDecorator decorator,
            SettableChangeNotifier<Boolean> actionsEnabledNotifier) {
        this(filterNotifier, decorator, actionsEnabledNotifier, true);
    }
    
    private FilterToolSetFactory(SettableChangeNotifier<F> filterNotifier, ListDecorator decorator,
            SettableChangeNotifier<Boolean> actionsEnabledNotifier, boolean fireActionsDisabledEvent) {
        fMenuFilterStates = new HashMap<FilterDefinition, Boolean>();
        fFilterItems = new ArrayList<ListItem>();
        fFilterNotifier = filterNotifier;
        fDecorator = decorator;
        fFireActionsDisabledEvent = fireActionsDisabledEvent;
        fApplyFilters = new MJAbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Clicks are ignored while the enabled notifier holds false. The field is read
                // when the action runs, after the constructor has assigned it.
                if (fActionsEnabledNotifier.get().booleanValue()) {
                    allowMultiSelect(e);
                    triggerFiltering();
                }
            }
        };
        fAutoApplyFilters = createAutoModeAction();

        fIsAutoExecuteOn = ComparisonPreferenceManager.getInstance().getValue(FilteringModePreference.getInstance());
        
        fActionsEnabledNotifier = actionsEnabledNotifier;
        fActionsEnabledNotifier.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                boolean enabled = fActionsEnabledNotifier.get();
                // NB: Disabling the apply_filter action temporarily is not sufficient as it can be
                // enabled again (by setInitialEnabledStates method) when the menu is opened/reopened.
                for (ListItem fi : fFilterItems) {
                    fi.setAttribute(ListItem.ENABLED_STATE, enabled);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    public TSToolSet createToolSet() {
        TSToolSet buttons = new DefaultFilterToolSetFactory().createToolSet();
        buttons.configureAndAdd("apply_filter", new ChildAction(fApplyFilters));
        
        buttons.addListDecorator("filters", new ListDecorator() {
            public void decorateList(final PopupList list) {
                // The filter state is fetched again on each decoration, so changes published
                // through the notifier appear the next time the list is built.
                fFilters = fFilterNotifier.get();
                decorateFilterList(list);
                if (fDecorator != null) {
                    fDecorator.decorateList(list);
                }
                
                // Enabled states are set only after all items, including any from the extra
                // decorator, are in the model, because they are found by name.
                setInitialEnabledStates(list);
                
                list.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        // A null new ancestor means the popup was removed. In auto mode the
                        // leftover states are dropped, so the next opening reloads them from the
                        // filter state. In manual mode, pending toggles survive closing.
                        if ("ancestor".equals(evt.getPropertyName())
                            && evt.getNewValue() == null && fIsAutoExecuteOn) {
                            fMenuFilterStates.clear();
                        }
                    }
                });
            }
        });
        
        buttons.configureAndAdd("auto_mode", new ChildAction(fAutoApplyFilters));
        
        return buttons;
    }

    private void decorateFilterList(PopupList list) {
        initFilterStates();
        final DefaultListModel model = (DefaultListModel) list.getModel();
        int index = 1; // In this code actions can only be appended
        // With no filters at all, stale items are cleared and a disabled placeholder is shown.
        // When filters exist but none is visible, nothing follows the header.
        model.add(index++, createHeaderItem());
        if (fFilters.getFilters().isEmpty()) {
            fFilterItems.clear();
            model.add(index, createNoFiltersItem());
        } else {
            createFilterItems();
            for (ListItem fi : fFilterItems) {
                model.add(index++, fi);
            }
        }
        list.setModel(model);
        list.setName("FiltersPopupList");
    }

    /**
     * Matches by ID, which createFilterItem uses as the item name, and returns null when no
     * current filter has that ID.
     */
    private FilterDefinition getFilterFromItem(ListItem item) {
        for (FilterDefinition def : fFilters.getFilters()) {
            if (def.getID().equals(item.getName())) {
                return def;
            }
        }
        return null;
    }

    /**
     * Only missing entries are filled, so toggles still pending from an earlier opening are
     * kept. Hidden filters are included.
     */
    private void initFilterStates() {
        for (FilterDefinition filter : fFilters.getFilters()) {
            if (!fMenuFilterStates.containsKey(filter)) {
                fMenuFilterStates.put(filter, fFilters.isEnabled(filter));
            }
        }
    }

    private MJAbstractAction createAutoModeAction() {
        return new MJAbstractAction() {
            public void actionPerformed(ActionEvent e) {
                allowMultiSelect(e);
                if (!(e instanceof ListActionEvent)) {
                    return;
                }

                final ListActionEvent ae = (ListActionEvent) e;
                
                ListItem li = ae.getListItem();
                if (li == null) {
                    return;
                }
                // The item's check value is taken as the state before this click, so the new mode
                // is its negation.
                boolean prev = (boolean) li.getAttributes().getAttribute(ListItem.CHECKVALUE_STATE);
                fIsAutoExecuteOn = !prev;
                ComparisonPreferenceManager.getInstance()
                    .setValue(FilteringModePreference.getInstance(), fIsAutoExecuteOn);
                
                PopupList pl = (PopupList) e.getSource();
                // Turning auto mode on discards pending toggles, resets the checkboxes and
                // disables apply without filtering. Turning it off re-enables apply only when
                // filter items exist.
                if (fIsAutoExecuteOn) {
                    resetFilterStates();
                    setApplyFiltersEnabledState(pl, false);
                } else if (!fFilterItems.isEmpty()) {
                    setApplyFiltersEnabledState(pl, true);
                }                
            }
        };
    }
    
    private void setInitialEnabledStates(PopupList list) {
        // Rereads the stored preference rather than the cached field when setting the checkbox.
        boolean isAutoExecuteOn = ComparisonPreferenceManager.getInstance()
            .getValue(FilteringModePreference.getInstance());

        ListItem autoActionItem = getListItemByName(list, "auto_mode");
        if (autoActionItem != null) {
            autoActionItem.setAttribute(ListItem.CHECKVALUE_STATE, isAutoExecuteOn);
        }

        ListItem applyActionItem = getListItemByName(list, "apply_filter");
        if (applyActionItem != null) {
            // Apply is enabled only when filter items exist, auto mode is off and actions are
            // enabled.
            if (fFilterItems.isEmpty()) {
                applyActionItem.setAttribute(ListItem.ENABLED_STATE, false);
            } else {
                applyActionItem.setAttribute(ListItem.ENABLED_STATE,
                    !isAutoExecuteOn && fActionsEnabledNotifier.get());
            }
        }
    }
    
    private static ListItem getListItemByName(PopupList list, String name) {
        ListModel model = list.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            ListItem li = (ListItem) model.getElementAt(i);
            if (name.equals(li.getName())) {
                return li;
            }
        }
        return null;
    }
    
    private void setApplyFiltersEnabledState(PopupList pl, boolean enabled) {
        ListItem li = getListItemByName(pl, "apply_filter");
        if (li != null) {
            // While the enabled notifier is false, the apply item stays disabled whatever is
            // requested.
            li.setAttribute(ListItem.ENABLED_STATE, enabled && fActionsEnabledNotifier.get());
        }
    }
    
    private void resetFilterStates() {
        fMenuFilterStates.clear();
        initFilterStates();
        
        for (ListItem filterItem : fFilterItems) {
            // Each checkbox is set back to the state just reloaded from the filter state, undoing
            // pending toggles.
            FilterDefinition fd = getFilterFromItem(filterItem);            
            Boolean isChecked = fMenuFilterStates.get(fd);
            filterItem.setAttribute(ListItem.CHECKVALUE_STATE, isChecked);
        }
    }
        
    private static ListItem createHeaderItem() {
        return ListItem.newHeader("filters_group",
            RESOURCE_BUNDLE.getString("Tool.filters_group.Label"), null);
    }

    private static ListItem createNoFiltersItem() {
        final ListItem item = new ListItem("no_filters");
        item.setAttribute(ListItem.TITLE, RESOURCE_BUNDLE.getString("List.filter.no.filters.available"));
        item.setAttribute(ListItem.ENABLED_STATE, false);
        return item;
    }

    private void createFilterItems() {
        fFilterItems.clear();
        for (FilterDefinition filter : fFilters.getFilters()) {
            if (fFilters.isVisible(filter)) {
                fFilterItems.add(createFilterItem(filter));
            }
        }
    }

    private ListItem createFilterItem(final FilterDefinition filter) {
        final ListItem item = new ListItem(filter.getID());
        item.setAttribute(ListItem.TITLE, filter.getName());
        item.setAttribute(ListItem.HAS_CHECKBOX, true);
        item.setAttribute(ListItem.CHECKVALUE_STATE, fMenuFilterStates.get(filter));

        MJAbstractAction filterAction = new MJAbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                allowMultiSelect(evt);

                // The check value is read as the state before this click, so a checked item
                // records false as its pending state.
                boolean currentCheckedValue = (Boolean) item.getAttributes().getAttribute(ListItem.CHECKVALUE_STATE);
                // Record the toggled state of this filter
                fMenuFilterStates.put(filter, !currentCheckedValue);
                
                // In auto mode every pending state is applied immediately; otherwise states wait
                // for the apply action.
                if (fIsAutoExecuteOn) {
                    triggerFiltering();
                }
            }
        };
        item.setAttribute(TSFactory.ACTION_ATTRIBUTE, filterAction);
        item.setAttribute(ListItem.ENABLED_STATE, fActionsEnabledNotifier.get());

        return item;
    }

    private static void allowMultiSelect(ActionEvent e) {
        if (!(e.getSource() instanceof Component)) {
            return;
        }
        final Component c = (Component) e.getSource();
        // Multi-select is enabled only when the source is a component with an overlay manager; any
        // other source is left alone.
        OverlayManager overlayManager = OverlayManagers.get(c);
        if (overlayManager != null) {
            overlayManager.setAllowMultiSelect(c, true);
            return;
        }
    }

    private void triggerFiltering() {
        if (fFireActionsDisabledEvent) {
            // Disabling actions first means further clicks are ignored until something sets the
            // notifier back to true.
            fActionsEnabledNotifier.set(Boolean.FALSE);
        }
        updateFilterStates();
        notifyListener();
    }
    
    private void updateFilterStates() {
        // Only filters with a pending entry are written; filters missing from the map keep their
        // current state.
        for (Map.Entry<FilterDefinition, Boolean> entry : fMenuFilterStates.entrySet()) {
            updateFilterState(entry.getKey(), entry.getValue());
        }
    }

    private void updateFilterState(FilterDefinition filterDef, boolean enabled) {
        for (FilterDefinition key : fFilters.getFilters()) {
            // Matches by ID and skips hidden filters, so hidden filters keep their state even
            // though initFilterStates records them.
            if (key.getID().equals(filterDef.getID()) && fFilters.isVisible(key)) {
                fFilters.setEnabled(key, enabled);
            }
        }
    }
    
    private void notifyListener() {
        fFilterNotifier.set(fFilters);
        // Clearing after publishing makes the next opening reload states from the filter state it
        // just set.
        fMenuFilterStates.clear();
    }
}
