package com.mathworks.comparisons.main;

import com.mathworks.comparisons.compare.ComparisonDefinition;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.log.MatlabRequestLoggingWriter;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.source.impl.VariableSource;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.DequeueMode;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmExecutionException;

import java.util.logging.Level;

/**
 * A class to handle doing comparisons with the '-nojvm' flag.
 *
 * It decides when Java cannot be used and acts accordingly.
 *
 */
public class NoJavaEntryPoint {

    /**
     * Private so that the class is only used through its static methods.
     */
    private NoJavaEntryPoint() {
        // Prevent class being instantiated
    }

    /**
     * Returns <code>true</code> if the definition has a VariableSource in it's list of
     * {@link ComparisonSource}s
     * @param definition source to check
     */
    private static boolean hasVariableSource(ComparisonDefinition definition) {
        return definition.getComparisonData().
                getComparisonSources().
                stream().
                anyMatch(source -> source instanceof VariableSource);
    }

    /**
     * Hands the comparison to MATLAB unless it has a variable source.
     * Returns <code>false</code> if the definition has a variable source, otherwise the
     * <code>boolean</code> result of <code>comparisons.internal.compareNoJava</code>,
     * or <code>true</code> if that call fails.
     * @param definition - The definition to check
     */
    public static boolean handle(ComparisonDefinition definition) {
        // A definition with any variable source is never sent to MATLAB. Returning false leaves
        // the comparison to the Java path.
        if(hasVariableSource(definition)) {
            return false;
        }
        try {
            // This blocks until MATLAB finishes. The request asks for one output, so element 0 of
            // the returned boolean array is the whole answer.
            return ((boolean[])MvmContext.get().getExecutor().submit(
                    new MatlabFevalRequest(
                            "comparisons.internal.compareNoJava",
                            1,
                            null,
                            new MatlabRequestLoggingWriter(),
                            definition),
                    DequeueMode.PPE).get())[0];
        } catch (InterruptedException e) {
            // Every failure below returns true, so a failed attempt never falls back to Java.
            SingletonComparisonLogger.getInstance().log(Level.SEVERE, e);
            // Return true, i.e. don't use Java, when this happens.
            return true;
        }catch(MvmExecutionException e){
            // MATLAB-side errors are passed on using their MATLAB cause rather than the wrapper.
            SwingExceptionHandler.handle(e.getMvmCause());
            return true;
        } catch (Exception e) {
            // This also catches anything else, including a ClassCastException if the result is not
            // a boolean array.
            SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
            return true;
        }
    }
}
