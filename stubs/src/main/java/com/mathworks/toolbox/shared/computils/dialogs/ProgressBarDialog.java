// Stand-in for the host's utility library: only the cancel call-back of its progress dialog is used.
package com.mathworks.toolbox.shared.computils.dialogs;

public final class ProgressBarDialog {
    private ProgressBarDialog() {
    }

    public interface CancellationListener {
        void cancel();
    }
}
