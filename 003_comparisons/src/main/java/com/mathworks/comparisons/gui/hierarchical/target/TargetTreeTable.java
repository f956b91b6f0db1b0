/*
 * Shows the target side of a merge as a tree table. Column 0 holds the tree nodes of differences,
 * columns 1 to n hold one merge-choice control per source side, and column n+1 holds user actions.
 * Row heights are the tallest cell renderer in the row plus an extra height, and they are cached
 * until the model changes. Clicks and arrow, Home and End keys never select rows directly; they
 * pass the chosen difference to the current-difference notifier. Expand and collapse requests go
 * through the supplied Expandable. Cell backgrounds and color bars are painted underneath each
 * cell by a cell style.
 */
package com.mathworks.comparisons.gui.hierarchical.target;

import com.jidesoft.grid.CellPainter;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleProvider;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.SortableTreeTableModel;
import com.mathworks.comparisons.difference.ComparisonCollection;
import com.mathworks.comparisons.difference.ComparisonSide;
import com.mathworks.comparisons.difference.Difference;
import com.mathworks.comparisons.difference.Mergeable;
import com.mathworks.comparisons.gui.components.TitlePanel;
import com.mathworks.comparisons.gui.hierarchical.DiffTreeFactory;
import com.mathworks.comparisons.gui.hierarchical.TreeUtils;
import com.mathworks.comparisons.gui.hierarchical.color.StripedColorPanel;
import com.mathworks.comparisons.gui.hierarchical.expansion.Expandable;
import com.mathworks.comparisons.gui.hierarchical.merge.EditOnMouseOverListener;
import com.mathworks.comparisons.gui.hierarchical.merge.IconColumnHeaderRenderer;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeChoiceActionFactory;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeChoiceCellSet;
import com.mathworks.comparisons.gui.hierarchical.merge.MergeUISideCustomization;
import com.mathworks.comparisons.gui.hierarchical.merge.RadioButtonMergeChoiceCellSet;
import com.mathworks.comparisons.gui.hierarchical.merge.TableUtils;
import com.mathworks.comparisons.gui.hierarchical.node.HighlightedTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.three.ThreeWayGUIUtil;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionCellEditor;
import com.mathworks.comparisons.gui.hierarchical.useraction.UserActionCellRenderer;
import com.mathworks.comparisons.gui.hierarchical.util.KeyActionListener;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.scrolling.ScrollAction;
import com.mathworks.comparisons.merge.MergeController;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.comparisons.util.SetableChangeNotifier;
import com.mathworks.widgets.jidesoft.grid.MWTreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.event.TableModelEvent;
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
 * A class which provides the ability to render and merge diffs in a tree view.
 */
public class TargetTreeTable<S, T extends Difference<S> & Mergeable<S>> extends MWTreeTable {

    /**
     * Index of the column whose cells hold TargetTreeNode values; every lookup of a row's
     * difference reads this column.
     */
    public static final int TREE_COLUMN = 0;
    /**
     * Client property key under which the constructor stores the user action executor.
     */
    public static final String EXECUTOR_PROPERTY = "UIExecutor";
    /**
     * Inclusive range 1..n, where n is the number of source sides; with two sides this is columns
     * 1 and 2.
     */
    private final IntRange fMergeChoiceColumns;
    /**
     * Follows the merge-choice columns: with two source sides this is column 3.
     */
    private final int fUserActionColumn;
    private static final int COLUMN_BORDER_WIDTH = 1;

    private final TargetTableTreeCellRenderer<S, T> fTreeCellRenderer;
    private final TableCellRenderer fUserActionCellRenderer;
    private final TableCellEditor fUserActionCellEditor;
    private final UIServiceSet fUIServiceSet;
    /**
     * Maps a row index to the tallest preferred height among that row's renderers; tableChanged
     * clears it.
     */
    private final Map<Integer, Integer> fRendererHeightCache = new HashMap<>();
    /**
     * A single panel reused to paint the color bars of every tree cell, so its bounds and colors
     * are reset before each paint.
     */
    private final StripedColorPanel fStripedColorPanel;
    private final Transformer<T, Integer> fExtraRowHeightRetriever;
    private final MergeUISideCustomization<S, T> fMergeUISideCustomization;
    private final Expandable<T> fExpandable;
    private final SetableChangeNotifier<T> fCurrentDifferenceNotifier;

