// Stand-in for the host's engine interface (JMI). No host language runtime runs in this build:
// isMatlabAvailable answers false and every call fails.
package com.mathworks.jmi;

public class Matlab {
    public static boolean isMatlabAvailable() {
        return false;
    }

    public static String matlabRoot() {
        throw new IllegalStateException("MATLAB is not available");
    }

    public static Object mtFeval(String function, Object[] arguments, int nargout) throws Exception {
        throw unavailable(function);
    }

    public static Object mtFevalConsoleOutput(String function, Object[] arguments, int nargout) throws Exception {
        throw unavailable(function);
    }

    /** Asynchronous call; the listener would hear of its completion. */
    public void feval(String function, Object[] arguments, int nargout, MatlabListener listener) {
        throw new IllegalStateException(unavailable(function).getMessage());
    }

    private static Exception unavailable(String function) {
        return new Exception("MATLAB is not available to run " + function);
    }
}
