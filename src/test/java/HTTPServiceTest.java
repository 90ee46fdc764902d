/*
 * Stress-tests an HTTP service by posting JSON bodies to it from several threads at once and
 * checking each response code. Before each test, setUp starts the service through Main.main.
 * stressTest then starts five Caller threads and waits for all of them. Each Caller posts 10000
 * bodies picked at random, expecting 201 or 400 depending on the body's index in REQUESTS.
 * sendPost writes every mismatch into the shared unexpectedResponses list, and the test passes
 * only if that list is still empty after every thread has ended.
 */
package main.java;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Needs a running Elasticsearch node (stubs/ElasticsearchNode.java); starts the service through
 * Main on localhost:8000/dis and fails on any response code other than the one expected.
 */
class HTTPServiceTest {

    /**
     * Sent as the User-Agent header on every POST from sendPost.
     */
    private final static String USER_AGENT = "Mozilla/5.0";
    /**
     * Target of every POST; each call to sendPost builds a new URL from this string.
     */
    private static final String SERVER = "http://localhost:8000/dis";

    /**
     * Ten sample bodies, picked at random. The first eight are identical and the ninth differs
     * only in its source value. The last also lacks the closing quote after thumbnailURL, so it
     * cannot be parsed and should get 400.
     */
    private static final String[] REQUESTS = {
            "{\"startDate\": \"2011-07-15T12:06:30.000Z\"," +
             "     \"endDate\": \"2011-07-15T12:06:30.000Z\"," +
             "     \"title\": \"Lecture 1 | Machine Learning (Stanford)\"," +
             " \"abstract\": \"Lecture by Professor Andrew Ng for Machine Learning (CS229) in the Stanford Computer Science department.  Professor Ng provides an overview of the course in this introductory meeting.\"," +
             "     \"sourceURLs\": [\"https://www.youtube.com/watch?v=UzxYlbK2c7E\"]," +
             "     \"docType\": \"video\"," +
             "   \"source\": \"SocialMediaWeb\"," +
             "     \"thumbnailURL\": \"https://i.ytimg.com/vi/UzxYlbK2c7E/default.jpg\"}",

            "{\"startDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"endDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"title\": \"Lecture 1 | Machine Learning (Stanford)\"," +
                    " \"abstract\": \"Lecture by Professor Andrew Ng for Machine Learning (CS229) in the Stanford Computer Science department.  Professor Ng provides an overview of the course in this introductory meeting.\"," +
                    "     \"sourceURLs\": [\"https://www.youtube.com/watch?v=UzxYlbK2c7E\"]," +
                    "     \"docType\": \"video\"," +
                    "   \"source\": \"SocialMediaWeb\"," +
                    "     \"thumbnailURL\": \"https://i.ytimg.com/vi/UzxYlbK2c7E/default.jpg\"}",

            "{\"startDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"endDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"title\": \"Lecture 1 | Machine Learning (Stanford)\"," +
                    " \"abstract\": \"Lecture by Professor Andrew Ng for Machine Learning (CS229) in the Stanford Computer Science department.  Professor Ng provides an overview of the course in this introductory meeting.\"," +
                    "     \"sourceURLs\": [\"https://www.youtube.com/watch?v=UzxYlbK2c7E\"]," +
                    "     \"docType\": \"video\"," +
                    "   \"source\": \"SocialMediaWeb\"," +
                    "     \"thumbnailURL\": \"https://i.ytimg.com/vi/UzxYlbK2c7E/default.jpg\"}",

            "{\"startDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"endDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"title\": \"Lecture 1 | Machine Learning (Stanford)\"," +
                    " \"abstract\": \"Lecture by Professor Andrew Ng for Machine Learning (CS229) in the Stanford Computer Science department.  Professor Ng provides an overview of the course in this introductory meeting.\"," +
                    "     \"sourceURLs\": [\"https://www.youtube.com/watch?v=UzxYlbK2c7E\"]," +
                    "     \"docType\": \"video\"," +
                    "   \"source\": \"SocialMediaWeb\"," +
                    "     \"thumbnailURL\": \"https://i.ytimg.com/vi/UzxYlbK2c7E/default.jpg\"}",

            "{\"startDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"endDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"title\": \"Lecture 1 | Machine Learning (Stanford)\"," +
                    " \"abstract\": \"Lecture by Professor Andrew Ng for Machine Learning (CS229) in the Stanford Computer Science department.  Professor Ng provides an overview of the course in this introductory meeting.\"," +
                    "     \"sourceURLs\": [\"https://www.youtube.com/watch?v=UzxYlbK2c7E\"]," +
                    "     \"docType\": \"video\"," +
                    "   \"source\": \"SocialMediaWeb\"," +
                    "     \"thumbnailURL\": \"https://i.ytimg.com/vi/UzxYlbK2c7E/default.jpg\"}",

            "{\"startDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"endDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"title\": \"Lecture 1 | Machine Learning (Stanford)\"," +
                    " \"abstract\": \"Lecture by Professor Andrew Ng for Machine Learning (CS229) in the Stanford Computer Science department.  Professor Ng provides an overview of the course in this introductory meeting.\"," +
                    "     \"sourceURLs\": [\"https://www.youtube.com/watch?v=UzxYlbK2c7E\"]," +
                    "     \"docType\": \"video\"," +
                    "   \"source\": \"SocialMediaWeb\"," +
                    "     \"thumbnailURL\": \"https://i.ytimg.com/vi/UzxYlbK2c7E/default.jpg\"}",

            "{\"startDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"endDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"title\": \"Lecture 1 | Machine Learning (Stanford)\"," +
                    " \"abstract\": \"Lecture by Professor Andrew Ng for Machine Learning (CS229) in the Stanford Computer Science department.  Professor Ng provides an overview of the course in this introductory meeting.\"," +
                    "     \"sourceURLs\": [\"https://www.youtube.com/watch?v=UzxYlbK2c7E\"]," +
                    "     \"docType\": \"video\"," +
                    "   \"source\": \"SocialMediaWeb\"," +
                    "     \"thumbnailURL\": \"https://i.ytimg.com/vi/UzxYlbK2c7E/default.jpg\"}",

            "{\"startDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"endDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"title\": \"Lecture 1 | Machine Learning (Stanford)\"," +
                    " \"abstract\": \"Lecture by Professor Andrew Ng for Machine Learning (CS229) in the Stanford Computer Science department.  Professor Ng provides an overview of the course in this introductory meeting.\"," +
                    "     \"sourceURLs\": [\"https://www.youtube.com/watch?v=UzxYlbK2c7E\"]," +
                    "     \"docType\": \"video\"," +
                    "   \"source\": \"SocialMediaWeb\"," +
                    "     \"thumbnailURL\": \"https://i.ytimg.com/vi/UzxYlbK2c7E/default.jpg\"}",

            "{\"startDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"endDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"title\": \"Lecture 1 | Machine Learning (Stanford)\"," +
                    " \"abstract\": \"Lecture by Professor Andrew Ng for Machine Learning (CS229) in the Stanford Computer Science department.  Professor Ng provides an overview of the course in this introductory meeting.\"," +
                    "     \"sourceURLs\": [\"https://www.youtube.com/watch?v=UzxYlbK2c7E\"]," +
                    "     \"docType\": \"video\"," +
                    "   \"source\": \"SocialMedia\"," +
                    "     \"thumbnailURL\": \"https://i.ytimg.com/vi/UzxYlbK2c7E/default.jpg\"}",

            "{\"startDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"endDate\": \"2011-07-15T12:06:30.000Z\"," +
                    "     \"title\": \"Lecture 1 | Machine Learning (Stanford)\"," +
                    " \"abstract\": \"Lecture by Professor Andrew Ng for Machine Learning (CS229) in the Stanford Computer Science department.  Professor Ng provides an overview of the course in this introductory meeting.\"," +
                    "     \"sourceURLs\": [\"https://www.youtube.com/watch?v=UzxYlbK2c7E\"]," +
                    "     \"docType\": \"video\"," +
                    "   \"source\": \"SocialMedia\"," +
                    "     \"thumbnailURL: \"https://i.ytimg.com/vi/UzxYlbK2c7E/default.jpg\"}"
    };

