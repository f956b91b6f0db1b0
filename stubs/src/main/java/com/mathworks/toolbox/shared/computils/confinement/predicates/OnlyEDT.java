// Stand-in for the host's utility library: ThreadCheck rule, only the event dispatch thread.
package com.mathworks.toolbox.shared.computils.confinement.predicates;

public final class OnlyEDT {
    private OnlyEDT() {
    }
}
