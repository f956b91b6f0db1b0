// Stand-in for the host's toolstrip popup list: a JList of ListItems whose click runs the item's action.
package com.mathworks.toolstrip.components.popups;

import com.mathworks.desktop.overlay.OverlayManager;
import com.mathworks.desktop.overlay.OverlayManagers;
import com.mathworks.toolstrip.factory.TSFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class PopupList extends JList<ListItem> {

    public PopupList() {
        this(new DefaultListModel<>());
    }

    public PopupList(DefaultListModel<ListItem> model) {
        super(model);
        setCellRenderer(new ItemRenderer());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                int index = locationToIndex(e.getPoint());
                if (index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
                    choose(getModel().getElementAt(index));
                }
            }
        });
    }

    /** Runs the item's action, then flips its check box; the popup closes unless multi-select was allowed. */
    void choose(ListItem item) {
        if (item.is(ListItem.IS_HEADER) || !item.is(ListItem.ENABLED_STATE)) {
            return;
        }
        Object action = item.getAttributes().getAttribute(TSFactory.ACTION_ATTRIBUTE);
        if (action instanceof Action && ((Action) action).isEnabled()) {
            ((Action) action).actionPerformed(new ListActionEvent(this, item));
        }
        if (item.is(ListItem.HAS_CHECKBOX)) {
            item.setAttribute(ListItem.CHECKVALUE_STATE, !item.is(ListItem.CHECKVALUE_STATE));
        }
        OverlayManager manager = OverlayManagers.get(this);
        boolean keepOpen = manager != null && manager.isAllowMultiSelect(this);
        if (manager != null) {
            manager.setAllowMultiSelect(this, false);
        }
        JPopupMenu popup = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, this);
        if (popup != null && !keepOpen) {
            popup.setVisible(false);
        }
        repaint();
    }

    private static class ItemRenderer implements ListCellRenderer<ListItem> {
        private final JCheckBox fCheck = new JCheckBox();
        private final JLabel fLabel = new JLabel();

        @Override
        public Component getListCellRendererComponent(JList<? extends ListItem> list, ListItem item,
                                                      int index, boolean selected, boolean focus) {
            item.setOwner(list);
            boolean enabled = item.is(ListItem.ENABLED_STATE);
            JPanel holder = new JPanel(new BorderLayout());
            if (item.is(ListItem.HAS_CHECKBOX)) {
                fCheck.setText(item.toString());
                fCheck.setSelected(item.is(ListItem.CHECKVALUE_STATE));
                fCheck.setEnabled(enabled);
                fCheck.setOpaque(false);
                holder.add(fCheck, BorderLayout.CENTER);
            } else {
                fLabel.setText(item.toString());
                fLabel.setEnabled(enabled || item.is(ListItem.IS_HEADER));
                fLabel.setFont(list.getFont().deriveFont(item.is(ListItem.IS_HEADER) ? Font.BOLD : Font.PLAIN));
                fLabel.setBorder(BorderFactory.createEmptyBorder(2, item.is(ListItem.IS_HEADER) ? 2 : 8, 2, 4));
                holder.add(fLabel, BorderLayout.CENTER);
            }
            if (item.is(ListItem.HAS_SEPARATOR)) {
                holder.add(new JSeparator(), BorderLayout.SOUTH);
            }
            boolean highlight = selected && enabled && !item.is(ListItem.IS_HEADER);
            holder.setBackground(highlight ? list.getSelectionBackground() : list.getBackground());
            return holder;
        }
    }
}