    /**
     * Copy-on-write because each Caller removes itself while the test thread iterates. The loop
     * walks a snapshot and never throws ConcurrentModificationException.
     */
    List<Caller> callers = new CopyOnWriteArrayList<>();
    /**
     * Five Caller threads append to this list through sendPost, and copy-on-write makes those
     * concurrent adds thread-safe. The final assertion compares it with an empty list, so a single
     * mismatch fails the test and every recorded message appears in the failure output.
     */
    List<String> unexpectedResponses = new CopyOnWriteArrayList<>();

    @BeforeEach
    void setUp() {
        // Runs before each test and starts the service with these options.
        Main.main("-s", "-t", "10", "-e", "moving", "-v", "test-server.log", "-i", "new_docIDs.txt");
    }

    /**
     * Adds and starts five callers, blocks until each has finished, then checks the recorded
     * mismatches.
     */
    @Test
    void stressTest() {

        // The only checked exception expected here is InterruptedException from join.
        try {
            // Five concurrent callers, each sending 10000 requests.
            for (int i = 0; i < 5; i++) {
                // Only this thread ever adds to callers, so a concurrent removal by an earlier
                // caller cannot move the new element away from the last index.
                callers.add(new Caller());
                // size()-1 is the caller added on the previous line. For example, after the third
                // add the size is 3 and index 2 is that caller, even if an earlier one has removed
                // itself.
                callers.get(callers.size()-1).start();
            }

            // The loop walks a snapshot taken here. A caller already missing from it has reached
            // its last statement, so all its requests are already recorded.
            for (Caller caller : callers) {
                // join blocks until the thread's run returns, so the whole test lasts about as
                // long as the slowest caller, roughly 46 minutes.
                caller.join();
            }
        } catch (Exception e) {
            // Only exceptions on the test thread fail the test. Errors inside Caller threads are
            // printed and ignored.
            e.printStackTrace();
            // fail throws, so the assertion below is skipped when the test thread is interrupted.
            Assertions.fail("Some exception occurred, stress test failed!");
        }
        // Reached only after every caller has been joined, so no more entries can be added while
        // the list is compared.
        Assertions.assertEquals(List.of(), unexpectedResponses);
    }

