/*
 * Runs the main program in child JVMs to check validation by JSON file, by folder, with a report
 * file, in debug mode and as an HTTP service, and reads back what it prints. A few tests call
 * UniParser, Helper, Validator and the DataItem model directly in this JVM. The last test checks
 * that the schema and the Jackson model accept the same items and that a full item survives a
 * round trip through DataItem.
 */
package main.java;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.fge.jackson.JsonLoader;
import com.github.fge.jsonschema.main.JsonSchema;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import main.java.common.data.model.DataItem;
import main.java.utils.Helper;
import main.java.utils.UniParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidationJobsTest {

    /**
     * The source SocialMediaWeb passes, while SocialMedia is rejected in other tests.
     */
    static final String VALID = "{\"title\": \"Lecture\", \"docType\": \"video/lecture\", \"source\": \"SocialMediaWeb\"}";
    // one valid item, then an unknown docType, an unknown source and an unknown property
    static final String ARRAY = "[" + VALID + ", {\"title\": \"B\", \"docType\": \"nope\", \"source\": \"CORE\"},"
            + " {\"title\": \"C\", \"docType\": \"document\", \"source\": \"SocialMedia\"},"
            + " {\"title\": \"D\", \"docType\": \"project\", \"source\": \"CORE\", \"extra\": 1}]";

    @TempDir
    Path dir;

    @Test
    void jsonFileReportsEachInvalidItem() throws Exception {
        // A single valid item prints only the summary, since reports are written only for failing
        // items.
        String single = Jobs.run(0, Jobs.MAIN, "-j", Jobs.write(dir, "one.json", VALID));
        assertTrue(single.contains("Passed 1/1 tests!"), single);
        assertFalse(single.contains("=== Begin Report"), single);

        String array = Jobs.write(dir, "array.json", ARRAY);
        String printed = Jobs.run(0, Jobs.MAIN, "-j", array);
        // Reports are labelled with the file path and the item's index in the array; index 0 is
        // valid and gets none.
        assertFalse(printed.contains("=== Begin Report (" + array + "[0]) ==="), printed);
        for (int i = 1; i < 4; i++) {
            assertTrue(printed.contains("=== Begin Report (" + array + "[" + i + "]) ==="), printed);
        }
        assertTrue(printed.contains("Passed 1/4 tests!"), printed);
    }

    @Test
    void folderValidatesItsReadableFilesOnly() throws Exception {
        Jobs.write(dir, "folder/one.json", VALID);
        Jobs.write(dir, "folder/array.json", ARRAY);
        Jobs.write(dir, "folder/broken.json", "{broken");
        Jobs.write(dir, "folder/sub/skipped.json", VALID);
        String printed = Jobs.run(0, Jobs.MAIN, "-f", dir.resolve("folder").toString());
        // The broken file is reported and then skipped, and the file in the sub folder is not
        // read, so the totals are one.json (1) plus array.json (4), which is 2 passed out of 5.
        assertTrue(printed.contains("IOException in " + dir.resolve("folder/broken.json")), printed);
        assertTrue(printed.contains("Passed 2/5 tests!"), printed);

        String missing = dir.resolve("missing").toString();
        // A folder that does not exist is reported as empty, and the job exits with 255.
        assertTrue(Jobs.run(255, Jobs.MAIN, "-f", missing).contains("Folder " + missing + " is empty!"));
    }

    @Test
    void reportIsAppendedToTheValidationFile() throws Exception {
        String array = Jobs.write(dir, "array.json", ARRAY);
        String report = dir.resolve("report.txt").toString();
        Jobs.run(0, Jobs.MAIN, "-j", array, "-v", report);
        String printed = Jobs.run(0, Jobs.MAIN, "-j", array, "-v", report);
        // With -v the reports and summary go to the file instead of standard output.
        assertFalse(printed.contains("Passed"), printed);
        String written = Files.readString(Path.of(report));
        // The report file is appended, not overwritten: two runs give two summaries and twice
        // three reports. A split limit of -1 keeps trailing empty parts, so the number of parts
        // minus one counts the matches.
        assertEquals(2, written.split("Passed 1/4 tests!", -1).length - 1, written);
        assertEquals(6, written.split("=== Begin Report", -1).length - 1, written);
    }

    @Test
    void debugReportsValidItemsToo() throws Exception {
        String one = Jobs.write(dir, "one.json", VALID);
        // With -d a report is printed even for an item that passes.
        String printed = Jobs.run(0, Jobs.MAIN, "-d", "-j", one);
        assertTrue(printed.contains("=== Begin Report (" + one + ") ==="), printed);
        assertTrue(printed.contains("Passed 1/1 tests!"), printed);
    }

    @Test
    void helpAndInputOptions() throws Exception {
        assertTrue(Jobs.run(0, Jobs.MAIN, "-h").startsWith("usage: Data Integration Service v1.2"));
        // Help exits 0, while no arguments prints the same usage and exits 255; -j and -f belong
        // to one group, so giving both is refused.
        assertTrue(Jobs.run(255, Jobs.MAIN).startsWith("usage: Data Integration Service v1.2"));
        String two = Jobs.run(255, Jobs.MAIN, "-j", "a.json", "-f", "folder");
        assertTrue(two.contains("an option from this group has already been selected"), two);
    }

    @Test
    void serviceAnswersEachPost() throws Exception {
        File output = dir.resolve("service.out").toFile();
        Path log = dir.resolve("service.log");
        Process service = Jobs.start(output, Jobs.MAIN, "-s", "-t", "2", "-v", log.toString());
        try {
            Jobs.await(service, output, "listening on localhost:8000/dis");
            assertEquals("200 JSON is valid!", answer("POST", VALID));
            assertEquals("400 Invalid JSON, see log files!", answer("POST", VALID.replace("SocialMediaWeb", "SocialMedia")));
            // The body lacks a closing quote, so it cannot be parsed at all.
            assertEquals("400 Could not instantiate JSON object!", answer("POST", "{\"title: \"x\"}"));
            assertEquals("405 GET requests are not supported!", answer("GET", ""));
            assertEquals("405 PUT requests are not supported!", answer("PUT", ""));
            // DELETE gets 405 with an empty body, unlike GET and PUT.
            assertEquals("405 ", answer("DELETE", ""));
        } finally {
            service.destroy();
            service.waitFor();
        }
        // All three POSTs are logged, including the one that could not be parsed.
        assertEquals(3, Files.readAllLines(log).stream().filter(line -> line.startsWith("POST-Request")).count());
    }

    /**
     * Joins the status and the body into one string, so each answer is checked with a single
     * assertion.
     */
    static String answer(String method, String body) throws Exception {
        var response = Jobs.send(method, body);
        return response.statusCode() + " " + response.body();
    }

    @Test
    void elastifyWithoutNodeCannotConnect() throws Exception {
        // With no node reachable, writing fails to connect and the job exits with 255.
        String printed = Jobs.run(255, Jobs.MAIN, "-j", Jobs.write(dir, "one.json", VALID), "-e", "nowhere");
        assertTrue(printed.contains("Cannot connect to specified Elasticsearch cluster!"), printed);
    }

    @Test
    void uniParserCompletesPartialDates() throws Exception {
        assertTrue(Jobs.run(0, "main.java.utils.UniParser").contains("2018-04-24"));
        // A year alone is completed to 1 January, and a year and month to day 01; surrounding
        // quotes and trailing text are tolerated, but month-first input gives null.
        assertEquals("2018-01-01", UniParser.parseDate("2018"));
        assertEquals("2018-04-01", UniParser.parseDate("\"2018-04\" (approx.)"));
        assertNull(UniParser.parseDate("12-2018"));
    }

    @Test
    void prettyListsAuthorsOnly() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        DataItem item = mapper.readValue("{\"title\": \"T\", \"startDate\": \"2011\", \"metadata_persons\": ["
                + "{\"name\": \"Ann Lee\", \"roles\": [\"author\"]}, {\"name\": \"Bob\", \"roles\": [\"editor\"]}]}", DataItem.class);
        // Only persons with the author role are listed, followed by the title and the start date,
        // so the editor Bob is left out.
        assertEquals("Ann Lee: T, 2011", Helper.pretty(item));
        item = mapper.readValue("{\"title\": \"T\", \"metadata_persons\": [{\"rawName\": \"Lee, A.\", \"roles\": [\"author\"]}]}", DataItem.class);
        // rawName stands in when there is no name, and a missing start date is printed as "null".
        assertEquals("Lee, A.: T, null", Helper.pretty(item));
    }

    @Test
    void schemaAgreesWithTheModel() throws Exception {
        JsonSchema schema = Validator.tryLoadJSONSchema();
        Validator validator = new Validator(schema, false, new PrintStream(new ByteArrayOutputStream()));
        ObjectMapper mapper = new ObjectMapper();
        for (DataItem.DocType docType : DataItem.DocType.values()) {
            for (DataItem.Source source : DataItem.Source.values()) {
                String item = "{\"title\": \"T\", \"docType\": \"" + docType + "\", \"source\": \"" + source + "\"}";
                // Every combination of DocType and Source must pass the schema and map back to the
                // same enum constant, which keeps the schema's enum lists in line with the model.
                assertTrue(validator.validate(JsonLoader.fromString(item), item), item);
                assertEquals(docType, mapper.readValue(item, DataItem.class).getDocType());
            }
        }
        String uris = "\"URIs\": [\"https://example.org/x\"]";
        // The named list is also used without its brackets as a single object for location and
        // metadata_venue.
        String named = "[{\"identifier\": \"i\", " + uris + ", \"name\": \"n\"}]";
        String titled = "[{\"identifier\": \"i\", " + uris + ", \"title\": \"t\"}]";
        String full = "{\"identifier\": \"i\", \"sourceURLs\": [\"https://example.org/s\"], \"documentURLs\": [\"https://example.org/d\"],"
                + " \"title\": \"T\", \"abstract\": \"a\", \"fulltext\": \"f\", \"thumbnailURL\": \"https://example.org/t.jpg\","
                + " \"isPartOf\": " + titled + ", \"hasParts\": " + titled + ", \"metadata_persons\": [{\"identifier\": \"p\","
                + " \"mentionID\": \"m\", " + uris + ", \"name\": \"n\", \"rawName\": \"r\", \"roles\": [\"author\"], \"email\": \"e\","
                + " \"affiliations\": " + named + "}], \"metadata_organisations\": [{\"roles\": [\"publisher\"], \"identifier\": \"o\","
                + " \"mentionID\": \"m\", " + uris + ", \"name\": \"n\", \"location\": " + named.substring(1, named.length() - 1) + "}],"
                + " \"metadata_location\": [{\"identifier\": \"l\", \"mentionID\": \"m\", " + uris + ", \"name\": \"n\"}],"
                + " \"metadata_venue\": " + named.substring(1, named.length() - 1) + ", \"startDate\": \"2011\", \"endDate\": \"2012\","
                + " \"source\": \"CORE\", \"license\": \"cc\", \"openAccess\": 1, \"docType\": \"video\", \"language\": \"en\","
                + " \"concepts\": " + named + ", \"sectors\": " + named + ", \"subjects\": " + named + ", \"keywords\": [\"k\"],"
                + " \"references\": " + titled + ", \"entities\": " + named + ", \"external_statistics\": [{\"name\": \"views\", \"value\": 2.5}],"
                + " \"searchDomain\": [\"learning\"], \"lawSpecific_metadata\": {}, \"duplicateSpecific_metadata\": {},"
                + " \"temporal_metadata\": {}, \"videoSpecific_metadata\": {\"length\": 3}, \"fundingSpecific_metadata\": {}}";
        assertTrue(validator.validate(JsonLoader.fromString(full), "full"));
        DataItem item = mapper.readValue(full, DataItem.class);
        // Comparing trees after a read and a write shows that the model keeps every property and
        // that NON_NULL drops nothing that was present.
        assertEquals(mapper.readTree(full), mapper.readTree(mapper.writeValueAsString(item)));
        // An extra key inside external_statistics must fail, so the schema forbids unknown
        // properties there.
        assertFalse(validator.validate(JsonLoader.fromString(full.replace("\"value\": 2.5", "\"value\": 2.5, \"x\": 1")), "extra"));
    }
}
