package com.mathworks.comparisons.gui.hierarchical.highlight;

/**
 * Enumeration of constants contracts and used as potential node highlight styles.
 * 
 * This class is stateless.
 */
public class HighlightStyles {

	public static final String UNMODIFIED = "Unmodified";

	public static final String MODIFIED_CHILDREN = "ModifiedChildren";

	public static final String INSERTED = "Inserted";

	public static final String DELETED = "Deleted";

	public static final String MODIFIED = "Modified";

	public static final String BASE = "Base";

	public static final String MINE = "Mine";

	public static final String THEIRS = "Theirs";

	public static final String TARGET = "Target";

	public static final String RESOLVED = "Resolved";

	/**
	 * The string values, not the field names, are what suppliers return. Changing a value changes
	 * the style every caller receives.
	 */
	public static final String CONFLICTED = "Conflicted";

	/**
	 * Holds constants only and cannot be instantiated.
	 */
	private HighlightStyles() {
	}
}
