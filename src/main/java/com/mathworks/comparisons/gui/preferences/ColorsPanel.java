/*
 * Builds the preferences panel for the colours used in comparison views: five colour pickers, a
 * sample table that previews a small diff in the current profile's colours, and a row for
 * choosing, saving, deleting and resetting named colour profiles. Profile and colour edits go
 * through a DelayedCommitColorManager wrapped around the given ColorManager, and the panel only
 * asks it to commit or reset in commitPrefsChanges. The combo box listener decides which profile
 * is current, and currentProfileChanged then pushes that profile into the pickers, the button
 * states and the sample table. Picker edits write straight into the current profile and refresh
 * only the buttons and the sample.
 */
package com.mathworks.comparisons.gui.preferences;

import com.mathworks.comparisons.prefs.ColorProfile;
import com.mathworks.comparisons.prefs.ColorProfileBuilder;
import com.mathworks.comparisons.prefs.MutableColorProfile;
import com.mathworks.comparisons.prefs.TwoSourceColorProfile;
import com.mathworks.comparisons.util.ColorManager;
import com.mathworks.comparisons.util.DelayedCommitColorManager;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.SerializingColorManager;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlwidgets.prefs.ColorItem;
import com.mathworks.mlwidgets.prefs.SyntaxHighlightingColorPanel;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTable;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.widgets.color.ColorPicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class ColorsPanel extends MJPanel implements ComparisonPrefsPanel.PrefCommit {

    /**
     * Loaded once for the class; the labels, button texts, dialog titles and messages of the panel
     * are looked up from it through ResourceManager.
     */
    private static final ResourceBundle RES_COLORS_PANEL = ResourceBundle.getBundle( "com.mathworks.comparisons.gui.resources.RES_ColorsPanel" );
    /**
     * The enabled state of the Reset and Delete buttons is set only by
     * setButtonsToAppropriateState, after each profile change or colour edit.
     */
    private final MJButton fResetButton = new MJButton( ResourceManager.getString( RES_COLORS_PANEL, "button.reset" ) );
    private final MJButton fDeleteButton = new MJButton( ResourceManager.getString( RES_COLORS_PANEL, "button.delete" ) );
    private final SamplePanel fSamplePanel;
    /**
     * Assigned in createProfilePanel; its items are the manager's profiles, and its selection
     * decides which profile is current through ComboActionListener.
     */
    private JComboBox<MutableColorProfile> fCombobox;

    /**
     * Each key names one colour: it is the key passed to the profile's getColor and setColor, the
     * name given to its picker item, and the value the picker listener switches on.
     */
    private static final String LEFT_PICKER = "LeftDifferenceColor";
    private static final String RIGHT_PICKER = "RightDifferenceColor";
    private static final String MODIFIED_LINE_PICKER = "ModifiedLineColor";
    private static final String MODIFIED_CONTENT_PICKER = "ModifiedContentColor";
    private static final String MERGED_PICKER = "MergedColor";
    private static final String MAIN_PANEL = "MainPanel";
    private static final String PROFILE_PANEL_NAME = "ProfilePanel";
    private static final String SAVE_AS_BUTTON_NAME = "SaveAsButton";
    private static final String DELETE_BUTTON_NAME = "DeleteButton";
    private static final String RESET_BUTTON_NAME = "ResetButton";
    private static final String PROFILE_COMBO_BOX_NAME = "ProfileComboBox";
    private static final String SAMPLE_TABLE_NAME = "SampleTable";
    private static final String PROFILE_LABEL_NAME = "ProfileLabel";

    /**
     * Picker items returned by addLabelItem in createPickersPanel; updateColorPickerColors writes
     * the current profile's colours back into their pickers.
     */
    private ColorItem<MJLabel> fLeftDifferenceColorItem;
    private ColorItem<MJLabel> fRightDifferenceColorItem;
    private ColorItem<MJLabel> fModifiedLineColorItem;
    private ColorItem<MJLabel> fModifiedContentColorItem;
    private ColorItem<MJLabel> fMergedColorItem;
    /**
     * Holds the profile edits made here until commitPrefsChanges chooses between commitChanges and
     * reset.
     */
    private final DelayedCommitColorManager fCommitableColorManager;

    /**
     * The order matters: createPickersPanel reads the manager's current profile, and
     * createProfilePanel fills the combo box, whose listener runs currentProfileChanged and so
     * needs the picker items and fSamplePanel to exist already.
     */
    public ColorsPanel( final ColorManager colorManager ) {
        fCommitableColorManager = new DelayedCommitColorManager( colorManager );
        JComponent colorsPickerPanel = createPickersPanel();
        fSamplePanel = new SamplePanel( fCommitableColorManager.getCurrentProfile() );
        JComponent profilePanel = createProfilePanel();

        setBorder( BorderFactory.createTitledBorder( ResourceManager.getString( RES_COLORS_PANEL, "bordertitle.colors" ) ) );
        GroupLayout layout = new GroupLayout( this );
        setLayout( layout );
        layout.setAutoCreateContainerGaps( false ); //We handle the padding ourselves
        // Horizontal layout: a fixed gap of this padding on each side, with the picker panel, the
        // sample and the profile row in one parallel group that may stretch up to Short.MAX_VALUE.
        int outerPadding = ResolutionUtils.scaleSize( 10 );
        layout.setAutoCreateGaps( true );
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                        .addGap( outerPadding, outerPadding, outerPadding )
                        .addGroup( layout.createParallelGroup()
                                           .addComponent( colorsPickerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE )
                                           .addComponent( fSamplePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE )
                                           .addComponent( profilePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE ) )
                        .addGap( outerPadding, outerPadding, outerPadding ) );

        //The top padding is a bit smaller than the outer padding elsewhere
        int verticalPaddingReduction = 4;
        // Vertical layout stacks the three parts at preferred height with unrelated-component gaps
        // between them. The top gap subtracts an unscaled 4 from the scaled padding: if
        // scaleSize(10) returns 10, the top gap is 6 and the bottom gap is 10.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addGap( outerPadding - verticalPaddingReduction, outerPadding - verticalPaddingReduction, outerPadding - verticalPaddingReduction )
                        .addComponent( colorsPickerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE )
                        .addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
                        .addComponent( fSamplePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE )
                        .addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
                        .addComponent( profilePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE )
                        .addGap( outerPadding, outerPadding, outerPadding ) );
        setName( MAIN_PANEL );
    }

    /**
     * On false, the combo box items are rebuilt from the manager's profiles, since Save As and
     * Delete added or removed items during editing; the combo box is then pointed at the manager's
     * current profile, and currentProfileChanged resyncs pickers, buttons and sample.
     */
    @Override
    public void commitPrefsChanges( boolean commitChanges ) {
        if( commitChanges ) {
            fCommitableColorManager.commitChanges();
        }
        else {
            fCommitableColorManager.reset();
            refreshComboBoxItems();
            // refreshComboBoxItems leaves the first profile selected in the combo box while
            // restoring the manager's current one, so this call makes the combo box show the
            // current profile again.
            fCombobox.setSelectedItem( fCommitableColorManager.getCurrentProfile() );
            currentProfileChanged();
        }
    }

    /**
     * Hiding the panel always runs the discard path of commitPrefsChanges; showing it only calls
     * the superclass.
     */
    @Override
    public void setVisible( boolean show ) {
        super.setVisible( show );
        if (!show)
            commitPrefsChanges( false );
    }

    /**
     * Returns a two-element array: the help map file name for the "matlab" and "matlab_env"
     * arguments, then a fixed topic string for this page.
     */
    public static String[] getHelpInfo() {
        return new String[] { MLHelpServices.getMapfileName( "matlab", "matlab_env" ), "matlab_env_comparison_color_prefs" };
    }

    /**
     * Creates one picker row per colour key, each starting with the current profile's colour and
     * given a ColorPickerActionListener bound to that same key; the ColorItems are kept in fields
     * so later profile switches can update the pickers.
     */
    private JComponent createPickersPanel() {
        SyntaxHighlightingColorPanel colorPanel = new SyntaxHighlightingColorPanel( null );
        ColorProfile profile = fCommitableColorManager.getCurrentProfile();

        fLeftDifferenceColorItem = colorPanel.addLabelItem( ResourceManager.getString( RES_COLORS_PANEL, "label.left.side" ), LEFT_PICKER,
                profile.getColor( LEFT_PICKER ), new ColorPickerActionListener( LEFT_PICKER ) );
        fRightDifferenceColorItem = colorPanel.addLabelItem( ResourceManager.getString( RES_COLORS_PANEL, "label.right.side" ), RIGHT_PICKER,
                profile.getColor( RIGHT_PICKER ), new ColorPickerActionListener( RIGHT_PICKER ) );
        fModifiedLineColorItem = colorPanel.addLabelItem( ResourceManager.getString( RES_COLORS_PANEL, "label.modified.line" ), MODIFIED_LINE_PICKER,
                profile.getColor( MODIFIED_LINE_PICKER ), new ColorPickerActionListener( MODIFIED_LINE_PICKER ) );
        fModifiedContentColorItem = colorPanel.addLabelItem( ResourceManager.getString( RES_COLORS_PANEL, "label.modified.content" ), MODIFIED_CONTENT_PICKER,
                profile.getColor( MODIFIED_CONTENT_PICKER ), new ColorPickerActionListener( MODIFIED_CONTENT_PICKER ) );
        fMergedColorItem = colorPanel.addLabelItem( ResourceManager.getString( RES_COLORS_PANEL, "label.merged.line" ), MERGED_PICKER,
                profile.getColor( MERGED_PICKER ), new ColorPickerActionListener( MERGED_PICKER ) );

        return colorPanel;
    }

    /**
     * Reset discards the current profile's unsaved colour edits and refreshes pickers, buttons and
     * sample from it.
     */
    private class ResetButtonActionListener implements ActionListener {

        @Override
        public void actionPerformed( ActionEvent e ) {
            fCommitableColorManager.getCurrentProfile().restoreToOriginalState();
            currentProfileChanged();
        }
    }

    /**
     * Save As asks for a name and stores the current colours, unsaved edits included, as a new
     * profile that then becomes current.
     */
    private class SaveAsButtonActionListener implements ActionListener {

        @Override
        public void actionPerformed( ActionEvent e ) {
            String nameOfDifferentProfile = ResourceManager.getString( RES_COLORS_PANEL, "message.enter" );
            int messageType = JOptionPane.PLAIN_MESSAGE;
            String inputValue;
            // Loops until the user gives a non-empty name or cancels. The first prompt is plain;
            // after an empty entry the message becomes the "message.empty" text with a warning
            // icon. Only a zero-length entry is treated as empty.
            do {
                inputValue = JOptionPane.showInputDialog( ColorsPanel.this, nameOfDifferentProfile,
                        ResourceManager.getString( RES_COLORS_PANEL, "save.as.dialog.title" ), messageType );

                // null means the dialog was cancelled or closed, so no profile is created.
                if( inputValue == null ) {
                    return;
                }
                if( inputValue.isEmpty() ) {
                    nameOfDifferentProfile = ResourceManager.getString( RES_COLORS_PANEL, "message.empty", inputValue );
                    messageType = JOptionPane.WARNING_MESSAGE;
                }
            } while( inputValue.isEmpty() );
            // The clone is taken before the old profile is restored below, so it keeps the edited
            // colours.
            MutableColorProfile clonedProfile = cloneProfileNewID( fCommitableColorManager.getCurrentProfile(), inputValue );
            fCommitableColorManager.addProfile( clonedProfile );
            fCombobox.addItem( clonedProfile );
            MutableColorProfile previousProfile = fCommitableColorManager.getCurrentProfile();
            // The old profile's edits now live in the clone, so they are undone here. Doing this
            // before the selection change below means ComboActionListener, which sees this same
            // profile as current, finds it unmodified and shows no save prompt.
            if( previousProfile.isModified() ) {
                previousProfile.restoreToOriginalState();
            }
            // Selecting the clone fires ComboActionListener, which makes it the manager's current
            // profile.
            fCombobox.setSelectedItem( clonedProfile );
            currentProfileChanged();
        }
    }

    /**
     * Builds a TwoSourceColorProfile named name from colorProfile's current colour map, passing
     * the same map for both builder arguments. Only the name and the colours are passed on, so
     * other attributes of the source, such as its ID, are not copied.
     */
    private static MutableColorProfile cloneProfileNewID( MutableColorProfile colorProfile, String name ) {
        Map colors = colorProfile.getColors();
        return new TwoSourceColorProfile( new ColorProfileBuilder( name, colors, colors ) );
    }

    /**
     * Delete removes the current profile unless it is the default one, then selects the default
     * profile.
     */
    private class DeleteButtonActionListener implements ActionListener {

        @Override
        public void actionPerformed( ActionEvent e ) {
            // The default profile is never deleted here; setButtonsToAppropriateState also
            // disables the Delete button for it.
            if( isDefaultProfile( fCommitableColorManager.getCurrentProfile() ) ){
                return;
            }
            MutableColorProfile profile = fCommitableColorManager.getCurrentProfile();
            // Edits are undone first so that the combo box changes below, which fire
            // ComboActionListener while this profile may still be current, do not trigger the save
            // prompt for it.
            if( profile.isModified() ) {
                profile.restoreToOriginalState();
            }
            // Removed from both the manager and the combo box so the two lists stay in step.
            fCommitableColorManager.removeProfile( profile );
            fCombobox.removeItem( profile );
            MutableColorProfile defaultProfile = getDefaultProfile();
            fCombobox.setSelectedItem( defaultProfile );
            currentProfileChanged();
        }

        /**
         * Linear search for the profile whose ID marks it as default; throws IllegalStateException
         * if the manager holds none, so the manager must always keep one.
         */
        private MutableColorProfile getDefaultProfile() {
            for( MutableColorProfile profile : fCommitableColorManager.getProfiles() ) {
                if( isDefaultProfile( profile ) ){
                    return profile;
                }
            }
            throw new IllegalStateException();
        }
    }

    /**
     * Builds the profile row: label, combo box, Save As, Delete and Reset, spaced by a scaled gap
     * of 7, with only the combo box allowed to grow.
     */
    private JComponent createProfilePanel() {
        MJPanel profilePanel = new MJPanel();
        profilePanel.setName( PROFILE_PANEL_NAME );
        MJLabel profileLabel = new MJLabel( ResourceManager.getString( RES_COLORS_PANEL, "bordertitle.profile" ) );
        profileLabel.setName( PROFILE_LABEL_NAME );

        fCombobox = new MJComboBox();
        fCombobox.setName( PROFILE_COMBO_BOX_NAME );
        fCombobox.getAccessibleContext().setAccessibleName( "Profiles" );
        // The listener is attached before the items are added, so the selection that
        // refreshComboBoxItems causes already updates the pickers, buttons and sample.
        fCombobox.addActionListener( new ComboActionListener() );
        refreshComboBoxItems();
        fResetButton.setName( RESET_BUTTON_NAME );
        fResetButton.addActionListener( new ResetButtonActionListener() );

        MJButton save = new MJButton( ResourceManager.getString( RES_COLORS_PANEL, "button.saveas" ) );
        save.setName( SAVE_AS_BUTTON_NAME );
        save.addActionListener( new SaveAsButtonActionListener() );
        fDeleteButton.setName( DELETE_BUTTON_NAME );
        fDeleteButton.addActionListener( new DeleteButtonActionListener() );
        // Makes the combo box show the manager's current profile instead of the first item that
        // refreshComboBoxItems leaves selected.
        fCombobox.setSelectedItem( fCommitableColorManager.getCurrentProfile() );

        GroupLayout layout = new GroupLayout( profilePanel );
        profilePanel.setLayout( layout );
        // Gaps are added explicitly below, so automatic gaps are turned off.
        layout.setAutoCreateGaps( false );

        int padding = ResolutionUtils.scaleSize( 7 );
        layout.setHorizontalGroup( layout.createSequentialGroup()
                                           .addComponent( profileLabel )
                                           .addGap( padding, padding, padding )
                                           .addComponent( fCombobox, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE )
                                           .addGap( padding, padding, padding )
                                           .addComponent( save )
                                           .addGap( padding, padding, padding )
                                           .addComponent( fDeleteButton )
                                           .addGap( padding, padding, padding )
                                           .addComponent( fResetButton ) );

        // All five components share one row, centred vertically at their preferred heights.
        layout.setVerticalGroup( layout.createParallelGroup( GroupLayout.Alignment.CENTER )
                                         .addComponent( profileLabel )
                                         .addComponent( fCombobox )
                                         .addComponent( save )
                                         .addComponent( fDeleteButton )
                                         .addComponent( fResetButton ) );
        return profilePanel;
    }

    /**
     * Rebuilds the combo box items from the manager's profiles in the order getProfiles returns
     * them, keeping the manager's current profile unchanged; the combo box itself is left showing
     * the first profile, so callers reselect the current one afterwards.
     */
    private void refreshComboBoxItems() {
        MutableColorProfile currentProfile = fCommitableColorManager.getCurrentProfile();
        fCombobox.removeAllItems();
        for( MutableColorProfile profile : fCommitableColorManager.getProfiles() ) {
            fCombobox.addItem( profile );
        }
        fCommitableColorManager.setCurrentProfile( currentProfile );
    }

    /**
     * Reacts to every selection change, including those made by code, and makes the selected
     * profile current after offering to save unsaved edits.
     */
    private class ComboActionListener implements ActionListener {
        @Override
        public void actionPerformed( ActionEvent e ) {
            // The source is cast to MJComboBox; this listener is only registered on fCombobox.
            MutableColorProfile selectedItem = (MutableColorProfile)((MJComboBox)e.getSource()).getSelectedItem();
            MutableColorProfile profile = fCommitableColorManager.getCurrentProfile();
            // The prompt appears only when the selection moves away from a current profile that is
            // modified and is not the default; a modified default profile keeps its edits and is
            // switched away from without asking.
            if( selectedItem != profile && (fCommitableColorManager.getCurrentProfile()).isModified() && !isDefaultProfile( fCommitableColorManager.getCurrentProfile() ) ) {
                String saveProfile = ResourceManager.getString( RES_COLORS_PANEL, "message.save", profile.getName() );
                int optionType = JOptionPane.YES_NO_CANCEL_OPTION;
                int returningValue = JOptionPane.showConfirmDialog( ColorsPanel.this, saveProfile,
                        ResourceManager.getString( RES_COLORS_PANEL, "save.as.dialog.title" ), optionType );

                if( returningValue == JOptionPane.YES_OPTION ) {
                    // Yes: the edited colours are copied into a new profile under the same name.
                    // That profile is added to the manager and the list, and the edited original
                    // is taken out of both.
                    MutableColorProfile cloneProfileNewID = cloneProfileNewID( profile, profile.getName() );
                    fCommitableColorManager.addProfile( cloneProfileNewID );
                    fCommitableColorManager.removeProfile( profile );
                    fCombobox.addItem( cloneProfileNewID );
                    fCombobox.removeItem( profile );
                    fCombobox.setSelectedItem( profile );
                }
                else if( returningValue == JOptionPane.NO_OPTION ) {
                    // No: the edits are dropped and the switch goes ahead.
                    profile.restoreToOriginalState();
                }
                else if( returningValue == JOptionPane.CANCEL_OPTION ) {
                    // Cancel: the combo box goes back to the old profile and the manager is not
                    // changed here. That nested setSelectedItem fires this listener again, but
                    // since the selection then equals the current profile, no prompt appears.
                    fCombobox.setSelectedItem( profile );
                    return;
                }
            }
            // removeAllItems in refreshComboBoxItems fires this listener with an empty selection;
            // skipping null keeps the manager's current profile. The first addItem selects the
            // first profile, so refreshComboBoxItems restores the current profile afterwards.
            if( (MutableColorProfile) fCombobox.getSelectedItem() != null) {
                fCommitableColorManager.setCurrentProfile( (MutableColorProfile) fCombobox.getSelectedItem() );
            }
            currentProfileChanged();
        }
    }

    /**
     * Pushes the manager's current profile into every view: picker values, button states and a
     * rebuilt sample table, then repaints. Runs after a change of current profile, a reset, a save
     * or a delete.
     */
    private void currentProfileChanged() {
        updateColorPickerColors();
        setButtonsToAppropriateState();
        fSamplePanel.setColorProfile( fCommitableColorManager.getCurrentProfile() );
        ColorsPanel.this.repaint();
    }

    /**
     * One instance per picker, bound to the colour key given at creation.
     */
    private class ColorPickerActionListener implements ActionListener {

        private final String fPrefKey;

        private ColorPickerActionListener( String prefKey ) {
            fPrefKey = prefKey;
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            ColorPicker picker = (ColorPicker)e.getSource();
            // A null value is ignored, so the profile is left unchanged.
            final Color newColor = (Color) picker.getValue();
            if( newColor != null ) {
                // Every case writes to the key that equals fPrefKey; the default throws
                // IllegalStateException, so only the five colour keys are accepted.
                switch( fPrefKey ) {
                    case LEFT_PICKER:
                        setColor( LEFT_PICKER, newColor );
                        break;
                    case RIGHT_PICKER:
                        setColor( RIGHT_PICKER, newColor );
                        break;
                    case MODIFIED_LINE_PICKER:
                        setColor( MODIFIED_LINE_PICKER, newColor );
                        break;
                    case MODIFIED_CONTENT_PICKER:
                        setColor( MODIFIED_CONTENT_PICKER, newColor );
                        break;
                    case MERGED_PICKER:
                        setColor( MERGED_PICKER, newColor );
                        break;
                    default:
                        throw new IllegalStateException();
                }
                // Pickers are not updated here, since the edited picker already shows the colour;
                // only the buttons and the sample need refreshing.
                setButtonsToAppropriateState();
                fSamplePanel.setColorProfile( fCommitableColorManager.getCurrentProfile() );
            }
        }

        /**
         * Writes the colour into whichever profile the manager reports as current at that moment.
         */
        private void setColor( String key, Color color ) {
            fCommitableColorManager.getCurrentProfile().setColor( key, color );
        }
    }

    /**
     * Previews a two-sided diff in a table whose cells are coloured from a profile;
     * setColorProfile replaces both the model and the renderer.
     */
    private static class SamplePanel extends MJPanel {

        private static final String SAMPLE_TABLE_NAME = "SampleTable";
        private final MJTable fTable = new MJTable();

        SamplePanel( MutableColorProfile profile ) {
            super( new BorderLayout() );
            // setColorProfile runs while automatic column creation is still on, so this first
            // model creates the five columns; once it is switched off, later models reuse those
            // columns and their widths.
            setColorProfile( profile );
            fTable.setName( SAMPLE_TABLE_NAME );
            fTable.setShowGrid( false ); //No grid lines
            fTable.setRowMargin( 0 ); //No space between rows
            fTable.getColumnModel().setColumnMargin( 0 ); //No space between columns
            fTable.setAutoCreateColumnsFromModel( false ); //Keep the columns and their widths when the model is replaced
            add( fTable, BorderLayout.CENTER );
            // Columns 0, 2 and 4 hold the line numbers and the markers; they are capped to their
            // widest text, leaving the text columns 1 and 3 uncapped.
            setWidthOfColumn( 0 );
            setWidthOfColumn( 2 );
            setWidthOfColumn( 4 );
        }

        /**
         * Measures each cell's raw text in the table font and caps the column at the widest width
         * plus one pixel; for example, widths 12, 14 and 12 give a maximum width of 15. A table
         * with no rows would get a cap of 1.
         */
        private void setWidthOfColumn( int columnNumber ) {
            int max = 0;
            for( int i = 0; i < fTable.getRowCount(); i++ ) {
                String renderedObject = ((JLabel)fTable.getValueAt( i, columnNumber )).getText();
                int width = fTable.getFontMetrics( fTable.getFont() ).stringWidth( renderedObject );
                if( width > max ) {
                    max = width;
                }
            }
            fTable.getColumnModel().getColumn( columnNumber ).setMaxWidth( max + 1 );
        }

        /**
         * A new model is built for every profile because row 0's HTML embeds the modified-content
         * colour when the model is created. The renderer is registered for MJLabel because that is
         * the class getColumnClass reports for every column.
         */
        public void setColorProfile( MutableColorProfile profile ) {
            fTable.setModel( new ColorSampleTableModel( profile ) );
            fTable.setDefaultRenderer( MJLabel.class, new ColorRenderer( profile ) );
        }
    }

    /**
     * A fixed sample of seven rows and five columns; each row holds the left line number, left
     * text, marker, right text and right line number.
     */
    private static class ColorSampleTableModel extends AbstractTableModel {

        private final MutableColorProfile fColorProfile;
        private final MJLabel[] fRow0;
        /**
         * Rows 1 to 6 are fixed texts in field initializers, which run before the constructor
         * body, so they already exist when fData is assembled.
         */
        private final MJLabel[] fRow1 = { new MJLabel( " 2" ), new MJLabel( "for i = 1:10" ), new MJLabel( " ." ), new MJLabel( "for i = 1:10" ), new MJLabel( " 2" ) };
        private final MJLabel[] fRow2 = { new MJLabel( " 3" ), new MJLabel( "    disp(num2str(sum))" ), new MJLabel( " <" ), new MJLabel( " " ), new MJLabel( " -" ) };
        private final MJLabel[] fRow3 = { new MJLabel( " 4" ), new MJLabel( "    sum = sum + i;" ), new MJLabel( " ." ), new MJLabel( "    sum = sum + i;" ), new MJLabel( " 3" ) };
        private final MJLabel[] fRow4 = { new MJLabel( " 5" ), new MJLabel( "end" ), new MJLabel( " ." ), new MJLabel( "end" ), new MJLabel( " 4" ) };
        private final MJLabel[] fRow5 = { new MJLabel( " 6" ), new MJLabel( "result = sum/i;" ), new MJLabel( " ." ), new MJLabel( "result = sum/i;" ), new MJLabel( " 5" ) };
        private final MJLabel[] fRow6 = { new MJLabel( " -" ), new MJLabel( " " ), new MJLabel( " >" ), new MJLabel( "disp(num2str(result))" ), new MJLabel( " 6" ) };
        private final String[] fColumnNames = new String[] { "First", "Second", "Third", "Fourth", "Fifth" };
        private final MJLabel[][] fData;

        private ColorSampleTableModel( MutableColorProfile colorProfile ) {
            fColorProfile = colorProfile;
            // Row 0 is built here because its two text cells need the profile: each wraps the
            // changed value in a background of the modified-content colour.
            fRow0 = new MJLabel[] { new MJLabel( " 1" ),
                                    new MJLabel( "<html>sum = "
                                            + createHTMLColor( fColorProfile.getColor( MODIFIED_CONTENT_PICKER ), "100</FONT>;" ) + "</html>" ),
                                    new MJLabel( " x" ),
                                    new MJLabel( "<html>sum = "
                                            + createHTMLColor( fColorProfile.getColor( MODIFIED_CONTENT_PICKER ), "200</FONT>;" ) + "</html>" ),
                                    new MJLabel( " 1" ) };
            fData = new MJLabel[][] { fRow0, fRow1, fRow2, fRow3, fRow4, fRow5, fRow6 };
        }

        @Override
        public int getColumnCount() {
            // The column count is the length of the five-entry name array.
            return fColumnNames.length;
        }

        @Override
        public int getRowCount() {
            return fData.length;
        }

        @Override
        public Object getValueAt( int row, int col ) {
            return fData[row][col];
        }

        @Override
        public Class<?> getColumnClass( int column ) {
            // Every cell is an MJLabel, so each column reports MJLabel and JTable picks the
            // renderer registered for that class in setColorProfile.
            return getValueAt( 0, column ).getClass();
        }

        @Override
        public void setValueAt( Object value, int row, int col ) {
            // Only MJLabel values are accepted; anything else fails the cast with
            // ClassCastException.
            fData[row][col] = (MJLabel)value;
            fireTableCellUpdated( row, col );
        }
    }

    /**
     * One shared label paints every cell: the text is copied from the cell's MJLabel and the
     * background is picked by position, with selection and focus ignored.
     */
    private static class ColorRenderer extends JLabel implements TableCellRenderer {

        private final MutableColorProfile fColorProfile;

        private ColorRenderer( MutableColorProfile colorProfile ) {
            fColorProfile = colorProfile;
            // Opaque so that the background set per cell is painted; a JLabel is transparent by
            // default.
            setOpaque( true );
        }

        @Override
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
            setText( ((MJLabel)value).getText() );
            // Row 0, the changed "sum = 100;" / "sum = 200;" line, gets the modified-line colour
            // across both text cells and the marker; row 2 is the left-only line, row 5 the merged
            // line and row 6 the right-only line. Every other cell falls back to white: row 6,
            // column 3 "disp(num2str(result))" gets the right-side colour, while row 6, column 1
            // stays white.
            if( row == 0 && (column == 1 || column == 2 || column == 3) ) {
                setBackground( fColorProfile.getColor( MODIFIED_LINE_PICKER ) );
            }
            else if( row == 2 && (column == 1 || column == 2)) {
                setBackground( fColorProfile.getColor( LEFT_PICKER ) );
            }
            else if( row == 5 && (column == 1 || column == 2 || column == 3)) {
                setBackground( fColorProfile.getColor( MERGED_PICKER ) );
            }
            else if( row == 6 && (column == 2 || column == 3) ){
                setBackground( fColorProfile.getColor( RIGHT_PICKER ) );
            }
            else {
                setBackground( Color.WHITE );
            }
            return this;
        }
    }

    /**
     * Sets each picker to the current profile's colour for its key, so the pickers follow profile
     * switches and resets.
     */
    private void updateColorPickerColors() {
        ColorProfile profile = fCommitableColorManager.getCurrentProfile();
        fLeftDifferenceColorItem.getColorPicker().setValue( profile.getColor( LEFT_PICKER ));
        fRightDifferenceColorItem.getColorPicker().setValue( profile.getColor( RIGHT_PICKER ));
        fModifiedLineColorItem.getColorPicker().setValue( profile.getColor( MODIFIED_LINE_PICKER ));
        fModifiedContentColorItem.getColorPicker().setValue( profile.getColor( MODIFIED_CONTENT_PICKER ));
        fMergedColorItem.getColorPicker().setValue( profile.getColor( MERGED_PICKER ));
    }

    /**
     * Net effect: Reset is enabled exactly when the current profile is modified, and Delete
     * exactly when it is not the default profile.
     */
    private void setButtonsToAppropriateState(){
        MutableColorProfile profile = fCommitableColorManager.getCurrentProfile();
        if( !profile.isModified() && isDefaultProfile( profile ) ) {
            fDeleteButton.setEnabled( false );
            fResetButton.setEnabled( false );
        }
        else {
            if( profile.isModified() ) {
                fResetButton.setEnabled( true );
                if( isDefaultProfile( profile ) ){
                    fDeleteButton.setEnabled( false );
                }
                else{
                    fDeleteButton.setEnabled( true );
                }
            }
            else {
                fDeleteButton.setEnabled( true );
                fResetButton.setEnabled( false );
            }
        }
    }

    /**
     * A profile counts as default only by its ID string; its name is not consulted.
     */
    private static boolean isDefaultProfile( ColorProfile colorProfile ) {
        return colorProfile.getID().equals( "DefaultProfileID" );
    }

    /**
     * Returns an opening FONT tag with the colour as six lowercase hex digits, followed by text,
     * which must supply the closing tag. For example, Color(255, 200, 0) and "100</FONT>;" give
     * <FONT style="BACKGROUND-COLOR:ffc800">100</FONT>;.
     */
    private static String createHTMLColor( Color itemColor, String text ) {
        return "<FONT style=\"BACKGROUND-COLOR:"
                + String.format( "%02x", itemColor.getRed() )
                + String.format( "%02x", itemColor.getGreen() )
                + String.format( "%02x", itemColor.getBlue() ) + "\">" + text;
    }

    /**
     * Shows the panel alone in a frame, built on the event dispatch thread with the
     * SerializingColorManager instance.
     */
    public static void showForTesting() throws Exception {
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                JFrame frame = new MJFrame();
                frame.add( new ColorsPanel( SerializingColorManager.getInstance() ), BorderLayout.CENTER );
                frame.pack();
                frame.setVisible( true );
            }
        } );
    }

}
