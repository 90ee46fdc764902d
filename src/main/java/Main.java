/*
 * Parses the command line, loads the common data model schema and then runs one of three modes.
 * The first is plain validation of the input files, with an optional single bulk upload to
 * Elasticsearch. The second is chunked streaming, where validator threads feed a shared Buffer
 * that Elastify writer threads drain. The third is an HTTP service that hands each request to
 * HTTPService.RequestHandler. The steps run in a fixed order: parse options, build the input list,
 * load the schema, pick the report stream, then create the validator and Elastify objects, since
 * each step uses what the earlier ones produced. Setup errors print to standard error and end the
 * process with exit code -1, while a report file that cannot be opened falls back to standard
 * output.
 */
package main.java;

import com.github.fge.jsonschema.main.JsonSchema;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.client.transport.NoNodeAvailableException;

public class Main {

    private static final String APP_NAME = "Data Integration Service v1.2";
    /**
     * The server binds to BASE_URL and PORT exactly as shown in the -s help text, so changing them
     * changes both the socket and the message.
     */
    private static final int PORT = 8000;
    private static final String BASE_URL = "localhost";
    private static final String HTTP_INTERFACE = "/dis";

    public static void main(String... args) {
        Options options = new Options();

        // input options
        OptionGroup inputOptionGroup = new OptionGroup();
        inputOptionGroup.addOption(
                new Option("j", "json", true, "input a single file containing one data item or an array of data items"));
        inputOptionGroup.addOption(new Option("f", "folder", true, "input a folder containing files with one data item or an array of data items"));
        inputOptionGroup.addOption(new Option("s", "server", false, "wait for input via HTTP interface " + BASE_URL + ":" + PORT + HTTP_INTERFACE));
        // At most one of -j, -f or -s may be given: the group is exclusive, so parsing fails on
        // two. With none, the help is printed further down.
        options.addOptionGroup(inputOptionGroup);

        // output options
        OptionGroup outputOptionGroup = new OptionGroup();
        outputOptionGroup.addOption(new Option("v", "validation", true, "write validation report to file"));
        options.addOptionGroup(outputOptionGroup);

        // The ID log path from -i is passed to every Elastify instance created below; without -i
        // they all receive null.
        OptionGroup storeIDsOptionGroup = new OptionGroup();
        storeIDsOptionGroup.addOption(new Option("i","ids", true, "store all generated document IDs in the designated file"));
        options.addOptionGroup(storeIDsOptionGroup);


        // extra options
        options.addOption("e","elastify", true, "write all valid json to the given elastic search index");
        // -c switches from whole-file validation to chunked streaming with parallel validator and
        // writer threads; its value is how many valid objects a validator collects before handing
        // them to the buffer.
        options.addOption(new Option("c","chunks", true, "stream process the files in chunks"));
        options.addOption("d", "debug", false, "Generate full report!");
        // -t is read three ways: in streaming mode validators get the rounded-up half and writers
        // the rounded-down half, at least one each, and in server mode it is the full handler pool
        // size.
        options.addOption("t", "threads", true, "Specify maximum number of Threads");

        // info for help
        String header = "Validate the given input json against the common data model schema!" + "\n\n";
        String footer = "\nPlease report issues at support@dis.example";

        // auto generate the help statement
        HelpFormatter formatter = new HelpFormatter();
        // -h is added before parsing, so it appears in every help text printed below, including
        // the one shown on a parse error.
        options.addOption("h", "help", false, "Print help.");


        CommandLineParser parser = new DefaultParser();
        // cmd stays null only when parsing fails, and that path exits before cmd is ever read.
        CommandLine cmd = null;

        try {
            cmd = parser.parse(options, args);
        } catch (ParseException e) {
            System.err.println(e.getLocalizedMessage());
            formatter.printHelp(APP_NAME, header, options, footer, true);
            System.exit(-1);
        }

        // "-h" prints the help and ends with exit code 0.
        if (cmd.hasOption("h")) {

            formatter.printHelp(APP_NAME, header, options, footer, true);
            return;
        }

        String logIDsToFile = null;
        if(cmd.hasOption("i")) {
            logIDsToFile = cmd.getOptionValue("i");
        }

        // Holds the input paths for the two file modes; it stays empty in server mode.
        List<String> files = new LinkedList<String>();
        boolean serverMode = false;
        if (cmd.hasOption("j")) {
            files.add(cmd.getOptionValue("j"));
        } else if (cmd.hasOption("f")) {
            File folder = new File(cmd.getOptionValue("f"));
            // listFiles gives null when the path is not a readable directory; an empty folder
            // gives an empty array instead, and the run goes on with no files.
            File[] listOfFiles = folder.listFiles();

            if (listOfFiles == null) {
                System.err.println("Folder " + folder + " is empty!");
                System.exit(-1);
            }
            for (int i = 0; i < listOfFiles.length; i++) {
                // Only regular files directly inside the folder are taken; subfolders are neither
                // added nor searched.
                if (listOfFiles[i].isFile()) {
                    files.add(listOfFiles[i].getAbsolutePath());
                }
            }
        } else if (cmd.hasOption("s")) {
            serverMode = true;
        } else {
            // With no input option, the help is printed and the process exits with -1, unlike -h,
            // which returns normally.
            formatter.printHelp(APP_NAME, header, options, footer, true);
            System.exit(-1);
        }

        // tryLoadJSONSchema ends the process itself when the schema file is missing or invalid, so
        // no error handling is needed here.
        JsonSchema schema = Validator.tryLoadJSONSchema();

        PrintStream outputStream;
        if (cmd.hasOption("v")) {
            try {
                // The true flag opens the report file in append mode, so repeated runs add to the
                // same report instead of replacing it.
                outputStream = new PrintStream(new FileOutputStream(new File(cmd.getOptionValue("v")), true));
            }
            catch (FileNotFoundException e) {
                System.err.println(e.getLocalizedMessage());
                System.err.println("Using default output for validation report!");
                outputStream = System.out;
            }
        } else {
            outputStream = System.out;
        }

        MultithreadedStreamValidator streamValidator = null;
        Validator validator = null;

        // Used whenever -c does not give a positive integer; for example, -c abc and -c 0 both
        // fall back to 100000 objects per handoff.
        int chunkSizeDefault = 100000;
        if(cmd.hasOption("c")) {
            int chunkSize;
            try {
                chunkSize = Integer.parseInt(cmd.getOptionValue("c"));
                // invalid chunk size default
                if(chunkSize <= 0) {
                    System.err.println("Chunk size has to be valid integer > 0! Using default of " + chunkSizeDefault);
                    chunkSize = chunkSizeDefault;
                }
            }
            catch (NumberFormatException e) {
                System.err.println("Chunk size has to be valid integer > 0! Using default of " + chunkSizeDefault);
                chunkSize = chunkSizeDefault;
            }

            // validator threads get the larger half of the requested threads
            int maxThreads = 2;
            if(cmd.hasOption("t")) {
                try {
                    int threads = Integer.parseInt(cmd.getOptionValue("t"));
                    // For example, -t 5 gives 5/2 + 5%2 = 2 + 1 = 3 validator threads and -t 1
                    // gives 0 + 1 = 1, while zero or negative values are lifted to 1 by Math.max.
                    maxThreads = Math.max(1, threads/2 + threads%2);
                }
                catch (NumberFormatException e) {
                    maxThreads = 2;
                }
            }

            // The maxThreads computed just above is used only here; the writer count is computed
            // separately further down.
            streamValidator = new MultithreadedStreamValidator(schema,
                                        cmd.hasOption("d"), // debug flag
                                        outputStream,
                                        chunkSize,
                                        maxThreads
                                    );
        }
        else {
            // Without -c, one plain Validator keeps every valid object in memory until all files
            // are done.
            validator = new Validator(schema, cmd.hasOption("d"), outputStream);
        }

        Elastify elastify = null;
        // This single instance is skipped in streaming mode, because there every writer thread
        // gets its own Elastify further down.
        if (cmd.hasOption("e") && !cmd.hasOption("c")) {
            try {
                elastify = new Elastify(cmd.getOptionValue("e"), "publication", System.out, cmd.hasOption("d"), logIDsToFile);
            }
            catch (UnknownHostException | NoNodeAvailableException e) {
                System.err.println("Cannot connect to specified Elasticsearch cluster! See exception below!");
                System.err.println(e.getLocalizedMessage());
                System.exit(-1);
            }
            catch (IOException ioException) {
                System.err.println("Cannot access ID log file \"" + logIDsToFile + "\"");
                System.err.println(ioException.getLocalizedMessage());
                System.exit(-1);
            }
        }

        if (serverMode) {
            // Server mode works only with the plain Validator, so combining -s with -c ends the
            // process here.
            if (validator == null) {
                System.err.println("Stream validator in server mode not supported!");
                System.exit(-1);
            }
            HttpServer server;
            try {

                // Binding to localhost accepts connections only on the loopback interface; a
                // backlog of 0 asks for the system default queue length.
                server = HttpServer.create(new InetSocketAddress(BASE_URL, PORT), 0);
                // Requests to /dis and paths below it go to this handler, which shares one
                // validator and one elastify (null without -e) across all pool threads.
                server.createContext(HTTP_INTERFACE, new HTTPService.RequestHandler(validator, elastify));
                int maxThreads = 10;
                if(cmd.hasOption("t")) {
                    try {
                        // Unlike streaming mode, here -t is the full pool size, so -t 4 gives four
                        // handler threads.
                        maxThreads = Math.max(1, Integer.parseInt(cmd.getOptionValue("t")));
                    }
                    catch (NumberFormatException e) {
                        maxThreads = 10;
                    }
                }
                server.setExecutor(Executors.newFixedThreadPool(maxThreads));
                System.out.println("Service " + APP_NAME + " up with " + maxThreads + " handlers listening on " + BASE_URL + ":" + PORT + HTTP_INTERFACE);
                // start returns at once; main then ends while the server keeps handling requests
                // on its executor threads.
                server.start();
            } catch (IOException e) {
                e.printStackTrace();
                System.exit(-1);
            }
        } else if (streamValidator != null) {

            int maxThreads = 2;
            if(cmd.hasOption("t")) {
                try {
                    // Writers get the rounded-down half: -t 5 gives 5/2 = 2 writers next to 3
                    // validators, and -t 1 still gives 1 writer through Math.max.
                    maxThreads = Math.max(1, Integer.parseInt(cmd.getOptionValue("t"))/2);
                }
                catch (NumberFormatException e) {
                    maxThreads = 2;
                }
            }

            outputStream.println("Validating and writing in chunks to the \"" + cmd.getOptionValue("e") + "\" index");

            // The buffer is shared: validator threads push chunks into it as their JSONListener,
            // and every Elastify thread below is given this same buffer.
            Buffer buffer = new Buffer();
            List<Elastify> elastifies = new CopyOnWriteArrayList<>();
            for(int i = 0; i < maxThreads; i++) {
                try {
                    elastifies.add(new Elastify(cmd.getOptionValue("e"), "publication", System.out, cmd.hasOption("d"), logIDsToFile));
                    // Each writer is named E0, E1 and so on and receives the shared buffer before
                    // its thread is started.
                    elastifies.get(elastifies.size()-1).initializeThread("E"+i, buffer);
                    elastifies.get(elastifies.size()-1).start();
                }
                catch (UnknownHostException e) {
                    // A writer whose host cannot be resolved is only logged and left out, so fewer
                    // writers than requested may run.
                    e.printStackTrace();
                }
                catch (IOException ioException) {
                    System.err.println("Cannot access ID log file \"" + logIDsToFile + "\"");
                    System.err.println(ioException.getLocalizedMessage());
                    System.exit(-1);
                }
            }
            long start = System.currentTimeMillis();
            // This call blocks until every validator thread has finished and then closes the
            // buffer, so the writers are joined only after all input has been handed over.
            streamValidator.streamValidateFiles(files, buffer);
            for (Elastify e: elastifies) {
                try {
                    e.join();
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
            // Writers are closed only after all of them have been joined.
            for (Elastify e: elastifies) {
                e.close();
            }
            // The measured time covers validation and writing together, but not the writer setup
            // above.
            System.out.println("Bulk Integration completed in " + (System.currentTimeMillis() - start) + " ms");
            // The explicit exit ends the process even if other non-daemon threads are still alive.
            System.exit(0);

        } else {
            // validateFiles reads every input in full and returns all valid objects as JSON
            // strings, writing its reports to outputStream.
            Stack<String> validObjects = validator.validateFiles(files);

            // elastify is non-null here because it was created above whenever -e was given without
            // -c.
            if (cmd.hasOption("e") && validObjects.size() > 0) {
                // make bulk request to specified index
                outputStream.println("Writing " + validObjects.size() + " to the \"" + cmd.getOptionValue("e") + "\" index");

                try {
                    BulkResponse response = elastify.bulkUpload(validObjects);
                    // check for failed requests
                    if(response == null || response.hasFailures()) {
                        outputStream.println("Some errors occurred! If this happens, please contact me (support@dis.example)!");
                    } else
                        outputStream.println("Successfully written  " + response.getItems().length + " to the \"" + cmd.getOptionValue("e") + "\" index");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Closed after the upload whether it succeeded or threw an IOException.
                elastify.close();
            }
        }
    }
}
