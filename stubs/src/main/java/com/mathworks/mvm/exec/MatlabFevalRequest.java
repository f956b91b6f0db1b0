// Stand-in for the host's engine: a request to call a host function with arguments.
package com.mathworks.mvm.exec;

import java.io.Writer;

public class MatlabFevalRequest extends MatlabRequest {
    private final String fFunction;
    private final int fNargout;
    private final Writer fErr;
    private final Object[] fArguments;

    public MatlabFevalRequest(String function, int nargout, Object[] arguments) {
        this(function, nargout, null, null, arguments);
    }

    /** A null writer discards that output. */
    public MatlabFevalRequest(String function, int nargout, Writer out, Writer err, Object... arguments) {
        fFunction = function;
        fNargout = nargout;
        fErr = err;
        fArguments = arguments.clone();
    }

    public String getFunction() {
        return fFunction;
    }

    public int getNargout() {
        return fNargout;
    }

    public Writer getErrorWriter() {
        return fErr;
    }

    public Object[] getArguments() {
        return fArguments.clone();
    }
}
