/*
 * A combo box that accepts drag-and-drop and paste into its editor. Each registered DropPolicy
 * decodes one DataFlavor into an object, and that object becomes the selected item.
 * fDropPolicyRegister is shared state: register fills it, and both the inner TransferHandler
 * (paste) and the inner DropTargetListener (drag and drop) read it. So policies must be registered
 * before a drop or paste can use them. Typed strings are converted through the
 * SourceSelectionComboBoxModel, and the conversion class can be switched at runtime.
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
import java.awt.datatransfer.UnsupportedFlavorException;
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
 * Combo box wrapper for {@code MJComboBox}.
 */
public class SourceSelectionComboBox extends MJComboBox {
    /**
     * Set as the action command in the constructor, so action listeners can recognise events
     * coming from this combo box.
     */
    public static final String ACTION_COMMAND = "SelectionChanged"; //$NON-NLS-1$

    /**
     * Maps each flavor to its single decoder. It is a HashMap, so when a transfer supports several
     * registered flavors, which policy is tried first depends on the map's iteration order.
     */
    private final Map<DataFlavor, DropPolicy> fDropPolicyRegister;
    private final SourceSelectionDropTargetListener fDropTargetListener;
    private final DropTarget mDropTarget;

    public SourceSelectionComboBox(final ComboBoxModel comboBoxModel) {
        super(comboBoxModel);
        fDropPolicyRegister = new HashMap<DataFlavor, DropPolicy>();
        this.setActionCommand(ACTION_COMMAND);
        final JComponent editorComponent = (JComponent) this.getEditor().getEditorComponent();

        fDropTargetListener = new SourceSelectionDropTargetListener();
        // The drop target sits on the editor component, not on the combo box itself, and only copy
        // drops are offered.
        mDropTarget = new DropTarget(editorComponent, DnDConstants.ACTION_COPY, fDropTargetListener);
        // The editor's context menu listener is removed before the transfer handler is wrapped.
        removeContextMemu(editorComponent);
        // The editor's existing handler is kept and wrapped, so copy and cut still behave as the
        // default editor does.
        setupCutCopyPaste(editorComponent);
    }

    /**
     * Register drop acceptor for the widget.
     *
     * @param dropPolicy ignored if {@code null}
     */
    public void register(final DropPolicy dropPolicy) {
        // A null policy is silently ignored, as the javadoc states.
        if (dropPolicy != null) {
            final DataFlavor df = dropPolicy.getDataFlavor();
            // only one policy per flavor supported
            if (fDropPolicyRegister.containsKey(df)) {
                // A second policy for a flavor that is already registered throws, and the first
                // policy stays in place.
                throw new UnsupportedOperationException(
                    com.mathworks.comparisons.util.ResourceManager.format("exception.toomanypolicies", "DropPolicy", df.toString())); //$NON-NLS-1$ //$NON-NLS-2$ 
            }
            fDropPolicyRegister.put(df, dropPolicy);
        }
    }

    /**
     * Set a new string conversion policy from the class.
     */
    public void setCurrentStringConversionPolicyClass(final Class<?> typeClass) {
        // The model must be a SourceSelectionComboBoxModel, otherwise the cast throws
        // ClassCastException.
        final SourceSelectionComboBoxModel model = (SourceSelectionComboBoxModel) this.getModel();
        model.setCurrentStringConversionPolicyClass(typeClass);

        // Will call a new string conversion.
        if (model.getSelectedItem() != null) {
            // Setting the current selection again as its string passes it back through the model's
            // string conversion under the new policy. For example, a selected File is turned into
            // its toString text and then converted by the newly chosen policy.
            this.setSelectedItem(model.getSelectedItem().toString());
        }
    }

    public Class<?> getCurrentStringConversionPolicyClass() {
        return ((SourceSelectionComboBoxModel) this.getModel()).getCurrentStringConversionPolicyClass();
    }

    public void dispose() {
        // Swapping in an empty model makes the combo box remove its listener from the old model,
        // and that model forwards the removal to the shared list model.
        this.setModel(new DefaultComboBoxModel<>());
    }

    /**
     * Removes the context menu listener of the editor component.
     */
    private static void removeContextMemu(final JComponent editor) {
        final MouseListener[] arr = editor.getMouseListeners();
        for (MouseListener aListener : arr) {
            if (aListener instanceof PopupListener) {
                // Only listeners that are PopupListener instances and whose simple class name is
                // exactly "ContextMenuListener" are removed.
                if (aListener.getClass().getSimpleName().equals("ContextMenuListener")) { //$NON-NLS-1$
                    editor.removeMouseListener(aListener);
                }
            }
        }
    }

