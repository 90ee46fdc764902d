package main.java;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assertions;

/**
 * Runs the program's jobs as a user does: a child JVM on the test class path, started from the
 * repository root (where the schema lies), and requests to the service on localhost:8000/dis.
 */
class Jobs {

    static final String MAIN = "main.java.Main";

    /** Starts java with the given class (or source file) and arguments; its output goes to a file. */
    static Process start(File output, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path")));
        command.addAll(List.of(args));
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
    }

    /** Runs to the end, checks the exit code and returns what the child printed. */
    static String run(int exitCode, String... args) throws Exception {
        File output = File.createTempFile("job", ".out");
        output.deleteOnExit();
        Process process = start(output, args);
        Assertions.assertTrue(process.waitFor(3, TimeUnit.MINUTES), "job did not end");
        String printed = Files.readString(output.toPath());
        Assertions.assertEquals(exitCode, process.exitValue(), printed);
        return printed;
    }

    /** Waits until a started child has printed the text. */
    static void await(Process process, File output, String text) throws Exception {
        for (int i = 0; i < 600 && !Files.readString(output.toPath()).contains(text); i++) {
            Assertions.assertTrue(process.isAlive(), Files.readString(output.toPath()));
            Thread.sleep(200);
        }
        Assertions.assertTrue(Files.readString(output.toPath()).contains(text), "no \"" + text + "\"");
    }

    /** Writes a file of test data, with its folders, and returns its path. */
    static String write(Path dir, String name, String content) throws Exception {
        Path file = dir.resolve(name);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, content).toString();
    }

    static HttpResponse<String> send(String method, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:8000/dis")).timeout(Duration.ofSeconds(30))
                .method(method, HttpRequest.BodyPublishers.ofString(body)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }
}
