// Stand-in for the host's engine: a request to run in the engine.
package com.mathworks.mvm.exec;

import java.io.Writer;

public abstract class MatlabRequest {
    /** Discards what it is given, for requests whose text output is not wanted. */
    public static final Writer NULL_WRITER = Writer.nullWriter();

    MatlabRequest() {
    }
}
