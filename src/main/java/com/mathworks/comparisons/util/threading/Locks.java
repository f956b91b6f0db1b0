/*
 * Locks a Lock and returns a Resource whose close unlocks it, so try-with-resources releases it on
 * every exit path.
 */
package com.mathworks.comparisons.util.threading;

import java.util.concurrent.locks.Lock;

public class Locks
        implements TimedConstants {

    private Locks() {
        //not to be constructed
    }

    public static Resource acquire(Lock lock) {
        lock.lock();
        return lock::unlock;
    }

    public interface Resource
            extends AutoCloseable {

        /**
         * Redeclared without throws Exception, so try-with-resources needs no catch block.
         */
        @Override
        void close();
    }

}
