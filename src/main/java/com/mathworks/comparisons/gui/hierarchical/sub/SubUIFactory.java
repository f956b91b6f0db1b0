/*
 * Interface for factories that build a SubComparisonUI fed by a notifier of instance data for
 * comparisons of type C.
 */
package com.mathworks.comparisons.gui.hierarchical.sub;

import com.mathworks.comparisons.compare.Comparison;
import com.mathworks.comparisons.gui.util.DeferredChangeNotifier;

public interface SubUIFactory<C extends Comparison<?>> {
    public SubComparisonUI create(DeferredChangeNotifier<SubUIInstanceData<C>> diffData);
}
