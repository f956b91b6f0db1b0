// Stand-in for the host's editor services: a plain Swing text editor per file, in its own window.
package com.mathworks.mlservices;

import com.mathworks.matlab.api.editor.Editor;
import com.mathworks.matlab.api.editor.EditorApplication;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public final class MLEditorServices {
    private static final EditorApplication APPLICATION = MLEditorServices::open;

    private MLEditorServices() {
    }

    public static EditorApplication getEditorApplication() {
        return APPLICATION;
    }

    private static Editor open(File file) {
        final JTextArea text = new JTextArea(30, 80);
        try {
            text.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final JFrame frame = new JFrame(file.getPath());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.add(new JScrollPane(text));
        frame.pack();
        frame.setVisible(true);
        return new Editor() {
            @Override
            public Document getDocument() {
                return text.getDocument();
            }

            @Override
            public void goToLine(int line, boolean select) {
                try {
                    final int index = Math.max(0, Math.min(line - 1, text.getLineCount() - 1));
                    text.setCaretPosition(text.getLineStartOffset(index));
                    if (select) {
                        text.moveCaretPosition(text.getLineEndOffset(index));
                    }
                } catch (BadLocationException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
