// Stand-in for the host's utility library: ThreadCheck rule, one thread at a time, the one that made the object.
package com.mathworks.toolbox.shared.computils.confinement.predicates;

public final class ThreadConfined {
    private ThreadConfined() {
    }
}
