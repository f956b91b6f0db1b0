/*
 * Shows the target side of a merge as a tree table with a fixed column layout: column 0 holds one
 * tree node per difference location, columns 1 to n hold one merge choice per source side, and
 * column n+1 holds user actions. Each row's height is the tallest renderer in the row plus an
 * extra height given for that row's location. These heights are cached by row index and dropped
 * whenever the model changes. changeSelection never calls the superclass; it only publishes a
 * LocationPath to the shared current-location notifier. Row toggles are routed to the Expandable,
 * and arrow, Home, End and page keys are mapped to small Runnables.
 */
package com.mathworks.comparisons.gui.hierarchical.target;

import com.jidesoft.grid.CellPainter;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.SortableTreeTableModel;
import com.mathworks.comparisons.compare.TargetDeletionPredicate;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.components.TitlePanel;
import com.mathworks.comparisons.gui.hierarchical.DiffTreeFactory;
import com.mathworks.comparisons.gui.hierarchical.LocationUtils;
import com.mathworks.comparisons.gui.hierarchical.TextAndIconProvider;
import com.mathworks.comparisons.gui.hierarchical.TreeCellComponent;
import com.mathworks.comparisons.gui.hierarchical.TreeUtils;
import com.mathworks.comparisons.gui.hierarchical.color.ColorHandlers;
import com.mathworks.comparisons.gui.hierarchical.color.StripedColorPanel;
import com.mathworks.comparisons.gui.hierarchical.expansion.Expandable;
import com.mathworks.comparisons.gui.hierarchical.find.EmptyLocation;
import com.mathworks.comparisons.gui.hierarchical.find.LocationPath;
import com.mathworks.comparisons.gui.hierarchical.location.DiffLocation;
import com.mathworks.comparisons.gui.hierarchical.merge.EditOnMouseOverListener;
import com.mathworks.comparisons.gui.hierarchical.merge.IconColumnHeaderRenderer;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeChoiceActionFactory;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeChoiceCellSet;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.RadioButtonMergeChoiceCellSet;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.three.ThreeWayGUIUtil;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionCellEditor;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionCellRenderer;
import com.mathworks.comparisons.gui.hierarchical.util.KeyActionListener;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.scrolling.ScrollAction;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.widgets.jidesoft.grid.MWTreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.commons.collections15.Transformer;
import org.apache.commons.lang.math.IntRange;

import sun.swing.SwingUtilities2;

/**
 * Tree table for the target side of a merge. The component is a table with a tree in the first
 * column. Additional columns show merge choice and user action controls.
 */
public class TargetTreeTable<S, T extends Difference<S> & Mergeable<S>> extends MWTreeTable {

    /**
     * The client property key under which the user action executor is stored.
     */
    public static final String EXECUTOR_PROPERTY = "UIExecutor";

    /**
     * The model is read at this column to get each row's TargetTreeNode, which carries its
     * DiffLocation.
     */
    public static final int TREE_COLUMN = 0;

    /**
     * Holds one column per source side, starting at 1. For example, two source sides give the
     * range 1..2.
     */
    private final IntRange fMergeChoiceColumns;
    /**
     * Follows the merge columns. With two source sides this is column 3.
     */
    private final int fUserActionColumn;
    /**
     * Width of the matte line drawn on the right edge of the tree column header.
     */
    private static final int COLUMN_BORDER_WIDTH = 1;

    private final TargetTableTreeCellRenderer fTreeCellRenderer;
    private final TableCellRenderer fUserActionCellRenderer;
    private final TableCellEditor fUserActionCellEditor;
    private final UIServiceSet fUIServiceSet;
    /**
     * Renderer heights keyed by visible row index, cleared on every model change.
     */
    private final Map<Integer, Integer> fRendererHeightCache = new HashMap<>();
    /**
     * A single panel shared by every underlay paint call; its bounds and colours are reset before
     * each use.
     */
    private final StripedColorPanel fStripedColorPanel;
    private final Transformer<DiffLocation<?, ?>, Integer> fExtraRowHeightRetriever;
    private final MergeUISideCustomization fMergeUISideCustomization;
    private final Expandable<DiffLocation<?, ?>> fExpandable;
    private final SettableChangeNotifier<LocationPath> fCurrentLocationNotifier;
    /**
     * Not final because it is assigned in setupMergeChoiceCellSet, which the constructor calls.
     */
    private MergeChoiceCellSet fMergeChoiceCellSet;
    /**
     * Tallest renderer height measured since the last model change. It caps the tree leg position
     * in getHorizontalLegPosition.
     */
    private int fMaxRendererHeight;

