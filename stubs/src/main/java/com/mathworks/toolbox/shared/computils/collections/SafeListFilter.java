// Stand-in for the host's utility library: a filter that throws no checked exception.
package com.mathworks.toolbox.shared.computils.collections;

public interface SafeListFilter<T> {
    boolean accept(T item);
}
