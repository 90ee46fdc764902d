/*
 * Runs the main program as a child process against a real Elasticsearch node and checks what lands
 * in the index. A node started once before all tests is shared through a static transport client,
 * and each test writes to its own index, named from a per-run prefix, so counts do not mix.
 * Results are read back through a refresh and a search, and every hit must carry its document ID
 * in its identifier field.
 */
package main.java;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elasticsearch.client.Client;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.search.SearchHit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that write to Elasticsearch, against a real node started from stubs/.
 */
class ElasticsearchJobsTest {

    /**
     * The video docType maps to the learning domain; Ann and the organisation have no mention ID,
     * so IDs are generated, while Bob's "given" is kept.
     */
    static final String MENTIONS = "{\"title\": \"Mentions\", \"docType\": \"video/lecture\", \"source\": \"videolectures.net\","
            + " \"metadata_persons\": [{\"name\": \"Ann\", \"roles\": [\"author\"]}, {\"name\": \"Bob\", \"mentionID\": \"given\"}],"
            + " \"metadata_organisations\": [{\"name\": \"Org\"}]}";
    static final String PROJECT = "{\"title\": \"Project\", \"docType\": \"project\", \"source\": \"CORE\"}";
    /**
     * The source value fails schema validation, so this item is counted as read but never written.
     */
    static final String INVALID = "{\"title\": \"Invalid\", \"docType\": \"project\", \"source\": \"SocialMedia\"}";
    // valid by the schema, but its openAccess does not fit the model's Integer
    static final String UNMAPPABLE = "{\"title\": \"Unmappable\", \"docType\": \"project\", \"source\": \"CORE\", \"openAccess\": 3000000000}";
    /**
     * A millisecond timestamp keeps index names distinct from earlier runs against the same node.
     */
    static final String INDEX = "jobs-" + System.currentTimeMillis();

    static Process node;
    static Client client;

    @TempDir
    Path dir;

    @BeforeAll
    static void startNode() throws Exception {
        File output = File.createTempFile("node", ".out");
        output.deleteOnExit();
        node = Jobs.start(output, "stubs/ElasticsearchNode.java");
        Jobs.await(node, output, "Elasticsearch node started");
        // Connects over the transport port 9300 on loopback, where the stub node is expected to
        // listen.
        client = TransportClient.builder().build()
                .addTransportAddress(new InetSocketTransportAddress(InetAddress.getLoopbackAddress(), 9300));
    }

    @AfterAll
    static void stopNode() throws Exception {
        // The client is closed before the node is killed, and waitFor makes sure the node is gone
        // before the JVM exits.
        client.close();
        node.destroy();
        node.waitFor();
    }

    static SearchHit[] documents(String index) {
        // A refresh makes the just-written documents visible to search; without it, a count could
        // come up short.
        client.admin().indices().prepareRefresh(index).get();
        // A size of 100 is well above the largest expected count (nine), so no hit is cut off.
        SearchHit[] hits = client.prepareSearch(index).setSize(100).get().getHits().getHits();
        for (SearchHit hit : hits) {
            assertEquals(hit.getId(), hit.getSource().get("identifier"));
        }
        return hits;
    }

    @Test
    @SuppressWarnings("unchecked")
    void fileItemsAreWrittenWithGeneratedFields() throws Exception {
        String index = INDEX + "-file";
        // Of four items, INVALID fails validation, leaving three to write, and UNMAPPABLE cannot
        // be mapped to the model, so only two are written.
        String printed = Jobs.run(0, Jobs.MAIN, "-j", Jobs.write(dir, "items.json", "[" + MENTIONS + ", " + INVALID + ", " + UNMAPPABLE + ", " + PROJECT + "]"), "-e", index);
        assertTrue(printed.contains("Writing 3 to the \"" + index + "\" index"), printed);
        assertTrue(printed.contains("Successfully written  2 to the \"" + index + "\" index"), printed);
        assertTrue(printed.contains("Successfully added 2/3 documents"), printed);

        SearchHit[] hits = documents(index);
        assertEquals(2, hits.length);
        for (SearchHit hit : hits) {
            Map<String, Object> source = hit.getSource();
            if (source.get("title").equals("Project")) {
                assertEquals(List.of("funding"), source.get("searchDomain"));
                continue;
            }
            assertEquals(List.of("learning"), source.get("searchDomain"));
            for (Map<String, Object> person : (List<Map<String, Object>>) source.get("metadata_persons")) {
                // Persons sit in a HashSet, so their iteration order is not fixed: Ann gets _0 or
                // _1, and Bob keeps "given" but still advances the counter.
                String expected = person.get("name").equals("Bob") ? "given" : hit.getId() + "_[01]";
                assertTrue(((String) person.get("mentionID")).matches(expected), person.toString());
            }
            Map<String, Object> organisation = ((List<Map<String, Object>>) source.get("metadata_organisations")).get(0);
            // Numbering continues from the persons to the organisations: two persons use 0 and 1,
            // so the organisation gets 2.
            assertEquals(hit.getId() + "_2", organisation.get("mentionID"));
        }
    }