    private void setupCutCopyPaste(final JComponent editorComponent) {
        editorComponent.setTransferHandler(new SourceSelectionTransferHandler(editorComponent.getTransferHandler()));
    }

    private class SourceSelectionTransferHandler extends TransferHandler {
        private final TransferHandler fOriginalEditorTransferHandler;

        protected SourceSelectionTransferHandler(final TransferHandler originalEditorTransferHandler) {
            fOriginalEditorTransferHandler = originalEditorTransferHandler;
        }

        @Override
        public boolean canImport(final JComponent c, final DataFlavor[] flavors) {
            boolean isImportable = false;
            for (final DataFlavor flavor : flavors) {
                // Plain strings are importable even with no policy registered, so paste of text
                // always passes this check.
                if (fDropPolicyRegister.containsKey(flavor) || flavor.equals(DataFlavor.stringFlavor)) {
                    isImportable = true;
                    break;
                }
            }
            return isImportable;
        }

        @Override
        public boolean importData(final JComponent component, final Transferable transferable) {
            // First let's give a chance to our registered data flavors to be used
            for (final DataFlavor flavor : fDropPolicyRegister.keySet()) {
                if (transferable.isDataFlavorSupported(flavor)) {
                    try {
                        final Object item = fDropPolicyRegister.get(flavor).decode(transferable);
                        setSelectedItem(item);
                        return true;
                    } catch (UnsupportedFlavorException e) {
                        SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
                    }
                }
            }
            // At last let's try default behavior
            if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                try {
                    // For text, the original editor handler does the insert. Runtime exceptions
                    // from it are logged and reported as a failed import.
                    return fOriginalEditorTransferHandler.importData(component, transferable);
                } catch (RuntimeException e) {
                    SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
                    return false;
                }
            }
            return false;
        }

        @Override
        public int getSourceActions(JComponent c) {
            return fOriginalEditorTransferHandler.getSourceActions(c);
        }

        @Override
        public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
            fOriginalEditorTransferHandler.exportToClipboard(comp, clip, action);
        }
    }

    /**
     * Inner {@link DropTargetListener} class.
     */
    private class SourceSelectionDropTargetListener implements DropTargetListener {

        @Override
        public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
            dragMethodCalled(dropTargetDragEvent);
        }

        @Override
        public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
            dragMethodCalled(dropTargetDragEvent);
        }

        @Override
        public void drop(DropTargetDropEvent dropTargetDropEvent) {
            // The drop is accepted before decoding because transfer data is read only after
            // acceptDrop. Unlike paste, the first supported flavor whose decode fails ends the
            // drop with dropComplete(false) and no other flavor is tried.
            for (final DataFlavor flavor : fDropPolicyRegister.keySet()) {
                if (dropTargetDropEvent.isDataFlavorSupported(flavor)) {
                    try {
                        dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY);
                        final Object item = fDropPolicyRegister.get(flavor).decode(dropTargetDropEvent.getTransferable());
                        setSelectedItem(item);
                        dropTargetDropEvent.dropComplete(true);
                        return;
                    } catch (UnsupportedFlavorException e) {
                        // A decode failure completes the drop as unsuccessful and is logged.
                        dropTargetDropEvent.dropComplete(false);
                        SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
                        return;
                    }
                }
            }
            // A drop carrying no registered flavor is rejected here, including plain text, which
            // only the paste path accepts.
            dropTargetDropEvent.rejectDrop();
        }

        @Override
        public void dragExit(DropTargetEvent dropTargetEvent) {
            // do nothing.
        }

        @Override
        public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
            // do nothing.
        }

        private void dragMethodCalled(DropTargetDragEvent dropTargetDragEvent) {
            // Drag enter and drag over use the same test as drop: copy is accepted if any
            // registered flavor is offered, otherwise the drag is rejected.
            for (final Iterator iter = fDropPolicyRegister.keySet().iterator(); iter.hasNext();) {
                final DataFlavor flavor = (DataFlavor) iter.next();
                if (dropTargetDragEvent.isDataFlavorSupported(flavor)) {
                    dropTargetDragEvent.acceptDrag(DnDConstants.ACTION_COPY);
                    return;
                }
            }
            dropTargetDragEvent.rejectDrag();
        }
    }
}
