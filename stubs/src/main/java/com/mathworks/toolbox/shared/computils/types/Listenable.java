// Stand-in for the host's utility library: something listeners can be added to and removed from.
package com.mathworks.toolbox.shared.computils.types;

public interface Listenable<L> {
    void addListener(L listener);

    void removeListener(L listener);
}
