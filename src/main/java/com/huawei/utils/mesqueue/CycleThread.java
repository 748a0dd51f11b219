package com.huawei.utils.mesqueue;

/**
 * cycle thread: run() calls cycleToDo() again and again until kill(), and
 * waits while it is paused.
 */
public abstract class CycleThread extends Thread {
    private volatile boolean killed = false;

    private volatile boolean paused = false;

    private final Object pauseLock = new Object();

    /**
     * one cycle of work.
     */
    protected abstract void cycleToDo();

    public void run() {
        while (!killed) {
            synchronized (pauseLock) {
                while (paused && !killed) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!killed) {
                cycleToDo();
            }
        }
    }

    /**
     * the thread ends after the running cycle.
     */
    public void kill() {
        killed = true;
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
    }

    public void pauseThread() {
        paused = true;
    }

    public void resumeThread() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }
}
