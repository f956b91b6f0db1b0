/*
 * An Expandable that also accepts other Expandables as listeners.
 */
package com.mathworks.comparisons.gui.hierarchical.expansion;

import com.mathworks.toolbox.shared.computils.types.Listenable;

public interface ListenableExpandable<T> extends Expandable<T>, Listenable<Expandable<T>> { }
