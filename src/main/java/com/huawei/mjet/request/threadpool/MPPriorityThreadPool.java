/*
 * Orders waiting work through a PriorityBlockingQueue of PriorityTask objects. submit builds each
 * task through newTaskFor, and execute wraps any other runnable the same way, so the queue only
 * ever compares PriorityTasks. Each task gets the next number from a shared counter, which breaks
 * ties in submission order. Since the queue has no bound, tasks wait in it rather than start
 * threads beyond corePoolSize.
 */
package com.huawei.mjet.request.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A pool whose waiting tasks start by priority: a submitted Thread's own priority, highest first,
 * and in order of submission among equals.
 */
public class MPPriorityThreadPool extends ThreadPoolExecutor {
    /**
     * Atomic, as tasks may be submitted from several threads at once.
     */
    private final AtomicLong sequence = new AtomicLong();

    public MPPriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new PriorityBlockingQueue<Runnable>());
    }

    public MPPriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new PriorityBlockingQueue<Runnable>(), handler);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Read once, when the task is made; changing the thread's priority later does not move the
        // task in the queue.
        int priority = runnable instanceof Thread ? ((Thread) runnable).getPriority() : Thread.NORM_PRIORITY;
        return new PriorityTask<T>(runnable, value, priority, sequence.getAndIncrement());
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityTask<T>(callable, Thread.NORM_PRIORITY, sequence.getAndIncrement());
    }

    @Override
    public void execute(Runnable command) {
        // submit has already wrapped its task, so only a plain runnable is wrapped here. It gets
        // normal priority unless it is a Thread.
        super.execute(command instanceof PriorityTask ? command : newTaskFor(command, null));
    }

    /** Stops the running tasks and drops the waiting ones. */
    public void destory() {
        shutdownNow();
    }

    private static class PriorityTask<T> extends FutureTask<T> implements Comparable<PriorityTask<?>> {
        private final int priority;
        private final long order;

        PriorityTask(Runnable runnable, T value, int priority, long order) {
            super(runnable, value);
            this.priority = priority;
            this.order = order;
        }

        PriorityTask(Callable<T> callable, int priority, long order) {
            super(callable);
            this.priority = priority;
            this.order = order;
        }

        @Override
        public int compareTo(PriorityTask<?> other) {
            if (priority != other.priority) {
                // Higher priority comes first: priority 10 against 5 gives 5 - 10 = -5, so this
                // task comes first. Priorities of 1 to 10 cannot overflow the subtraction.
                return other.priority - priority;
            }
            return order < other.order ? -1 : (order == other.order ? 0 : 1);
        }
    }
}
