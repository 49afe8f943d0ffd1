/*
 * Hands out shared executors: fixed pools of three, five and two threads, and single-thread pools
 * looked up by name. Each getter creates its pool on the first call under its own lock and returns
 * that same instance afterwards. A ManagedExecutor builds its ThreadPoolExecutor on the first
 * execute, and builds a new one if the previous one was shut down.
 */
package com.weldevo.train.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    /**
     * getDefaultPool looks up this key, so it shares a pool with any caller that passes the same
     * string to getNamedPool.
     */
    public static final String DEFAULT_POOL_KEY = "DEFAULT_SINGLE_POOL_NAME";

    private static Object threePoolLock = new Object();
    private static ManagedExecutor threePool = null;

    private static Object fivePoolLock = new Object();
    private static ManagedExecutor fivePool = null;

    private static Object twoPoolLock = new Object();
    private static ManagedExecutor twoPool = null;


    /**
     * Nothing here removes entries, so each distinct key keeps its single-thread pool for the life
     * of the process.
     */
    private static Map<String, ManagedExecutor> namedPools =
            new HashMap<String, ManagedExecutor>();
    private static Object namedPoolsLock = new Object();

    public static ManagedExecutor getThreePool() {
        synchronized (threePoolLock) {
            if (threePool == null) {
                threePool = new ManagedExecutor(3, 3, 5L);
            }
            return threePool;
        }
    }

    public static ManagedExecutor getFivePool() {
        synchronized (fivePoolLock) {
            if (fivePool == null) {
                fivePool = new ManagedExecutor(5, 5, 5L);
            }
            return fivePool;
        }
    }

    public static ManagedExecutor getTwoPool() {
        synchronized (twoPoolLock) {
            if (twoPool == null) {
                twoPool = new ManagedExecutor(2, 2, 5L);
            }
            return twoPool;
        }
    }

    public static ManagedExecutor getDefaultPool() {
        return getNamedPool(DEFAULT_POOL_KEY);
    }

    public static ManagedExecutor getNamedPool(String namedPoolKey) {
        synchronized (namedPoolsLock) {
            ManagedExecutor exec = namedPools.get(namedPoolKey);
            if (exec == null) {
                exec = new ManagedExecutor(1, 1, 5L);
                namedPools.put(namedPoolKey, exec);
            }
            return exec;
        }
    }

    public static class ManagedExecutor {
        private ThreadPoolExecutor executor;
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveMillis;

        /**
         * In every factory here the core and max sizes are equal, so no thread above the core
         * count exists for the keep-alive to end.
         */
        private ManagedExecutor(int corePoolSize, int maxPoolSize, long keepAliveMillis) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveMillis = keepAliveMillis;
        }

        public synchronized void execute(Runnable runnable) {
            // A null task is dropped before it reaches the executor.
            if (runnable == null) return;
            if (this.executor == null || this.executor.isShutdown()) {
                // The queue is unbounded, so tasks beyond the thread count wait in it rather than
                // being rejected.
                executor = new ThreadPoolExecutor(
                        this.corePoolSize, this.maxPoolSize,
                        this.keepAliveMillis, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy()
                );
            }
            this.executor.execute(runnable);
        }

        /**
         * Only a task still waiting in the queue can be removed; one that is already running is
         * not affected.
         */
        public synchronized void remove(Runnable runnable) {
            // isTerminating implies isShutdown, so this acts while the executor is running or
            // still finishing after shutdown, but not once it has terminated.
            if (this.executor != null && (!executor.isShutdown() || this.executor.isTerminating())) {
                executor.getQueue().remove(runnable);
            }
        }

        /**
         * Checks the queue only, so a task that is already running gives false.
         */
        public synchronized boolean contains(Runnable runnable) {
            return this.executor != null && (!executor.isShutdown() || this.executor.isTerminating())
                    && executor.getQueue().contains(runnable);
        }


        public void shutdown() {

            if (this.executor != null && (!executor.isShutdown() || this.executor.isTerminating())) {
                // shutdownNow interrupts running tasks and discards queued ones; the next execute
                // then builds a fresh executor.
                executor.shutdownNow();
            }
        }

        public synchronized void shutdownSafely() {
            if (this.executor != null && (!executor.isShutdown() || this.executor.isTerminating())) {
                executor.shutdownNow();
            }
        }


    }
}
