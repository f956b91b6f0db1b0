/*
 * Fallback supplier that applies to every node and returns one fixed style, suited as the last
 * delegate of a decorate chain.
 */
package com.mathworks.comparisons.gui.hierarchical.highlight;

public class DefaultStyleSupplier<T> implements StyleSupplier<T> {

	private final String fDefaultValue;

	public DefaultStyleSupplier(String defaultValue) {
		fDefaultValue = defaultValue;
	}

	@Override
	public boolean appliesTo(T node) {
		return true;
	}

	@Override
	public String apply(T node) {
		return fDefaultValue;
	}
}
