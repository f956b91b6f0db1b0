/*
 * Checks that AggregatingMergeMetrics adds its own counts to those of sub-comparisons whose result
 * future completed successfully, skipping one still pending and one that failed. Each object is a
 * dynamic proxy whose every method returns one fixed value. That way a metrics object's count
 * methods all answer its count, a result answers its metrics and a comparison answers its future.
 */
package com.mathworks.comparisons.merge;

import static org.junit.Assert.assertEquals;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;
import com.mathworks.comparisons.compare.MergeResult;
import com.mathworks.comparisons.util.Side;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.junit.Test;

public class AggregatingMergeMetricsTest {

    @Test
    public void addsFinishedSubComparisonsAndSkipsPendingOnes() {
        // A LinkedHashMap keeps the three sub-comparisons in the order they were added.
        Map<String, MergeComparison<?>> subs = new LinkedHashMap<>();
        subs.put("done", comparison(Futures.immediateFuture(result(metrics(2)))));
        subs.put("pending", comparison(SettableFuture.create()));
        subs.put("failed", comparison(Futures.immediateFailedFuture(new IllegalStateException())));

        AggregatingMergeMetrics<String> aggregate = new AggregatingMergeMetrics<>(subs, metrics(1));

        // Own metrics give 1 and the finished sub-comparison gives 2, so 1 + 2 = 3; the pending
        // and failed ones add nothing. The same sum holds for resolved mergeables on the left
        // side.
        assertEquals(3, aggregate.countUnResolvedConflicts());
        assertEquals(3, aggregate.countResolvedMergeables(Side.LEFT));
    }

    private static MergeMetrics metrics(int count) {
        return proxy(MergeMetrics.class, count);
    }

    private static MergeResult result(MergeMetrics metrics) {
        return proxy(MergeResult.class, metrics);
    }

    /**
     * Every method of this proxy returns the given future, whichever one AggregatingMergeMetrics
     * calls.
     */
    private static MergeComparison<?> comparison(Future<?> result) {
        return proxy(MergeComparison.class, result);
    }

    /** Every method of the interface answers the given value. */
    private static <T> T proxy(Class<T> type, Object answer) {
        // The handler ignores the method and its arguments and returns answer for every call,
        // including toString, hashCode and equals.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> answer));
    }
}
