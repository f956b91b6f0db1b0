/*
 * Builds a vertical panel of text labels once, in the constructor, and never updates it
 * afterwards. It asks the factory for its map a single time, then merges that map after the
 * location row. getComponent returns the same panel for the pane's whole life, and dispose empties
 * it.
 */
package com.mathworks.comparisons.gui.components;

import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.property.CSPropertyAbsoluteName;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.util.Disposable;
import com.mathworks.widgets.ComponentBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.collections15.Factory;

/**
 * The file information of one side: its location, then the properties the factory gives, one
 * "name: value" row each.
 */
public class FileInfoPane implements ComponentBuilder, Disposable {

    private final JPanel fPanel = new JPanel();

    private FileInfoPane(final ComparisonSource source, final Icon icon, final String name,
                         final Factory<Map<String, String>> properties) {
        fPanel.setLayout(new BoxLayout(fPanel, BoxLayout.PAGE_AXIS));
        fPanel.setName(name);
        // Insertion order puts the location row first and keeps the factory's order after it. A
        // factory key equal to the location label replaces that value but keeps the row in first
        // place.
        final Map<String, String> rows = new LinkedHashMap<>();
        // A null source, or one without the absolute-name property, gives no location row.
        if (source != null && source.hasProperty(CSPropertyAbsoluteName.getInstance())) {
            rows.put(ResourceManager.getString("fileinfo.location"),
                    source.getPropertyValue(CSPropertyAbsoluteName.getInstance()));
        }
        // A null factory, or a factory that returns null, adds no rows.
        final Map<String, String> extra = properties == null ? null : properties.create();
        if (extra != null) {
            rows.putAll(extra);
        }
        // Only the first label gets the icon, whichever row that is; with no rows the icon is
        // never shown.
        boolean first = true;
        for (final Map.Entry<String, String> row : rows.entrySet()) {
            // Key "Size" with value "2 KB" gives the text "Size: 2 KB"; a null value shows as
            // "null".
            final JLabel label = new JLabel(row.getKey() + ": " + row.getValue());
            if (first) {
                label.setIcon(icon);
                first = false;
            }
            fPanel.add(label);
        }
    }

    /**
     * @param icon shown before the first row, or null
     */
    public static FileInfoPane newInstance(final ComparisonSource source, final Icon icon, final String name,
                                           final Factory<Map<String, String>> properties) {
        return new FileInfoPane(source, icon, name, properties);
    }

    @Override
    public JComponent getComponent() {
        return fPanel;
    }

    @Override
    public void dispose() {
        // Only the labels go; the panel stays and, once emptied, is still what getComponent
        // returns.
        fPanel.removeAll();
    }
}
