package com.mathworks.comparisons.source.impl;

import com.mathworks.comparisons.gui.dialogs.OverwriteFileWarningDialog;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceProperty;
import com.mathworks.comparisons.source.ComparisonSourcePropertyInfo;
import com.mathworks.comparisons.source.property.CSPropertyReadableLocation;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.filechooser.FileChooser;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.JFileChooser;

import org.apache.commons.io.FileUtils;

/**
 * The file source on the merge side of a two-way text report. It holds the merged text until it
 * is saved: while it holds text (not null) it is dirty. Everything else is read from the wrapped
 * source.
 */
public class TextMergeAwareComparisonSource implements ComparisonSource {

    private final ComparisonSource fSource;
    private volatile String fText;

    public TextMergeAwareComparisonSource(ComparisonSource source) {
        fSource = source;
    }

    /**
     * @return the merged text not yet saved, or null
     */
    public String getText() {
        return fText;
    }

    /**
     * @param text the merged text, or null when no merge is applied
     */
    public void setText(String text) {
        fText = text;
    }

    /**
     * @return the file the merged text is saved to: the wrapped source's readable location
     */
    public File getFile() {
        return fSource.getPropertyValue(CSPropertyReadableLocation.getInstance());
    }

    /**
     * Writes the merged text over the file, then takes the saved file as unchanged and clean. If
     * the file has changed on disk since it was compared, it is overwritten only when the user
     * answers yes.
     *
     * @return false if nothing was written: no merged text, or the overwrite was refused
     */
    public synchronized boolean save(Component parent) throws IOException {
        final String text = fText;
        if (text == null || isOutOfSync() && OverwriteFileWarningDialog.showDialog(
                ResourceManager.format("overwrite.file.warning"), parent) != OverwriteFileWarningDialog.Option.YES) {
            return false;
        }
        FileUtils.writeStringToFile(getFile(), text, Charset.defaultCharset());
        fSource.sync();
        fText = null;
        return true;
    }

    /**
     * Asks for a file and writes the merged text (or, with none, the file's content) to it. The
     * compared file itself stays unsaved.
     *
     * @return false if the user cancelled
     */
    public synchronized boolean saveAs(Component parent) throws IOException {
        final FileChooser chooser = new FileChooser();
        chooser.setSelectedFile(getFile());
        chooser.showSaveDialog(parent);
        final File target = chooser.getSelectedFile();
        if (chooser.getState() != JFileChooser.APPROVE_OPTION || target == null || target.exists()
                && OverwriteFileWarningDialog.showDialog(ResourceManager.format("overwrite.file.warning"), parent)
                != OverwriteFileWarningDialog.Option.YES) {
            return false;
        }
        final String text = fText;
        if (text != null) {
            FileUtils.writeStringToFile(target, text, Charset.defaultCharset());
        } else if (!target.equals(getFile())) {
            Files.copy(getFile().toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return true;
    }

    @Override
    public boolean isDirty() {
        return fText != null;
    }

    @Override
    public void refreshDirtyStatus() {
    }

    @Override
    public <T> T getPropertyValue(ComparisonSourceProperty<T> property, ComparisonSourcePropertyInfo<?>... info) {
        return fSource.getPropertyValue(property, info);
    }

    @Override
    public List<ComparisonSourceProperty> getProperties() {
        return fSource.getProperties();
    }

    @Override
    public boolean hasProperty(ComparisonSourceProperty property) {
        return fSource.hasProperty(property);
    }

    @Override
    public boolean hasProperties(List<ComparisonSourceProperty> properties) {
        return fSource.hasProperties(properties);
    }

    @Override
    public void refresh() {
        fSource.refresh();
    }

    @Override
    public void dispose() {
        fSource.dispose();
    }

    @Override
    public boolean isOutOfSync() {
        return fSource.isOutOfSync();
    }

    @Override
    public void sync() {
        fSource.sync();
    }

    @Override
    public void addListener(ComparisonSourceListener listener) {
        fSource.addListener(listener);
    }

    @Override
    public void removeListener(ComparisonSourceListener listener) {
        fSource.removeListener(listener);
    }
}
