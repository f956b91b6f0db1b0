/*
 * Builds a one-row Swing legend in which each entry is a small colored square followed by its
 * caption. The only public factory builds entries for the inserted, deleted and modified
 * difference states. Each caption is read from resources and each color is taken from its state.
 * The private constructor lays the entries out left to right, and getComponent hands back the
 * panel it filled.
 */
package com.mathworks.comparisons.gui.report;

import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.gui.hierarchical.resources.GUIResources;
import com.mathworks.comparisons.util.ColorUtils;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Color-coded legend for a diff report.
 */
public class ColorLegend implements ComponentBuilder {

    /**
     * Created with the instance and returned as is by getComponent, so every caller receives the
     * same panel.
     */
    private final JPanel fJPanel = new JPanel();

    private static class LegendEntry {
        private final String fCaption;
        private final Color fBackgroundColor;

        public LegendEntry(String caption, Color backgroundColor) {
            fCaption = caption;
            fBackgroundColor = backgroundColor;
        }

        public String getCaption() {
            return fCaption;
        }

        public Color getBackgroundColor() {
            return fBackgroundColor;
        }
    }
    
    /**
     * Entries appear in the iteration order of the collection, and the same accessibility hint
     * becomes the tooltip of every swatch and caption.
     */
    private ColorLegend(Collection<LegendEntry> entries, String accesibilityHint) {
        fJPanel.setName("ColorLegend");
        final GroupLayout groupLayout = new GroupLayout(fJPanel);
        fJPanel.setLayout(groupLayout);
        final ImmutableList.Builder<Component> componentBuilder = ImmutableList.builder();
        for (LegendEntry entry : entries) {
            componentBuilder.add(createColorComponent(entry, accesibilityHint));
        }
        final List<Component> colorComponents = componentBuilder.build();
        final GroupLayout.SequentialGroup horizontalGroup = groupLayout.createSequentialGroup();
        // A parallel vertical group puts all entries on a single row, while the sequential
        // horizontal group places them side by side.
        final GroupLayout.ParallelGroup verticalGroup = groupLayout.createParallelGroup();
        for (Component component : colorComponents) {
            // Each entry is preceded by a gap of 15 pixels scaled for screen resolution, so the
            // first entry is also indented from the panel's left edge.
            horizontalGroup.addGap(ResolutionUtils.scaleSize(15));
            horizontalGroup.addComponent(component);
            verticalGroup.addComponent(component);
        }
        groupLayout.setHorizontalGroup(horizontalGroup);
        groupLayout.setVerticalGroup(verticalGroup);
    }

    @Override
    public JComponent getComponent() {
        return fJPanel;
    }

    private JComponent createColorComponent(LegendEntry entry, String accessibilityHint) {
        final JPanel colorLegendEntry = new JPanel();
        final GroupLayout entryGroupLayout = new GroupLayout(colorLegendEntry);
        colorLegendEntry.setLayout(entryGroupLayout);
        final JPanel background = new JPanel();
        final int bakcgroundSize = ResolutionUtils.scaleSize(14);
        // The swatch is a square of 14 scaled pixels, outlined by a 2 pixel matte border in the
        // rich variant of its fill color.
        background.setPreferredSize(new Dimension(bakcgroundSize, ResolutionUtils.scaleSize(14)));
        background.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, ColorUtils.getRichColor(entry.getBackgroundColor())));
        background.setBackground(entry.getBackgroundColor());
        background.setToolTipText(accessibilityHint);
        final JLabel label = new JLabel(entry.getCaption());
        label.setToolTipText(accessibilityHint);
        final Component verticalGlue = Box.createVerticalGlue();
        entryGroupLayout.setHorizontalGroup(entryGroupLayout.createSequentialGroup()
                                                 .addComponent(background)
                                                 .addGap(ResolutionUtils.scaleSize(5))
                                                 .addComponent(label)
                                                 .addComponent(verticalGlue));
        // The swatch is pinned to its preferred size vertically, so it stays square instead of
        // stretching to the row height. Center alignment lines it up with the label.
        entryGroupLayout.setVerticalGroup(entryGroupLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                                .addComponent(label)
                                                .addComponent(background, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(verticalGlue));
        return colorLegendEntry;
    }

    /**
     * Derives the caption key from the state's name, so INSERTED looks up "legend.inserted".
     * Lowercasing with an English locale keeps the key the same under locales with different case
     * rules.
     */
    private static LegendEntry entryForState(TwoSourceDifferenceState state) {
        return new LegendEntry(GUIResources.getString("legend." + state.name().toLowerCase(Locale.ENGLISH)),
                               ColorUtils.getColor(state));
    }
    
    /**
     * Creates a legend for two-way data.
     * @return Created ColorLegend
     */
    public static ColorLegend forTwoWay() {
        ImmutableList.Builder<LegendEntry> builder = ImmutableList.builder();
        builder.add(entryForState(TwoSourceDifferenceState.INSERTED));
        builder.add(entryForState(TwoSourceDifferenceState.DELETED));
        builder.add(entryForState(TwoSourceDifferenceState.MODIFIED));
        return new ColorLegend(builder.build(), GUIResources.getString("legend.tooltip.two") /*accesibilityHint */);
    }
}
