package com.mathworks.comparisons.report;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.widgets.desk.DTGroupBase;
import com.mathworks.widgets.desk.Desktop;

import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ResourceBundle;

/**
 * Instances of this group are used to manage the life cycle of objects 
 * which provide report interfaces, and for which layout queries are to be made.
 */
public class ComparisonReportGroup extends DTGroupBase {

    public static final String COMPONENT_GROUP_NAME = "File Comparisons";
    /**
     * Loaded during class initialisation. A missing bundle or key makes the class fail to
     * initialise.
     */
    public static final String GROUP_TITLE = ResourceBundle
        .getBundle("com.mathworks.mde.desk.resources.RES_Desktop").getString("title.ComparisonGroup");

    private static ComparisonReportGroup sInstance = null;

    private ComparisonReportGroup() {
        super();
        initProperties();
        initializeListeners();
    }

    /**
     * Returns the singleton instance.
     * @return a group for report views
     */
    public static synchronized ComparisonReportGroup getInstance() {
        // Created lazily. The method is synchronized so that concurrent first calls cannot build
        // two groups.
        if (sInstance == null) {
            sInstance = new ComparisonReportGroup();
        }
        return sInstance;
    }

    /**
     * @return the parent Desktop of this group if set. Otherwise the MATLAB Desktop, if available.
     */
    public Desktop getDesktop() {
        Desktop desktop = getParentDesktop();
        // Falls back to the MATLAB desktop only when no parent is set. The result is still null
        // when MATLAB is not available.
        if (desktop == null) {
            if (Matlab.isMatlabAvailable()) {
                desktop = MatlabDesktopServices.getDesktop();
            }
        }
        return desktop;
    }

    /**
     * Initialize the group's properties.
     */
    private void initProperties() {
        setGroupName(COMPONENT_GROUP_NAME);
        setNeverReopenEmpty(true);
        setTitle(GROUP_TITLE);
    }

    /**
     * Sets up the group listeners.
     */
    private void initializeListeners() {
        // Drag operations over the group are rejected on enter and on every move.
        setDropListener(new IgnoreAllListener());
    }

    /**
     * Rejects drags in dragEnter and dragOver. drop does nothing if it is reached anyway.
     */
    private static class IgnoreAllListener extends DropTargetAdapter{
        @Override
        public void dragEnter(DropTargetDragEvent dtde) {
            dtde.rejectDrag();
        }
        @Override
        public void dragOver(DropTargetDragEvent dtde) {
            dtde.rejectDrag();
        }
        @Override
        public void drop(DropTargetDropEvent dtde) {
            // No op
        }
    };
}