    /**
     * Not final because setMergeController replaces it.
     */
    private MergeChoiceCellSet fMergeChoiceCellSet;
    /**
     * Largest height ever cached; clearing the cache does not lower it. getHorizontalLegPosition
     * caps tree-line positions with it.
     */
    private int fMaxRendererHeight;

    /**
     * The model must be set before setupTableHeaders, which reads columns from the column model,
     * and the customization must be stored before the column ranges are derived from its source
     * sides.
     */
    @SuppressWarnings("unchecked")
    public TargetTreeTable(TableModel treeModel,
                           UIServiceSet uiServiceSet,
                           MergeController<S, T> mergeController,
                           Transformer<T, Color> treeNodeColorDeterminant,
                           Transformer<T, Set<Color>> colorBarColorDeterminant,
                           Transformer<T, Integer> extraRowHeightRetriever,
                           Expandable<T> expandable,
                           SetableChangeNotifier<T> currentDifferenceNotifier,
                           MergeUISideCustomization<S, T> customization,
                           TitlePanel titlePanel,
                           Transformer<S, HighlightedTextAndIcon> nodeTextTransformer) {
        setName("targetTree");
        setModel(treeModel);
        putClientProperty("expandable", expandable);
        putClientProperty(EXECUTOR_PROPERTY, uiServiceSet.getUserActionExecutor());

        fExtraRowHeightRetriever = extraRowHeightRetriever;
        fMergeUISideCustomization = customization;
        fExpandable = expandable;
        fCurrentDifferenceNotifier = currentDifferenceNotifier;

        fMergeChoiceColumns = new IntRange(1, fMergeUISideCustomization.getSourceSides().size());
        fUserActionColumn = fMergeUISideCustomization.getSourceSides().size() + 1;
        setShowGrid(false);  // We draw the grid ourselves to allow much shorter than row-height lines.
        // No vertical gap between rows, so each row is exactly the height that calculateRowHeight
        // returns.
        setRowMargin(0);
        setGridColor(ThreeWayGUIUtil.TABLE_MERGE_COL_GRID_COLOR);

        fUIServiceSet = uiServiceSet;
        fStripedColorPanel = new StripedColorPanel();
        fTreeCellRenderer = new TargetTableTreeCellRenderer<>(treeNodeColorDeterminant,
                colorBarColorDeterminant,
                nodeTextTransformer,
                fMergeUISideCustomization.getTargetPaintAsDeletion());
        fUserActionCellRenderer = new UserActionCellRenderer();
        fUserActionCellEditor = new UserActionCellEditor(fUIServiceSet);

        // Builds the merge-choice renderers and editors that getCellRenderer and getCellEditor
        // hand out for the merge-choice columns.
        setMergeController(mergeController);
        setupTableHeaders(titlePanel);

        // Mouse-over editing covers columns 1 through the user action column, which are the same
        // columns that isCellEditable allows.
        addMouseMotionListener(new EditOnMouseOverListener(this, new IntRange(fMergeChoiceColumns.getMinimumNumber(), fUserActionColumn)));
        addKeyListener(new KeyActionListener(createKeyActionMap()));
        setDoubleClickEnabled(false);
        addCellBackgroundPainter(treeNodeColorDeterminant, colorBarColorDeterminant);
        // Row heights vary per row; calculateRowHeight below supplies each one.
        setRowAutoResizes(true);
        // Keeps the columns and the header renderers installed by setupTableHeaders from being
        // rebuilt when the model structure changes.
        setAutoCreateColumnsFromModel(false);
        setTreeLineColor(DiffTreeFactory.TREE_LINE_COLOR);
    }

    /**
     * Tree lines are always shown, whatever the superclass setting.
     */
    public boolean isShowTreeLines() {
        return true;
    }

