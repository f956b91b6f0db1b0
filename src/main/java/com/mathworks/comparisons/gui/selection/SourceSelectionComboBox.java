/*
 * An editable combo box for a comparison source that turns dropped or pasted data into the
 * selected item, using DropPolicy objects keyed by DataFlavor. Drag and drop on the editor goes
 * through the inner drop target listener, and paste goes through a transfer handler wrapped around
 * the editor's own handler. Both try each registered flavor, decode the data with that flavor's
 * policy and call setSelectedItem. Plain text paste falls back to the editor's original handler.
 * The string conversion policy lives in the model, which must be a SourceSelectionComboBoxModel
 * for those accessors to work.
 */
package com.mathworks.comparisons.gui.selection;

import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.selection.DropPolicy;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.PopupListener;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Combo box for selecting a comparison source, which accepts drops and pastes through registered drop policies.
 */
public class SourceSelectionComboBox extends MJComboBox {
    public static final String ACTION_COMMAND = "SelectionChanged";

    /**
     * Holds one policy per flavor. HashMap iteration order decides which policy is tried first
     * when a transfer supports several registered flavors.
     */
    private final Map<DataFlavor, DropPolicy> fDropPolicyRegister = new HashMap<>();

    private final SourceSelectionDropTargetListener fDropTargetListener;
    private final DropTarget mDropTarget;

    public SourceSelectionComboBox(ComboBoxModel model) {
        super(model);
        // Every action event from this box carries this command, which
        // DetermineComparisonTypesActionListener compares against when the selection is unchanged.
        setActionCommand(ACTION_COMMAND);

        final JComponent editorComponent = (JComponent) getEditor().getEditorComponent();

        // Setup drop
        fDropTargetListener = new SourceSelectionDropTargetListener();

        // Drops are accepted on the editor component only, and only as copies.
        mDropTarget = new DropTarget(editorComponent, DnDConstants.ACTION_COPY,
                fDropTargetListener);
        removeContextMemu(editorComponent);

        // now add functionality for cut, copy and paste
        setupCutCopyPaste(editorComponent);

    }

    /**
     * A null policy is ignored. A second policy for an already registered flavor throws
     * UnsupportedOperationException and leaves the first one in place.
     */
    public void register(DropPolicy policy) {
        if (policy != null) {
            DataFlavor flavor = policy.getDataFlavor();
            if (fDropPolicyRegister.containsKey(flavor)) {
                throw new UnsupportedOperationException(
                        ResourceManager.format("exception.toomanypolicies", DropPolicy.class.getSimpleName(),  // Class in this library
                                flavor.toString()));
            }
            fDropPolicyRegister.put(flavor, policy);
        }
    }

    public void setCurrentStringConversionPolicyClass(Class<?> clazz) {
        // A model of any other type makes this cast throw ClassCastException.
        SourceSelectionComboBoxModel model = (SourceSelectionComboBoxModel) getModel();

        model.setCurrentStringConversionPolicyClass(clazz);

        // The selection is replaced by its toString text, so after a policy change the selected
        // item is a String; nothing happens when nothing is selected.
        if (model.getSelectedItem() != null) {
            setSelectedItem(model.getSelectedItem().toString());
        }
    }

    public Class<?> getCurrentStringConversionPolicyClass() {
        return (((SourceSelectionComboBoxModel) getModel()).getCurrentStringConversionPolicyClass());
    }

    public void dispose() {
        // Swaps in an empty default model, dropping the current items; afterwards the string
        // policy accessors fail their model cast.
        setModel(new DefaultComboBoxModel());
    }

    // Remove the default context menu from the editor text field
    private static void removeContextMemu(JComponent editorComponent) {
        for (MouseListener menu : editorComponent.getMouseListeners()) {
            String className = menu.getClass().getSimpleName();
            // A listener is removed only if it is a PopupListener and its simple class name is
            // "ContextMenuListener".
            if (menu instanceof PopupListener && className.equals("ContextMenuListener")) {
                editorComponent.removeMouseListener(menu);
            }
        }

    }

    private void setupCutCopyPaste(JComponent editorComponent) {
        // The editor's existing handler is wrapped, so copy, cut and plain text paste keep the
        // editor's own behaviour.
        editorComponent.setTransferHandler(new SourceSelectionTransferHandler(
                editorComponent.getTransferHandler()));
    }

