// Stand-in for the host's engine: a request was cancelled before it completed.
package com.mathworks.mvm.exec;

import java.util.concurrent.CancellationException;

public class MvmCancellationException extends CancellationException {
    public MvmCancellationException(String message) {
        super(message);
    }
}
