/*
 * Checks JSON values against a loaded schema, counting passes and failures and printing a report
 * for each failure, or for every value in debug mode. validateFiles loads each file, validates
 * either the single value or each array element, and returns the valid ones as JSON strings.
 * tryLoadJSONSchema builds the schema once at startup from a file in the working directory and
 * ends the process if that fails.
 */
package main.java;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.core.report.ProcessingReport;
import com.github.fge.jsonschema.main.JsonSchema;
import com.github.fge.jsonschema.main.JsonSchemaFactory;

import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.Stack;

/**
 * Simple class to validate JSON data against a schema and log the results to a specified output stream..
 */
public class Validator {

    protected JsonSchema jsonSchema;
    protected boolean debug;
    protected PrintStream outputStream;
    /**
     * Running totals across all validate calls on this instance; they are never reset, so a second
     * validateFiles call reports cumulative numbers.
     */
    protected int passed = 0;
    protected int failed = 0;

    public Validator(JsonSchema jsonSchema, boolean debug, PrintStream outputStream) {
        this.jsonSchema = jsonSchema;
        this.debug = debug;
        this.outputStream = outputStream;
    }

    /**
     * Returns true and counts a pass when the schema report succeeds, otherwise counts a failure;
     * name only labels the printed report, which is written for every failure and, with debug on,
     * for successes too.
     */
    public boolean validate(JsonNode jsonObject, String name) throws ProcessingException {
        ProcessingReport report = jsonSchema.validate(jsonObject);

        if(debug || !report.isSuccess())
            outputStream.println("=== Begin Report (" + name + ") ===\n" + report + "===\t End Report\t===");

        if (report.isSuccess()) {
            passed++;
            return true;
        } else {
            failed++;
            return false;
        }
    }

    public Stack<String> validateFiles(List<String> fileNames) {
        // Every valid value stays in memory as a string until the method returns, and the top of
        // the stack is the last valid value found.
        Stack<String> validObjects = new Stack<>();

        for (String fileName : fileNames) {
            try {
                JsonNode jsonObject = JsonLoader.fromPath(fileName);

                if (jsonObject.isArray()) {
                    int arrayCounter = 0;

                    // Beware: this will take a long time for very large JSON files!!!
                    for (JsonNode jsonNode : jsonObject) {
                        try {
                            boolean valid = validate(jsonNode, fileName + "[" + arrayCounter + "]");
                            // Invalid elements are already counted and reported by validate, so
                            // nothing more is done for them here.
                            if (valid) validObjects.push(jsonNode.toString());
                        } catch (ProcessingException e) {
                            e.printStackTrace();
                            // Counted here because validate throws before updating the totals.
                            failed++;
                        }
                        arrayCounter++;
                    }
                } else {
                    try {
                        boolean valid = validate(jsonObject, fileName);
                        if (valid) validObjects.push(jsonObject.toString());
                    } catch (ProcessingException e) {
                        e.printStackTrace();
                        failed++;
                    }
                }
            } catch (IOException e) {
                // A file that cannot be read or parsed is skipped and counted neither as passed
                // nor as failed.
                System.err.println("IOException in " + fileName);
                e.printStackTrace();
            }
        }
        // For example, 8 valid and 2 invalid values print Passed 8/10 tests!
        outputStream.println("Passed " + passed + "/" + (passed + failed) + " tests!");
        return validObjects;
    }

    public static JsonSchema tryLoadJSONSchema() {
        JsonSchemaFactory factory = JsonSchemaFactory.byDefault();
        JsonNode cdmSchema = null;

        try {
            // The relative path is resolved against the current working directory of the process.
            cdmSchema = JsonLoader.fromPath("common-data-model.jsonschema");
        } catch (IOException e) {
            System.err.println("Schema not found! Place common-data-model.jsonschema next to the jar!");
            System.exit(-1);
        }

        try {
            return factory.getJsonSchema(cdmSchema);
        } catch (ProcessingException e) {
            System.err.println("Schema Invalid! See stacktrace below:");
            e.printStackTrace();
            System.exit(-1);
            // exit does not return, so this null never reaches a caller.
            return null;
        }
    }
}
