/*
 * Validates JSON files like Validator but hands valid objects to a JSONListener in batches instead
 * of returning them all at once, so the collected list never grows past maximumObjects strings. It
 * can be called directly through streamValidateFiles or run on a thread. For the threaded case,
 * initializeThread stores a name, a file list and the listener, and run then processes them. Each
 * file holds either one JSON value or an array whose elements are validated one by one.
 */
package main.java;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.main.JsonSchema;

import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.Stack;

public class StreamValidator extends Validator implements Runnable{

    /**
     * Used only in log lines, to tell threads apart.
     */
    private String name;
    /**
     * Batch size: once this many valid objects are collected, they go to the listener; the
     * four-argument constructor overwrites it.
     */
    protected int maximumObjects = 10000;

    private List<String> fileNames = null;
    private JSONListener listener  = null;

    /**
     * Must be called before the object runs on a thread; without it fileNames stays null and run
     * does nothing. fileNames must not be null here, since its size is logged.
     */
    public void initializeThread(String name, List<String> fileNames, JSONListener listener) {
        System.out.println("[Validator" + name + "] taking " + fileNames.size() + " files");
        this.name = name;
        this.fileNames = fileNames;
        this.listener = listener;
    }

    public StreamValidator(JsonSchema jsonSchema, boolean debug, PrintStream outputStream, int maximumObjects) {
        super(jsonSchema, debug, outputStream);
        this.maximumObjects = maximumObjects;
    }

    public StreamValidator(JsonSchema jsonSchema, boolean debug, PrintStream outputStream) {
        super(jsonSchema, debug, outputStream);
    }

    public void streamValidateFiles(List<String> fileNames, JSONListener listener) {
        // Valid objects wait here as JSON strings until a batch is full or the input ends.
        Stack<String> validObjects = new Stack<>();

        for (String fileName : fileNames) {
            try {
                // The whole file is parsed into memory before any element is validated; a file
                // that cannot be read or parsed is reported below and skipped.
                JsonNode jsonObject = JsonLoader.fromPath(fileName);

                if (jsonObject.isArray()) {
                    int arrayCounter = 0;

                    // Beware: this will take a long time for very large JSON files!!!
                    for (JsonNode jsonNode : jsonObject) {
                        try {
                            // The report label is the file name plus the element index, for
                            // example data.json[3] for the fourth element.
                            boolean valid = validate(jsonNode, fileName + "[" + arrayCounter + "]");
                            if (valid) {
                                validObjects.push(jsonNode.toString());
                                // The check runs after every push, so the batch goes out at
                                // exactly maximumObjects; with 10000, the 10000th valid object
                                // triggers the handoff.
                                if(validObjects.size() >= maximumObjects) {
                                    // The same stack is cleared right after this call, so the
                                    // listener has to take what it needs before returning.
                                    listener.receiveValidJSON(validObjects);
                                    System.out.println("[Validator " + name + "] adding " + validObjects.size() + " objects to buffer size!");
                                    validObjects.clear();
                                }
                            }
                        } catch (ProcessingException e) {
                            e.printStackTrace();
                            // validate throws before it updates any count, so the failure is
                            // counted here instead.
                            failed++;
                        }
                        arrayCounter++;
                    }
                } else {
                    try {
                        boolean valid = validate(jsonObject, fileName);
                        if (valid) {
                            validObjects.push(jsonObject.toString());
                            if(validObjects.size() >= maximumObjects) {
                                listener.receiveValidJSON(validObjects);
                                System.out.println("[Validator " + name + "] adding " + validObjects.size() + " objects to buffer size!");
                                validObjects.clear();
                            }
                        }
                    } catch (ProcessingException e) {
                        e.printStackTrace();
                        failed++;
                    }
                }
            } catch (IOException e) {
                System.err.println("IOException in " + fileName);
                e.printStackTrace();
            }
        }
        // passed and failed count only this instance's work, so with several threads each one
        // prints its own total.
        outputStream.println("Passed " + passed + "/" + (passed + failed) + " tests!");

        // Collect the remainder of validated JSONs
        listener.receiveValidJSON(validObjects);
        System.out.println("[Validator " + name + "] adding " + validObjects.size() + " objects to buffer size!");
        validObjects.clear();

        System.out.println("[Validator" + name + "] done!");
    }

    @Override
    public void run() {
        if(fileNames != null) {
            streamValidateFiles(fileNames, listener);
        }
    }
}