    /**
     * An inner class rather than a static one, so each thread can reach the enclosing test's
     * callers, unexpectedResponses and sendPost.
     */
    private class Caller extends Thread {
        @Override
        public void run() {
            // With a pause of 50 to 499 ms after each request (274.5 ms on average), one caller
            // runs about 10000 × 0.27 s ≈ 46 minutes plus request time.
            for (int i = 0; i < 10000; i++) {

                // The upper bound is exclusive, so every index of REQUESTS can be chosen.
                int randomNum = ThreadLocalRandom.current().nextInt(0, REQUESTS.length);

                // The expected code depends only on the index. With ten bodies, indices 0 to 7
                // expect 201 and indices 8 and 9 expect 400. A request that throws before
                // getResponseCode returns never reaches the comparison in sendPost, so it adds no
                // entry and cannot fail the test.
                try {
                    // The last two bodies are invalid, the others are written to the index.
                    sendPost(SERVER, REQUESTS[randomNum], randomNum < REQUESTS.length - 2 ? 201 : 400);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Thread.sleep(ThreadLocalRandom.current().nextInt(50,500));
                } catch (InterruptedException e) {
                    // Throwing InterruptedException clears the thread's interrupt flag, so the
                    // loop keeps going and later sleeps run their full length.
                    e.printStackTrace();
                }
            }

            // Runs only after all 10000 iterations, because every exception inside the loop is
            // caught.
            callers.remove(this);
        }
    }

    /**
     * Opens a new connection per call, writes the body, reads only the status code, and records a
     * message when that code differs from expectedCode. It throws only on I/O or URL errors, never
     * because of a wrong code.
     */
    private void sendPost(String url, String content, int expectedCode) throws Exception {
        URL obj = new URL(url);
        // The cast holds because SERVER uses the http scheme.
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();

        //add request header
        con.setRequestMethod("POST");
        con.setRequestProperty("User-Agent", USER_AGENT);
        // Only these two headers are set explicitly. The body is sent without a Content-Type
        // header set here.
        con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

        // Send post request
        con.setDoOutput(true);
        // getOutputStream requires setDoOutput(true) above. Together with the POST method, this
        // makes the connection send the written bytes as the request body.
        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
        // writeBytes keeps only the low byte of each char. The bodies are ASCII, so nothing is
        // lost.
        wr.writeBytes(content);
        wr.flush();
        // Closing the DataOutputStream also closes the connection's output stream, which finishes
        // the body before the status is requested.
        wr.close();

        //HTTP error: 400 -> JSON is invalid
        //HTTP error: 503 -> Elasticsearch unreachable
        //HTTP success: 201 -> JSON inserted at Elasticsearch
        //Other HTTP success: 200 -> No Elasticsearch connection, JSON still valid
        int responseCode = con.getResponseCode();
        // Called after the status is read. The response body is never read.
        con.disconnect();
        // The message includes the full body, so a failure shows which of the REQUESTS entries got
        // the wrong code.
        if (responseCode != expectedCode)
            unexpectedResponses.add(responseCode + " instead of " + expectedCode + " for " + content);
        // Printing happens after the result is recorded. With five threads, these println calls
        // can interleave with another caller's, so the three lines of one request may not appear
        // together.
        System.out.println("\nSending 'POST' request to URL : " + url);
        System.out.println("Post parameters : " + content);
        System.out.println("Response Code : " + responseCode);
    }

}
