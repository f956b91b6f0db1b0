/*
 * Adds a filter tool set to an existing view tab of the list-comparison toolstrip. The tool set's
 * popup list is decorated so that an edit-filters item, titled from a resource bundle, is inserted
 * just before the modes group. Choosing that item runs the manager's edit-filters action and then
 * turns off multi-select for the popup's overlay.
 */
package com.mathworks.comparisons.decorator.htmlreport.toolstrip;

import com.mathworks.comparisons.decorator.actionid.ActionIDEditFilters;
import com.mathworks.comparisons.list.filter.ListComparisonFilterState;
import com.mathworks.comparisons.report.ActionManager;
import com.mathworks.comparisons.report.toolstrip.FilterToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.ToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfigurationContributor;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.desktop.overlay.OverlayManager;
import com.mathworks.desktop.overlay.OverlayManagers;
import com.mathworks.mwswing.ChildAction;
import com.mathworks.toolstrip.components.popups.ListItem;
import com.mathworks.toolstrip.components.popups.PopupList;
import com.mathworks.toolstrip.factory.TSFactory;
import com.mathworks.toolstrip.factory.TSToolSet;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;

public class ListComparisonViewTabConfigurationContributor implements ToolstripTabConfigurationContributor {
    private static final String RESOURCE_BUNDLE_NAME = "com.mathworks.comparisons.decorator.htmlreport.toolstrip.resources.RES_List_Comparison_View_Toolstrip";
    /**
     * Loaded at class initialisation, so a missing bundle makes class loading fail. A missing key
     * fails only when the item is built.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME);

    private final ActionManager fActionManager;
    private final SettableChangeNotifier<ListComparisonFilterState> fFilterNotifier;
    private final SettableChangeNotifier<Boolean> fActionsEnabledNotifier;

    public ListComparisonViewTabConfigurationContributor(final ActionManager actionManager,
                                                         final SettableChangeNotifier<ListComparisonFilterState> filterNotifier,
                                                         final SettableChangeNotifier<Boolean> actionsEnabledNotifier) {
        fActionManager = actionManager;
        fFilterNotifier = filterNotifier;
        fActionsEnabledNotifier = actionsEnabledNotifier;
    }

    @Override
    public void contributeToConfiguration(final ToolstripTabConfiguration configuration) {
        configureFilter(configuration);
    }

    private void configureFilter(final ToolstripTabConfiguration configuration) {
        // A new tool set is built on each call, and the factory registered below returns this one
        // instance every time it is asked.
        final TSToolSet filterToolset = new FilterToolSetFactory<>(fFilterNotifier, new TSToolSet.ListDecorator() {
            @Override
            public void decorateList(final PopupList list) {
                // Assumes the popup's model is a DefaultListModel; any other model causes a
                // ClassCastException here.
                final DefaultListModel listModel = (DefaultListModel) list.getModel();

                final int modesIndex = getIndexOfListItem(listModel, "modes_group");
                // If either group is absent, the list is left unchanged and no item is inserted.
                if (modesIndex < 0) {
                    return;
                }
                final int filtersIndex = getIndexOfListItem(listModel, "filters_group");
                if (filtersIndex < 0) {
                    return;
                }

                // The item before the modes group gets a separator, unless the
                // filters group directly precedes it.
                if (modesIndex - filtersIndex != 1) {
                    ((ListItem) listModel.getElementAt(modesIndex - 1)).setAttribute(ListItem.HAS_SEPARATOR, true);
                }
                // Inserting at modesIndex pushes the modes group down one place. Example: with
                // filters at 0 and modes at 1, no separator is set, the item lands at 1 and modes
                // moves to 2. With modes at 4, item 3 gets the separator first.
                listModel.add(modesIndex, createAddRemoveFilterListItem(list));
            }
        },
        fActionsEnabledNotifier).createToolSet();

        configuration.addToolSetFactory(new ToolSetFactory() {
            @Override
            public TSToolSet createToolSet() {
                return filterToolset;
            }
        });
    }

    private ListItem createAddRemoveFilterListItem(final PopupList list) {
        // The action ID serves as the list item's name and as the key for finding the action to
        // wrap.
        final String actionID = ActionIDEditFilters.getInstance().getName();
        final ListItem addRemoveFilterListItem = new ListItem(actionID);
        addRemoveFilterListItem.setAttribute(ListItem.TITLE, RESOURCE_BUNDLE.getString("List.item.add.filter"));
        // The wrapper keeps the popup list so it can change that list's selection mode after the
        // action runs.
        addRemoveFilterListItem.setAttribute(TSFactory.ACTION_ATTRIBUTE, new EditFiltersChildAction(fActionManager.getAction(actionID), list));

        return addRemoveFilterListItem;
    }

    /**
     * Linear scan that returns the index of the first item whose name equals itemName, or -1. An
     * item with a null name simply does not match.
     */
    private static int getIndexOfListItem(final ListModel<ListItem> model, final String itemName) {
        int result = -1;
        for (int i = 0; i < model.getSize(); ++i) {
            final ListItem item = model.getElementAt(i);
            if (itemName.equals(item.getName())) {
                result = i;
                break;
            }
        }

        return result;
    }

    private static class EditFiltersChildAction extends ChildAction {

        private final PopupList fList;

        protected EditFiltersChildAction(final Action parentAction, final PopupList list) {
            super(parentAction);
            fList = list;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // The parent action runs first. Multi-select is disabled only after it returns, and
            // not at all if it throws.
            super.actionPerformed(e);
            disableMultiSelect();
        }

        private void disableMultiSelect() {
            final OverlayManager overlayManager = OverlayManagers.get(fList);
            if (overlayManager != null) {
                overlayManager.setAllowMultiSelect(fList, false);
            }

        }
    }
}
