/*
 * Tests saving merged text through TextMergeAwareComparisonSource, which wraps a LocalFileSource.
 * A plain save writes the text and leaves the source neither dirty nor out of sync. When the file
 * changed on disk after the source was made, save shows a dialog that must be answered. answer
 * starts a watcher thread that finds the next showing JDialog and acts on it on the event dispatch
 * thread. It is called just before the save that shows the dialog, and it looks for up to ten
 * seconds.
 */
package com.mathworks.comparisons.source.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving the merged text of a two-way text report.
 */
public class TextMergeAwareComparisonSourceTest {

    @Rule
    public final TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void savesTheMergedTextToTheFile() throws Exception {
        final File file = file("first\n");
        final TextMergeAwareComparisonSource source = new TextMergeAwareComparisonSource(new LocalFileSource(file, "right.txt"));
        // The merged text differs from the file's "first\n", so the source has something to save.
        source.setText("merged\n");

        assertTrue(source.save(null));

        assertEquals("merged\n", FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        assertFalse(source.isDirty());
        assertFalse(source.isOutOfSync());
    }

    @Test
    public void aChangedFileIsOverwrittenOnlyWhenTheUserSaysSo() throws Exception {
        final File file = file("first\n");
        final TextMergeAwareComparisonSource source = new TextMergeAwareComparisonSource(new LocalFileSource(file, "right.txt"));
        // The file changes after the source was built, so the source is out of sync when save is
        // called.
        FileUtils.write(file, "changed on disk\n", StandardCharsets.UTF_8);
        source.setText("merged\n");

        // Closing the dialog without choosing makes save return false, leave the disk text as it
        // is, and keep the source dirty.
        answer(Window::dispose);
        assertFalse(source.save(null));
        assertEquals("changed on disk\n", FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        assertTrue(source.isDirty());

        // The first button is "overwrite".
        answer(dialog -> firstButton(dialog).doClick());
        // After choosing overwrite, the merged text replaces the disk change.
        assertTrue(source.save(null));
        assertEquals("merged\n", FileUtils.readFileToString(file, StandardCharsets.UTF_8));
    }

    private File file(final String text) throws Exception {
        // TemporaryFolder.newFile fails if the name already exists, so each test calls this helper
        // only once.
        final File file = fFolder.newFile("right.txt");
        FileUtils.write(file, text, StandardCharsets.UTF_8);
        return file;
    }

    /**
     * Answers the next dialog shown, on the event dispatch thread.
     */
    public static void answer(final Consumer<JDialog> answer) {
        // Polls the open windows every 50 ms for up to 10000 ms, waiting for the dialog that save
        // is about to show.
        final Thread thread = new Thread(() -> {
            final long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                for (final Window window : Window.getWindows()) {
                    // Acts on the first showing JDialog only and then returns, so a single call
                    // answers a single dialog.
                    if (window instanceof JDialog && window.isShowing()) {
                        // Swing components are meant to be touched on the event dispatch thread,
                        // so the answer is queued there instead of running on the watcher thread.
                        SwingUtilities.invokeLater(() -> answer.accept((JDialog) window));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (final InterruptedException e) {
                    // An interrupt ends the watcher without answering anything.
                    return;
                }
            }
        });
        // A daemon thread does not keep the JVM alive if no dialog ever appears.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Depth-first search in component order that returns the first button found, or null when the
     * container holds none.
     */
    private static AbstractButton firstButton(final java.awt.Container container) {
        for (final java.awt.Component child : container.getComponents()) {
            if (child instanceof AbstractButton) {
                return (AbstractButton) child;
            }
            if (child instanceof java.awt.Container) {
                final AbstractButton button = firstButton((java.awt.Container) child);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
