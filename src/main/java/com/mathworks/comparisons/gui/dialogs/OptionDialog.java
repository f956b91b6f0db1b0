package com.mathworks.comparisons.gui.dialogs;

import com.mathworks.comparisons.gui.dialogs.resources.DialogResources;
import com.mathworks.toolbox.shared.computils.dialogs.HTMLMessageDialog;
import com.mathworks.toolbox.shared.computils.threads.ThreadUtils;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Shows a modal message with one button per option, from any thread, and returns the chosen
 * option; closing the dialog or a failure to show it gives the cancel option.
 */
final class OptionDialog {

    private OptionDialog() {
    }

    /**
     * @param options the options, in button order, each with the key of its label in
     *                DialogResources
     */
    static <T> T show(final String titleKey,
                      final String message,
                      final HTMLMessageDialog.Type type,
                      final Map<String, T> options,
                      final T defaultOption,
                      final T cancelOption,
                      final Component parent) {
        final Map<String, T> labelled = new LinkedHashMap<>();
        options.forEach((key, option) -> labelled.put(DialogResources.getString(key), option));
        try {
            @SuppressWarnings("unchecked")
            final T result = (T) ThreadUtils.callOnEDT(() -> {
                final HTMLMessageDialog dialog = new HTMLMessageDialog(DialogResources.getString(titleKey),
                        message, type.getIcon(), labelled, defaultOption, cancelOption, parent);
                dialog.show();
                return dialog.getResult();
            });
            return result == null ? cancelOption : result;
        } catch (ExecutionException e) {
            return cancelOption;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return cancelOption;
        }
    }

    static <T> Map<String, T> options(final String key1, final T option1, final String key2, final T option2) {
        final Map<String, T> options = new LinkedHashMap<>();
        options.put(key1, option1);
        options.put(key2, option2);
        return options;
    }
}
