package com.mathworks.comparisons.gui.hierarchical.sub;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;

/**
 * A plug-in specific for contributing actual sub comparison UI to a
 * hierarchical tree viewer.
 *
 * It must create an instance {@link SubUIFactory} responsible for
 * creating UI instances capable of populating a sub comparison
 * given a visible difference.
 */
public interface TreeSubUIPlugin<C extends Comparison<?>> {
    /**
     * Callers cache the returned factory and reuse it for later sub comparisons of the same type.
     */
    SubUIFactory<C> createSubUIFactory(final UIServiceSet uiServiceSet);
}
