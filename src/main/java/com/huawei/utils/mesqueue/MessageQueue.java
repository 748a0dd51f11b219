package com.huawei.utils.mesqueue;

import java.util.LinkedList;

public class MessageQueue {
    /**
     * call-back(works thread) to pick out messages(a list) from message pool
     * when fetcher acted needly,callbacks is adapted by user, can see from
     * setPutter(); & setFetcher ();<br>
     * default action are,<br>
     * 1,put check thread put messages from same resource periodscally.<br>
     * 2,fetch check thread fetch messages from same resource
     * periodscally.<br>
     * 
     * 
     */
    private LinkedList queue;

    /**
     * eligible percent when put check thread ring alarm, that is, while length
     * of queue bigger than MAX_QUEUE_SIZE*ratio, put check thread is forced to
     * entering wait until fetch check thread execute fetch actin. [0,1]
     */
    private double ratio = .5d;

    /**
     * a full-filled message queue can contains Most times of queue data
     */
    private int MAX_QUEUE_SIZE = 10;

    private ConsumerThread fetch_thread = null;

    private ProducerThread put_thread = null;

    /**
     * cyclely execute the fetch action.
     * 
     * 
     */
    class ConsumerThread extends CycleThread {
        private java.lang.Object innerLock = new Object();

        protected void cycleToDo() {
            // get one message from queue to do the process
            try {
                Object mes = null;
                synchronized (queue) {
                    // if no task, wake up waiters and wait until notified
                    while (queue.isEmpty()) {
                        queue.notifyAll();
                        synchronized (innerLock) {
                            innerLock.notifyAll();
                        }
                        // This wait has no timeout. Only the producer's notify or the interrupt of
                        // graceFullyKill or destroy ends it.
                        queue.wait();
                    }
                    mes = queue.removeLast();
                }

                // invoke fetcher to represent fetch action.
                // failed are not dropped, but retried until passed.
                if (fetcher != null && mes != null) {
                    boolean passed = false;
                    while (!passed) {
                        passed = fetcher.passMes(mes);
                        try {
                            this.sleep(this.failWaitInterval);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }// while
                } else {
                    // Without a fetcher, the removed message is dropped.
                    if (mes != null && fetcher == null) {
                    }
                }
            } catch (InterruptedException e) {
                // graceFullyKill or destroy ended the wait on the empty queue
            } catch (Exception e) {
                e.printStackTrace();
            }

        }// cycleExecute

        public void setFetcher(IFMessageFetcher fetcher) {
            this.fetcher = fetcher;
        }

        private IFMessageFetcher fetcher = null;

        private long failWaitInterval = 50;

        public void setFailWaitInterval(long failWaitInterval) {
            this.failWaitInterval = failWaitInterval;
        }

        /**
         * Waits up to millis for the consumer to empty the queue, then kills the thread. If the
         * queue is already empty, it kills the thread at once.
         */
        public void graceFullyKill(long millis) {

            synchronized (queue) {
                if (queue.isEmpty()) {
                    this.kill();
                    this.interrupt();
                    return;
                }
            }

            synchronized (innerLock) {
                try {
                    innerLock.wait(millis);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            this.kill();
            // Ends a consumer blocked in queue.wait(), which would otherwise wait again on the
            // empty queue.
            this.interrupt();

        }
    }

    /**
     * cyclely execute put action.
     * 
     * 
     */
    class ProducerThread extends CycleThread {
        private long freePutInterval = 1000;

        private IFMessagePutter putter = null;

        public void setPutter(IFMessagePutter putter) {
            this.putter = putter;
        }

        public void setFreePutInterval(long millis) {
            this.freePutInterval = millis;
        }

        protected void cycleToDo() {

            try {
                synchronized (queue) {
                    // The producer holds back while size > (int)(ratio * MAX_QUEUE_SIZE), e.g.
                    // above 75 for ratio 0.75 and size 100. The check comes before a batch, so one
                    // getMessages() batch can go past the limit. The timed wait re-checks even if
                    // no consumer notifies.
                    while (queue.size() > (int) (ratio * MAX_QUEUE_SIZE)) {
                        System.out.println("Pool exceeded, size:"
                                + queue.size() + " producer entering waiting ....");
                        queue.wait(freePutInterval);
                    }
                }

                // outActionPutter you needn't care about pool exceed problems
                Object[] mes = null;
                // Idle sleeps scale with freePutInterval: 5x with no putter, 2x after an empty
                // batch.
                if (putter == null) {
                    // no putter set, nothing to do
                    sleep(this.freePutInterval * 5);
                    return;
                } else {
                    mes = putter.getMessages();
                }
                if (mes == null || mes.length <= 0) {
                    sleep(this.freePutInterval * 2);
                } else {

                    synchronized (queue) {
                        for (int i = 0; i < mes.length; i++) {
                            // mes[0] is added first and so ends up nearest the tail. The consumer
                            // therefore takes a batch in array order.
                            queue.addFirst(mes[i]);
                        }
                        queue.notify();
                    }
                    // Integer division: 1000 ms gives 10 ms, and any interval below 100 ms gives
                    // 0.
                    sleep(this.freePutInterval / 100);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }// cycleExecute
    }

    /**
     * construction for message queue;
     * 
     * @param ratio
     *            [0,1] if ration>1, or < 0, exception will be thrown on
     *            initialize this queue. default is 0.5d
     * @param MAX_SIZE
     *            corresponding to ratio.. good to more than 10
     * @param queryintervalmillis
     *            interval of the put thread in millis
     * @throws Exception
     *             <b>if ratio>1 or ratio<0</b> exception;
     */
    public MessageQueue(double ratio, int MAX_SIZE, long queryintervalmillis)
            throws Exception {
        // Only ratio is range-checked; MAX_SIZE and the interval are taken as given.
        if (ratio > 1 || ratio < 0) {
            throw new Exception("MessageQueue Constuctor ratio range >1 or < 0 is not allowed. ");
        }
        this.queue = new LinkedList();
        this.ratio = ratio;
        this.MAX_QUEUE_SIZE = MAX_SIZE;

        // Both threads are created here but run only after start().
        this.fetch_thread = new ConsumerThread();
        this.put_thread = new ProducerThread();

        this.put_thread.setFreePutInterval(queryintervalmillis);

    }

    public void setFetcher(IFMessageFetcher imf) {
        this.fetch_thread.setFetcher(imf);
    }

    public void setPutter(IFMessagePutter imp) {
        this.put_thread.setPutter(imp);
    }

    public void start() {
        this.fetch_thread.start();
        this.put_thread.start();
    }

    public CycleThread getPutterThread() {
        return this.put_thread;
    }

    public CycleThread getFetcherThread() {
        return this.fetch_thread;
    }

    public void pausePutter() {
        put_thread.pauseThread();
    }

    public void pauseFetcher() {
        fetch_thread.pauseThread();
    }

    public void resumeFetcher() {
        fetch_thread.resumeThread();
    }

    public void resumePutter() {
        put_thread.resumeThread();
    }

    public void destroy() {
        // Kills both threads at once; messages still queued are not drained.
        put_thread.kill();
        fetch_thread.kill();
        fetch_thread.interrupt();
    }

    public void destroyGracefully() {
        put_thread.kill();
        fetch_thread.graceFullyKill(3 * 1000);
    }

    public static void main(String args[]) throws Exception {
        System.out.println("..........................................");

        MessageQueue messageQueue = new MessageQueue(0.75, 100, 1000);
        messageQueue.setFetcher(null);
        messageQueue.setPutter(null);
        messageQueue.start();
        System.in.read();
        messageQueue.destroyGracefully();

        System.out.println("ok, kill gracefully....");
        System.in.read();
    }

}
