package main.java;

import java.util.Stack;

/**
 * Producer side of the hand-off. receiveValidJSON hands over batches, and close marks the end of
 * input.
 */
public interface JSONListener {
    /**
     * This method is called when JSONObjects have been validated.
     * @param validObjects an instance of the data structure Stack, containing all valid JSONObjects
     */
    void receiveValidJSON(Stack<String> validObjects);

    /**
     * This method indicates that no more data will be provided. This way at least one Thread will stop after the last
     * JSONObject was provided
     */
    void close();
}
