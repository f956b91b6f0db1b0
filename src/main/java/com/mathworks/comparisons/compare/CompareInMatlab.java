/*
 * Runs a comparison by asynchronously evaluating a named MATLAB function and handing its output to
 * a subclass for display. compareAndDisplay asks the subclass to fill the input arguments, fires a
 * started event, submits an feval request to the MATLAB executor, and attaches a callback that
 * runs on the event dispatch executor. Success goes to displayComparisonResult, while a failed
 * call or an exception from display goes to handle; on every path a finished event follows, so
 * each started event is paired with a finished one.
 */
package com.mathworks.comparisons.compare;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.mathworks.comparisons.compare.concr.ComparisonUtilities;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.data.CEventDataComparisonFinished;
import com.mathworks.comparisons.event.data.CEventDataComparisonStarted;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.gui.util.UIServiceSetAdaptor;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.parameter.CParameterUIExecutor;
import com.mathworks.comparisons.source.ComparisonSource;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.threading.MoreFutures;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.FutureResult;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MatlabRequest;
import com.mathworks.toolbox.shared.computils.threads.EventDispatchExecutor;

public abstract class CompareInMatlab<T> extends ComparisonEventSourceImpl {

    private final String fASyncFunc;
    protected final UIServiceSet fUIServiceSet;

    /**
     * Filled by setInputArgs; it stays null until compareAndDisplay has called that, which is why
     * that call precedes building the request.
     */
    protected Object[] fInputArgs = null;
    /**
     * Set by compareAndDisplay and not reset by this class.
     */
    protected boolean fWithDisplay = false;

    protected CompareInMatlab(final ComparisonData comparisonData,
                              final String asyncFunc) {
        super(comparisonData);
        fUIServiceSet = new UIServiceSetAdaptor(ComparisonUtilities.getServiceSet(comparisonData),
                CParameterUIExecutor.getUIExecutor(comparisonData));
        fASyncFunc = asyncFunc;
    }

    @Override
    public void compareAndDisplay(final ComparisonSource source1, final ComparisonSource source2,
                                  final ComparisonParameterSet comparisonParameters) {
        fWithDisplay = true;
        setInputArgs(source1, source2, comparisonParameters);
        getEventDispatcher().fireComparisonEvent(new ComparisonEvent(this, CEventDataComparisonStarted.getInstance()));
        final MatlabFevalRequest fevalRequest = new MatlabFevalRequest(fASyncFunc, 1, MatlabRequest.NULL_WRITER,
                MatlabRequest.NULL_WRITER, fInputArgs);
        // Unchecked cast: if the MATLAB function returns something other than T, the mismatch only
        // surfaces when a subclass uses the content as its concrete type, which then lands in
        // handle through the catch below.
        final FutureResult<T> futureResult = (FutureResult<T>) MvmContext.get().getExecutor().submit(fevalRequest);
        final ListenableFuture<T> futureOutput = MoreFutures.toListenableFuture(futureResult);

        Futures.addCallback(futureOutput, new FutureCallback<T>() {
            @Override
            public void onSuccess(T content) {
                // The finally block fires the finished event even when display throws; handle gets
                // failed=false because the MATLAB call itself succeeded.
                try {
                    displayComparisonResult(content);
                } catch (Exception e) {
                    handleException(e, false);
                } finally {
                    fireComparisonFinished();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // failed=true marks that the MATLAB evaluation itself did not produce a result.
                handleException(throwable, true);
                fireComparisonFinished();
            }

            private void handleException(Throwable throwable, boolean failed) {
                // Errors that are not Exceptions are wrapped so subclasses' handle always receives
                // an Exception.
                Exception exception = throwable instanceof Exception ? (Exception) throwable : new RuntimeException(throwable);
                final String originalMessage = exception.getMessage();
                // Out-of-memory is detected from the message text; for example a message
                // containing "java.lang.OutOfMemoryError: Java heap space" is replaced by a new
                // Exception carrying the localized exception.out.of.memory string, and the
                // original is dropped.
                if (originalMessage != null && originalMessage.contains("java.lang.OutOfMemoryError")) {
                    final String message = ResourceManager.getString("exception.out.of.memory");
                    exception = new Exception(message);
                }
                CompareInMatlab.this.handle(exception, failed);
            }

        }, new EventDispatchExecutor());

    }

    private void fireComparisonFinished() {
        getEventDispatcher().fireComparisonEvent(new ComparisonEvent(this, CEventDataComparisonFinished.getInstance()));
    }

    protected abstract void setInputArgs(ComparisonSource source1, ComparisonSource source2,
                                         ComparisonParameterSet comparisonParameters);

    protected abstract void displayComparisonResult(T content) throws Exception;

    protected abstract void handle(final Exception throwable, boolean failed);

}
