/*
 * Runs a MATLAB function handle by submitting a feval request for it to the MATLAB executor and
 * waiting for that request to finish; a shutdown ends the wait quietly, while interruption or an
 * execution error is logged as severe.
 */
package com.mathworks.comparisons.main;

import com.mathworks.comparisons.log.MatlabRequestLoggingWriter;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.DequeueMode;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.util.ShutdownRuntimeException;

import java.util.logging.Level;

/**
 * This class defines the callback which fires a MATLAB function handle.
 *
 */
public class MatlabCallback implements Runnable {
    /**
     * Passed as the single argument to the invoking MATLAB function.
     */
    private final MLArrayRef fMLFunctionHandle;

    /**
     * Constructor
     *
     * @param functionHandle MLArray that contains the function handle to be executed in MATLAB.
     */
    public MatlabCallback(final MLArrayRef functionHandle) {
        fMLFunctionHandle = functionHandle;
    }

    @Override
    public void run() {
        try {
            // Calling get() on the submitted request blocks this thread until MATLAB completes it,
            // so run() returns only after the handle has executed.
            MvmContext
                    .get()
                    .getExecutor()
                    .submit(
                            new MatlabFevalRequest(
                                    "comparisons.internal.util.invokeFunctionHandle", 0,
                                    new MatlabRequestLoggingWriter(),
                                    new MatlabRequestLoggingWriter(),
                                    new Object[] { fMLFunctionHandle }), DequeueMode.PPE).get();
        } catch (ShutdownRuntimeException e) {
            // A shutdown ends the call silently, with nothing logged.
            return;
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared when the InterruptedException was thrown, so
            // callers can still see the interruption.
            Thread.currentThread().interrupt();
            SingletonComparisonLogger.getInstance().log(Level.SEVERE, e);
        } catch (MvmExecutionException e) {
            SingletonComparisonLogger.getInstance().log(Level.SEVERE, e);
        }
    }
}
