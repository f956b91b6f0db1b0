/*
 * Runs child comparisons and keeps a future for each one's report, keyed by comparison ID. A
 * repeated request for an ID that is still held waits for that report and focuses it instead of
 * comparing again. executeComparison adds a listener parameter that passes the report back through
 * a latch, runs the comparison on the caller's thread, then focuses the report on the Swing event
 * thread. A report-closed event drops its ID from the map. closeChildComparisons swaps in an empty
 * map and closes each report from the old one.
 */
package com.mathworks.comparisons.gui.treereport;

import com.mathworks.comparisons.compare.ChildComparisonListener;
import com.mathworks.comparisons.event.ComparisonEvent;
import com.mathworks.comparisons.event.ComparisonEventAdapter;
import com.mathworks.comparisons.event.data.CEventDataReportClosed;
import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.report.ComparisonReport;
import com.mathworks.comparisons.log.SingletonComparisonLogger;
import com.mathworks.comparisons.param.ComparisonParameterSet;
import com.mathworks.comparisons.param.impl.ComparisonParameterSetImpl;
import com.mathworks.comparisons.param.parameter.ChildComparisonComparisonParameter;
import com.mathworks.toolbox.shared.computils.confinement.ThreadCheck;
import com.mathworks.toolbox.shared.computils.confinement.predicates.NotEDT;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * Manager for sub comparisons windows. Allows close the reports of the created sub comparisons
 */
public class TwoSourceChildComparisonManager implements ChildComparisonManager {

	/**
	 * The AtomicReference lets closeChildComparisons replace the whole map in one step; entries
	 * added after the swap go into the new map and are not closed with the old ones.
	 */
	private final AtomicReference<ConcurrentHashMap<UUID, Future<ComparisonReport>>> fReportsRef = new AtomicReference<ConcurrentHashMap<UUID, Future<ComparisonReport>>>(
			new ConcurrentHashMap<UUID, Future<ComparisonReport>>());

	@Override
	public void executeComparison(final ChildComparisonExecutor comparisonExecutor, final ComparisonParameterSet parameters) {
		// Copies the caller's parameters so that setting the listener parameter below leaves the
		// caller's set unchanged.
		final ComparisonParameterSet parametersToUse = new ComparisonParameterSetImpl();
		parametersToUse.addAll(parameters);

		final UUID comparisonId = comparisonExecutor.getComparisonId();
		final CountDownLatch latch = new CountDownLatch(1);
		final AtomicReference<ComparisonReport> reportRef = new AtomicReference<ComparisonReport>();
		addReportListenerParameter(parametersToUse, comparisonId, latch, reportRef);
		// After execute returns, the task blocks until registerReport counts the latch down. On
		// ComparisonException the error is shown and the latch released, so the result is whatever
		// report was registered, possibly null.
		FutureTask<ComparisonReport> task = new FutureTask<ComparisonReport>(new Callable<ComparisonReport>() {
			@Override
			public ComparisonReport call() throws InterruptedException {
				try {
					comparisonExecutor.execute(parametersToUse);
					latch.await();
				} catch (ComparisonException e1) {
					SwingExceptionHandler.handle(e1);
					latch.countDown();
				}
				return reportRef.get();
			}
		});
		// Only the first caller for an ID gets null here and runs its own task; every later caller
		// while the entry remains blocks on the stored future and receives the same report.
		Future<ComparisonReport> future = fReportsRef.get().putIfAbsent(comparisonId, task);
		try {
			final ComparisonReport report;
			if (future != null) {
				report = future.get();
			} else {
				// The comparison runs synchronously on the calling thread, so this method returns
				// only once the report exists or the comparison has failed.
				task.run();
				report = task.get();
				if (report == null) {
					// A failed comparison leaves no report, so its ID may be opened again.
					fReportsRef.get().remove(comparisonId, task);
				}
			}
			// Focus is requested on the Swing event thread; a null report is skipped.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (report != null) {
						report.requestFocus();
					}
				}
			});
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			// The two-argument remove drops the entry only while it still maps to this task,
			// leaving any newer entry for the same ID untouched.
			fReportsRef.get().remove(comparisonId, task);
			SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
		}
	}

	@Override
	public void closeChildComparisons() {
		ConcurrentHashMap<UUID, Future<ComparisonReport>> oldReports = fReportsRef
				.getAndSet(new ConcurrentHashMap<UUID, Future<ComparisonReport>>());
		Set<Map.Entry<UUID, Future<ComparisonReport>>> entrySet = oldReports.entrySet();
		for (Map.Entry<UUID, Future<ComparisonReport>> entry : entrySet) {
			try {
				// get() blocks until a still-running comparison finishes; a failure is logged and
				// the loop moves on to the next report.
				final ComparisonReport report = entry.getValue().get();
				closeReport(report);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (Exception e) {
				SingletonComparisonLogger.getInstance().log(Level.WARNING, e);
			}
		}
	}

	@ThreadCheck(access = NotEDT.class)
	private static void closeReport(final ComparisonReport report) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (report != null) {
					report.close();
				}
			}
		});
	}

	private void addReportListenerParameter(ComparisonParameterSet set, final UUID reportID, final CountDownLatch latch,
			final AtomicReference<ComparisonReport> report) {
		set.setValue(ChildComparisonComparisonParameter.getInstance(), new ChildComparisonListener() {
			@Override
			public void registerReport(ComparisonReport comparisonReport) {
				if (comparisonReport != null) {
					registerEventListeners(reportID, comparisonReport);
					report.set(comparisonReport);
				}
				// Counted down even for a null report, so the waiting task is released either way.
				latch.countDown();
			}
		});
	}

	private void registerEventListeners(final UUID reportID, ComparisonReport comparisonReport) {
		comparisonReport.addReportListener(new ComparisonEventAdapter() {
			@Override
			public void processEvent(ComparisonEvent event) {
				if (event == null) {
					return;
				}
				if (event.getEventData().equals(CEventDataReportClosed.getInstance())) {
					// The map is looked up when the event arrives, so after closeChildComparisons
					// this removes from the new map and the ID can be compared again.
					fReportsRef.get().remove(reportID);
				}
			}
		});
	}
}