    /**
     * Make a new target tree table.
     *
     * @param model the table model holding the data
     * @param uiServiceSet user interface services
     * @param colorHandlers color handlers for this tree
     * @param extraRowHeightRetriever function giving extra height for rows
     * @param expandable manages expanded/collapsed state
     * @param currentLocationNotifier keeps track of selected row
     * @param mergeUISideCustomization configuration of the merge columns
     * @param titlePanel panel to display at the top of the tree
     * @param providerForNodes provides icons and text for nodes.
     */
    public TargetTreeTable(
            final TableModel model,
            final UIServiceSet uiServiceSet,
            final ColorHandlers<DiffLocation<?, ?>> colorHandlers,
            final Transformer<DiffLocation<?, ?>, Integer> extraRowHeightRetriever,
            final Expandable<DiffLocation<?, ?>> expandable,
            final SettableChangeNotifier<LocationPath> currentLocationNotifier,
            final MergeUISideCustomization mergeUISideCustomization,
            final TitlePanel titlePanel,
            final TextAndIconProvider<DiffLocation<?, ?>> providerForNodes) {
        // The expandable and the executor can be read back with getClientProperty under these
        // keys.
        setName("targetTree");
        setModel(model);
        putClientProperty("expandable", expandable);
        putClientProperty(EXECUTOR_PROPERTY, uiServiceSet.getUserActionExecutor());

        // These fields must be set before the setup calls below, which read the customization, the
        // merge column range and the user action column.
        fExtraRowHeightRetriever = extraRowHeightRetriever;
        fMergeUISideCustomization = mergeUISideCustomization;
        fExpandable = expandable;
        fCurrentLocationNotifier = currentLocationNotifier;
        fMergeChoiceColumns = new IntRange(1, fMergeUISideCustomization.getSourceSides().size());
        fUserActionColumn = fMergeUISideCustomization.getSourceSides().size() + 1;

        setShowGrid(false);
        setRowMargin(0);
        setGridColor(ThreeWayGUIUtil.TABLE_MERGE_COL_GRID_COLOR);
        fUIServiceSet = uiServiceSet;
        fStripedColorPanel = new StripedColorPanel();
        // The tree column renderer uses the deletion predicate and the target side to choose which
        // side of each difference it shows.
        fTreeCellRenderer = new TargetTableTreeCellRenderer(
                new TargetTreeComponentUpdater(
                        colorHandlers,
                        providerForNodes,
                        fMergeUISideCustomization.getTargetPaintAsDeletion(),
                        fMergeUISideCustomization.getTargetSide()));
        fUserActionCellRenderer = new UserActionCellRenderer();
        fUserActionCellEditor = new UserActionCellEditor(fUIServiceSet);
        setupMergeChoiceCellSet();
        setupTableHeaders(titlePanel);
        // Cells from the first merge column through the user action column start editing when the
        // mouse moves over them.
        addMouseMotionListener(new EditOnMouseOverListener(this, new IntRange(fMergeChoiceColumns.getMinimumNumber(),
                fUserActionColumn)));
        addKeyListener(new KeyActionListener(createKeyActionMap()));
        setDoubleClickEnabled(false);
        addCellBackgroundPainter(colorHandlers);
        // Rows are sized one at a time through the calculateRowHeight override below.
        setRowAutoResizes(true);
        // Columns have already been created by setModel. This keeps them, and the header renderers
        // set below, from being rebuilt when the model structure changes.
        setAutoCreateColumnsFromModel(false);
        setTreeLineColor(DiffTreeFactory.TREE_LINE_COLOR);
    }

    /**
     * Tree lines are always shown, whatever the superclass setting.
     */
    @Override
    public boolean isShowTreeLines() {
        return true;
    }

