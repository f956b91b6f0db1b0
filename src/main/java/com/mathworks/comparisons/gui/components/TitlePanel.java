/*
 * Lays out a header row with a title label on the left, flexible glue in the middle and a maximize
 * button on the right. Each time sourceNotifier fires, the title label is given the new source,
 * and title-change listeners are passed through to the label. Subclasses decide whether the button
 * is visible by overriding showMaximizeButton, and dispose() disposes the title label.
 */
package com.mathworks.comparisons.gui.components;

import com.mathworks.comparisons.gui.hierarchical.TextandIcon;
import com.mathworks.comparisons.gui.report.GUIUtil;
import com.mathworks.comparisons.scm.FileInformation;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.ChangeNotifier;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.Disposable;
import com.mathworks.widgets.ComponentBuilder;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JPanel;

import org.apache.commons.collections15.Factory;

public abstract class TitlePanel implements ComponentBuilder, Disposable {
    private final JPanel fJPanel;
    private final TitleLabel fTitleLabel;
    /**
     * Only the title label is added, hence the initial capacity of one.
     */
    private final Collection<Disposable> fDisposables = new ArrayList<Disposable>(1);

    public TitlePanel(final TextandIcon textandIcon,
                      final String id,
                      final Maximizable headerMaximizable,
                      final Factory<FileInformation> fileInfoFactory,
                      final ChangeNotifier<? extends ComparisonSource> sourceNotifier) {
        fTitleLabel = new TitleLabel(textandIcon.getText(), textandIcon.getIcon(), id, fileInfoFactory);
        fDisposables.add(fTitleLabel);

        final JPanel panel = new MJPanel();
        final GroupLayout layout = new GroupLayout(panel);
        // Because visibility is ignored, a hidden maximize button still takes its preferred width,
        // so the title and glue are laid out the same whether or not the button is shown.
        layout.setHonorsVisibility(false);
        panel.setLayout(layout);

        // The glue absorbs spare width and pushes the button to the right edge.
        final Component glue = Box.createHorizontalGlue();
        final Component maximizeComponent = getMaximizeComponent(id, headerMaximizable);

        // All three are centered vertically, and the button is fixed at its preferred size.
        final GroupLayout.ParallelGroup verticalGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(fTitleLabel.getComponent())
                .addComponent(glue)
                .addComponent(maximizeComponent, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.PREFERRED_SIZE);

        final GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup()
                .addComponent(fTitleLabel.getComponent())
                .addComponent(glue)
                .addComponent(maximizeComponent);

        layout.setVerticalGroup(verticalGroup);
        layout.setHorizontalGroup(horizontalGroup);

        // The 5-pixel empty border keeps the label and button off the panel edges.
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setBackground(GUIUtil.UI_BACKGROUND);
        panel.setOpaque(true);

        // Each source change passes the new source from sourceNotifier.get() to the title label.
        sourceNotifier.addListener(new ChangeNotifier.ChangeListener() {
            @Override
            public void changed() {
                fTitleLabel.updateSource(sourceNotifier.get());
            }
        });
        fJPanel = panel;
    }

    private Component getMaximizeComponent(final String id,
                                           final Maximizable headerMaximizable) {
        final HeaderMaximizeButton maximizeButton = new HeaderMaximizeButton(id, headerMaximizable);
        // showMaximizeButton is called here, during TitlePanel's constructor, so a subclass
        // override runs before the subclass's own fields are set and must not depend on them.
        maximizeButton.getComponent().setVisible(showMaximizeButton());
        return maximizeButton.getComponent();
    }

    // By default, most titles will have a maximize button. If subclasses want to use the title
    // panel without that button, they can override this method
    protected boolean showMaximizeButton() {
        return true;
    }

    public void addTitleChangeListener(ChangeNotifier.ChangeListener titleListener){
        fTitleLabel.addTitleChangeListener(titleListener);
    }

    @Override
    public JPanel getComponent() {
        return fJPanel;
    }

    @Override
    public void dispose() {
        for (Disposable disposable : fDisposables) {
            disposable.dispose();
        }
    }
}
