package com.mathworks.comparisons.text.tree.gui.table;

import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.difference.text.LineGroupedTextSnippet;
import com.mathworks.comparisons.difference.text.LineTextSnippet;
import com.mathworks.comparisons.gui.hierarchical.string.TextHighlightLabelBuilder;

import java.awt.Component;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections15.Transformer;

/**
 * Given a {@link Difference} whose source is a {@link LineGroupedTextSnippet}, this cell renderer creates components for each of the
 * lines in the left or right group. For every line in the group, it calls a line renderer to turn the line into a JComponent.
 * <p/>
 * The component returned to the table is the {@link JPanel} set up with a {@link GroupLayout}.  The vertical
 * group lays out each line vertically, and the horizontal group places each line horizontally.
 * <p/>
 * If the group has more than 4 lines, only the first two and last two lines are displayed, with an ellipsis between them.
 */
public class GroupedSnippetLayoutCellRenderer<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>> implements TableCellRenderer {

    public static final String NAME = "Table.groupCellRenderer";

    public static final String CLIENT_PROPERTY_NAME = "NumberOfLines";

    /**
     * Groups with more lines than this are shortened to 2 leading lines, an ellipsis and 2
     * trailing lines.
     */
    private static final int MAX_LINES_PER_GROUP = 4;
    private static final String VERTICAL_ELLIPSIS = "\u22ee";

    private final Transformer<T, LineGroupedTextSnippet> fShowingGroupSnippetRetriever;

    private final LineComponentRetriever<T> fLineComponentRetriever;
    private final JPanel fPanel;
    private final JComponent fEmptyLabel;
    private final JComponent fEllipsisLabel;

    public GroupedSnippetLayoutCellRenderer(Transformer<T, LineGroupedTextSnippet> showingGroupSnippetRetriever, LineComponentRetriever<T> lineComponentRetriever) {
        fShowingGroupSnippetRetriever = showingGroupSnippetRetriever;
        fLineComponentRetriever = lineComponentRetriever;
        fPanel = new JPanel();
        fPanel.setOpaque(false);
        fPanel.setName(NAME);

        fEmptyLabel = new TextHighlightLabelBuilder().setHighlightedString(null).getComponent();

        fEllipsisLabel = new JLabel(VERTICAL_ELLIPSIS);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // One panel is reused for every cell, so the previous cell's components are removed first.
        fPanel.removeAll();
        T difference = (T) value;

        LineGroupedTextSnippet group = fShowingGroupSnippetRetriever.transform(difference);
        // When there is no group, the panel shows a single empty label and records a line count of
        // 0.
        if (group == null) {
            fPanel.add(fEmptyLabel);
            fPanel.putClientProperty(CLIENT_PROPERTY_NAME, 0);
            return fPanel;
        }

        // A new layout is built on every call because the set of components changes from cell to
        // cell.
        GroupLayout layout = new GroupLayout(fPanel);
        fPanel.setLayout(layout);
        GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup();
        GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
        List<LineTextSnippet> lineTextSnippets = group.getLineSnippets();

        final int numberOfLines = lineTextSnippets.size();
        for (int i = 0; i < lineTextSnippets.size(); ++i) {
            if (shouldAddLineComponent(numberOfLines, i)) {
                JComponent component = fLineComponentRetriever.getComponent(difference, i);
                addComponentToLayout(horizontalGroup, verticalGroup, component);
            }
            else if (shouldAddEllipsis(numberOfLines, i)) {
                addComponentToLayout(horizontalGroup, verticalGroup, fEllipsisLabel);
            }
        }
        layout.setHorizontalGroup(horizontalGroup);
        layout.setVerticalGroup(verticalGroup);
        // This records the full line count, not the number of components shown. For example, 7
        // lines give 7 here while only 5 components are laid out (4 lines and the ellipsis).
        fPanel.putClientProperty(CLIENT_PROPERTY_NAME, lineTextSnippets.size());
        return fPanel;
    }

    private boolean shouldAddLineComponent(int numberOfLines, int i) {
        boolean shouldAddLineComponent;
        if (numberOfLines <= MAX_LINES_PER_GROUP) {
            shouldAddLineComponent = true;
        }
        else {
            // For example, with 7 lines only i = 0, 1, 5 and 6 are shown.
            shouldAddLineComponent = (i < MAX_LINES_PER_GROUP - 2)
                   || (i >= numberOfLines - (MAX_LINES_PER_GROUP - 2));
        }
        return shouldAddLineComponent;
    }

    private boolean shouldAddEllipsis(int numberOfLines, int i) {
        boolean shouldAddEllipsis;
        if (numberOfLines > MAX_LINES_PER_GROUP) {
            // The ellipsis takes the slot of the first hidden line, index 2, so it appears once,
            // between the head and the tail.
            shouldAddEllipsis = (i == MAX_LINES_PER_GROUP - 2);
        }
        else {
            shouldAddEllipsis = false;
        }
        return shouldAddEllipsis;
    }

    private void addComponentToLayout(GroupLayout.ParallelGroup horizontalParallelGroup, GroupLayout.SequentialGroup verticalSequentialGroup, Component component) {
        // An unbounded maximum width lets each line stretch across the full width of the column.
        horizontalParallelGroup.addComponent(component, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Integer.MAX_VALUE);
        verticalSequentialGroup.addComponent(component);
    }

    public interface LineComponentRetriever<T extends Difference<LineGroupedTextSnippet> & Mergeable<LineGroupedTextSnippet>> {

        JComponent getComponent(T grouped, int lineNo);
    }
}
