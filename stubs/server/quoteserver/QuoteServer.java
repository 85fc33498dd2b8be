/*
 * Stand-in for the quote server that the app calls, whose hosts can't be reached here. It answers
 * the app's own URLs on this machine, over TLS on port 443: the hosts file beside it points the
 * app's host names at 127.0.0.1, and the JVM's javax.net.ssl.keyStore gives its certificate.
 *   GET  /quotes/showquote.php      the feed: one quote a day for the 31 days up to today
 *   POST /quotes/submitnew_and.php  a new quote, added to the store
 * The store is a copy of quotes.tsv beside it, one quote a line: number, quote, author,
 * attribution, attribution link and category, tab-separated. The tracked file stays as it is.
 */
package quoteserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;

public final class QuoteServer {
    private static final int DAYS = 31;

    private final HttpsServer server;
    private final Path store;

    private QuoteServer(HttpsServer server, Path store) {
        this.server = server;
        this.store = store;
    }

    /** Starts the server on a fresh copy of stubs/quotes.tsv. */
    public static QuoteServer start() throws Exception {
        Path store = Files.createTempFile("quotes", ".tsv");
        Files.copy(Paths.get("stubs", "quotes.tsv"), store, StandardCopyOption.REPLACE_EXISTING);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        QuoteServer quoteServer = new QuoteServer(server, store);
        server.createContext("/quotes/showquote.php", quoteServer::feed);
        server.createContext("/quotes/submitnew_and.php", quoteServer::submit);
        server.start();
        return quoteServer;
    }

    public void stop() throws IOException {
        server.stop(0);
        Files.deleteIfExists(store);
    }

    /**
     * {"quote": [...]}, each element a JSON array in a string: 0 number, 1 quote, 2 author,
     * 3 attribution, 4 its link, 7 the date (yyyy-MM-dd), 9 the category, the others empty. Oldest
     * day first; the days take the store's quotes in turn.
     */
    private synchronized void feed(HttpExchange exchange) throws IOException {
        List<String[]> quotes = read();
        LocalDate today = LocalDate.now();
        JSONArray days = new JSONArray();
        for (int day = 0; day < DAYS; day++) {
            String[] q = quotes.get(day % quotes.size());
            String date = today.minusDays(DAYS - 1 - day).toString();
            days.put(new JSONArray(Arrays.asList(q[0], q[1], q[2], q[3], q[4], "", "", date, "", q[5])).toString());
        }
        answer(exchange, "{\"quote\":" + days + "}");
    }

    /** Takes the fields from the query and the form body, and answers one line. */
    private synchronized void submit(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(exchange.getRequestURI().getRawQuery());
        fields.putAll(form(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
        String quote = field(fields, "s_quoteIs");
        String author = field(fields, "s_authorIs");
        if (quote.isEmpty()) {
            answer(exchange, "Not stored: the quote is empty");
            return;
        }
        if (author.isEmpty()) {
            answer(exchange, "Not stored: the author is empty");
            return;
        }
        int number = read().size() + 1;
        String line = String.join("\t", "" + number, quote, author, field(fields, "s_attIs"),
                field(fields, "s_attLIs"), field(fields, "catIs")) + "\n";
        Files.write(store, line.getBytes(UTF_8), StandardOpenOption.APPEND);
        answer(exchange, "Stored quote " + number + " by " + author);
    }

    private List<String[]> read() throws IOException {
        List<String[]> quotes = new ArrayList<>();
        for (String line : Files.readAllLines(store, UTF_8)) {
            if (!line.isEmpty()) {
                quotes.add(line.split("\t", -1));
            }
        }
        return quotes;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    fields.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
                }
            }
        }
        return fields;
    }

    /** A field as one line of the store: tabs and line breaks would split the record. */
    private static String field(Map<String, String> fields, String name) {
        return fields.getOrDefault(name, "").replaceAll("[\t\r\n]+", " ").trim();
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = (body + "\n").getBytes(UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
