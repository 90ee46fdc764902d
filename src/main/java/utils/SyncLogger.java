/*
 * Appends log lines to a file, buffering them in a concurrent queue and writing them out in
 * batches.
 */
package main.java.utils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SyncLogger {

	public static final long millisecondsInterval = 10000;
	public static final int itemsInterval = 100;

	private final ConcurrentLinkedQueue<String> buffer = new ConcurrentLinkedQueue<>();
	private final BufferedWriter writer;
	/**
	 * Starts at 0, so the first log call always flushes.
	 */
	private long timestamp;
	private boolean closed = false;

	public SyncLogger(String outputPath) throws IOException {
		// FileWriter in append mode keeps earlier file content.
		writer = new BufferedWriter(new FileWriter(outputPath, true));
		System.out.println("[SyncLogger] Initialized ID logging to file \"" + outputPath + "\"");
	}

	public void log(String content) {
		if (content == null)
			return;
		buffer.add(content);
		// Flushes once more than 100 items wait or 10 seconds passed since the last write; 101
		// quick calls trigger one flush.
		if (buffer.size() > itemsInterval || System.currentTimeMillis() - this.timestamp > millisecondsInterval)
			this.flush();
	}

	public void close() {
		// close flushes any remaining lines before closing the writer.
		this.closed = true;
		this.flush();
		try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void flush() {
		String output = "";
		while (!buffer.isEmpty()) {
			output += buffer.poll() + System.getProperty("line.separator");
		}

		try {
			writer.write(output);
			writer.flush();
			this.timestamp = System.currentTimeMillis();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
