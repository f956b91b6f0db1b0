// Stand-in for the host's engine: a request failed in the engine; getMvmCause is the engine's error.
package com.mathworks.mvm.exec;

import java.util.concurrent.ExecutionException;

public class MvmExecutionException extends ExecutionException {
    private final Exception fMvmCause;

    public MvmExecutionException(Exception mvmCause) {
        super(mvmCause.getMessage(), mvmCause);
        fMvmCause = mvmCause;
    }

    public Exception getMvmCause() {
        return fMvmCause;
    }
}
