/*
 * Splits a list of input files into contiguous slices and validates each slice on its own thread,
 * with a fresh StreamValidator per slice so that counters and batches are not shared between
 * threads. All workers push valid objects into the same JSONListener, so that listener must accept
 * calls from several threads at once. The listener is closed by this class only after every worker
 * thread has been joined.
 */
package main.java;

import com.github.fge.jsonschema.main.JsonSchema;

import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultithreadedStreamValidator extends StreamValidator {

    /**
     * Upper bound on validator threads; the real count is also capped by the number of files.
     */
    protected final int maximumThreads;

    public MultithreadedStreamValidator(JsonSchema jsonSchema, boolean debug, PrintStream outputStream, int maximumObjects, int maximumThreads) {
        super(jsonSchema, debug, outputStream, maximumObjects);
        this.maximumThreads = maximumThreads;
    }

    public MultithreadedStreamValidator(JsonSchema jsonSchema, boolean debug, PrintStream outputStream, int maximumObjects) {
        super(jsonSchema, debug, outputStream, maximumObjects);
        // Without an explicit limit, at most 10 validator threads are used.
        this.maximumThreads = 10;
    }

    @Override
    public void streamValidateFiles(List<String> fileNames, JSONListener listener) {
        if(fileNames == null) return;
        // An empty list still gets one thread, so the listener is closed below.
        int numberOfThreads = Math.max(1, Math.min(fileNames.size(), maximumThreads));
        // For 10 files and 3 threads, threadChunkSize is 3 and extraChunk is 1, so V0 takes files
        // 0 to 3, V1 files 4 to 6 and V2 files 7 to 9.
        int threadChunkSize = fileNames.size()/numberOfThreads;
        int extraChunk      = fileNames.size() % numberOfThreads;

        System.out.println("[Master Validator] Dividing workload of " + fileNames.size() + " files to " + numberOfThreads + " threads");
        // first thread picks up the remainder first chunk...
        int start = 0, end = threadChunkSize + extraChunk;
        // Each worker is a new StreamValidator, so the passed and failed totals of this object
        // stay untouched, and every worker prints its own Passed line.
        StreamValidator tmpValidator = new StreamValidator(jsonSchema, debug, outputStream, maximumObjects);
        tmpValidator.initializeThread("V0",fileNames.subList(start,end), listener);
        List<Thread> threadList = new CopyOnWriteArrayList<>();
        threadList.add(new Thread(tmpValidator));
        threadList.get(threadList.size() - 1).start();
        for(int i = 1; i < numberOfThreads; i++) {
            // Each later slice starts where the previous one ended, so the slices cover the list
            // exactly once with no overlap.
            start = end; end = start + threadChunkSize;
            tmpValidator = new StreamValidator(jsonSchema,
                    debug,
                    outputStream,
                    maximumObjects);
            // subList returns views backed by the caller's list, so that list must not be
            // structurally changed while the threads run.
            tmpValidator.initializeThread("V" + i, fileNames.subList(start, end), listener);
            threadList.add(new Thread(tmpValidator));
            threadList.get(threadList.size()-1).start();
        }
        for(Thread thread: threadList) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        System.out.println("[Master Validator] validation completed!");
        // Closing only after every join means no worker can push into a closed listener.
        listener.close();
    }
}
