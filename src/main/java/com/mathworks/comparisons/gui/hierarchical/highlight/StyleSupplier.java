package com.mathworks.comparisons.gui.hierarchical.highlight;

import java.util.function.Function;

/**
 * This interface represents a mapping function that supplies a default
 * style (represented as a simple String) for specified node. For a given node,
 * it is possible that there is no applicable style. In such situations, the
 * style supplier should return false for {@link #appliesTo(Object)}.
 * 
 *
 * @param <T>
 *            Type of node to handle.
 */
public interface StyleSupplier<T> extends Function<T, String> {

	/**
	 * Returns whether this style provider applies to a given node.
	 * 
	 * @param difference
	 *            node to consider.
	 * @return true if the style provider applies to the given node and false
	 *         otherwise.
	 */
	public boolean appliesTo(T difference);

	/**
	 * Returns a new node style provider that decorates this style provider and
	 * defers to specified default style provider when this style supplier
	 * does not apply.
	 * 
	 * i.e. apply the style defined in this style supplier if it is applicable;
	 * else apply the style of the given delegate
	 * 
	 * @param delegate
	 *            default style provider to delegate to.
	 * @return node style provider that decorates this style provider and applies specified default when this style does not apply.
	 */
	default public StyleSupplier<T> decorate(StyleSupplier<T> delegate) {
		// This supplier takes priority and the delegate is consulted only when it does not apply.
		// For a.decorate(b).decorate(c) the order is a, then b, then c.
		return new StyleSupplier<T>() {

			@Override
			public boolean appliesTo(T node) {
				if (StyleSupplier.this.appliesTo(node)) {
				    return true;
				}
				return delegate.appliesTo(node);
			}

			@Override
			public String apply(T node) {
				// The predicate is evaluated again here, so it runs twice when a caller checks
				// appliesTo before apply.
				if (StyleSupplier.this.appliesTo(node)) {
					return StyleSupplier.this.apply(node);
				}
				// Reached even when neither supplier applies, so the delegate's answer is returned
				// regardless.
				return delegate.apply(node);
			}
		};
	}
}
