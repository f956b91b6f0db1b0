/*
 * Drives a report page in an embedded lightweight browser through a message service, using
 * per-report channels named by ReportChannelProvider. The constructor subscribes one
 * SubscriberAdapter per known event type, and subscribe and unsubscribe only attach listeners to
 * those adapters. load, close and dispose take the write side of one read-write lock and
 * executeScript takes the read side, so no script is queued while the page is being replaced or
 * torn down. Scripts pass through a coalescing executor backed by one daemon thread, and their
 * replies come back as ScriptExecuted events.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.htmlreport.browser.HTMLActionManager;
import com.mathworks.comparisons.decorator.htmlreport.event.BrowserStatus;
import com.mathworks.comparisons.decorator.htmlreport.event.Event;
import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.comparisons.decorator.htmlreport.event.MergeFinished;
import com.mathworks.comparisons.decorator.htmlreport.event.OpenFileRequest;
import com.mathworks.comparisons.decorator.htmlreport.event.SelectionChanged;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.util.threading.Atomics;
import com.mathworks.comparisons.util.threading.Locks;
import com.mathworks.comparisons.util.threading.MoreFutures;
import com.mathworks.html.FindPanelGuiHolder;
import com.mathworks.html.LightweightBrowser;
import com.mathworks.html.LightweightBrowserFeatures;
import com.mathworks.html.NavigableLightweightBrowser;
import com.mathworks.matlabserver.connector.api.Connector;
import com.mathworks.messageservice.MessageService;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.NotEDT;
import com.mathworks.toolbox.shared.computils.threads.CoalescingExecutor;
import com.mathworks.util.DaemonThreadFactory;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.apache.commons.collections15.Factory;
import org.apache.commons.io.FileUtils;

/**
 * The MATLAB Server implementation of {@link EmbeddedHTMLBrowser}.
 */
public final class CEFEmbeddedBrowser implements EmbeddedHTMLBrowser {
    private static final String STATIC_ROOT_NAME = "comparisons";

    /**
     * Maps each event type to the name part of its channel; for report 3, SelectionChanged on the
     * receive side becomes /comparisons/3/selectionchanged/1. The name for ScriptExecuted matches
     * what the scripts built by JavaScriptEvaluator pass to sendMessage.
     */
    private static final Map<Class<? extends Event>, String> EVENT_NAMES =
        new ImmutableMap.Builder<Class<? extends Event>, String>()
            .put(BrowserStatus.class, "status")
            .put(SelectionChanged.class, "selectionchanged")
            .put(OpenFileRequest.class, "openfile")
            .put(MergeFinished.class, "mergefinished")
            .put(ScriptExecuted.class, "executeScript").build();

    /**
     * Every key of EVENT_NAMES must also be a key here: registerAdapter calls create on the
     * looked-up factory, so a missing entry throws NullPointerException in the constructor. Each
     * browser gets fresh adapters and translators from these factories.
     */
    private static final Map<Class<? extends Event>, Factory<? extends SubscriberAdapter<? extends Event>>> SUBSCRIBER_FACTORIES =
        new ImmutableMap.Builder<Class<? extends Event>, Factory<? extends SubscriberAdapter<? extends Event>>>()
            .put(BrowserStatus.class, () -> new SubscriberAdapter<>(new BrowserStatusTranslator()))
            .put(SelectionChanged.class, () -> new SubscriberAdapter<>(new SelectionChangedTranslator()))
            .put(OpenFileRequest.class, () -> new SubscriberAdapter<>(new OpenFileRequestTranslator()))
            .put(MergeFinished.class, () -> new SubscriberAdapter<>(new MergeFinishedTranslator()))
            .put(ScriptExecuted.class, () -> new SubscriberAdapter<>(new ScriptExecutedTranslator())).build();

    /** Messaging. */
    final MessageService fMessageService;
    /**
     * Package-private, like fMessageService, because JavaScriptEvaluator publishes scripts through
     * both.
     */
    final ReportChannelProvider fChannelProvider;

