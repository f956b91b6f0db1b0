// Stand-in for the host's utility library: a transformation that throws no checked exception.
package com.mathworks.toolbox.shared.computils.collections;

public interface SafeTransformer<I, O> {
    O transform(I input);
}
