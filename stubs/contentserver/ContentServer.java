/* Replacement for the app's content server, which cannot be reached here: a small HTTP server on
 * this machine that answers the app's requests from its own data folder (stubs/server-data):
 * the ad configuration, the asset bundle, more apps, paged poster categories, a type's posters
 * with their templates, and the files (images, stickers, backgrounds, fonts) that they name.
 * It listens on the port of the setting content.server.url. */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ContentServer {

    /** Poster categories in one page of getmainposters. */
    static final int PAGE_SIZE = 2;

    private final File data;

    ContentServer(File data) {
        this.data = data;
    }

    /** Starts the server for the setting, unless one already listens on its port. */
    public static void ensureStarted() throws IOException {
        URI uri = URI.create(System.getProperty("content.server.url", "http://localhost:8089/"));
        File data = new File(System.getProperty("content.server.data", "stubs/server-data"));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            final ContentServer content = new ContentServer(data);
            server.createContext("/", exchange -> content.handle(exchange));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException alreadyRunning) {
            // another test class of this run started it
        }
    }

    public static void main(String[] args) throws IOException {
        ensureStarted();
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        try {
            switch (path) {
                case "adconfig":
                    answer(exchange, adConfig(form.get("package_name")));
                    break;
                case "getapps":
                    answer(exchange, apps(form.get("app_id")));
                    break;
                case "getassets":
                    answer(exchange, read("assets.json"));
                    break;
                case "getmainposters":
                    answer(exchange, categoryPage(Integer.parseInt(form.getOrDefault("page", "1"))));
                    break;
                case "stringtype":
                    answer(exchange, typePosters(Integer.parseInt(form.getOrDefault("id", "0"))));
                    break;
                default:
                    File file = new File(data, path).getCanonicalFile();
                    if (!file.isFile() || !file.getPath().startsWith(data.getCanonicalPath())) {
                        send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 200, Files.readAllBytes(file.toPath()));
                    }
            }
        } catch (NumberFormatException e) {
            send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The configuration of the package, or null when the data has none for it. */
    JsonElement adConfig(String packageName) throws IOException {
        for (JsonElement config : read("adconfig.json").getAsJsonArray()) {
            if (config.getAsJsonObject().get("package_name").getAsString().equals(packageName)) {
                return config;
            }
        }
        return null;
    }

    /** Every app but the one asking. */
    JsonArray apps(String appId) throws IOException {
        JsonArray others = new JsonArray();
        for (JsonElement app : read("apps.json").getAsJsonArray()) {
            if (!app.getAsJsonObject().get("app_id").getAsString().equals(appId)) {
                others.add(app);
            }
        }
        return others;
    }

    /** Page 1 is the first PAGE_SIZE categories; a page past the end is empty. */
    JsonArray categoryPage(int page) throws IOException {
        JsonArray all = read("categories.json").getAsJsonArray();
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            slice.add(all.get(i));
        }
        return slice;
    }

    /** The type's posters with their templates, under "data"; empty for an unknown type. */
    JsonObject typePosters(int typeId) throws IOException {
        JsonArray groups = new JsonArray();
        for (JsonElement category : read("categories.json").getAsJsonArray()) {
            JsonObject c = category.getAsJsonObject();
            if (c.get("id").getAsInt() == typeId) {
                JsonObject group = new JsonObject();
                group.add("type_name", c.get("type_name"));
                group.add("posters", c.get("posters"));
                groups.add(group);
            }
        }
        JsonObject response = new JsonObject();
        response.add("data", groups);
        return response;
    }

    private JsonElement read(String name) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(data, name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, JsonElement json) throws IOException {
        if (json == null) {
            send(exchange, 404, "no such entry".getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            send(exchange, 200, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
