/*
 * Builds the VIEW tab configuration for text comparisons from an existing tab. The constructor
 * eagerly creates two tool sets: a filter tool set, and an options tool set read from an XML
 * resource. createConfiguration combines them with the existing tab's tool sets and with a tab
 * layout merged lazily from the existing tab and a second XML resource. The options tool set sets
 * up the column-width field to accept numbers from 1 upward, start at the stored columns-visible
 * preference, report edits to the supplied listener and send focus to the embedded browser on
 * Enter.
 */
package com.mathworks.comparisons.decorator.htmlreport.toolstrip;

import com.mathworks.comparisons.prefs.ComparisonPreferenceManager;
import com.mathworks.comparisons.report.toolstrip.ComparisonToolstripTabConfiguration;
import com.mathworks.comparisons.report.toolstrip.ComparisonToolstripUtils;
import com.mathworks.comparisons.report.toolstrip.FilterToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.TSTabConfigurationFactory;
import com.mathworks.comparisons.report.toolstrip.ToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfigurationFactory;
import com.mathworks.comparisons.text.filter.TextComparisonFilterState;
import com.mathworks.comparisons.text.preference.CPreferenceColumnsVisible;
import com.mathworks.comparisons.util.SettableChangeNotifier;
import com.mathworks.toolstrip.components.TSFormattedTextField;
import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.toolstrip.factory.TSToolSetContents;
import com.mathworks.util.Disposable;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

public class TextComparisonViewTabConfigurationFactory implements ToolstripTabConfigurationFactory {
    /**
     * Parsed once at class initialisation and shared; each factory instance builds its own
     * TSToolSet from these contents.
     */
    private static final TSToolSetContents VIEW_TOOLSET_CONTENTS =
            TSToolSetContents.readToolSetContents(TextComparisonViewTabConfigurationFactory.class,
                                                  "resources/TextComparisonViewToolset.xml");

    private static final String RESOURCE_BUNDLE_NAME = "com.mathworks.comparisons.decorator.htmlreport.toolstrip.resources.RES_Text_Comparison_View_Toolstrip";
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME);

    private final PropertyChangeListener fColumnsVisibleChangeListener;
    private final ToolstripTabConfiguration fTabConfiguration;
    private final SettableChangeNotifier<Boolean> fActionsEnabledNotifier;
    /**
     * Filled by the constructor, filter first and then options. getToolSetFactories appends these
     * after the existing tab's factories.
     */
    private final Collection<ToolSetFactory> fToolSets = new ArrayList<>();
    private final Component fEmbeddedBrowserComponent;

    public TextComparisonViewTabConfigurationFactory(final ToolstripTabConfiguration tabConfiguration,
                                                     final PropertyChangeListener columnsVisibleChangeListener,
                                                     final SettableChangeNotifier<TextComparisonFilterState> filterNotifier,
                                                     final Component embeddedBrowserComponent,
                                                     final SettableChangeNotifier<Boolean> actionsEnabledNotifier) {
        fTabConfiguration = tabConfiguration;
        fColumnsVisibleChangeListener = columnsVisibleChangeListener;
        fEmbeddedBrowserComponent = embeddedBrowserComponent;
        fActionsEnabledNotifier = actionsEnabledNotifier;
        // Must run after fActionsEnabledNotifier is assigned, because the filter tool set reads
        // that field. Moving it earlier would pass null.
        configureFilterSection(filterNotifier);
        configureOptionsSection();
    }

    @Override
    public ToolstripTabConfiguration createConfiguration() {
        // Only the tab name is taken from the existing configuration here; its tool sets and
        // layout come in through the two helpers.
        return new ComparisonToolstripTabConfiguration(fTabConfiguration.getTabName(),
                                                                      getTSTabConfigurationFactory(),
                                                                      getToolSetFactories());
    }

    private TSTabConfigurationFactory getTSTabConfigurationFactory() {
        // Runs each time the lambda is invoked rather than when createConfiguration is called, so
        // both layouts are read on every invocation.
        return () -> ComparisonToolstripUtils.mergeTSTabConfigurations(fTabConfiguration.createTSTabConfiguration(),
                                                                       ComparisonToolstripUtils.readTabConfiguration(TextComparisonViewTabConfigurationFactory.class,
                                                                                                                     "TextComparisonViewTab.xml"));
    }

    private void configureFilterSection(final SettableChangeNotifier<TextComparisonFilterState> filterNotifier) {
        final TSToolSet filterToolset = new FilterToolSetFactory<>(filterNotifier, fActionsEnabledNotifier, false).createToolSet();

        fToolSets.add(new ToolSetFactory() {
            @Override
            public TSToolSet createToolSet() {
                return filterToolset;
            }
        });
    }

    private void configureOptionsSection() {
        final TSToolSet viewToolSet = new TSToolSet(VIEW_TOOLSET_CONTENTS);
        final String columnWidthDescription = RESOURCE_BUNDLE.getString("Tool.column_width_label.Description");
        // The tooltip is set even when the component is not a TSFormattedTextField; only the
        // number formatting depends on the type.
        viewToolSet.addDecorator("column_width_text_field", (component, location) -> {
            if (component instanceof TSFormattedTextField) {
                decorateFormattedTextField((TSFormattedTextField) component);
            }
            component.setToolTipText(columnWidthDescription);
        });
        viewToolSet.addDecorator("column_width_label", (component, location) -> component.setToolTipText(columnWidthDescription));

        fToolSets.add(new ToolSetFactory() {
            @Override
            public TSToolSet createToolSet() {
                return viewToolSet;
            }
        });
    }

    private void decorateFormattedTextField(final TSFormattedTextField textField) {
        NumberFormatter formatter = new NumberFormatter();
        // The formatter rejects values below 1 and sets no upper bound.
        formatter.setMinimum(1);
        textField.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
            @Override
            public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
                // The same formatter is returned whichever field asks for it.
                return formatter;
            }
        });

        textField.setColumns(4);
        // The initial value is set before the value listener is attached, so loading the
        // preference does not notify the listener.
        textField.setValue(ComparisonPreferenceManager.getInstance().getValue(CPreferenceColumnsVisible.getInstance()));
        // Caps the maximum size at the preferred size so the layout does not stretch the field.
        textField.setMaximumSize(textField.getPreferredSize());
        textField.setName("NumColumnsTextField");
        textField.addPropertyChangeListener("value", fColumnsVisibleChangeListener);
        // Whoever disposes toolstrip components must call this to detach the value listener.
        // Otherwise the listener stays registered on the field.
        textField.putClientProperty("disposable", new Disposable() {
            @Override
            public void dispose() {
                textField.removePropertyChangeListener("value", fColumnsVisibleChangeListener);
            }
        });
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                // Enter hands focus to the embedded browser component; the key press is not
                // consumed here.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    fEmbeddedBrowserComponent.requestFocusInWindow();
                }
            }
        });
        textField.setMnemonic("C");
    }

    private List<ToolSetFactory> getToolSetFactories() {
        final List<ToolSetFactory> result;
        result = new ArrayList<>();
        // The existing tab's factories come first, then filter, then options. A new list is built
        // on each call.
        result.addAll(fTabConfiguration.getToolSetFactories());
        result.addAll(fToolSets);

        return result;
    }
}
