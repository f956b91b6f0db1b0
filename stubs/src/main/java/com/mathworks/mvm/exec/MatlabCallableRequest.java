// Stand-in for the host's engine: Java code to run on the engine's thread.
package com.mathworks.mvm.exec;

import java.util.concurrent.Callable;

public class MatlabCallableRequest<T> extends MatlabRequest {
    private final Callable<T> fCallable;

    public MatlabCallableRequest(Callable<T> callable) {
        fCallable = callable;
    }

    public Callable<T> getCallable() {
        return fCallable;
    }
}
