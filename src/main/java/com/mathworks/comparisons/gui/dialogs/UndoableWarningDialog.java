/*
 * Asks the user, through a warning dialog, whether to always continue, continue once, or cancel,
 * and returns the choice as an Option. The dialog is built, shown and read inside a Callable that
 * is handed to ThreadUtils.callOnEDT, and confirmWithUser returns whatever Option that Callable
 * yields. If that call fails with an ExecutionException or is interrupted, the answer falls back
 * to CANCEL.
 */
package com.mathworks.comparisons.gui.dialogs;

import com.google.common.collect.ImmutableMap;
import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;
import com.mathworks.toolbox.shared.computils.dialogs.resources.DialogResources;
import com.mathworks.toolbox.shared.computils.threads.ThreadUtils;

import java.awt.Component;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class UndoableWarningDialog {
  public enum Option {
    ALWAYS, CONTINUE, CANCEL;
  }

  /**
   * The title comes from the shared computils resources, while the three button labels come from
   * the comparisons dialog resources; all four are looked up once, when the interface is first
   * initialized.
   */
  private static interface DialogConstants {
    static final String TITLE = DialogResources.getString("warning.dialog.title");
    static final String ALWAYS = com.mathworks.comparisons.gui.dialogs.resources.DialogResources.getString("option.always");
    static final String CONTINUE = com.mathworks.comparisons.gui.dialogs.resources.DialogResources.getString("option.continue");
    static final String CANCEL = com.mathworks.comparisons.gui.dialogs.resources.DialogResources.getString("option.cancel");
  }

  private UndoableWarningDialog() {
    // Not used
  }

  public static Option confirmWithUser(final String message, final Component parent) {
    try {
      // Maps each localized label to the Option it stands for, in the order ALWAYS, CONTINUE,
      // CANCEL; ImmutableMap.of throws IllegalArgumentException if two labels are equal, and that
      // exception is not caught here.
      final Map<String, Option> options =
          ImmutableMap.of(DialogConstants.ALWAYS, Option.ALWAYS, DialogConstants.CONTINUE,
              Option.CONTINUE, DialogConstants.CANCEL, Option.CANCEL);
      return ThreadUtils.callOnEDT(new Callable<Option>() {
        @Override
        public Option call() {
          HTMLMessageDialog dialog =
              new HTMLMessageDialog(DialogConstants.TITLE, message,
                  HTMLMessageDialog.Type.WARNING.getIcon(), options, Option.CONTINUE,
                  Option.CANCEL, parent);

          dialog.show();
          return (Option) dialog.getResult();
        }
      });
    } catch (ExecutionException ee) {
      // A failed dialog call is treated like the user declining, so callers never receive null
      // from this path.
      return Option.CANCEL;
    } catch (InterruptedException ee) {
      return Option.CANCEL;
    }
  }
}
