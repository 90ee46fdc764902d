/*
 * Hands batches of validated JSON strings from producers to consumer threads. receiveValidJSON
 * queues a copy of each stack as one batch and wakes any waiters. provideValidJSON takes one
 * batch, waiting on contentSync while the queue is empty and the buffer is open. close sets the
 * flag and wakes all waiters, so consumers can drain what remains and then stop.
 */
package main.java;

import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

public class Buffer implements JSONListener, JSONProvider {

    /**
     * Guards reads and writes of closed in isClosed and close.
     */
    private Semaphore closeSem = new Semaphore(1);
    private boolean closed = false;

    private Object contentSync = new Object();
    private final ConcurrentLinkedQueue<Stack<String>> buffer;

    public Buffer() {
        this.buffer = new ConcurrentLinkedQueue<>();
    }

    @Override
    public void receiveValidJSON(Stack<String> validObjects) {
        synchronized (contentSync) {
            // Queues a copy, so the caller can reuse or clear its stack afterwards without
            // changing the queued batch.
            buffer.add((Stack<String>) validObjects.clone());
            contentSync.notifyAll();
        }
    }

    @Override
    public Stack<String> provideValidJSON() throws InterruptedException {
        synchronized (contentSync) {
            // Waits, only while nothing is queued and the buffer is open, up to five seconds or
            // until notified, then takes one batch. Returns null when nothing is queued, so callers
            // must accept null.
            if (buffer.isEmpty() && !closed) contentSync.wait(5000);
            return buffer.poll();
        }
    }

    @Override
    public int size() {
        return buffer.size();
    }

    @Override
    public boolean isClosed() {
        try {
            closeSem.acquire();
            boolean tmp = closed;
            closeSem.release();
            return tmp;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached only on interrupt, and then the buffer is reported as open.
        return false;
    }

    @Override
    public void close() {
        try {
            closeSem.acquire();
            closed = true;
            synchronized (contentSync) {
                contentSync.notifyAll();
            }
            closeSem.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