    /** Required objects. */
    private final NavigableLightweightBrowser fLightweightBrowser;
    private final BrowserView fBrowserView;
    private final UIServiceSet fUIServiceSet;
    private final HTMLActionManager fHTMLActionManager;

    /** Keeps track of loaded EventHandlers */
    private final Map<String, SubscriberAdapter<? extends Event>> fActiveSubscriptions;

    /** Ensures that script evaluation always happens on the correct page. */
    private final ReadWriteLock fCurrentPageLock;

    /** Async script execution. */
    private final ExecutorService fScriptExecutor;
    /**
     * Hands evaluators to fScriptExecutor and can join two with JavaScriptEvaluator.Combiner,
     * whose merged evaluator publishes both callers' scripts in one message.
     */
    private final CoalescingExecutor<JavaScriptEvaluator> fJavaScriptEvaluator;
    private final AtomicInteger fPendingEvaluations;

    /** Keeps track of life cycle */
    private volatile boolean fIsClosed;
    private volatile boolean fIsDisposed;
    /**
     * While false, load calls the lightweight browser directly; once true, load tells the running
     * page to navigate by script. It turns true only after a load's wait for its response has
     * returned.
     */
    private volatile boolean fFirstLoadHasHappened = false;

    /**
     * Constructs a new {@link CEFEmbeddedBrowser}.
     *
     * @param messageService Interface to the MVM.
     * @param channelProvider Sends and receives messages on our channels.
     * @param lightweightBrowser Rendering implementation.
     * @param uiServices Required UI services - log and alert.
     */
    public CEFEmbeddedBrowser(final MessageService messageService,
                              final ReportChannelProvider channelProvider,
                              final LightweightBrowser lightweightBrowser,
                              final UIServiceSet uiServices) {
        /** Set all of the members */
        fMessageService = messageService;
        fChannelProvider = channelProvider;

        fLightweightBrowser = new NavigableLightweightBrowser(lightweightBrowser,
            EnumSet.of(LightweightBrowserFeatures.LightweightBrowserFeaturesEnum.NATIVE_FIND));
        fBrowserView = new BrowserView(fLightweightBrowser);
        fUIServiceSet = uiServices;
        fHTMLActionManager = new CEFActionManager(this, uiServices);
        fActiveSubscriptions = new ConcurrentHashMap<>();
        fCurrentPageLock = new ReentrantReadWriteLock();
        fScriptExecutor = Executors.newSingleThreadExecutor(new DaemonThreadFactory("Embedded Browser JS Executor"));
        fJavaScriptEvaluator = new CoalescingExecutor<>(fScriptExecutor, new JavaScriptEvaluator.Combiner());
        fPendingEvaluations = new AtomicInteger(0);
        fIsClosed = false;
        fIsDisposed = false;

        registerAdapters();
    }

    @Override
    public Component getComponent() {
        return fBrowserView;
    }

    @Override
    @ThreadCheck(access = NotEDT.class)
    public void load(final String url) {
        // The write lock keeps executeScript, which needs the read lock, from queuing a script for
        // a page that is being replaced. Both resources close before the catch block runs, so the
        // lock is released even when loading fails.
        try (Locks.Resource ignored = Locks.acquire(fCurrentPageLock.writeLock());
             AsyncResponse response = AsyncResponse.forPageLoadEvent(this)) {
            // onIllegalLoad throws IllegalStateException; the catch below rethrows it unchanged
            // since it is unchecked, while checked failures get wrapped in RuntimeException.
            if (fIsClosed || fIsDisposed) {
                onIllegalLoad();
            }

            final String httpsUrl = getHttpsUrlFromConnector(url);

            awaitPendingScripts();
            if (! fFirstLoadHasHappened) {
                // The first load is queued on the Swing event thread and this thread then blocks,
                // so a call made on that thread would hold its own queued load back until the wait
                // ended.
                SwingUtilities.invokeLater(() -> fLightweightBrowser.load(httpsUrl));
            } else {
                // later loads navigate the already loaded page via script
                final String script = "window.location.replace('" + httpsUrl.replace("'", "%27") + "')";
                final String channel = fChannelProvider.getChannel("execute", ReportChannelProvider.SEND);
                // location.replace navigates without adding a history entry. The URL sits between
                // single quotes in the script, so a single quote in it is percent-encoded.
                fMessageService.publish(channel, script);
            }
            MoreFutures.await(response.getFuture(), 5, TimeUnit.MINUTES);
            // Skipped when the wait above throws, so the next load again goes through the
            // lightweight browser.
            fFirstLoadHasHappened = true;

        } catch (final Exception ex) {
            Throwables.propagate(ex);
        }
    }

