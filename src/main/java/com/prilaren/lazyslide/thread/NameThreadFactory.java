package com.prilaren.lazyslide.thread;

import java.util.concurrent.ThreadFactory;

/**
 * Gives every thread it creates the same name.
 */
public class NameThreadFactory implements ThreadFactory {

    private final String name;

    public NameThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name);
    }
}
