package com.huawei.it.ilearning.engine.util;

public final class ThreadUtils
{
    private ThreadUtils()
    {
    }

    /**
     * Runs task on a new thread of its own. Tasks may prepare a Looper on it (the session relogin
     * does), which a reused pool thread would not allow twice.
     */
    public static void execute(Runnable task)
    {
        Thread t = new Thread(task, "engine-worker");
        // As a daemon, a worker still running does not keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }
}
