/*
 * Collects the plain text inside an HTML body as a Swing parser callback and turns flow-breaking
 * tags into line breaks. extractPlainTextFromHTML feeds a string through ParserDelegator into a
 * fresh instance and returns the collected text. For example, "<body><p>a</p><p>b</p></body>"
 * yields "a\nb".
 */
package com.mathworks.comparisons.html;

import com.mathworks.comparisons.log.SingletonComparisonLogger;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Level;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class HTMLParser extends HTMLEditorKit.ParserCallback {

    private String fText = "";
    private boolean fInBody = false;
    /**
     * Set by a flow-breaking tag and used up by the next body text, so several such tags in a row
     * produce one newline.
     */
    private boolean fShouldStartNewLine = false;

    @Override
    public void handleText(char[] text, int position) {
        if (fInBody) {
            addNewLineIfNeeded();
            fText += new String(text);
        }
    }

    private void addNewLineIfNeeded() {
        if (fShouldStartNewLine) {
            // A newline is never added before the first text, so a leading block tag does not
            // start the result with a break.
            if (!fText.isEmpty()) {
                fText += "\n";
            }
            fShouldStartNewLine = false;
        }
    }

    @Override
    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributeSet, int position) {
        // Runs before fInBody is set, so the body start tag itself never asks for a newline;
        // handleEndTag clears fInBody first, so the closing body tag does not either.
        setNewLineStatusBasedOnTag(tag);
        if (tag.equals(HTML.Tag.BODY)) {
            fInBody = true;
        }
    }

    @Override
    public void handleEndTag(HTML.Tag tag, int position) {
        if (tag.equals(HTML.Tag.BODY)) {
            fInBody = false;
        }
        setNewLineStatusBasedOnTag(tag);
    }

    @Override
    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributeSet, int position) {
        setNewLineStatusBasedOnTag(tag);
        if (tag.equals(HTML.Tag.BR)) {
            // A BR appends its newline at once, even outside the body, and each BR in a row adds
            // another one.
            fText += "\n";
        }
    }

    private void setNewLineStatusBasedOnTag(HTML.Tag tag) {
        if (fInBody) {
            if (tag.breaksFlow()) {
                if (!tag.equals(HTML.Tag.BR)) {
                    fShouldStartNewLine = true;
                }
            }
        }
    }

    public String getText() {
        return fText;
    }

    /**
     * Extract the plain text from a string of HTML
     * @param htmlString contains HTML code in the body
     * @return a plain text representation of the HTML body
     */
    public static String extractPlainTextFromHTML(String htmlString) {
        ParserDelegator parserDelegator = new ParserDelegator();
        HTMLParser parser = new HTMLParser();
        try {
            parserDelegator.parse(new StringReader(htmlString), parser, false);
        } catch (IOException e) {
            // On IOException the text gathered up to that point is returned.
            SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
        }
        return parser.getText();
    }

}
