// Stand-in for the host's utility library: transforms or filters a collection into a new list.
package com.mathworks.toolbox.shared.computils.collections.memory;

import com.mathworks.toolbox.shared.computils.collections.SafeListFilter;
import com.mathworks.toolbox.shared.computils.collections.SafeTransformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListTransformer {
    private ListTransformer() {
    }

    public static <I, O> List<O> transform(Collection<I> input, SafeTransformer<? super I, ? extends O> transformer) {
        final List<O> output = new ArrayList<>(input.size());
        for (I item : input) {
            output.add(transformer.transform(item));
        }
        return output;
    }

    public static <T> List<T> transform(Collection<T> input, SafeListFilter<? super T> filter) {
        final List<T> output = new ArrayList<>();
        for (T item : input) {
            if (filter.accept(item)) {
                output.add(item);
            }
        }
        return output;
    }
}