    private class SourceSelectionTransferHandler extends TransferHandler {
        private final TransferHandler fOriginalEditorTransferHandler;

        protected SourceSelectionTransferHandler(TransferHandler editorTransferHandler) {
            fOriginalEditorTransferHandler = editorTransferHandler;
        }

        public boolean canImport(JComponent comp, DataFlavor[] dataFlavors) {
            boolean result = false;
            for (DataFlavor dataFlavor : dataFlavors) {
                // Plain text can always be imported, even when no policy is registered for it.
                if (fDropPolicyRegister.containsKey(dataFlavor) ||
                        dataFlavor.equals(DataFlavor.stringFlavor)) {
                    result = true;
                    break;
                }
            }
            return result;
        }

        public boolean importData(JComponent comp, Transferable transferable) {
            // The first supported flavor whose decode succeeds wins; a failing decode is logged
            // and the next flavor is tried.
            for (DataFlavor flavor : fDropPolicyRegister.keySet()) {
                if (transferable.isDataFlavorSupported(flavor)) {
                    try {
                        Object droppedObject = fDropPolicyRegister
                                .get(flavor).decode(transferable);
                        setSelectedItem(droppedObject);
                        return true;
                    } catch (Exception e) {
                        SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
                    }
                }
            }
            if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                try {
                    // Text falls through to the editor's original handler, which inserts it into
                    // the field.
                    return fOriginalEditorTransferHandler.importData(comp, transferable);
                } catch (RuntimeException ex) {
                    SingletonComparisonLogger.getInstance().log(Level.WARNING, ex);            // Could not get text from the clipboard
                    return false;
                }
            } else {
                return false;
            }
        }

        public int getSourceActions(JComponent comp) {
            // Export actions are left entirely to the original editor handler.
            return fOriginalEditorTransferHandler.getSourceActions(comp);
        }

        public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
            fOriginalEditorTransferHandler.exportToClipboard(comp, clip, action);
        }

    }

    private class SourceSelectionDropTargetListener implements DropTargetListener {

        @Override
        public void dragEnter(DropTargetDragEvent dtde) {
            dragMethodCalled(dtde);
        }

        @Override
        public void dragOver(DropTargetDragEvent dtde) {
            dragMethodCalled(dtde);
        }

        @Override
        public void dropActionChanged(DropTargetDragEvent dtde) {

        }

        @Override
        public void dragExit(DropTargetEvent dte) {

        }

        // Accept the drag if a registered drop policy supports one of its flavors, otherwise reject it.
        private void dragMethodCalled(DropTargetDragEvent dtde) {
            // Only registered flavors count here; plain text alone rejects the drag, unlike paste.
            Iterator<DataFlavor> allDataFlavors = fDropPolicyRegister.keySet()
                    .iterator();
            while (allDataFlavors.hasNext()) {
                DataFlavor flavor = allDataFlavors.next();
                if (dtde.isDataFlavorSupported(flavor)) {
                    dtde.acceptDrag(DnDConstants.ACTION_COPY);
                    return;
                }
            }
            dtde.rejectDrag();
        }

        public void drop(DropTargetDropEvent dtde) {
            boolean accepted = false;
            for (DataFlavor flavor : fDropPolicyRegister.keySet()) {
                if (dtde.isDataFlavorSupported(flavor)) {
                    try {
                        // The drop is accepted before decoding, so a later failure must be closed
                        // with dropComplete(false) rather than rejectDrop.
                        dtde.acceptDrop(DnDConstants.ACTION_COPY);
                        accepted = true;
                        Object droppedObject = fDropPolicyRegister
                                .get(flavor).decode(dtde.getTransferable());
                        setSelectedItem(droppedObject);
                        dtde.dropComplete(true);
                        return;
                    } catch (Exception e) {
                        SingletonComparisonLogger.getInstance().log(Level.WARNING, e);

                    }
                }
            }
            // Rejection applies only when no registered flavor matched at all; a match whose
            // decode failed completes the drop as unsuccessful.
            if (accepted) {
                dtde.dropComplete(false);
            } else {
                dtde.rejectDrop();
            }
        }
    }
}
