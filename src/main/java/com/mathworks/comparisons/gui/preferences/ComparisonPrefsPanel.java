package com.mathworks.comparisons.gui.preferences;

import com.mathworks.comparisons.util.ColorManager;
import com.mathworks.comparisons.util.SerializingColorManager;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * The comparison tool's page of the host's preferences dialog. The dialog calls the static
 * {@link #createPrefsPanel()} when it shows the page, {@link #commitPrefsChanges(boolean)} with
 * true on OK or Apply and false on Cancel, and {@link #getHelpInfo()} for its Help button.
 */
public class ComparisonPrefsPanel extends MJPanel {

    /**
     * A section of the page that keeps its changes until the dialog commits or discards them.
     */
    public interface PrefCommit {
        void commitPrefsChanges( boolean commitChanges );
    }

    private static ComparisonPrefsPanel sPanel;

    private final PrefCommit fColorsPanel;

    ComparisonPrefsPanel( ColorManager colorManager ) {
        super( new BorderLayout() );
        ColorsPanel colorsPanel = new ColorsPanel( colorManager );
        fColorsPanel = colorsPanel;
        add( colorsPanel, BorderLayout.NORTH );
    }

    /**
     * A new page over the saved colour profiles; it is the one later commits go to.
     */
    public static synchronized JComponent createPrefsPanel() {
        sPanel = new ComparisonPrefsPanel( SerializingColorManager.getInstance() );
        return sPanel;
    }

    public static synchronized void commitPrefsChanges( boolean commitChanges ) {
        if( sPanel != null ) {
            sPanel.fColorsPanel.commitPrefsChanges( commitChanges );
        }
    }

    public static String[] getHelpInfo() {
        return ColorsPanel.getHelpInfo();
    }
}
