// Stand-in for the host's utility library: supplies a value when asked.
package com.mathworks.toolbox.shared.computils.types;

public interface Retriever<T> {
    T get();
}
