// Stand-in for the host's engine interface (JMI). No host language runtime runs in this build:
// isMatlabAvailable answers false and every call fails, except the host editor's open and opentoline and the
// host's uiopen (see the engine stand-in's EditorFunctions).
package com.mathworks.jmi;

import com.mathworks.mvm.exec.EditorFunctions;

public class Matlab {
    public static boolean isMatlabAvailable() {
        return false;
    }

    public static String matlabRoot() {
        throw new IllegalStateException("MATLAB is not available");
    }

    public static Object mtFeval(String function, Object[] arguments, int nargout) throws Exception {
        if (EditorFunctions.run(function, arguments)) {
            return null;
        }
        throw unavailable(function);
    }

    public static Object mtFevalConsoleOutput(String function, Object[] arguments, int nargout) throws Exception {
        throw unavailable(function);
    }

    /** Asynchronous call: runs what mtFeval runs, then tells the listener of its completion. */
    public void feval(String function, Object[] arguments, int nargout, MatlabListener listener) {
        try {
            mtFeval(function, arguments, nargout);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        listener.matlabEvent(new MatlabEvent());
    }

    private static Exception unavailable(String function) {
        return new Exception("MATLAB is not available to run " + function);
    }
}
