// Stand-in for the host's engine: the pending result of a function call request.
package com.mathworks.mvm.exec;

public class FutureFevalResult<T> extends FutureResult<T> {
    FutureFevalResult() {
    }
}
