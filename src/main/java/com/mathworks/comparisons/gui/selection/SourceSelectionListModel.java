package com.mathworks.comparisons.gui.selection;

import com.mathworks.comparisons.prefs.CPreferenceRecentFiles;
import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.selection.ListModelPolicy;
import com.mathworks.comparisons.selection.SelectionPolicies;
import com.mathworks.comparisons.selection.SelectionPoliciesRegister;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;

public class SourceSelectionListModel extends AbstractListModel<Object> {

    /**
     * Cap on the list length; adding a new item when the list is at capacity evicts the last one.
     */
    private static final int MAX_RECENT_FILE_LIST_LENGTH = 24;

    private Class<?> fCurrentType;
    private ListModelPolicy<Object> fCurrentListPolicy;
    private final SelectionPoliciesRegister fPoliciesRegister;

    private final LinkedList<Object> fList;

    public SourceSelectionListModel(final SelectionPoliciesRegister selectionPoliciesRegister) {
        // Needed for Policies
        fPoliciesRegister = selectionPoliciesRegister;
        fList = new LinkedList<Object>();
        // Initialize with recent files
        
        final List<File> recentFileList = ComparisonPreferenceManager.getInstance()
                                                                     .getValue(CPreferenceRecentFiles.getInstance());
        for (File f : recentFileList) {
            fList.add(f);
        }
    }

    /**
     * The number of list elements to display.
     */
    public int getMaxSize() {
        return MAX_RECENT_FILE_LIST_LENGTH;
    }

    /**
     * The number of list elements.
     */
    public int getSize() {
        return fList.size();
    }

    /**
     * The list elements as an 'Object'.
     */
    public Object getElementAt(final int index) {
        return fList.get(index);
    }

    /**
     * Add the given 'Object' to the list.
     * If it already exists, bring it to the front of the list.
     */
    public boolean add(final Object obj) {
        boolean elementAdded = true;
        if (obj != null && canAdd(obj)) {
            int index = fList.indexOf(obj);
            // An item already at index 0 stays where it is. An item further down is moved to the
            // front; the size is unchanged, so nothing is evicted.
            if (index > 0) {
                fList.remove(index);
            }
            if (index == -1) {
                // obj is a new element, so remove the last element if it's
                // already at the list capacity
                if (getSize() == MAX_RECENT_FILE_LIST_LENGTH) {
                    fList.removeLast();
                }
            }
            if (index != 0) {
                // This object always goes to index 0 if it's not already there
                fList.addFirst(obj);
            }
            fireContentsChanged(this, 0, getSize() - 1);
            // Preferences are written only when a File is added and it was neither at index 0 nor
            // at index 1. Only the File entries are saved, in list order.
            if (index != 0 && index != 1) {
                if (obj instanceof File) {
                    final List<File> fileListToSave = new ArrayList<File>();
                    for (Object aSource : fList) {
                        if (aSource instanceof File) {
                            fileListToSave.add((File) aSource);
                        }
                    }
                    ComparisonPreferenceManager.getInstance().setValue(CPreferenceRecentFiles.getInstance(), fileListToSave);
                }
            }
        } else {
            // For null, or when the policy refuses the item, a (-1, -1) change event fires and
            // false is returned. Re-adding an item that is already present returns true.
            fireContentsChanged(this, -1, -1);
            elementAdded = false;
        }
        return elementAdded;
    }

    /**
     * Remove the given 'Object' from the list.
     */
    public void remove(Object obj) {
        int index = fList.indexOf(obj);
        if (index >= 0) {
            fList.remove(index);
            fireIntervalRemoved(this, index, index);
        }
    }

    private boolean canAdd(final Object obj) {
        boolean canAdd = false;
        // The policy is cached for the class of the last item added; an item of a different class
        // triggers a new lookup.
        if (!obj.getClass().equals(fCurrentType)) {
            fCurrentType = obj.getClass();
            updatePolicy(fCurrentType);
        }
        // If no policy is registered for the class, nothing of that class can be added.
        if (fCurrentListPolicy != null) {
            canAdd = fCurrentListPolicy.canAdd(obj);
        }
        return canAdd;
    }

    private void updatePolicy(final Class<?> typeClass) {
        final SelectionPolicies selectionPolicies = fPoliciesRegister.getPolicies(typeClass);
        if (selectionPolicies != null) {
            fCurrentListPolicy = selectionPolicies.createListModelPolicy();
        } else {
            fCurrentListPolicy = null;
        }
    }

}
