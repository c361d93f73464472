/*
 * Stand-in for the mediation SDK's handler (com.velvovik.sdk.base), its maker's code, which is not
 * fetched: runs work on one IO thread.
 */
package com.velvovik.sdk.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CASHandler {
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CAS IO");
        thread.setDaemon(true);
        return thread;
    });

    public static void postIO(Runnable task) {
        IO.execute(task);
    }
}
