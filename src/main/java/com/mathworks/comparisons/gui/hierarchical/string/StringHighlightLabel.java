package com.mathworks.comparisons.gui.hierarchical.string;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.JLabel;

/**
 * Extends a {@link JLabel} to allow it to support the rendering from {@link StringHighlight}s and
 * {@link HighlightedString}s. This is not really a table-specific concept (i.e. it lives with the rest of the
 * code in this package) - it should work fine in other contexts too.
 */
public class StringHighlightLabel extends JLabel {
    private static final String HTML_DISABLE_PROPERTY_NAME = "html.disable";
    public static final String HIGHLIGHTED_STRING_PROPERTY = "HighlightedString";
    private HighlightedString fHighlightedString;

    /**
     * We disable HTML support on the label, as the painting algorithm we use doesn't cope with HTML. Note that
     * although we paint the highlights ourselves, we allow our base class to paint the text un-highlighted first.
     */
    @Override
    public void updateUI() {
        // Set before super.updateUI so the property is already in place when the new UI delegate
        // is installed, and again after every look-and-feel change.
        this.putClientProperty(HTML_DISABLE_PROPERTY_NAME, true);
        super.updateUI();
    }

    public void setHighlightedString(HighlightedString stringToHighlight) {
        // Passing null clears both the text and the highlights. The client property lets code
        // holding only the component read the highlighted string.
        fHighlightedString = stringToHighlight;
        this.putClientProperty(HIGHLIGHTED_STRING_PROPERTY, fHighlightedString);
        this.setText(stringToHighlight == null ? null : stringToHighlight.getString());
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // The base class first paints all the text unhighlighted. The highlights are then painted
        // over it.
        super.paintComponent(graphics);
        if (hasHighlights()) {
            paintHighlightsRestoreGraphics(graphics);
        }
    }

    /**
     * Restores the super's colours when it exits (normally or abnormally).
     *
     * @param graphics the graphics to paint with.
     */
    private void paintHighlightsRestoreGraphics(Graphics graphics) {
            // Highlight painting swaps the label's colours once per highlight. These saved colours
            // are put back so later paints of the label use its own colours.
            Color originalBackground = this.getBackground();
            Color originalForeground = this.getForeground();
            try {
                doHighlightPainting(graphics);
            }
            finally {
                this.setBackground(originalBackground);
                this.setForeground(originalForeground);
            }
    }

    /**
     * Renders a label with highlighted sections by invoking the superclass' paintComponent (on the appropriate
     * part of the label) for each highlight with the super's foreground/background changed to be our highlight's
     * foreground/background.
     *
     * @param graphics The graphics to paint with
     */
    private void doHighlightPainting(Graphics graphics) {
        HighlightMetricsFactory metricsFactory = new HighlightMetricsFactory(
                this.getInsets().left,
                this.getFontMetrics(this.getFont()),
                fHighlightedString.getString()
        );
        // Each highlight narrows the clip. This original clip is restored after every highlight so
        // that one highlight's clip does not cut off the next.
        Shape cleanClip = graphics.getClip();
        //Implementation note: this is not a cheap process
        for (StringHighlight stringHighlight : fHighlightedString.getStringHighlights()) {
            HighlightMetric highlightMetric = metricsFactory.create(stringHighlight);
            if (highlightMetric.getStart() > getWidth()) {
                //The calculations used to determine where characters should be placed on screen aren't precise, so
                //we simply skip painting ranges that start off the screen.
                continue;
            }
            //Clips the painting of this specific highlight - particularly important for accurate rendering of the
            //background
            graphics.clipRect(highlightMetric.getStart(), 0, highlightMetric.getLength(), this.getHeight());
            //Sets the super's foreground colour so that when it paints, it is painted in these colours
            this.setForeground(stringHighlight.getForegroundColor());
            // The builder makes labels non-opaque, so table cells take the fill branch.
            if (this.isOpaque()) {
                //If this is an opaque component, super.paintComponent generally draws over the whole background of
                //the component, so if we didn't also set the background colour, we'd just paint over whatever we've
                //done before.
                this.setBackground(stringHighlight.getBackgroundColor());
            } else {
                //If the component isn't opaque, then setting the background has no effect and super.paintComponent(...)
                //will never be called with the appropriate background colour. thus, we need to do that ourselves.
                fillHighlightBackground(graphics, stringHighlight.getBackgroundColor(), highlightMetric.getStart(), highlightMetric.getLength());
            }
            super.paintComponent(graphics);
            //Allows the next highlight to be properly clipped
            graphics.setClip(cleanClip);
        }
    }

    /**
     * The graphics colour is restored so later painting with this graphics is not affected.
     */
    private void fillHighlightBackground(Graphics graphics, Color backgroundColor, int start, int length) {
        Color originalColor = graphics.getColor();
        graphics.setColor(backgroundColor);
        graphics.fillRect(start, 0, length, this.getHeight());
        graphics.setColor(originalColor);
    }

    private boolean hasHighlights() {
        // When there are no highlights, the colour swapping and the per-highlight repaints are
        // skipped entirely.
        return fHighlightedString != null && !fHighlightedString.getStringHighlights().isEmpty();
    }

    private static class HighlightMetricsFactory {
        private final int fLeftInset;
        private final FontMetrics fFontMetrics;
        private final String fWholeString;

        public HighlightMetricsFactory(int leftInset, FontMetrics fontMetrics, String wholeString) {
            fLeftInset = leftInset;
            fFontMetrics = fontMetrics;
            fWholeString = wholeString;
        }

        /**
         * The x position is the left inset plus the width of the text before the offset. For
         * example, an inset of 2 and a prefix 30 pixels wide gives a start of 32. The width comes
         * from the snippet's own text, not from a substring of the whole string.
         */
        public HighlightMetric create(StringHighlight stringHighlight) {
            String currentLine = fWholeString;
            int substringStart = stringHighlight.getStringSnippet().getOffset();
            // Throws when the offset is past the end of the string. The Builder check only guards
            // offset plus length.
            String unhighlightedPrefix = currentLine.substring(0, substringStart);
            int start = fLeftInset + fFontMetrics.stringWidth(unhighlightedPrefix);
            int length = fFontMetrics.stringWidth(stringHighlight.getStringSnippet().getText());
            return new HighlightMetric(start, length);
        }
    }

    /**
     * Defines the location and size that a string is painted at, most notably for the sake of clipping before painting
     * individual highlights.
     */
    private static class HighlightMetric {
        private final int fStart;
        private final int fLength;

        public HighlightMetric(int start, int length) {
            fStart = start;
            fLength = length;
        }

        /**
         * @return the start x location of the painted highlight.
         */
        public int getStart() {
            return fStart;
        }

        /**
         * @return the width of the painted (highlighted or not) string
         */
        public int getLength() {
            return fLength;
        }

        @Override
        public String toString() {
            return "HighlightMetric{" +
                    "fStart=" + fStart +
                    ", fLength=" + fLength +
                    '}';
        }
    }
}
