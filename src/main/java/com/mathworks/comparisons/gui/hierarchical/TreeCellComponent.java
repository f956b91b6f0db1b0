package com.mathworks.comparisons.gui.hierarchical;

import com.mathworks.comparisons.gui.hierarchical.node.HighlightedTextAndIcon;
import com.mathworks.comparisons.gui.hierarchical.string.HighlightedString;
import com.mathworks.comparisons.gui.hierarchical.string.StringHighlightLabel;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.mwswing.MJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Set;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.collections15.Closure;

/**
 * A component used by {@code TreeCellRenderer} for rendering tree cells. Produces a representation
 * constructed out of a label for the icon and a label for the text, packed horizontally.
 */
public class TreeCellComponent extends MJPanel {
    /**
     * Public so the text label can be looked up by name.
     */
    public static final String TEXT_COMPONENT_NAME = "TextComponent";
    private final JLabel fIconComponent;
    private final StringHighlightLabel fTextComponent;
    private boolean fPaintDeletion = false;
    private JComponent fPreviousContainingComponent = null;
    /**
     * Sets the height of the vertical strut in the layout and the minimum height of the deletion
     * line.
     */
    private final int fMinRowHeight;

    /**
     * Constructor for the cell component.
     *
     * @param minRowHeight minimal height of the row, e.g. used to determine deletion line length
     *                     of the cell component.
     */
    public TreeCellComponent(final int minRowHeight) {
        fMinRowHeight = minRowHeight;
        fIconComponent = new JLabel();
        fIconComponent.setName("IconComponent");
        fIconComponent.setBorder(GUIUtil.createScaledEmptyBorder(1, 1, 1, 1));
        fTextComponent = new StringHighlightLabel();
        fTextComponent.setName(TEXT_COMPONENT_NAME);
        fTextComponent.setBorder(GUIUtil.createScaledEmptyBorder(0, 2, 0, 10));
        setName("treeCellComponent");
        layoutComponent(fIconComponent, fTextComponent);
    }

    /**
     * Updates the content for this component.
     *
     * @param textAndIcon     instance of {@link HighlightedTextAndIcon} that provides all the
     *                        necessary content for the component.
     * @param backgroundColor requested background color for the component.
     * @param colors          a collection of colors relevant to the component and to be displayed by
     *                        the renderer.
     * @param paintDeletion   should be the component be decorated with a deletion line.
     */
    public void update(final HighlightedTextAndIcon textAndIcon, final Color backgroundColor,
                       final Set<Color> colors, final boolean paintDeletion) {
        // Read by both paint and paintComponent, so it must be set before the revalidate below
        // triggers a repaint.
        fPaintDeletion = paintDeletion;
        // Stored as client properties so the state can be inspected without painting.
        addPropertiesForTests(paintDeletion, backgroundColor, colors);
        updateIconComponent(textAndIcon.getIcon(), textAndIcon.getIconDescription());
        updateTextComponent(textAndIcon.getHighlightedText());
        // Revalidate because the new text and icon can change the preferred size.
        revalidate();
    }

    /**
     * Updates display properties based on the containing component, remembering the current
     * container to be able to track changes.
     *
     * @param containingComponent containing component to provide the display properties values.
     */
    public void setContainingComponent(final JComponent containingComponent) {
        // Formatting is copied only when the container changes. Later changes to the same
        // container's colors or font are not picked up.
        if (fPreviousContainingComponent == null
                || !fPreviousContainingComponent.equals(containingComponent)) {
            setDefaultFormatting(containingComponent, this);
            fPreviousContainingComponent = containingComponent;
        }
    }

    private void addPropertiesForTests(final boolean paintDeletion, final Color xmlBackgroundColor,
                                       final Set<Color> colorBarColors) {
        addPropertyForTest("XMLBackgroundColor", xmlBackgroundColor);
        addPropertyForTest("ColorBarColors", colorBarColors);
        addPropertyForTest("paintDeletion", paintDeletion);
    }

    public void addPropertyForTest(final Object key, final Object value) {
        putClientProperty(key, value);
    }

    // This is overridden in order to paint the entire panel, including background, at 33% opacity
    @Override
    public void paint(final Graphics graphics) {
        // Wraps the superclass paint so it can run either directly or inside TreeUtils.paintFaded.
        // It paints with the graphics handed to execute.
        final Closure<Graphics> doPaint = new Closure<Graphics>() {
            @Override
            public void execute(final Graphics g) {
                TreeCellComponent.super.paint(g);
            }
        };
        // Only rows drawn with a deletion line are faded.
        if (fadeComponent()) {
            TreeUtils.paintFaded(graphics, doPaint, 0.33f);
        } else {
            doPaint.execute(graphics);
        }
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        if (fPaintDeletion) {
            // The line height is the tallest of text, icon and minimum row height. For example,
            // text 16, icon 18 and minimum 20 give 20.
            final int maxHeight = Math.max(Math.max(fTextComponent.getHeight(), fIconComponent.getHeight()), fMinRowHeight);
            // The line starts at the icon's width, so it crosses only the text label and not the
            // icon.
            TreeUtils.paintDeletionLine(g, new Rectangle(fIconComponent.getWidth(), 0, fTextComponent.getWidth(), maxHeight));
        }
    }

    private boolean fadeComponent() {
        return fPaintDeletion;
    }

    /**
     * Copies the background, foreground and font of component onto each direct child of
     * containingComponent. Every child must be a JComponent, or the cast throws
     * ClassCastException. The Box strut qualifies.
     */
    private static void setDefaultFormatting(final Component component, final JComponent containingComponent) {
        Component[] components = containingComponent.getComponents();
        int numComponents = components.length;
        for (int i = 0; i < numComponents; i++) {
            JComponent jcomponent = (JComponent) components[i];
            jcomponent.setBackground(component.getBackground());
            jcomponent.setForeground(component.getForeground());
            jcomponent.setFont(component.getFont());
        }
    }

    private void updateIconComponent(final Icon icon, final String iconDescription) {
        fIconComponent.setIcon(icon);
        // The tooltip is cleared when there is no icon, so a description from an earlier update
        // does not linger.
        if (icon != null) {
            fIconComponent.setToolTipText(iconDescription);
        } else {
            fIconComponent.setToolTipText(null);
        }
    }

    private void updateTextComponent(final HighlightedString highlightedString) {
        // highlightedString must not be null. The tooltip shows the full plain string.
        fTextComponent.setToolTipText(highlightedString.getString());
        fTextComponent.setHighlightedString(highlightedString);
    }

    private void layoutComponent(final JComponent iconComponent, final JComponent textComponent) {
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Not opaque, so the panel does not fill its own background.
        setOpaque(false);
        // The strut keeps every cell at least fMinRowHeight tall. It has zero width, so adding it
        // to the horizontal group adds no width.
        Component minHeightComponent = Box.createVerticalStrut(fMinRowHeight);
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                        .addComponent(iconComponent)
                        .addComponent(textComponent)
                        .addComponent(minHeightComponent)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(iconComponent)
                        .addComponent(textComponent)
                        .addComponent(minHeightComponent)
        );
    }

    /**
     * Fills a cell component from a value of type T.
     */
    public interface Updater<T> {
        void update(TreeCellComponent cell, T value);
    }
}