    // Given a report HTTP URL, returns a report HTTPS URL that refers to the same resource
    private String getHttpsUrlFromConnector(final String reportHTTPUrl) throws Exception {
        // FileUtils.toFile returns null for any URL that is not a file: URL, and getParent then
        // throws; a malformed URL already throws when the URL is built.
        final File reportHTMLFile = FileUtils.toFile(new URL(reportHTTPUrl));
        // For file:/tmp/r/report.html and report 3, the folder /tmp/r is published under the name
        // comparisons, and report.html?reportID=3 is appended to the static root that Connector
        // returned.
        final String staticRootUrl = Connector.addStaticContentOnPath(STATIC_ROOT_NAME, reportHTMLFile.getParent());

        return Connector.getHttpsUrl(String.format("%s/%s?reportID=%d", staticRootUrl,
            reportHTMLFile.getName(), fChannelProvider.getReportID()));
    }

    @Override
    public ListenableFuture<String> executeScript(final String script) {
        // Several callers may hold the read lock at once; load, close and dispose exclude them
        // all.
        try (Locks.Resource ignored = Locks.acquire(fCurrentPageLock.readLock())) {
            if (fIsClosed || fIsDisposed) {
                // Refusal comes back as a failed future, not a thrown exception.
                return onRejectedExecution();
            }

            final JavaScriptExpression expression = new JavaScriptExpression(script);
            // Built on the caller's expression, whose UUID is the one the formatFEval wrapper puts
            // in its reply; the evaluator's outer wrapper uses a different UUID.
            final AsyncResponse response = AsyncResponse.forScriptExecution(expression, this);
            // Closes the response only when its future completes, since the reply arrives after
            // this block has returned.
            MoreFutures.after(response.getFuture(), response::close, null);

            final JavaScriptEvaluator evaluator = new JavaScriptEvaluator(expression, this, fUIServiceSet.getLogger());
            fJavaScriptEvaluator.execute(evaluator);
            // The caller sees the page's result text, or a failed future when the reply carried an
            // error.
            return toStringFuture(response.getFuture());
        }
    }

    @Override
    public HTMLActionManager getActionManager() {
        return fHTMLActionManager;
    }

    @Override
    public <E extends Event> void subscribe(final Class<E> eClass, final EventHandler<? super E> eventHandler) {
        getActiveAdapter(eClass, getChannel(eClass, ReportChannelProvider.RECEIVE)).addListener(eventHandler);
    }

    @Override
    public <E extends Event> void unsubscribe(final Class<E> eClass, final EventHandler<? super E> eventHandler) {
        getActiveAdapter(eClass, getChannel(eClass, ReportChannelProvider.RECEIVE)).removeListener(eventHandler);
    }

