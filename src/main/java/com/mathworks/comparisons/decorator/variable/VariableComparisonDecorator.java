/*
 * Builds a Swing panel with two summary labels, an error label, an Up button and a field table,
 * then updates it as results arrive. Double-clicking a row or pressing Up only calls the
 * provider's doSubsref. The decorator never changes level by itself, because only showDifferences
 * stores new subsrefs. fTable stays null until createCentralComponent runs, so enabling controls
 * before then affects only the Up button.
 */
package com.mathworks.comparisons.decorator.variable;

import com.mathworks.comparisons.gui.report.ReportCustomization;
import com.mathworks.comparisons.gui.report.ReportListener;
import com.mathworks.comparisons.report.toolstrip.ToolstripConfiguration;
import com.mathworks.comparisons.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Report of a variable comparison: a summary line for each variable and, for two structs, a table
 * of their fields. Double-clicking a field both structs have compares that field's values; Up goes
 * back to the enclosing level. A level is named by its subsref, such as ".a.b" (null at the top).
 */
public class VariableComparisonDecorator implements ReportCustomization {

    /**
     * Compares the parts of the two variables that the subsrefs name.
     */
    public interface SubsrefCallbackProvider {
        /**
         * Up passes null for a side already at the top, while a double-click always passes
         * non-null strings.
         */
        void doSubsref(String subsref1, String subsref2);
    }

    /**
     * Backgrounds DiffRenderer gives unselected rows by diff type; NONE rows take the table's own
     * background.
     */
    private static final Color ADDED = new Color(0xD8F0D8);
    private static final Color REMOVED = new Color(0xF0D8D8);
    private static final Color MODIFIED = new Color(0xF8F0C8);

    private final SubsrefCallbackProvider fProvider;
    private final StructTableModel fModel = new StructTableModel();
    private final JLabel fSummary1 = new JLabel();
    private final JLabel fSummary2 = new JLabel();
    private final JLabel fError = new JLabel();
    private final JButton fUp = new JButton(ResourceManager.getString("variable.up"));
    /**
     * Null until createCentralComponent runs, which is why setControlsEnabled checks it.
     */
    private JTable fTable;
    /**
     * Subsrefs of the level shown, null at the top; only showDifferences sets them.
     */
    private String fSubsref1;
    private String fSubsref2;

    public VariableComparisonDecorator(final SubsrefCallbackProvider provider) {
        fProvider = provider;
    }

