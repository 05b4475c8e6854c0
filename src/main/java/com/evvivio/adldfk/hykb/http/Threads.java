/*
 * Starts a task on a new background thread, with no pooling.
 */
package com.evvivio.adldfk.hykb.http;

public class Threads {

    public static void start(Runnable task) {
        new Thread(task).start();
    }
}
