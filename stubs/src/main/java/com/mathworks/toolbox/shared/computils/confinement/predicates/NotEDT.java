// Stand-in for the host's utility library: ThreadCheck rule, any thread but the event dispatch thread.
package com.mathworks.toolbox.shared.computils.confinement.predicates;

public final class NotEDT {
    private NotEDT() {
    }
}
