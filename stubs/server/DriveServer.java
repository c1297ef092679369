/*
 * Runs an in-memory imitation of the Drive v2 service on a loopback port picked by the system. The
 * handle method sends each request down a path chosen by method and URL. The create and
 * finishUpload methods add or change entries in the shared items map, and describe turns an entry
 * into the file JSON it returns. All requests run under the object's lock.
 */
package server;

/*
 * REPLACEMENT for Google Drive's v2 servers, which can't be reached here. A small HTTP server on
 * this machine's loopback that keeps folders and files in memory and answers, for real, the
 * requests Google's Drive v2 client library sends for the calls GDManager's tasks make:
 * about.get, files.list (in pages), files.insert (metadata only, or with content as a resumable
 * media upload), files.get (with a downloadUrl served here), files.update with new content,
 * children.list, and the GET of a downloadUrl. Requests need an OAuth bearer token, as Drive's
 * do. Point GDManager.ROOT_URL at rootUrl().
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class DriveServer implements HttpHandler {

    public static final String ROOT_ID = "root";
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final String FILES = "/drive/v2/files";
    private static final String UPLOAD = "/upload/drive/v2/files";

    /** A folder or file: its metadata as Drive gives it, and its content. */
    public static class Item {
        public final String id;
        public final JsonObject metadata;
        public byte[] content;

        Item(String id, JsonObject metadata) {
            this.id = id;
            this.metadata = metadata;
        }

        public String title() {
            return metadata.get("title").getAsString();
        }
    }

    private final HttpServer server;
    private final Map<String, Item> items = new LinkedHashMap<String, Item>();
    /** Resumable upload sessions: upload id to the file id it updates (null for a new file) and its metadata. */
    private final Map<String, Object[]> uploads = new HashMap<String, Object[]>();
    private int nextId = 1;

    private DriveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static DriveServer start() throws IOException {
        return new DriveServer();
    }

    public void stop() {
        server.stop(0);
    }

    public String rootUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** What the Drive holds now, in creation order. */
    public synchronized List<Item> items() {
        return new ArrayList<Item>(items.values());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        byte[] body = read(ex);
        System.out.println("DriveServer: " + method + " " + ex.getRequestURI());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Any value that starts with Bearer is accepted. Drive rejects tokens that are unknown or
        // expired, but this stub never checks the token itself.
        if (auth == null || !auth.startsWith("Bearer ")) {
            send(ex, 401, error(401, "Login Required"));
            return;
        }
        String[] parts = path.split("/");
        if (method.equals("GET") && path.equals("/drive/v2/about")) {
            JsonObject about = new JsonObject();
            about.addProperty("kind", "drive#about");
            // Drive reports the root folder's real id here. This stub returns the literal alias
            // root, which create also uses as the default parent.
            about.addProperty("rootFolderId", ROOT_ID);
            send(ex, 200, about);
        } else if (method.equals("GET") && path.equals(FILES)) {
            // Pages of maxResults items (100 unless asked), the page token being the next index.
            List<Item> all = items();
            // The page token is a plain list index here, not an opaque string as in Drive. For
            // example, 250 items with maxResults 100 give the tokens 100 and 200, and the last
            // page has no nextPageToken.
            int from = param(query, "pageToken", 0);
            int to = Math.min(all.size(), from + param(query, "maxResults", 100));
            JsonArray list = new JsonArray();
            for (Item item : all.subList(from, to)) {
                list.add(describe(item));
            }
            JsonObject page = itemList("drive#fileList", list);
            if (to < all.size()) {
                page.addProperty("nextPageToken", String.valueOf(to));
            }
            send(ex, 200, page);
        } else if (method.equals("POST") && path.equals(FILES)) {
            send(ex, 200, describe(create(json(body))));
        } else if (method.equals("GET") && path.startsWith(FILES + "/") && parts.length == 6 && parts[5].equals("children")) {
            JsonArray list = new JsonArray();
            for (Item item : items.values()) {
                if (hasParent(item, parts[4])) {
                    JsonObject child = new JsonObject();
                    child.addProperty("kind", "drive#childReference");
                    child.addProperty("id", item.id);
                    list.add(child);
                }
            }
            send(ex, 200, itemList("drive#childList", list));
        } else if (method.equals("GET") && path.startsWith(FILES + "/") && parts.length == 5) {
            Item item = items.get(parts[4]);
            send(ex, item == null ? 404 : 200, item == null ? error(404, "File not found: " + parts[4]) : describe(item));
        } else if (path.startsWith(UPLOAD) && query.contains("upload_id=")) {
            finishUpload(ex, query.substring(query.indexOf("upload_id=") + 10).split("&")[0], body);
        } else if (path.startsWith(UPLOAD) && query.contains("uploadType=resumable")) {
            String fileId = path.length() > UPLOAD.length() ? path.substring(UPLOAD.length() + 1) : null;
            if (fileId != null && !items.containsKey(fileId)) {
                send(ex, 404, error(404, "File not found: " + fileId));
                return;
            }
            String uploadId = String.valueOf(nextId++);
            uploads.put(uploadId, new Object[] { fileId, json(body) });
            ex.getResponseHeaders().set("Location", rootUrl() + UPLOAD.substring(1) + "?uploadType=resumable&upload_id=" + uploadId);
            send(ex, 200, new JsonObject());
        } else if (method.equals("GET") && path.startsWith("/download/") && items.containsKey(parts[2])) {
            byte[] content = items.get(parts[2]).content;
            ex.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
            OutputStream out = ex.getResponseBody();
            out.write(content);
            out.close();
        } else {
            send(ex, 404, error(404, "Not found: " + method + " " + path));
        }
    }

    private void finishUpload(HttpExchange ex, String uploadId, byte[] content) throws IOException {
        Object[] upload = uploads.remove(uploadId);
        if (upload == null) {
            send(ex, 404, error(404, "No upload session " + uploadId));
            return;
        }
        Item item = upload[0] == null ? create((JsonObject) upload[1]) : items.get((String) upload[0]);
        if (upload[0] != null) {
            for (Map.Entry<String, JsonElement> field : ((JsonObject) upload[1]).entrySet()) {
                if (!field.getKey().equals("id")) {
                    item.metadata.add(field.getKey(), field.getValue());
                }
            }
        }
        item.content = content;
        send(ex, 200, describe(item));
    }

    private Item create(JsonObject metadata) {
        // Ids come from a counter shared with upload sessions, so they look like file1 or file3
        // rather than Drive's long random ids.
        String id = "file" + nextId++;
        metadata.addProperty("id", id);
        if (!metadata.has("parents")) {
            JsonArray parents = new JsonArray();
            JsonObject root = new JsonObject();
            root.addProperty("id", ROOT_ID);
            parents.add(root);
            metadata.add("parents", parents);
        }
        Item item = new Item(id, metadata);
        item.content = new byte[0];
        items.put(id, item);
        return item;
    }

    private boolean hasParent(Item item, String parentId) {
        for (JsonElement parent : item.metadata.getAsJsonArray("parents")) {
            if (parent.getAsJsonObject().get("id").getAsString().equals(parentId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject describe(Item item) {
        JsonObject file = new JsonParser().parse(item.metadata.toString()).getAsJsonObject();
        file.addProperty("kind", "drive#file");
        file.addProperty("explicitlyTrashed", false);
        if (!FOLDER.equals(file.has("mimeType") ? file.get("mimeType").getAsString() : null)) {
            file.addProperty("downloadUrl", rootUrl() + "download/" + item.id);
            file.addProperty("fileSize", String.valueOf(item.content.length));
        }
        return file;
    }

    private static int param(String query, String name, int otherwise) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return Integer.parseInt(pair.substring(name.length() + 1));
            }
        }
        return otherwise;
    }

    private static JsonObject itemList(String kind, JsonArray list) {
        JsonObject result = new JsonObject();
        result.addProperty("kind", kind);
        result.add("items", list);
        return result;
    }

    private static JsonObject error(int code, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", code);
        inner.addProperty("message", message);
        JsonObject error = new JsonObject();
        error.add("error", inner);
        return error;
    }

    private static JsonObject json(byte[] body) throws IOException {
        return body.length == 0 ? new JsonObject() : new JsonParser().parse(new String(body, "UTF-8")).getAsJsonObject();
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return in.readAllBytes();
    }

    private static void send(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] answer = json.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, answer.length);
        OutputStream out = ex.getResponseBody();
        out.write(answer);
        out.close();
    }
}
