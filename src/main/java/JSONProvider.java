package main.java;

import java.util.Stack;

public interface JSONProvider {
    /**
     * This method is used to provide validated JSONObjects
     * @return All correct JSONObjects inside an instance of the data structure Stack
     * @throws InterruptedException if the thread is interrupted while waiting for data
     */
    Stack<String> provideValidJSON() throws InterruptedException;
    /**
     * Queue length and closed state let consumers drain remaining batches after close.
     */
    int size();
    boolean isClosed();
}
