// Stand-in for the host's dialog: a plain JDialog.
package com.mathworks.mwswing;

import javax.swing.*;

public class MJDialog extends JDialog {
    public MJDialog() {
    }

    public MJDialog(java.awt.Frame owner) {
        super(owner);
    }

    public MJDialog(java.awt.Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public MJDialog(java.awt.Window owner, String title, java.awt.Dialog.ModalityType modality) {
        super(owner, title, modality);
    }
}
