/*
 * Indexes JSON documents into the Elasticsearch node at localhost:9300 through one transport
 * client and an optional ID logger, both held statically and shared by every instance. Run as a
 * thread after initializeThread has supplied a name and a Buffer, it pulls batches until the
 * buffer is closed and drained, sending each through bulkUpload. upload instead indexes one
 * document directly. Each document is mapped to DataItem, given a fresh ID, completed by
 * FieldGenerator and written back to JSON. close reports the per-instance counters of added and
 * failed documents and shuts the shared client.
 */
package main.java;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Stack;

import main.java.advanced.FieldGenerator;
import main.java.common.data.model.DataItem;
import main.java.utils.SyncLogger;

import org.elasticsearch.action.bulk.BulkRequestBuilder;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.index.IndexRequestBuilder;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.client.transport.NoNodeAvailableException;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.cluster.node.DiscoveryNode;
import org.elasticsearch.common.Strings;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;

public class Elastify extends Thread{

    private boolean debug = false;
    /**
     * Receives progress and summary messages. outputIDStream gets the ID of each document indexed
     * by upload and is never reassigned, so it stays System.out.
     */
    protected PrintStream outputStream = System.out;
    protected PrintStream outputIDStream = System.out;

    private static final String BASE_URL = "localhost";
    private static final int PORT = 9300;

    private String index;
    private String type;

    /**
     * Incremented by sendBulk, by the single-document fallback in bulkUpload and for documents
     * that fail to map; upload itself leaves both unchanged.
     */
    private long successfullyAdded = 0;
    private long errors = 0;

    private static SyncLogger idLogger;
    private static String idLogFile = null;

    private static Client client;

    private Buffer buffer;

    private String name;

