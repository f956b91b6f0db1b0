// Stand-in for the host's find dialog: a small Swing dialog (text, match case, whole word, wrap around, next, previous) driving a find client.
package com.mathworks.widgets.find;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class FindDialog extends JDialog implements FindParentListener {
    private final JTextField fText = new JTextField(24);
    private final JCheckBox fMatchCase = new JCheckBox("Match case");
    private final JCheckBox fWholeWord = new JCheckBox("Whole word");
    private final JCheckBox fWrapAround = new JCheckBox("Wrap around", true);
    private FindClientInterface fClient;

    private FindDialog(Window owner, FindClientInterface client) {
        super(owner, "Find", ModalityType.MODELESS);
        setName("FindDialog");
        fClient = client;
        JButton next = new JButton("Find Next");
        JButton previous = new JButton("Find Previous");
        JButton close = new JButton("Close");
        next.addActionListener(e -> fClient.findForward(event()));
        previous.addActionListener(e -> fClient.findBack(event()));
        close.addActionListener(e -> detachAndClose());
        fText.addActionListener(e -> fClient.findForward(event()));
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Find what:"));
        top.add(fText);
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(fMatchCase);
        options.add(fWholeWord);
        options.add(fWrapAround);
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
        buttons.add(next);
        buttons.add(previous);
        buttons.add(close);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(options, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.EAST);
        getRootPane().setDefaultButton(next);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                detachAndClose();
            }
        });
        pack();
    }

    /** Opens a find dialog for the client, placed as the client asks. */
    public static FindDialog showFor(FindClientInterface client) {
        Window owner = client.getInvoker() == null ? null : SwingUtilities.getWindowAncestor(client.getInvoker());
        FindDialog dialog = new FindDialog(owner, client);
        client.addFindParentListener(dialog);
        dialog.setVisible(true);
        return dialog;
    }

    private FindEvent event() {
        int options = (fMatchCase.isSelected() ? FindEvent.MATCH_CASE : 0)
                | (fWholeWord.isSelected() ? FindEvent.WHOLE_WORD : 0)
                | (fWrapAround.isSelected() ? FindEvent.WRAP_AROUND : 0);
        return new FindEvent(this, fText.getText(), options);
    }

    private void detachAndClose() {
        fClient.removeFindParentListener(this);
        dispose();
    }

    @Override
    public Window getWindow() {
        return this;
    }

    @Override
    public void closing(FindClientInterface client) {
        if (client == fClient) {
            client.removeFindParentListener(this);
            dispose();
        }
    }

    /** The dialog now finds in the client that gained focus. */
    @Override
    public void focusGained(FindClientInterface client) {
        fClient = client;
    }

    @Override
    public void docked(FindClientInterface client) {
        setLocationRelativeTo(client.getInvoker());
    }

    @Override
    public void undocked(FindClientInterface client) {
        setLocationRelativeTo(client.getInvoker());
    }
}