    @Override
    public void close() {
        try (Locks.Resource ignored = Locks.acquire(fCurrentPageLock.writeLock())) {
            // Set first so that any load or executeScript that gets the lock after close is
            // refused.
            fIsClosed = true;

            // ignore errors - report should be disposed even if evaluation fails
            tryAwaitPendingScripts();
            // Already submitted evaluations still run, new ones are rejected, and awaitTermination
            // below waits up to 20 seconds for them.
            fScriptExecutor.shutdown();

            // Adapters leave the message service but stay in fActiveSubscriptions, so subscribe
            // and unsubscribe still find them after close.
            for (final Map.Entry<String, SubscriberAdapter<? extends Event>> subscription : fActiveSubscriptions.entrySet()) {
                fMessageService.unsubscribe(subscription.getKey(), subscription.getValue());
            }
            fScriptExecutor.awaitTermination(20, TimeUnit.SECONDS);
        } catch (final InterruptedException ex) {
            fUIServiceSet.getLogger().log(Level.WARNING, ex);
        }
    }

    @Override
    public void dispose() {
        try (Locks.Resource ignored = Locks.acquire(fCurrentPageLock.writeLock())) {
            // Disposes the lightweight browser at most once; close leaves it undisposed.
            if (!fIsDisposed) {
                fIsDisposed = true;
                fLightweightBrowser.dispose();
            }
        }
    }

    FindPanelGuiHolder getBrowserView() {
        return fBrowserView;
    }

    NavigableLightweightBrowser getLightweightBrowser() {
        return fLightweightBrowser;
    }

    AtomicInteger getEvaluationCounter() {
        return fPendingEvaluations;
    }

    private void registerAdapters() {
        for (Class<? extends Event> type : EVENT_NAMES.keySet()) {
            registerAdapter(type, getChannel(type, ReportChannelProvider.RECEIVE));
        }
    }

    private <E extends Event> SubscriberAdapter<E> getActiveAdapter(final Class<E> eClass, final String channel) {
        // getChannel has already rejected unknown classes and the constructor registered every
        // known one, so this is a second guard.
        if (!fActiveSubscriptions.containsKey(channel)) {
            onIllegalEvent(eClass);
        }
        return (SubscriberAdapter<E>) fActiveSubscriptions.get(channel);
    }

    private <E extends Event> void registerAdapter(final Class<E> eClass, final String channel) {
        final SubscriberAdapter<E> subscriber = (SubscriberAdapter<E>) SUBSCRIBER_FACTORIES.get(eClass).create();
        fMessageService.subscribe(channel, subscriber);
        fActiveSubscriptions.put(channel, subscriber);
    }

    private <E extends Event> String getChannel(final Class<E> eClass, final String ioType) {
        if (!EVENT_NAMES.containsKey(eClass)) {
            onIllegalEvent(eClass);
        }

        final String channelName = EVENT_NAMES.get(eClass);
        return fChannelProvider.getChannel(channelName, ioType);
    }

    private void awaitPendingScripts() {
        Atomics.await(fPendingEvaluations, 0);
    }

    private void tryAwaitPendingScripts() {
        try {
            awaitPendingScripts();
        } catch (final Throwable ex) {
            fUIServiceSet.getLogger().log(Level.WARNING, ex);
        }
    }

    private static void onIllegalEvent(final Class<?> eClass) {
        throw new IllegalArgumentException("Unknown event type " + eClass.getName());
    }

    private static ListenableFuture<String> onRejectedExecution() {
        return Futures.immediateFailedFuture(new RejectedExecutionException("EmbeddedHTMLBrowser has been disposed"));
    }

    private static void onIllegalLoad() {
        throw new IllegalStateException("EmbeddedHTMLBrowser has been disposed");
    }

    private static ListenableFuture<String> toStringFuture(final ListenableFuture<ScriptExecuted> future) {
        return Futures.transform(future, (executed) -> {
            // An error in the reply fails the returned future: Throwables.propagate rethrows an
            // unchecked error as is and wraps a checked one in RuntimeException.
            if (null != executed.Error) {
                Throwables.propagate(executed.Error);
            }
            // formatFEval turns a null or undefined value into an empty string before sending it.
            return executed.Result;
        }, MoreExecutors.directExecutor());
    }
}