    /**
     * Builds a new header over the table's own column model. The tree column header shows the
     * title panel's component, each merge-choice column shows its side's icon, and the user action
     * column shows a conflict icon only when the customization shows user action controls.
     */
    private void setupTableHeaders(final TitlePanel titlePanel) {
        final JTableHeader header = new JTableHeader(this.getColumnModel());
        header.setResizingAllowed(false);
        header.setReorderingAllowed(false);
        final JComponent tableHeadingComponent = titlePanel.getComponent();
        Border headerBorder = tableHeadingComponent.getBorder();
        // Adds a right edge of COLUMN_BORDER_WIDTH in the grid color around the title's existing
        // border, so the header's column divider matches the painted separators.
        tableHeadingComponent.setBorder(new CompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 0, COLUMN_BORDER_WIDTH, getGridColor()), headerBorder));
        // The header renderer returns the same live title component every time, so the header has
        // to be repainted for a title change to appear.
        titlePanel.addTitleChangeListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                getTableHeader().repaint();
            }
        });
        getColumnModel().getColumn(TREE_COLUMN).setHeaderRenderer(new TableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table,
                                                           final Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           final int row,
                                                           final int column) {
                return tableHeadingComponent;
            }
        });
        // The loop includes both ends; column i shows the icon of source side i-1.
        for (int i = fMergeChoiceColumns.getMinimumInteger(); i <= fMergeChoiceColumns.getMaximumInteger(); i++) {
            getColumnModel().getColumn(i).setHeaderRenderer(
                    new MergeColumnHeaderRenderer(getGridColor(),
                            fMergeUISideCustomization.getIcons(),
                            fMergeUISideCustomization.getSourceSides()));
        }
        if(fMergeUISideCustomization.showUserActionControls()) {
            getColumnModel().getColumn(fUserActionColumn).setHeaderRenderer(
                    new UserActionColumnHeaderRenderer(getGridColor()));
        }
        // Selection is by whole row only.
        getColumnModel().setColumnSelectionAllowed(false);
        this.setTableHeader(header);
    }

    /**
     * Replacing the cell set makes the renderers and editors returned from now on act through the
     * new controller.
     */
    public void setMergeController(MergeController<S, T> mergeController) {
        fMergeChoiceCellSet = new RadioButtonMergeChoiceCellSet(
                createNodeMergeChoiceActionFactory(mergeController),
                fMergeUISideCustomization.getColors(),
                fMergeUISideCustomization.getSourceSides());
    }

    private NodeMergeChoiceActionFactory<S, T> createNodeMergeChoiceActionFactory(MergeController<S, T> mergeController) {
        return new NodeMergeChoiceActionFactory<>(mergeController, this, fUIServiceSet, fMergeUISideCustomization.getSourceSides());
    }

    /**
     * Each call returns a new style for every cell; all of them paint through the underlay painter
     * of BackgroundPaintingCellStyle.
     */
    private void addCellBackgroundPainter(final Transformer<T, Color> treeNodeColorDeterminant,
                                          final Transformer<T, Set<Color>> colorBarColorDeterminant) {
        setCellStyleProvider(new CellStyleProvider() {
            public CellStyle getCellStyleAt(TableModel model, int rowIndex, int columnIndex) {
                return new BackgroundPaintingCellStyle(treeNodeColorDeterminant, colorBarColorDeterminant);
            }
        });
    }

    /**
     * Does nothing, so this table neither saves nor restores the superclass's row settings.
     */
    protected void saveTableRowSettings(boolean b) {
    }

    protected void loadTableRowSettings(boolean b) {
    }

    /**
     * Height = tallest renderer in the row + the retriever's extra height; for renderers of 20 and
     * 24 pixels and an extra 6, the row is 30.
     */
    protected int calculateRowHeight(int row) {
        int extraRowHeight = fExtraRowHeightRetriever.transform(getDifferenceForRow(row));
        return getRendererTopComponentHeight(row) + extraRowHeight;
    }

    @SuppressWarnings("unchecked")
    private T getDifferenceForRow(int row) {
        // Reads the node from the actual model behind the sorting wrapper, using the same row
        // index.
        return (T) ((TargetTreeNode) getModel(this).getValueAt(row, TREE_COLUMN)).getDifference();
    }

    /**
     * Prepares the renderer of every column for this row and keeps the largest preferred height.
     * For example, heights of 18, 22 and 16 cache and return 22, and fMaxRendererHeight rises to
     * 22 if it was lower.
     */
    public int getRendererTopComponentHeight(int row) {
        // A row index is measured only once until the table model next changes; until then later
        // calls reuse the cached height.
        Integer maxHeight = fRendererHeightCache.get(row);
        if (maxHeight == null) {
            maxHeight = 0;
            for (int column = 0; column < this.getColumnCount(); column++) {
                final Component rendererComponent = this.prepareRenderer(getCellRenderer(row, column), row, column);
                // Lays out the prepared component so that its preferred size reflects the content
                // just set into it.
                rendererComponent.validate();
                final int height = rendererComponent.getPreferredSize().height;
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }
            fRendererHeightCache.put(row, maxHeight);
            if (maxHeight > fMaxRendererHeight) {
                fMaxRendererHeight = maxHeight;
            }
        }
        return maxHeight;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Rows may now show different differences, so cached heights no longer apply.
        if (fRendererHeightCache != null) {
            // The null check covers calls from the superclass constructor, which run before this
            // class's field initializers.
            fRendererHeightCache.clear();
        }
        super.tableChanged(e);
    }

    /**
     * Paints the table, then the merge column separators and the outline of
     * the selected row on top of it.
     */
    @Override
    public void paintComponent(final Graphics g) {
        // Separators and the outline are drawn after the superclass paint so they lie on top of
        // the cells.
        super.paintComponent(g);
        // The separator range covers every column, from 0 to the last one.
        TableUtils.paintMergeColumnSeparators(this, g, new IntRange(0, getColumnCount() - 1));
        paintSelectionRectangle(g);
    }

    private void paintSelectionRectangle(Graphics g) {
        int selectedRow = getSelectedRow();
        if (selectedRow >= 0) {
            Rectangle cellRect = getCellRect(selectedRow, 0, true);
            g.setColor(Color.BLACK);
            // Only the tree column's width and the renderer height are outlined, so a row's extra
            // height is left out: a 40-pixel row with a 24-pixel renderer gets a 24-pixel box. The
            // -1 is needed because drawRect covers width+1 by height+1 pixels.
            g.drawRect(0, cellRect.y, cellRect.width - 1, getRendererTopComponentHeight(selectedRow) - 1);
        }
    }

    public int getIndent(final int row) {
        // Turns the row index into a Row before calling the superclass's Row-based indent.
        return super.getIndent(getRowAt(row));
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // The tree column is never editable; the merge-choice columns and the user action column
        // always are.
        return fMergeChoiceColumns.containsInteger(column) || (column == fUserActionColumn);
    }

    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        // Extending a selection is ignored, so several rows cannot be selected this way.
        if (extend) {
            return;
        }
        // The superclass is never called: moving to another row publishes its difference to the
        // notifier, and toggling the row that is already selected publishes null. Clicking the
        // selected row again without toggle does nothing.
        if (rowIndex != getSelectedRow()) {
            setCurrentDifferenceForRow(rowIndex);
        } else if (toggle) { //Implement toggle for current selection.
            setCurrentDifference(null);
        }
    }

    private void setCurrentDifferenceForRow(int rowIndex) {
        // Guards against -1 from getSelectedRow or getRowCount()-1 on an empty table.
        if (rowIndex < 0){
            return;
        }
        setCurrentDifference(getDifferenceForRow(rowIndex));
    }

    private void setCurrentDifference(final T difference) {
        fCurrentDifferenceNotifier.set(difference);
    }

    private boolean isRowExpanded(final int rowIndex) {
        final Row row = getRowAt(rowIndex);
        // A row that is not a JIDE Expandable counts as collapsed. The name is fully qualified
        // because the comparisons Expandable is imported.
        if (!(row instanceof com.jidesoft.grid.Expandable)) {
            return false;
        }
        return ((com.jidesoft.grid.Expandable) row).isExpanded();
    }

    /**
     * Does not expand the row itself: it asks fExpandable to expand or collapse the row's
     * difference. Returns false for rows that cannot expand or are not in the table, and true once
     * the request is passed on.
     */
    protected boolean toggleRow(Row row) {
        if (!(row instanceof com.jidesoft.grid.Expandable)) {
            return false;
        }
        SwingUtilities2.adjustFocus(this);
        com.jidesoft.grid.Expandable rowExpandable = (com.jidesoft.grid.Expandable) row;

        int rowIndex = getRowIndex(row);
        if (rowIndex < 0) {
            return false;
        }
        if (rowExpandable.isExpanded()) {
            fExpandable.collapse(getDifferenceForRow(rowIndex));
        } else {
            fExpandable.expand(getDifferenceForRow(rowIndex));
        }
        return true;
    }

    @Override
    public TableCellRenderer getActualCellRenderer(int row, int column) {
        // The tree column always uses the custom tree renderer; every other column falls back to
        // the superclass.
        if (column == TREE_COLUMN) {
            return fTreeCellRenderer;
        } else {
            return super.getActualCellRenderer(row, column);
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (fMergeChoiceColumns.containsInteger(column)) {
            // Column c maps to source side c-1; with sides [A, B], column 2 uses B's renderer.
            return fMergeChoiceCellSet.getRenderer(fMergeUISideCustomization.getSourceSides().get(column-1));
        } else if (fUserActionColumn == column) {
            return fUserActionCellRenderer;
        } else {
            return super.getCellRenderer(row, column);
        }
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (fMergeChoiceColumns.containsInteger(column)) {
            // Uses the same column-to-side mapping as getCellRenderer, so a cell's editor matches
            // its renderer.
            return fMergeChoiceCellSet.getEditor(fMergeUISideCustomization.getSourceSides().get(column-1));
        } else if (fUserActionColumn == column) {
            return fUserActionCellEditor;
        } else {
            return super.getCellEditor(row, column);
        }
    }

    public void expand(final int rowIndex) {
        // Expands by view row index directly, unlike toggleRow, which goes through fExpandable.
        expandRow(rowIndex, true);
    }

    public void collapse(final int rowIndex) {
        expandRow(rowIndex, false);
    }

    /**
     * Get the y offset of the horizontal component of the tree lines for a row,
     * which is half the row height, capped at half the tallest renderer height.
     * @param rowHeight The total height of the row.
     * @return {@code y} for the horizontal tree lines.
     */
    public int getHorizontalLegPosition(int rowHeight) {
        // With fMaxRendererHeight 24, a 40-pixel row gives 12 and a 20-pixel row gives 10. Before
        // any row is measured the cap is 0, so every positive height gives 0.
        if (rowHeight > fMaxRendererHeight) {
            return fMaxRendererHeight/2;
        } else {
            return rowHeight/2;
        }
    }

    public void setColumnWidths() {
        final TableColumn treeColumn = getColumnModel().getColumn(TREE_COLUMN);
        TableUtils.setMergeColumnWidths(this, fMergeChoiceColumns);
        // The user action column is sized only when its controls are shown.
        if(fMergeUISideCustomization.showUserActionControls()) {
            TableUtils.setUserActionColumnWidth(this, fUserActionColumn);
        }
        //Keep the tree column from shrinking below its preferred width:
        treeColumn.setMinWidth(treeColumn.getPreferredWidth());
    }

    /**
     * Lets the shared merge-choice actions find the difference for a row and the chosen side for a
     * column, using the same column c to side c-1 mapping as the table.
     */
    private static class NodeMergeChoiceActionFactory<S, T extends Difference<S> & Mergeable<S>> extends MergeChoiceActionFactory<S, T> {
        private final JTable fJTable;
        private final List<ComparisonSide> fSrcSides;

        private NodeMergeChoiceActionFactory(MergeController<S, T> mergeController,
                                             JTable table,
                                             UIServiceSet uiServiceSet,
                                             List<ComparisonSide> srcSides) {
            super(mergeController, table, uiServiceSet);
            fSrcSides = srcSides;
            fJTable = table;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected T getDifferenceForRow(int rowIndex) {
            // Reads the tree-column node from the table's model as it is returned, without
            // unwrapping it to the actual model.
            return (T) ((TargetTreeNode) fJTable.getModel()
                    .getValueAt(rowIndex, TREE_COLUMN)).getDifference();
        }

        @Override
        protected ComparisonSide getChoice(int columnIndex) {
            return fSrcSides.get(columnIndex - 1);
        }
    }

    /**
     * Not static, so that painting can read the selected row, the cached renderer heights and the
     * shared striped panel.
     */
    private class BackgroundPaintingCellStyle extends CellStyle {

        private final Transformer<T, Color> fTreeNodeColorDeterminant;
        private final Transformer<T, Set<Color>> fColorBarColorDeterminant;

        BackgroundPaintingCellStyle(final Transformer<T, Color> treeNodeColorDeterminant,
                                    final Transformer<T, Set<Color>> colorBarColorDeterminant) {
            fTreeNodeColorDeterminant = treeNodeColorDeterminant;
            fColorBarColorDeterminant = colorBarColorDeterminant;
        }

        public CellPainter getUnderlayCellPainter() {
            // A new painter is returned on each call; it paints beneath the renderer.
            return new CellPainter() {
                @SuppressWarnings("unchecked")
                public void paint(final Graphics g,
                                  final Component renderer,
                                  final int rowIndex,
                                  final int columnIndex,
                                  final Rectangle cellRect,
                                  final Object value) {
                    int rendererHeight;
                    // On the selected row, the whole tree cell first gets the subcomponent
                    // background, then the node color covers only the renderer height, so the
                    // extra height below keeps the selection background. On other rows the node
                    // color and color bars fill the full cell height. All other columns are
                    // painted white.
                    if (columnIndex == TREE_COLUMN) {
                        if (rowIndex == getSelectedRow()) {
                            g.setColor(TreeUtils.getNodeSubcomponentTreeBackgroundColor());
                            g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                            rendererHeight = getRendererTopComponentHeight(rowIndex);
                        } else {
                            rendererHeight = cellRect.height;
                        }
                        TargetTreeNode node = (TargetTreeNode) value;
                        g.setColor(fTreeNodeColorDeterminant.transform((T) node.getDifference()));
                        Rectangle nodeRect = new Rectangle(cellRect.x, cellRect.y, cellRect.width, rendererHeight);
                        g.fillRect(nodeRect.x, nodeRect.y, nodeRect.width, nodeRect.height);
                        // The shared panel is moved onto this cell's node area and given this
                        // difference's bar colors before it paints straight into g.
                        fStripedColorPanel.setBounds(nodeRect);
                        fStripedColorPanel.setColors(fColorBarColorDeterminant.transform((T) node.getDifference()));
                        fStripedColorPanel.paintComponent(g);
                    } else {
                        g.setColor(java.awt.Color.WHITE);
                        g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
                    }
                }
            };
        }
    }

    private static class UserActionColumnHeaderRenderer extends IconColumnHeaderRenderer {
        private UserActionColumnHeaderRenderer(Color gridColor){
            super(gridColor);
        }

        @Override
        protected Icon getIcon(int columnIndex) {
            // Every column using this renderer shows the same conflict icon.
            return ThreeWayGUIUtil.getMediumConflictIcon();
        }
    }

    private static class MergeColumnHeaderRenderer extends IconColumnHeaderRenderer {
        private final ComparisonCollection<Icon> fIcons;
        private final List<ComparisonSide> fSides;

        private MergeColumnHeaderRenderer(Color gridColor, ComparisonCollection<Icon> icons, List<ComparisonSide> sides) {
            super(gridColor);
            fIcons = icons;
            fSides = sides;
        }

        @Override
        protected Icon getIcon(final int columnIndex) {
            // Column c shows the icon of source side c-1.
            return fIcons.get(fSides.get(columnIndex-1));
        }
    }

	/**
	 * Unwraps the sorting layer: the table's model must be a SortableTreeTableModel whose actual
	 * model is a TargetTreeTableModel, otherwise a cast fails with ClassCastException.
	 */
	public static <U, V extends Difference<U> & Mergeable<U>> TargetTreeTableModel<U, V> getModel(TargetTreeTable<U, V> table) {
		SortableTreeTableModel model = (SortableTreeTableModel) table.getModel();
		return (TargetTreeTableModel<U, V>) model.getActualModel();
	}
    
    /**
     * Maps key codes to actions: right and left arrows expand or descend and collapse or ascend,
     * Home and End select the first and last rows, and Page Up and Page Down scroll by a page.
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

    private class SelectLastRowDiff implements Runnable {

        @Override
        public void run() {
            // On an empty table the index is -1, which setCurrentDifferenceForRow ignores.
            setCurrentDifferenceForRow(getRowCount()-1);
        }
    }

    private class SelectFirstRowDiff implements Runnable {

        @Override
        public void run() {
            setCurrentDifferenceForRow(0);
        }
    }

    private class ExpandOrMoveToChild implements Runnable {

        @Override
        public void run() {
            // On a collapsed row this expands it through toggleRow. On an expanded row that has
            // children it moves to the next row, which is the first child, unless the selected row
            // is the last one.
            if (isRowExpanded(getSelectedRow())) {
                if (((TargetTreeTableModel.DifferenceRow) getModel(TargetTreeTable.this).getRowAt(getSelectedRow())).hasChildren()) {
                    if (getSelectedRow() < getRowCount() - 1) {
                        setCurrentDifferenceForRow(getSelectedRow() + 1);
                    }
                }
            } else {
                toggleRow(getRowAt(getSelectedRow()));
            }
        }
    }

    private class CollapseOrMoveToParent implements Runnable {

        @Override
        public void run() {
            // With nothing selected there is nothing to collapse or climb from.
            if (getSelectedRow() < 0) {
                return;
            }
            // On a collapsed row that has a parent, this selects the parent row; an
            // expanded row is collapsed instead.
            if (!isRowExpanded(getSelectedRow())) {
                if (getRowAt(getSelectedRow()).getParent() != null) {
                    // Converts the parent Row back to its view index before publishing its
                    // difference.
                    setCurrentDifferenceForRow(getRowIndex((Row) getRowAt(getSelectedRow()).getParent()));
                }
            } else {
                toggleRow(getRowAt(getSelectedRow()));
            }
        }
    }
}