    @Test
    void folderItemsAreWrittenAndIdsAppended() throws Exception {
        String index = INDEX + "-folder";
        Jobs.write(dir, "folder/mentions.json", MENTIONS);
        Jobs.write(dir, "folder/items.json", "[" + PROJECT + ", " + INVALID + ", " + PROJECT + "]");
        String ids = dir.resolve("ids.txt").toString();
        for (int run = 0; run < 2; run++) {
            // Each run writes the mentions item and two valid projects (three in all), and two
            // runs give six documents with distinct IDs, all appended to the one ID file.
            String printed = Jobs.run(0, Jobs.MAIN, "-f", dir.resolve("folder").toString(), "-e", index, "-i", ids);
            assertTrue(printed.contains("Successfully written  3 to the \"" + index + "\" index"), printed);
        }
        String[] written = Arrays.stream(documents(index)).map(SearchHit::getId).sorted().toArray(String[]::new);
        assertEquals(6, written.length);
        assertEquals(List.of(written), Files.readAllLines(Path.of(ids)).stream().sorted().toList());

        String unopenable = dir.resolve("none/ids.txt").toString();
        // The parent folder "none" does not exist, so the ID log cannot be opened; the job exits
        // with 255 in both normal and chunk (-c) mode.
        String printed = Jobs.run(255, Jobs.MAIN, "-f", dir.resolve("folder").toString(), "-e", index, "-i", unopenable);
        assertTrue(printed.contains("Cannot access ID log file"), printed);
        printed = Jobs.run(255, Jobs.MAIN, "-f", dir.resolve("folder").toString(), "-e", index, "-i", unopenable, "-c", "2");
        assertTrue(printed.contains("Cannot access ID log file"), printed);
    }

    @Test
    void chunkModeWritesEveryValidItem() throws Exception {
        String index = INDEX + "-chunks";
        for (int i = 0; i < 4; i++) {
            Jobs.write(dir, "folder/items" + i + ".json", "[" + PROJECT + ", " + INVALID + ", " + PROJECT + "]");
        }
        Jobs.write(dir, "folder/mentions.json", MENTIONS);
        // Four files with two valid items each, plus the mentions file, give nine documents,
        // processed in chunks of two over four threads.
        String printed = Jobs.run(0, Jobs.MAIN, "-f", dir.resolve("folder").toString(), "-c", "2", "-t", "4", "-e", index);
        assertTrue(printed.contains("Bulk Integration completed in"), printed);
        for (String thread : List.of("[ValidatorV0]", "[ValidatorV1]", "[Elastify E0] done!", "[Elastify E1] done!")) {
            assertTrue(printed.contains(thread), printed);
        }
        Matcher received = Pattern.compile("received (\\d+) documents!").matcher(printed);
        while (received.find()) {
            // Every "received" line must report at most the chunk size of two.
            assertTrue(Integer.parseInt(received.group(1)) <= 2, printed);
        }
        assertEquals(9, documents(index).length);
        Matcher took = Pattern.compile("completed in (\\d+) ms").matcher(printed);
        assertTrue(took.find() && Long.parseLong(took.group(1)) < 5000, printed);

        Files.createDirectories(dir.resolve("empty"));
        // An empty folder in chunk mode still completes and exits 0.
        printed = Jobs.run(0, Jobs.MAIN, "-f", dir.resolve("empty").toString(), "-c", "2", "-e", index);
        assertTrue(printed.contains("Bulk Integration completed in"), printed);
    }

    @Test
    void serviceWritesValidPosts() throws Exception {
        String index = INDEX + "-service";
        File output = dir.resolve("service.out").toFile();
        Process service = Jobs.start(output, Jobs.MAIN, "-s", "-e", index);
        try {
            Jobs.await(service, output, "listening on localhost:8000/dis");
            var created = Jobs.send("POST", MENTIONS);
            assertEquals(201, created.statusCode(), created.body());
            Matcher id = Pattern.compile("Successfully created document! ID: \"(.+)\"").matcher(created.body());
            assertTrue(id.matches(), created.body());
            assertEquals(400, Jobs.send("POST", INVALID).statusCode());
            // Only the valid post reaches the index, and its ID matches the one returned in the
            // 201 response.
            assertEquals(id.group(1), documents(index)[0].getId());
            assertEquals(1, documents(index).length);
        } finally {
            service.destroy();
            service.waitFor();
        }
    }

    @Test
    void elastifyCountsTheMovingIndex() throws Exception {
        // The fixed index "moving" keeps growing across runs, so the test compares against the
        // live count rather than a fixed number.
        Jobs.run(0, Jobs.MAIN, "-j", Jobs.write(dir, "item.json", PROJECT), "-e", "moving");
        client.admin().indices().prepareRefresh("moving").get();
        long count = client.prepareSearch("moving").setSize(0).get().getHits().totalHits();
        assertTrue(Jobs.run(0, "main.java.Elastify").contains("Number of Documents: " + count));
    }
}
