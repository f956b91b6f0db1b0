/*
 * Builds a toolstrip search field whose text drives a shared filter state. Each edit to the
 * field's document swaps the previous search-string filter for a new one in the state held by the
 * given notifier, then sets that state back on the notifier. Clearing the text removes the last
 * search filter. The field sits in a fixed-width panel that is sized from the placeholder text and
 * forwards focus requests to the field.
 */
package com.mathworks.comparisons.gui.report;

import com.mathworks.comparisons.filter.definitions.FilterDefinition;
import com.mathworks.comparisons.filter.definitions.string.SearchStringFilterDefinition;
import com.mathworks.comparisons.filter.user.MutableFilterState;
import com.mathworks.comparisons.gui.resources.ThreeWayResources;
import com.mathworks.comparisons.util.SettableChangeNotifier;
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
 * Search toolbar.
 */
public class SearchBox<F extends MutableFilterState> implements ComponentBuilder {
    private final SearchTextField fSearchTextField;
    private final JComponent fComponent;
    
    /**
     * Scaled for screen resolution, so the minimum width stays the same visual size on
     * high-density displays.
     */
    private static final int MINIMUM_FIELD_WIDTH = ResolutionUtils.scaleSize(200);

    /**
     * Constructor.
     */
    public SearchBox(final SettableChangeNotifier<F> filterNotifier) {
        final String placeholder = ThreeWayResources.getString("search.placeholder");
        fSearchTextField = new SearchTextField(placeholder);
        
        // Update notifier on update to text.
        fSearchTextField.getTextComponent().getDocument().addDocumentListener(new DocumentListener() {
            /** New search filter, if one needs to be created. */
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
            
            /**
             * React to a change in the text field's content.
             */
            private void update() {
                // The listener remembers only the last definition it added, so filters that other
                // code puts in the state are never touched here.
                final String text = fSearchTextField.getSearchText();
                F state = filterNotifier.get();
                
                if (text == null || text.isEmpty()) {
                    // Before any search has been added, the remembered definition is still null
                    // when it is passed to remove.
                    state.remove(fSearchDefinition);
                } else {
                    final FilterDefinition oldDefinition = fSearchDefinition;
                    // The new filter is added before the old one is removed, so the state never
                    // loses its search filter in between. On the first search, oldDefinition is
                    // null.
                    fSearchDefinition = new SearchStringFilterDefinition(text);
                    state.add(fSearchDefinition, true, false);
                    state.remove(oldDefinition);
                }

                // The state goes back to the notifier only after all edits, so each document
                // change ends in exactly one set call.
                filterNotifier.set(state);
            }
        });
        
        fSearchTextField.getComponent().setName("SearchField");
        fSearchTextField.enableFocusRelinquishing();
        
        final Font searchFieldFont = fSearchTextField.getComponent().getFont();
        // The width comes from the placeholder's pixel width measured in the field's own font, so
        // the empty field can show the whole placeholder.
        final int panelWidth = computePanelWidth(placeholder, fSearchTextField.getComponent().getFontMetrics(searchFieldFont));
        
        // The panel is created before the field is added to it, because the panel's width is fixed
        // at construction.
        fComponent = new SearchPanel(panelWidth);
        fComponent.setName("SearchComponent");
        fComponent.setLayout(new BorderLayout());
        fComponent.setOpaque(false);

        // Build the component.
        fComponent.setLayout(new BorderLayout());
        fComponent.add(fSearchTextField.getComponent(), BorderLayout.CENTER);
        fComponent.setBorder(GUIUtil.createScaledEmptyBorder(0, 3, 0, 3));
    }
    
    /**
     * Compute the width of this field.
     *
     * @param placeholder String that will be displayed in the text field.
     * @param fieldFontMetrics Font metrics of the text field.
     * @return Width of the field.
     */
    private static int computePanelWidth(String placeholder, FontMetrics fieldFontMetrics) {
        final int width;
        // Example: if scaleSize leaves sizes unchanged, a placeholder 120 pixels wide gives 120 +
        // 32 = 152, which is below the minimum, so 200 is returned; a placeholder 250 pixels wide
        // gives 282. Null input falls back to the minimum.
        if (placeholder == null || fieldFontMetrics == null) {
            width = 0;
        } else {
            width = SwingUtilities.computeStringWidth(fieldFontMetrics, placeholder) + ResolutionUtils.scaleSize(32);
        }
        return Math.max(MINIMUM_FIELD_WIDTH, width);
    }
    
    @Override
    public JComponent getComponent() {
        // Each time the component is requested, this builder is stored on it under a test-tool
        // key.
        fComponent.putClientProperty("mwjavaguitest.instance", this);
        return fComponent;
    }

    private class SearchPanel extends TSPanel {

        private final int fPreferredWidth;

        private SearchPanel(int preferredWidth) {
            super();
            fPreferredWidth = preferredWidth;
        }

        @Override
        public Dimension getPreferredSize() {
            // Width stays at the computed value while height follows the text field, so only the
            // height changes with the font.
            Dimension preferredDim = SearchBox.this.fSearchTextField.getComponent().getPreferredSize();
            return new Dimension(fPreferredWidth, (int) preferredDim.getHeight());
        }

        @Override
        public Dimension getMaximumSize() {
            // Capping the maximum at the preferred size stops stretching layouts from widening the
            // panel beyond its computed width.
            return getPreferredSize();
        }

        @Override
        public boolean requestFocusInWindow() {
            // Focus goes straight to the embedded field. Its requestFocus returns nothing, so
            // success is reported without any check.
            SearchBox.this.fSearchTextField.requestFocus();
            return true;
        }

        @Override
        public boolean isFocusOwner() {
            // Always reports being the focus owner instead of delegating to the embedded component.
            return true;
        }
    }
}
