/*
 * Blocks the calling thread until an AtomicInteger holds a given value, polling every 5
 * milliseconds instead of using wait or notify. The one-argument form applies the shared 20-second
 * default and turns a timeout into an unchecked exception, while the timed form throws the checked
 * TimeoutException.
 */
package com.mathworks.comparisons.util.threading;

import com.google.common.util.concurrent.UncheckedTimeoutException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class Atomics
        implements TimedConstants {

    private Atomics() {
        //not to be constructed
    }

    public static void await(AtomicInteger counter, int value) {
        try {
            await(counter, value, DEFAULT_DURATION, DEFAULT_TIMEUNIT);
        } catch ( TimeoutException e ) {
            throw new UncheckedTimeoutException(e);
        }
    }

    public static void await(AtomicInteger counter, int value, long duration, TimeUnit timeunit)
            throws TimeoutException {
        long timeoutNanos = System.nanoTime() + timeunit.toNanos(duration);

        // compareAndSet(value, value) succeeds only when the counter equals value and leaves it
        // unchanged, so it acts as an atomic equality test.
        while ( ! counter.compareAndSet(value, value) ) {
            // Subtracting keeps the deadline test correct even if nanoTime wraps around.
            if ( timeoutNanos - System.nanoTime() <= 0 ) {
                throw new TimeoutException("Counter failed to reach " + value + " within " + duration + " " + timeunit.name());
            }

            try {
                TimeUnit.MILLISECONDS.sleep(5);
            } catch ( InterruptedException e ) {
                throw new CancellationException(CANCELLATION_MESSAGE);
            }
        }
    }

}
