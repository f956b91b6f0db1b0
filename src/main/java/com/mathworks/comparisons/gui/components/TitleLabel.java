package com.mathworks.comparisons.gui.components;

import com.mathworks.comparisons.scm.FileInformation;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.ComparisonSourceUtilities;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.util.Disposable;
import com.mathworks.widgets.ComponentBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.apache.commons.collections15.Factory;

/**
 * The title of one side of a comparison window: a label that names the side's source and, as its
 * tooltip, the file the source-control tool describes, if any.
 */
public class TitleLabel implements ComponentBuilder, Disposable {

    private final JLabel fLabel;
    private final Factory<FileInformation> fFileInformation;
    private final List<ChangeNotifier.ChangeListener> fTitleListeners = new CopyOnWriteArrayList<>();

    /**
     * @param fileInformation gives the file information of the side, or is null if there is none
     */
    public TitleLabel(final String text, final Icon icon, final String id,
                      final Factory<FileInformation> fileInformation) {
        fLabel = new JLabel(text, icon, JLabel.LEADING);
        fLabel.setName(id + "TitleLabel");
        fFileInformation = fileInformation;
        updateToolTip();
    }

    @Override
    public JLabel getComponent() {
        return fLabel;
    }

    /**
     * Names the new source; the title change listeners are told if the title changed.
     */
    public void updateSource(final ComparisonSource source) {
        final String title = ComparisonSourceUtilities.getSuitableShortTitle(source);
        updateToolTip();
        if (!title.equals(fLabel.getText())) {
            fLabel.setText(title);
            for (final ChangeNotifier.ChangeListener listener : fTitleListeners) {
                listener.changed();
            }
        }
    }

    public void addTitleChangeListener(final ChangeNotifier.ChangeListener listener) {
        fTitleListeners.add(listener);
    }

    @Override
    public void dispose() {
        fTitleListeners.clear();
    }

    private void updateToolTip() {
        final FileInformation information = fFileInformation == null ? null : fFileInformation.create();
        fLabel.setToolTipText(information == null || information.getFile() == null
                ? null : information.getFile().getPath());
    }
}
