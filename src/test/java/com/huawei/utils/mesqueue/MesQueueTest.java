/*
 * Checks the mesqueue helpers with short sleeps and bounded waits. CycleThread must stop calling
 * cycleToDo while paused, call it again after resume, and end on kill. CachedSaver must hand added
 * items to its SaveAction in batches, and must keep a batch whose save threw and save it later.
 * MessageQueue's fetcher thread must end after both destroyGracefully and destroy when the queue
 * is empty.
 */
package com.huawei.utils.mesqueue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class MesQueueTest {

    @Test
    public void cycleThreadWaitsWhilePausedAndStopsOnKill() throws Exception {
        final AtomicInteger cycles = new AtomicInteger();
        // Each cycle increments the counter and then sleeps 5 ms, so the counter shows whether
        // cycles are still running.
        CycleThread th = new CycleThread() {
            protected void cycleToDo() {
                cycles.incrementAndGet();
                try {
                    sleep(5);
                } catch (InterruptedException e) {
                }
            }
        };
        th.start();
        Thread.sleep(50);
        th.pauseThread();
        // The 50 ms after pauseThread lets a cycle already in progress finish before the count is
        // taken.
        Thread.sleep(50);
        int paused = cycles.get();
        Thread.sleep(100);
        // No cycle may run during the 100 ms while paused.
        assertEquals(paused, cycles.get());
        th.resumeThread();
        Thread.sleep(50);
        assertTrue(cycles.get() > paused);
        // kill must end the thread, which join then waits up to 1 s for.
        th.kill();
        th.join(1000);
        assertFalse(th.isAlive());
    }

    @Test
    public void cachedSaverSavesAddedItems() throws Exception {
        final BlockingQueue<Object[]> saved = new ArrayBlockingQueue<Object[]>(10);
        // With a, b and c added, the first save receives a and b and the second receives c alone,
        // so the first constructor argument caps a batch at two items here.
        CachedSaver saver = new CachedSaver(2, 100);
        saver.setSaveAction(new SaveAction() {
            public boolean saveTo(Object[] mes) {
                return saved.offer(mes);
            }
        });
        saver.addAItem("a");
        saver.addAItem("b");
        saver.addAItem("c");
        // The poll waits up to 2 s, so saves that run on another thread have time to arrive.
        assertArrayEquals(new Object[] {"a", "b"}, saved.poll(2, TimeUnit.SECONDS));
        assertArrayEquals(new Object[] {"c"}, saved.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void cachedSaverKeepsABatchWhoseSaveThrows() throws Exception {
        final BlockingQueue<Object[]> saved = new ArrayBlockingQueue<Object[]>(10);
        final AtomicInteger calls = new AtomicInteger();
        CachedSaver saver = new CachedSaver(10, 50);
        // The first call to the action throws, and later calls record the batch.
        saver.setSaveAction(mes -> {
            if (calls.incrementAndGet() == 1)
                throw new IllegalStateException("save failed");
            return saved.offer(mes);
        });
        saver.addAItem("a");
        // "a" arrives within 3 s, so the batch whose save threw was kept and saved on a later
        // call.
        assertArrayEquals(new Object[] {"a"}, saved.poll(3, TimeUnit.SECONDS));
    }

    @Test
    public void messageQueueStopsItsConsumerWhenTheQueueIsEmpty() throws Exception {
        MessageQueue graceful = new MessageQueue(0.75, 10, 100);
        MessageQueue abrupt = new MessageQueue(0.75, 10, 100);
        graceful.start();
        abrupt.start();
        Thread.sleep(100);
        // One queue is stopped with destroyGracefully and the other with destroy; both are still
        // empty after 100 ms of running.
        graceful.destroyGracefully();
        abrupt.destroy();
        graceful.getFetcherThread().join(1000);
        abrupt.getFetcherThread().join(1000);
        // Each fetcher thread must have ended within its 1 s join.
        assertFalse(graceful.getFetcherThread().isAlive());
        assertFalse(abrupt.getFetcherThread().isAlive());
    }
}
