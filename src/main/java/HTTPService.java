/*
 * Serves validation and indexing requests for the JDK's built-in HTTP server. Only POST does work:
 * the body is parsed into a JsonNode and checked by the Validator under a tag made from the
 * User-agent headers and the current time. A valid document is then indexed through Elastify's
 * upload when one was given, answering 201 with the new ID or 503; without Elastify it is answered
 * with 200. Parse or validation failure gives 400. GET and PUT get 405 with a message, and every
 * POST outcome is logged to the validator's stream.
 */
package main.java;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.fge.jackson.JsonLoader;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.client.transport.NoNodeAvailableException;

public class HTTPService {

    /**
     * hh is a 12-hour clock hour, and the pattern has no AM/PM field.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd 'at' hh:mm:ss z");

    static class RequestHandler implements HttpHandler {

        private Validator validator;
        /**
         * May be null, in which case POST only validates and answers 200 for valid input.
         */
        private Elastify elastify;

        public RequestHandler(Validator validator, Elastify elastify) {
            this.validator = validator;
            this.elastify = elastify;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {

            switch (exchange.getRequestMethod()) {
                case "GET":
                    String response = "GET requests are not supported!";
                    // Content-Length is taken from the character count, which matches the byte
                    // count for these ASCII messages.
                    exchange.sendResponseHeaders(405, response.length());
                    OutputStream os = exchange.getResponseBody();
                    os.write(response.getBytes());
                    // Closing the body stream finishes the exchange.
                    os.close();
                    break;
                case "PUT":
                    response = "PUT requests are not supported!";
                    exchange.sendResponseHeaders(405, response.length());
                    os = exchange.getResponseBody();
                    os.write(response.getBytes());
                    os.close();
                    break;
                case "POST":

                    // The server's Headers normalizes keys to an upper-case first letter and
                    // lower-case rest, so this matches a header sent as User-Agent.
                    List<String> userAgents = exchange.getRequestHeaders().get("User-agent");

                    String userAgent = "POST-Request";
                    if (userAgents != null) {
                        for (String s : userAgents) {
                            // Headers A and B give POST-Request/A/B, followed by @ and the
                            // formatted time.
                            userAgent += "/" + s;
                        }
                    }

                    userAgent += "@" + simpleDateFormat.format(new Date());
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(exchange.getRequestBody()));
                    JsonNode jsonNode;
                    boolean valid = false;

                    try {
                        // Malformed JSON or an unreadable body ends the request here with 400,
                        // before validation.
                        jsonNode = JsonLoader.fromReader(bufferedReader);
                    } catch (IOException e) {
                        response = "Could not instantiate JSON object!";
                        validator.outputStream.println(userAgent + ": " + response);
                        exchange.sendResponseHeaders(400, response.length());
                        os = exchange.getResponseBody();
                        os.write(response.getBytes());
                        os.close();
                        return;
                    }

                    try {
                        // A ProcessingException leaves valid false, so the client gets the 400
                        // invalid-JSON answer.
                        valid = validator.validate(jsonNode, userAgent);
                    } catch (ProcessingException e) {
                        e.printStackTrace();
                    }

                    if (valid && elastify != null) {
                        try {
                            // upload maps the JSON to DataItem again, which can fail even after
                            // schema validation, and assigns its own new ID.
                            IndexResponse indexResponse = elastify.upload(jsonNode.toString());
                            if (indexResponse != null) {
                                response = "Successfully created document! ID: \"" + indexResponse.getId() + "\"";
                                exchange.sendResponseHeaders(201, response.length());
                            } else {
                                response = "Elasticsearch unreachable!";
                                exchange.sendResponseHeaders(503, response.length());
                            }
                        } catch (IOException e) {
                            response = "Could not instantiate JSON object!";
                            exchange.sendResponseHeaders(400, response.length());
                        } catch (NoNodeAvailableException e) {
                            response = "Elasticsearch unreachable!";
                            exchange.sendResponseHeaders(503, response.length());
                        }
                    } else if (valid) {
                        response = "JSON is valid!";
                        exchange.sendResponseHeaders(200, response.length());
                    } else {
                        response = "Invalid JSON, see log files!";
                        exchange.sendResponseHeaders(400, response.length());
                    }

                    // Each POST branch above has already sent its headers, so only the log line
                    // and the body remain.
                    validator.outputStream.println(userAgent + ": " + response);
                    os = exchange.getResponseBody();
                    os.write(response.getBytes());
                    os.close();
                    break;
                default:
                    // Other methods get 405 without a body, which also suits HEAD.
                    exchange.sendResponseHeaders(405, -1);
                    // With no body stream opened, the exchange must be closed directly.
                    exchange.close();
                    break;
            }
        }
    }
}