    private void setupTableHeaders(final TitlePanel titlePanel) {
        // The new header shares this table's column model, so the renderers set on its columns
        // below apply to it.
        final JTableHeader header = new JTableHeader(this.getColumnModel());
        header.setResizingAllowed(false);
        header.setReorderingAllowed(false);

        // The title panel's component itself serves as the tree column header. It is wrapped with
        // a grid-coloured line on its right, outside its original border.
        JComponent treeHeaderRendererComponent = titlePanel.getComponent();
        Border originalBorder = treeHeaderRendererComponent.getBorder();
        treeHeaderRendererComponent.setBorder(new CompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 0, COLUMN_BORDER_WIDTH, getGridColor()),
                originalBorder));
        // The header renderer always returns the same component, so the header is repainted
        // explicitly whenever the title changes.
        titlePanel.addTitleChangeListener(() -> getTableHeader().repaint());
        getColumnModel().getColumn(TREE_COLUMN).setHeaderRenderer(
                (table, value, isSelected, hasFocus, row, column) -> treeHeaderRendererComponent);

        // The bounds are inclusive, so every merge column gets an icon header.
        for (int i = fMergeChoiceColumns.getMinimumInteger();
             i <= fMergeChoiceColumns.getMaximumInteger();
             i++) {
            getColumnModel().getColumn(i).setHeaderRenderer(
                    new MergeColumnHeaderRenderer(
                            getGridColor(),
                            fMergeUISideCustomization.getIcons(),
                            fMergeUISideCustomization.getSourceSides()));
        }

        // When user action controls are hidden, that column keeps its default header renderer.
        if (fMergeUISideCustomization.showUserActionControls()) {
            getColumnModel().getColumn(fUserActionColumn).setHeaderRenderer(
                    new UserActionColumnHeaderRenderer(getGridColor()));
        }

        getColumnModel().setColumnSelectionAllowed(false);
        setTableHeader(header);
    }

    private void setupMergeChoiceCellSet() {
        // Radio buttons give one renderer and one editor per source side, looked up by side in
        // getCellRenderer and getCellEditor.
        fMergeChoiceCellSet = new RadioButtonMergeChoiceCellSet(
                createNodeMergeChoiceActionFactory(),
                fMergeUISideCustomization.getColors(),
                fMergeUISideCustomization.getSourceSides());
    }

    private NodeMergeChoiceActionFactory createNodeMergeChoiceActionFactory() {
        return new NodeMergeChoiceActionFactory(this, fUIServiceSet, fMergeUISideCustomization.getSourceSides());
    }

    private void addCellBackgroundPainter(final ColorHandlers<DiffLocation<?, ?>> colorHandlers) {
        // The provider builds a new style for every cell it is asked about. The painter only acts
        // on the tree column and fills all other columns white.
        setCellStyleProvider((table, row, column) -> new BackgroundPaintingCellStyle(colorHandlers));
    }

    /**
     * Both overrides are empty, so this table saves and reloads no row settings around model
     * changes.
     */
    @Override
    protected void saveTableRowSettings(final boolean keepSelection) {
    }

    @Override
    protected void loadTableRowSettings(final boolean keepSelection) {
    }

    /**
     * Rows move on expand, collapse, filter and merge, so the heights cached by row index are
     * dropped first. The field is null while the superclass constructor sets its first model.
     */
    @Override
    public void tableChanged(final javax.swing.event.TableModelEvent e) {
        if (fRendererHeightCache != null) {
            fRendererHeightCache.clear();
            fMaxRendererHeight = 0;
        }
        // The cache is cleared before the superclass handles the event, so any heights measured
        // during that handling come from the new rows.
        super.tableChanged(e);
    }

    /**
     * Calculates the height of {@code row}: the height of its tallest renderer component plus the
     * extra height given for the row's location.
     */
    @Override
    protected int calculateRowHeight(final int row) {
        // For example, a tallest renderer of 20 pixels and an extra height of 4 give a row height
        // of 24.
        final int extraHeight =
                fExtraRowHeightRetriever.transform(getLocationForRow(row));
        return getRendererTopComponentHeight(row) + extraHeight;
    }

    /**
     * Builds the path from the tree path of the row's location, taking each path element as a
     * DifferenceRow and reading its DiffLocation.
     */
    private LocationPath getLocationPathForRow(final int row) {
        return LocationUtils.getDiffLocationPath(getModel(this).getTreePath(getLocationForRow(row)),
                rowToNode -> ((TargetTreeTableModel.DifferenceRow) rowToNode).getDiffLocation());
    }

    private DiffLocation<?, ?> getLocationForRow(final int row) {
        // getModel(this) unwraps the sortable model. The row index is passed straight to the
        // actual model.
        final TargetTreeNode node = (TargetTreeNode) getModel(this).getValueAt(row, TREE_COLUMN);
        return node.getDiffLocation();
    }

    /**
     * Get height for the tree node component at {@code row}. The height of each renderer component
     * within the row is checked and the largest one is used. Results are cached per row.
     *
     * @param row row for which the tree node component height is requested. Must be valid.
     * @return height for row.
     */
    public int getRendererTopComponentHeight(final int row) {
        Integer height = fRendererHeightCache.get(row);
        if (height == null) {
            int maxRowHeight = 0;
            for (int column = 0; column < getColumnCount(); column++) {
                // prepareRenderer fills the component with this cell's value, so its preferred
                // size matches this row.
                final Component rendererComponent =
                        prepareRenderer(getCellRenderer(row, column), row, column);

                // Lays out the component first so its preferred height reflects its current
                // contents.
                rendererComponent.validate();
                final int componentHeight = rendererComponent.getPreferredSize().height;
                if (componentHeight > maxRowHeight) {
                    maxRowHeight = componentHeight;
                }
            }

            fRendererHeightCache.put(row, maxRowHeight);
            height = maxRowHeight;

            /* Remember the tallest renderer component of any row. */
            if (maxRowHeight > fMaxRendererHeight) {
                fMaxRendererHeight = maxRowHeight;
            }
        }

        return height;
    }

    /**
     * Paints the merge column separators and the selection rectangle on top of the table.
     */
    @Override
    public void paintComponent(final Graphics g) {
        // Both overlays are drawn after the superclass paints the cells, so they appear on top of
        // them.
        super.paintComponent(g);
        TableUtils.paintMergeColumnSeparators(this, g, new IntRange(0, getColumnCount() - 1));
        paintSelectionRectangle(g);
    }

    /**
     * Draws a black rectangle around the tree node component of the selected row.
     */
    private void paintSelectionRectangle(final Graphics g) {
        final int row = getSelectedRow();
        if (row >= 0) {
            // The rectangle starts at x 0 because the tree column is first. It uses the renderer
            // height, not the row height, so a 24-pixel row made of a 20-pixel renderer plus 4
            // extra pixels gets a 20-pixel-tall rectangle.
            final Rectangle cellRect = getCellRect(row, TREE_COLUMN, true);
            final int rendererHeight = getRendererTopComponentHeight(row);
            g.setColor(Color.BLACK);
            g.drawRect(0, cellRect.y, cellRect.width - 1, rendererHeight - 1);
        }
    }

    @Override
    public int getIndent(final int row) {
        // Converts the visible row index to its Row object and lets the superclass compute the
        // indent from that object.
        final Row sortedRow = getRowAt(row);
        return super.getIndent(sortedRow);
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        // Only the merge choice columns and the user action column can be edited; the tree column
        // never can.
        return fMergeChoiceColumns.containsInteger(column) || column == fUserActionColumn;
    }

    @Override
    public void changeSelection(
            final int row,
            final int column,
            final boolean toggle,
            final boolean extend) {
        // Extending a selection is ignored, so at most one row is ever selected.
        if (extend) {
            return;
        }

        // A click on a new row publishes that row's location. A toggle click on the selected row
        // publishes an EmptyLocation, which clears the selection. A plain click on the selected
        // row changes nothing.
        if (row != getSelectedRow()) {
            setCurrentDifferenceForRow(row);
        } else {
            if (toggle) {
                setCurrentLocation(new EmptyLocation());
            }
        }
    }

    private void setCurrentDifferenceForRow(final int row) {
        // Negative rows are ignored. For example, SelectLastRowDiff on an empty table passes
        // getRowCount() - 1 = -1 and stops here.
        if (row < 0) {
            return;
        }

        setCurrentLocation(getLocationPathForRow(row));
    }

    private void setCurrentLocation(final LocationPath locationPath) {
        fCurrentLocationNotifier.set(locationPath);
    }

    /**
     * Rows that are not JIDE Expandable rows count as collapsed.
     */
    private boolean isRowExpanded(final int row) {
        final Row rowObj = getRowAt(row);
        if (!(rowObj instanceof com.jidesoft.grid.Expandable)) {
            return false;
        } else {
            return ((com.jidesoft.grid.Expandable) rowObj).isExpanded();
        }
    }

    @Override
    protected boolean toggleRow(final Row row) {
        // Leaf rows cannot be toggled; returning false reports that nothing happened.
        if (!(row instanceof com.jidesoft.grid.Expandable)) {
            return false;
        }

        // Moves keyboard focus to the table.
        SwingUtilities2.adjustFocus(this);

        final com.jidesoft.grid.Expandable expandable = (com.jidesoft.grid.Expandable) row;
        // Gives -1 when the row is not among the visible rows, and then nothing is toggled.
        final int visibleIndex = getRowIndex(row);
        if (visibleIndex < 0) {
            return false;
        }

        // The row's current state picks the direction, but the change is made through fExpandable,
        // which goes back to the model by location.
        if (expandable.isExpanded()) {
            fExpandable.collapse(getLocationForRow(visibleIndex));
        } else {
            fExpandable.expand(getLocationForRow(visibleIndex));
        }

        return true;
    }

    @Override
    public TableCellRenderer getActualCellRenderer(final int row, final int column) {
        // The tree column always uses this table's own node renderer, whatever the superclass
        // would choose.
        return (column == TREE_COLUMN) ? fTreeCellRenderer : super.getActualCellRenderer(row, column);
    }

    @Override
    public TableCellRenderer getCellRenderer(final int row, final int column) {
        if (fMergeChoiceColumns.containsInteger(column)) {
            // Merge column c maps to source side c - 1, so column 1 uses the first source side.
            return fMergeChoiceCellSet.getRenderer((ComparisonSide) fMergeUISideCustomization.getSourceSides().get(column-1));
        } else if (fUserActionColumn == column) {
            return fUserActionCellRenderer;
        } else {
            return super.getCellRenderer(row, column);
        }
    }

    @Override
    public TableCellEditor getCellEditor(final int row, final int column) {
        if (fMergeChoiceColumns.containsInteger(column)) {
            // Uses the same column-to-side mapping as getCellRenderer, so each merge column's
            // renderer and editor belong to the same side.
            return fMergeChoiceCellSet.getEditor((ComparisonSide) fMergeUISideCustomization.getSourceSides().get(column - 1));
        } else if (fUserActionColumn == column) {
            return fUserActionCellEditor;
        } else {
            return super.getCellEditor(row, column);
        }
    }

    @Override
    public void expand(final int row) {
        // Expand and collapse by row index both go to expandRow.
        expandRow(row, true);
    }

    @Override
    public void collapse(final int row) {
        expandRow(row, false);
    }

    /**
     * Return the y location for the horizontal leg of the label, which is at most half the height
     * of the tallest renderer component.
     *
     * @param rowHeight height of the row.
     * @return the y location for the horizontal leg of the label.
     */
    @Override
    public int getHorizontalLegPosition(final int rowHeight) {
        // For example, with a tallest renderer of 20, a 28-pixel row gives 10 and a 16-pixel row
        // gives 8. Right after a model change the maximum is 0, so any positive row height gives 0
        // until rows are measured again.
        if (rowHeight > fMaxRendererHeight) {
            return fMaxRendererHeight / 2;
        }

        return rowHeight / 2;
    }

    /**
     * Sets fixed widths for the merge columns, and for the user action column only when it is
     * shown.
     */
    public void setColumnWidths() {
        TableUtils.setMergeColumnWidths(this, fMergeChoiceColumns);

        if (fMergeUISideCustomization.showUserActionControls()) {
            TableUtils.setUserActionColumnWidth(this, fUserActionColumn);
        }

        final TableColumn treeColumn = getColumnModel().getColumn(TREE_COLUMN);
        // Keeps the tree column from shrinking below its preferred width.
        treeColumn.setMinWidth(treeColumn.getPreferredWidth());
    }

    /**
     * Tells the merge choice actions which location a row holds and which source side a column
     * stands for.
     */
    private static class NodeMergeChoiceActionFactory extends MergeChoiceActionFactory {

        private final JTable fJTable;
        private final List<ComparisonSide> fSrcSides;

        private NodeMergeChoiceActionFactory(
                final JTable jTable,
                final UIServiceSet uiServiceSet,
                final List<ComparisonSide> srcSides) {
            super(jTable, uiServiceSet);
            fSrcSides = srcSides;
            fJTable = jTable;
        }

        @Override
        protected DiffLocation<?, ?> getLocationForRow(final int row) {
            // Rows past the end give null instead of a model lookup.
            if (row >= fJTable.getRowCount()) {
                return null;
            }
            final TargetTreeNode node =
                    (TargetTreeNode) fJTable.getModel().getValueAt(row, TREE_COLUMN);
            return node.getDiffLocation();
        }

        @Override
        protected ComparisonSide getChoice(final int column) {
            // Uses the same column - 1 mapping as the table, so column 1 chooses the first source
            // side.
            return fSrcSides.get(column - 1);
        }
    }

    /**
     * Paints cell backgrounds under the renderers: the node colour and colour bars in the tree
     * column, and white in every other column.
     */
    private class BackgroundPaintingCellStyle extends CellStyle {

        private final ColorHandlers<DiffLocation<?, ?>> fColorHandlers;

        BackgroundPaintingCellStyle(final ColorHandlers<DiffLocation<?, ?>> colorHandlerSet) {
            fColorHandlers = colorHandlerSet;
        }

        @Override
        public CellPainter getUnderlayCellPainter() {
            return new CellPainter() {
                @Override
                public void paint(final Graphics g, final Component c,
                        final int r, final int col, final Rectangle rect,
                        final Object value) {
                    /* only paint target column */
                    if (col == TREE_COLUMN) {
                        /*
                         * if the current row is selected paint tree background color on the whole
                         * row area
                         */
                        int rowHeight;
                        // A selected row is first filled with the tree background, and the node
                        // colour then covers only the renderer height. The extra height below it
                        // therefore keeps the selection background. Other rows get the node colour
                        // over the whole cell.
                        if (r == getSelectedRow()) {
                            g.setColor(TreeUtils.getNodeSubcomponentTreeBackgroundColor());
                            g.fillRect(rect.x, rect.y, rect.width, rect.height);
                            rowHeight = getRendererTopComponentHeight(r);
                        } else {
                            rowHeight = rect.height;
                        }

                        /* paint node background and color bars */
                        final TargetTreeNode node = (TargetTreeNode) value;
                        g.setColor(fColorHandlers.getColor(node.getDiffLocation()));
                        final Rectangle renderRect = new Rectangle(rect.x, rect.y, rect.width, rowHeight);
                        g.fillRect(renderRect.x, renderRect.y, renderRect.width, renderRect.height);

                        // The shared panel gets this cell's bounds and bars before painting
                        // straight onto the table's Graphics.
                        fStripedColorPanel.setBounds(renderRect);
                        fStripedColorPanel.setColors(fColorHandlers.getColorBars(node.getDiffLocation()));
                        fStripedColorPanel.paintComponent(g);
                    } else {
                        g.setColor(Color.WHITE);
                        g.fillRect(rect.x, rect.y, rect.width, rect.height);
                    }
                }
            };
        }
    }

    /**
     * Shows the same conflict icon in every column it is used for.
     */
    private static class UserActionColumnHeaderRenderer extends IconColumnHeaderRenderer {

        private UserActionColumnHeaderRenderer(final Color borderColor) {
            super(borderColor);
        }

        @Override
        protected Icon getIcon(final int column) {
            return ThreeWayGUIUtil.getMediumConflictIcon();
        }
    }

    private static class MergeColumnHeaderRenderer extends IconColumnHeaderRenderer {

        private final ComparisonCollection<Icon> fIcons;
        private final List<ComparisonSide> fSides;

        private MergeColumnHeaderRenderer(
                final Color borderColor,
                final ComparisonCollection<Icon> icons,
                final List<ComparisonSide> sides) {
            super(borderColor);
            fIcons = icons;
            fSides = sides;
        }

        @Override
        protected Icon getIcon(final int column) {
            // Column c shows the icon of source side c - 1, matching the merge column mapping.
            return fIcons.get(fSides.get(column - 1));
        }
    }

    /**
     * Unwraps the sortable wrapper around the table's model. A model of any other shape causes a
     * ClassCastException.
     */
    public static <U, V extends Difference<U> & Mergeable<U>> TargetTreeTableModel getModel(final TargetTreeTable<U, V> tree) {
        return (TargetTreeTableModel) ((SortableTreeTableModel) tree.getModel()).getActualModel();
    }

    /**
     * Right expands or moves down, Left collapses or moves up, Home and End go to the first and
     * last rows, and Page Up and Page Down scroll by a page.
     */
    private Map<Integer, Runnable> createKeyActionMap() {
        final Map<Integer, Runnable> actionMap = new HashMap<>();
        actionMap.put(KeyEvent.VK_RIGHT, new ExpandOrMoveToChild());
        actionMap.put(KeyEvent.VK_LEFT, new CollapseOrMoveToParent());
        actionMap.put(KeyEvent.VK_HOME, new SelectFirstRowDiff());
        actionMap.put(KeyEvent.VK_END, new SelectLastRowDiff());

        actionMap.put(KeyEvent.VK_PAGE_UP, new ScrollAction.PreviousPage(this));
        actionMap.put(KeyEvent.VK_PAGE_DOWN, new ScrollAction.NextPage(this));
        return actionMap;
    }

    private class CollapseOrMoveToParent implements Runnable {
        @Override
        public void run() {
            // With no selected row, Left does nothing.
            if (getSelectedRow() < 0) {
                return;
            }

            // Left collapses an expanded row. On a collapsed row it moves to the parent, but only
            // when the parent is visible.
            if (isRowExpanded(getSelectedRow())) {
                toggleRow(getRowAt(getSelectedRow()));
            } else {
                Row currentRow = TargetTreeTable.this.getRowAt(getSelectedRow());
                if (currentRow.getParent() != null
                        && TargetTreeTable.this.getRowIndex((Row) currentRow.getParent()) >= 0) {
                    TargetTreeTable.this.setCurrentDifferenceForRow(TargetTreeTable.this.getRowIndex((Row) currentRow.getParent()));
                }
            }
        }
    }

    private class ExpandOrMoveToChild implements Runnable {
        @Override
        public void run() {
            // On an expanded row with children, Right moves to the next row, which is the first
            // child, unless this is the last row. On a collapsed row it expands the row instead.
            if (isRowExpanded(getSelectedRow())) {
                if (((TargetTreeTableModel.DifferenceRow) getModel(TargetTreeTable.this).getRowAt(getSelectedRow())).hasChildren() &&
                    getSelectedRow() < getRowCount() - 1) {
                    setCurrentDifferenceForRow(getSelectedRow() + 1);
                }
            } else {
                toggleRow(getRowAt(getSelectedRow()));
            }
        }
    }

    private class SelectFirstRowDiff implements Runnable {
        @Override
        public void run() {
            // Publishes the location of row 0. On an empty table that call needs row 0 to exist in
            // the model.
            setCurrentDifferenceForRow(0);
        }
    }

    private class SelectLastRowDiff implements Runnable {
        @Override
        public void run() {
            setCurrentDifferenceForRow(getRowCount() - 1);
        }
    }

    /**
     * Fills a tree cell component for one location: its text and icon, its colour and colour bars,
     * and whether it is drawn as a deletion.
     */
    private static class TargetTreeComponentUpdater implements TreeCellComponent.Updater<DiffLocation<?, ?>> {

        final ColorHandlers<DiffLocation<?, ?>> fColorHandlers;
        final TextAndIconProvider<DiffLocation<?, ?>> fTextAndIconProvider;
        final TargetDeletionPredicate fTargetDeletionPredicate;
        final ComparisonSide fTargetSide;

        public TargetTreeComponentUpdater(
                final ColorHandlers<DiffLocation<?, ?>> colorHandlers,
                final TextAndIconProvider<DiffLocation<?, ?>> textAndIconProvider,
                final TargetDeletionPredicate targetDeletionPredicate,
                final ComparisonSide targetSide) {
            fColorHandlers = colorHandlers;
            fTextAndIconProvider = textAndIconProvider;
            fTargetDeletionPredicate = targetDeletionPredicate;
            fTargetSide = targetSide;
        }

        @Override
        public void update(final TreeCellComponent component, final DiffLocation<?, ?> node) {
            updateLocal(component, node);
        }

        /**
         * A generic helper that binds the wildcard location types, so the difference comes back
         * typed for the side and snippet calls.
         */
        private <U, V extends Difference<U> & Mergeable<U>> void updateLocal(
                final TreeCellComponent component, final DiffLocation<U, V> location) {
            final V difference = location.getDifference();
            // Decides which comparison side's text, icon and snippet this node shows.
            final ComparisonSide targetSideToShow = TargetTableUtils.getTargetSideToShow(
                    difference,
                    fTargetDeletionPredicate,
                    fTargetSide);
            // Stores the shown snippet on the component under "snippet" as a test property.
            component.addPropertyForTest("snippet", difference.getSnippet(targetSideToShow));
            component.update(
                    fTextAndIconProvider.getTextAndIcon(location, targetSideToShow),
                    fColorHandlers.getColor(location),
                    fColorHandlers.getColorBars(location),
                    fTargetDeletionPredicate.isDeletion(difference));
        }
    }
}
