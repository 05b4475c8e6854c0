package com.evvivio.adldfk.hykb.http;

public class Threads {

    public static void start(Runnable task) {
        Thread thread = new Thread(task);
        thread.start();
    }
}
