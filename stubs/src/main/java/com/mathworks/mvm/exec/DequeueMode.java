// Stand-in for the host's engine: when a queued request may run (PPE: at the engine's next prompt).
package com.mathworks.mvm.exec;

public enum DequeueMode {
    PPE
}
