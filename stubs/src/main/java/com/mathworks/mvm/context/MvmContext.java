// Stand-in for the host's engine context: the one engine of this JVM.
package com.mathworks.mvm.context;

import com.mathworks.mvm.MVM;
import com.mathworks.mvm.exec.MatlabExecutor;

public final class MvmContext {
    private static final MatlabExecutor EXECUTOR = new MatlabExecutor();
    private static final MVM MVM = () -> EXECUTOR;

    private MvmContext() {
    }

    public static MVM get() {
        return MVM;
    }
}
