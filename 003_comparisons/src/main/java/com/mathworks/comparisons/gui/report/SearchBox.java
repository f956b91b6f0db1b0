package com.mathworks.comparisons.gui.report;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.string.SearchStringFilterDefinition;
import com.mathworks.comparisons.filter.user.MutableFilterState;
import com.mathworks.comparisons.gui.resources.ThreeWayResources;
import com.mathworks.comparisons.util.SetableChangeNotifier;
import com.mathworks.toolstrip.components.TSPanel;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.ComponentBuilder;
import com.mathworks.widgets.SearchTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Builds a toolstrip panel holding a search field. The field's text is kept as a single
 * search-string filter in the filter state supplied by the notifier.
 */
public class SearchBox<F extends MutableFilterState> implements ComponentBuilder {
    private static final int MINIMUM_FIELD_WIDTH = ResolutionUtils.scaleSize(200);
    private final JComponent fComponent;
    private final SearchTextField fSearchTextField;

    /**
     * Create a search box to filter differences based on the specified search string filter
     * definition. Changes to this search string will be reported through the given SetableChangeNotifier.
     *
     * @param filterChangeNotifier notifier to report filter changes
     */
    public SearchBox(final SetableChangeNotifier<F> filterChangeNotifier) {
        String placeholder = ThreeWayResources.getString("search.placeholder");
        fSearchTextField = new SearchTextField(placeholder);
        fSearchTextField.getTextComponent().getDocument().addDocumentListener(
                new DocumentListener() {
                    // The definition this box last added, or null before the first non-empty text.
                    // It is replaced on every edit, so the box tracks only one definition at a
                    // time.
                    private FilterDefinition fSearchDefinition = null;

                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        update();
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        update();
                    }

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        update();
                    }

                    // All three document events land here, and each rebuilds the filter from the
                    // whole current text rather than from the edit itself.
                    private void update() {
                        String searchText = fSearchTextField.getSearchText();

                        final F filterState = filterChangeNotifier.get();
                        // Null or empty text removes this box's definition from the state.
                        if ((searchText == null) || (searchText.isEmpty())) {
                            filterState.remove(fSearchDefinition);
                        } else {
                            // The new definition is added before the old one is removed. After
                            // this branch, the state holds only the definition for the current
                            // text.
                            final FilterDefinition oldDefinition = fSearchDefinition;
                            fSearchDefinition = new SearchStringFilterDefinition(searchText);
                            filterState.add(fSearchDefinition, true, false);
                            filterState.remove(oldDefinition);
                        }

                        // The state was changed in place, and setting it back on the notifier is
                        // what reports the change.
                        filterChangeNotifier.set(filterState);
                    }
                }
        );

        fSearchTextField.getComponent().setName("SearchField");
        fSearchTextField.enableFocusRelinquishing();

        Font font = fSearchTextField.getComponent().getFont();
        FontMetrics metrics = fSearchTextField.getComponent().getFontMetrics(font);
        // The width is derived from the placeholder so the hint text fits without clipping.
        int panelWidth = computePanelWidth(placeholder, metrics);

        fComponent = new SearchPanel(panelWidth);

        fComponent.setName("SearchComponent");
        fComponent.setLayout(new BorderLayout());
        fComponent.setOpaque(false);
        fComponent.setLayout(new BorderLayout());
        fComponent.add(fSearchTextField.getComponent(), BorderLayout.CENTER);
        fComponent.setBorder(GUIUtil.createScaledEmptyBorder(0, 3, 0, 3));
    }

    /** Compute an appropriate panel width given the text in the search box and the default font. */
    private static int computePanelWidth(String placeholderText, FontMetrics fontMetrics) {
        int textWidth = 0;
        if ((placeholderText != null) && (fontMetrics != null)) {
            textWidth = SwingUtilities.computeStringWidth(fontMetrics, placeholderText);
            // Add a little extra space for clean margins.
            textWidth += ResolutionUtils.scaleSize(32);
        }

        return Math.max(MINIMUM_FIELD_WIDTH, textWidth);
    }

    @Override
    public JComponent getComponent() {
        // Stores this builder under the given client property key each time the component is
        // handed out, so code holding only the component can reach the builder.
        fComponent.putClientProperty("mwjavaguitest.instance", this);
        return fComponent;
    }

    /** Panel with a fixed preferred width around the search field */
    private class SearchPanel extends TSPanel {
        private final int fPreferredWidth;

        private SearchPanel(int preferredWidth) {
            fPreferredWidth = preferredWidth;
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension fieldSize = fSearchTextField.getComponent().getPreferredSize();
            return new Dimension(fPreferredWidth, (int)fieldSize.getHeight());
        }

        @Override
        public Dimension getMaximumSize() {
            // Never grow beyond the preferred size.
            return getPreferredSize();
        }

        /** Our panel delegates focus to our search field */
        @Override
        public boolean requestFocusInWindow() {
            // Since we're just acting as padding around the search field,
            // move focus there as if we had gotten it initially.
            fSearchTextField.requestFocus();
            // Reports success whether or not the field actually takes the focus.
            return true;
        }

        @Override
        public boolean isFocusOwner() {
            // Our search field does its own focus handling,
            // so always report that we have the focus.
            return true;
        }
    }
}
