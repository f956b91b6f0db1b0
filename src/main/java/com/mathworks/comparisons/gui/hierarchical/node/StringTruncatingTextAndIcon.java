/*
 * Wraps another TextandIcon, passing the icon and its description through unchanged and shortening
 * any text longer than 63 characters.
 */
package com.mathworks.comparisons.gui.hierarchical.node;

import com.mathworks.comparisons.gui.hierarchical.TextandIcon;

import javax.swing.Icon;

public class StringTruncatingTextAndIcon implements TextandIcon {
	private static final int TEXT_LENGTH_MAX = 63;
	
	private final TextandIcon fDelegate;

	public StringTruncatingTextAndIcon(final TextandIcon delegate) {
		fDelegate = delegate;
	}

	@Override
	public Icon getIcon() {
		return fDelegate.getIcon();
	}

	@Override
	public String getIconDescription() {
		return fDelegate.getIconDescription();
	}

	@Override
	public String getText() {
		final String text = fDelegate.getText();
		// Text of exactly 63 characters is returned as is, and a null text from the delegate
		// throws here.
		if(text.length() > TEXT_LENGTH_MAX) {
			// Keeps the first 60 characters and appends "...", so the result is exactly 63 long;
			// for example, a 100-character text becomes 60 characters plus the dots.
			return text.substring(0, TEXT_LENGTH_MAX -3 ) + "...";
		} else {
			return text;
		}
	}
	
}