    @Override
    public Component createCentralComponent() {
        fTable = new JTable(fModel);
        fTable.setName("StructFieldTable");
        // JTable uses this renderer for columns whose class the model reports as String.
        fTable.setDefaultRenderer(String.class, new DiffRenderer());
        fTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                final int row = fTable.rowAtPoint(e.getPoint());
                // rowAtPoint returns -1 below the last row, so a double-click on empty space does
                // nothing.
                if (e.getClickCount() == 2 && row >= 0) {
                    openField(row);
                }
            }
        });
        fUp.setName("UpButton");
        // Starts disabled because no level below the top has been shown yet.
        fUp.setEnabled(false);
        // Reads the subsrefs at click time, so it goes up from the level showDifferences last
        // stored, for example ".a.b" to ".a".
        fUp.addActionListener(e -> fProvider.doSubsref(parent(fSubsref1), parent(fSubsref2)));
        fError.setForeground(Color.RED);

        // GridLayout(0, 1) stacks the three labels in a single column, one row each.
        final JPanel summaries = new JPanel(new GridLayout(0, 1));
        summaries.add(fSummary1);
        summaries.add(fSummary2);
        summaries.add(fError);
        final JPanel top = new JPanel(new BorderLayout());
        top.add(summaries, BorderLayout.CENTER);
        top.add(fUp, BorderLayout.EAST);
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setName("VariableComparisonPanel");
        panel.add(top, BorderLayout.NORTH);
        panel.add(new JScrollPane(fTable), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Shows the result of comparing the parts named by the subsrefs; call on the event dispatch
     * thread.
     */
    public void showDifferences(final String subsref1, final String subsref2, final VariableDifferences result) {
        fSubsref1 = subsref1;
        fSubsref2 = subsref2;
        // The name shown is the variable name plus the subsref; for example, name x with subsref
        // ".a" gives "x.a". The same names become the column headers.
        final String name1 = result.getName1() + (subsref1 == null ? "" : subsref1);
        final String name2 = result.getName2() + (subsref2 == null ? "" : subsref2);
        fSummary1.setText(name1 + ": " + result.getSummary1());
        fSummary2.setText(name2 + ": " + result.getSummary2());
        // Clears a message that a failed subsref left behind, since showError with subsref true
        // keeps the old level and adds only the message.
        fError.setText("");
        fModel.setNames(name1, name2);
        // The column headers show the names, which change with the level.
        fModel.fireTableStructureChanged();
        final VariableDifferences.FieldEntry[] fields = result.getFields();
        // A null field array becomes an empty one, so the model never receives null.
        fModel.setData(fields == null ? new VariableDifferences.FieldEntry[0] : fields);
        fUp.setEnabled(subsref1 != null || subsref2 != null);
    }

    /**
     * Shows why the comparison failed. A failed subsref keeps the level shown before it.
     */
    public void showError(final String message, final boolean subsref) {
        fError.setText(message);
        // A failed top-level comparison clears the summaries and the table, but leaves the stored
        // subsrefs as they were.
        if (!subsref) {
            fSummary1.setText("");
            fSummary2.setText("");
            fModel.setData(new VariableDifferences.FieldEntry[0]);
        }
    }

    @Override
    public ToolstripConfiguration getToolstripConfiguration(final ToolstripConfiguration baseConfiguration) {
        // The base toolstrip is returned unchanged.
        return baseConfiguration;
    }

    @Override
    public ReportListener getReportListener() {
        return null;
    }

    @Override
    public void disableControls() {
        setControlsEnabled(false);
    }

    @Override
    public void enableControls() {
        setControlsEnabled(true);
    }

    @Override
    public void dispose() {
        // Empties only the table; the labels and stored subsrefs keep their values.
        fModel.setData(new VariableDifferences.FieldEntry[0]);
    }

    private void setControlsEnabled(final boolean enabled) {
        if (fTable != null) {
            fTable.setEnabled(enabled);
        }
        // Up is on only when controls are on and at least one side is below the top, which is the
        // same rule showDifferences applies.
        fUp.setEnabled(enabled && (fSubsref1 != null || fSubsref2 != null));
    }

    /**
     * Compares a field that both structs have.
     */
    private void openField(final int row) {
        // Relies on column 1 holding a StructTableObject; ADDED or REMOVED means one struct lacks
        // the field, so there is nothing to compare.
        final StructTableObject left = (StructTableObject) fModel.getValueAt(row, 1);
        if (left.getDiffType() == StructTableObject.DiffType.ADDED
                || left.getDiffType() == StructTableObject.DiffType.REMOVED) {
            return;
        }
        // Concatenation takes the cell's toString, which is its text; for example, field b at ".a"
        // gives ".a.b", and at the top just ".b".
        final String field = "." + fModel.getValueAt(row, 0);
        fProvider.doSubsref((fSubsref1 == null ? "" : fSubsref1) + field, (fSubsref2 == null ? "" : fSubsref2) + field);
    }

    /**
     * @return the subsref of the enclosing level, or null for the top
     */
    private static String parent(final String subsref) {
        // lastIndexOf gives -1 with no dot and 0 for a single level such as ".a", and both give
        // null for the top; for ".a.b", dot is 2, giving ".a".
        final int dot = subsref == null ? -1 : subsref.lastIndexOf('.');
        return dot <= 0 ? null : subsref.substring(0, dot);
    }

    /**
     * Colours each row by how the field differs.
     */
    private static class DiffRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean selected,
                                                       final boolean focused, final int row, final int column) {
            final Component component = super.getTableCellRendererComponent(table, value, selected, focused, row, column);
            // Selected cells keep the selection colour set by the superclass.
            if (!selected && value instanceof StructTableObject) {
                switch (((StructTableObject) value).getDiffType()) {
                    case ADDED:
                        component.setBackground(ADDED);
                        break;
                    case REMOVED:
                        component.setBackground(REMOVED);
                        break;
                    case MODIFIED:
                        component.setBackground(MODIFIED);
                        break;
                    default:
                        // The renderer component is reused across cells, so NONE must reset the
                        // background or a previous row's colour would carry over.
                        component.setBackground(table.getBackground());
                }
            }
            return component;
        }
    }
}