    public static void main(String[] args) {
        try {
            Elastify elastify = new Elastify("moving", "publication", null);
            System.out.println("Number of Documents: " + elastify.indexSize());
            elastify.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before start(), since run reads buffer and name without a null check.
     */
    public void initializeThread(String name, Buffer buffer) {
        this.buffer = buffer;
        this.name = name;
    }

    public Elastify(String index, String type, String idLogFile) throws UnknownHostException, NoNodeAvailableException, IOException {
        this.index = index;
        this.type = type;
        // Sets the static path, so it applies to all instances; the logger is still built only
        // once, by the first call that finds a path and no logger.
        this.idLogFile = idLogFile;
        initClient();
    }

    public Elastify(String index, String type, PrintStream outputStream, boolean debug, String idLogFile) throws UnknownHostException, NoNodeAvailableException, IOException {
        this.debug = debug;
        this.outputStream = outputStream;
        this.index = index;
        this.type = type;
        this.idLogFile = idLogFile;
        initClient();
    }

    private static void initClient() throws UnknownHostException, NoNodeAvailableException, IOException {
        if (client == null) {
            // Sniffing lets the client add the other nodes of the cluster it reaches at the seed
            // address.
            Settings settings = Settings.settingsBuilder().put("client.transport.sniff", true).build();
            client = TransportClient.builder().settings(settings).build()
                    .addTransportAddress(new InetSocketTransportAddress(InetAddress.getByName(BASE_URL), PORT));
            List<DiscoveryNode> nodes = ((TransportClient)client).connectedNodes();
            // Construction fails when the seed address yields no connected node.
            if (nodes.isEmpty()) {
                throw new NoNodeAvailableException("No Elasticsearch node available!");
            }
        }

        if (idLogger == null && idLogFile != null) {
            idLogger = new SyncLogger(idLogFile);
        }
    }

    public long indexSize() {
        // A size of zero asks only for the hit count and fetches no documents.
        SearchResponse response = client.prepareSearch(index).setSize(0).execute().actionGet();
        return response.getHits().totalHits();
    }

    @Override
    public void run() {
        // Keeps going after close while batches remain, so everything queued before close is still
        // uploaded; a null batch just runs one more empty round.
        while (!buffer.isClosed() || buffer.size() > 0) {
            try {
                Stack<String> jsonObjects = buffer.provideValidJSON();
                // A null stack means nothing was queued, after the wait or on close.
                outputStream.println("[Elastify " + name + "] received " + (jsonObjects != null ? jsonObjects.size() + " documents!" : " unnecessary wake up!"));
                BulkResponse response = bulkUpload(jsonObjects);
                if (response != null) {
                    if (!response.hasFailures()) {
                        outputStream.println("[Elastify " + name + "] Successfully uploaded a chunk of " + response.getItems().length + " documents!");
                    } else {
                        outputStream.println("[Elastify " + name + "] Some errors occurred while uploading documents!\n" + response.buildFailureMessage());
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        outputStream.println("[Elastify " + name + "] done!");
    }

    /**
     * Empties the stack by popping, so documents go in last-pushed-first order and the caller's
     * stack ends up empty. Returns null when there is nothing to send, which run treats as nothing
     * to report.
     */
    public BulkResponse bulkUpload(Stack<String> jsonObjects) throws IOException, JsonParseException, JsonMappingException {
        if (jsonObjects == null || jsonObjects.isEmpty())
            return null;

        ObjectMapper mapper = new ObjectMapper();
        BulkRequestBuilder bulkRequest = client.prepareBulk();

        //Arrange and index current document
        if (jsonObjects != null && !jsonObjects.isEmpty()) {
            while (!jsonObjects.empty()) {

                // The ID is generated and logged before parsing, so a document that fails to map
                // still leaves an ID in the log.
                String _id = generateDocumentID();
                FieldGenerator fieldGenerator = new FieldGenerator(_id);

                DataItem dataItem;
                try {
                    dataItem = mapper.readValue(jsonObjects.pop(), DataItem.class);
                } catch (IOException e) {
                    // A document that does not map is counted as an error, and the others are
                    // still sent.
                    e.printStackTrace();
                    errors++;
                    continue;
                }
                dataItem.setIdentifier(_id);
                // The item returned by generateFields replaces the parsed one and is what gets
                // serialized.
                dataItem = fieldGenerator.generateFields(dataItem);

                try {
                    String json = mapper.writeValueAsString(dataItem);
                    bulkRequest.add(client.prepareIndex(index, type, _id).setSource(json));
                } catch (OutOfMemoryError e) {
                    // flush what has been collected so far, then try this document on its own
                    outputStream.println("Sending intermediate chunk of " + bulkRequest.numberOfActions() + " documents!");
                    // sendBulk updates the counters for this partial batch; only its success is
                    // printed here.
                    BulkResponse intermediateResponse = sendBulk(bulkRequest);
                    if (intermediateResponse != null && !intermediateResponse.hasFailures()) {
                        outputStream.println("Successfully uploaded a chunk of " + intermediateResponse.getItems().length + " documents!");
                    }
                    // A fresh builder keeps the flushed actions from being sent again by the final
                    // sendBulk.
                    bulkRequest = client.prepareBulk();
                    try {
                        String json = mapper.writeValueAsString(dataItem);
                        // upload parses the JSON again and draws a new ID, so this document is
                        // stored under a different ID than _id. A null response, as when no node
                        // is reachable, counts as an error.
                        if (upload(json) != null) successfullyAdded++;
                        else errors++;
                    } catch (OutOfMemoryError e1) {
                        outputStream.println("Document title=\"" + dataItem.getTitle() + "\" too large to process individually!!");
                        errors++;
                    }
                }

            }
        }

        return sendBulk(bulkRequest);
    }

    /**
     * Counts the whole request at once: a bulk of 10 actions with one failed item adds 10 to
     * errors and none to successfullyAdded. With no reachable node it prints the message, leaves
     * the counters alone and returns null.
     */
    private BulkResponse sendBulk(BulkRequestBuilder bulkRequest) {
        if (bulkRequest == null || bulkRequest.numberOfActions() <= 0)
            return null;

        try {
            BulkResponse bulkResponse = bulkRequest.get();
            if (!bulkResponse.hasFailures()) {
                successfullyAdded += bulkRequest.numberOfActions();
            }else{
                errors += bulkRequest.numberOfActions();
            }

            return bulkResponse;
        } catch (NoNodeAvailableException e) {
            System.err.println(e.getLocalizedMessage());
        }

        return null;
    }

    /**
     * Indexes one document synchronously. Mapping failures propagate as IOException subtypes, and
     * null input or no reachable node gives null. On success the new ID is printed to
     * outputIDStream. The counters are not touched.
     */
    public IndexResponse upload(String jsonObject) throws IOException, UnknownHostException, JsonParseException, JsonMappingException {

        if (jsonObject == null)
            return null;

        ObjectMapper mapper = new ObjectMapper();
        DataItem dataItem = mapper.readValue(jsonObject, DataItem.class);

        String _id = generateDocumentID();

        FieldGenerator fieldGenerator = new FieldGenerator(_id);
        dataItem.setIdentifier(_id);
        String json = mapper.writeValueAsString(fieldGenerator.generateFields(dataItem));

        IndexRequestBuilder indexRequest = client.prepareIndex(index, type, _id).setSource(json);

        try {
            IndexResponse response = indexRequest.get();
            outputIDStream.println(dataItem.getIdentifier());
            return response;
        } catch (NoNodeAvailableException e) {
            System.err.println(e.getLocalizedMessage());
        }

        return null;
    }

    private String generateDocumentID() {
        // Elasticsearch's URL-safe base64 UUID; every ID drawn is appended to the shared logger
        // when one exists.
        String _id = Strings.base64UUID();

        if (idLogger != null) {
            idLogger.log(_id);
        }

        return _id;
    }

    public void close() {
        // The total is both counters added together: 95 added and 5 errors print as 95/100.
        outputStream.println("Successfully added " + successfullyAdded + "/" + (successfullyAdded+errors) + " documents to " + BASE_URL + ":" + PORT + "/" + index + "/" + type);
        // Closes the shared static client and ID logger, which ends uploads for every instance;
        // closing another instance afterwards finds them gone.
        if (client != null) {
            client.close();
            client = null;
        }
        if (idLogger != null) {
            idLogger.close();
            idLogger = null;
        }
    }

}
