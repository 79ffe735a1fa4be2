/*
 * Stand-in for Google Drive (REST API v3), limited to the app data folder: a small HTTP server on
 * this machine (loopback only) serving the calls app.drive.appdata.DriveFileStore makes through the
 * real google-api-services-drive client: files.list with its q query in the appDataFolder space,
 * files.create of a folder, resumable uploads that create or update a file (the update's PATCH may
 * come as POST with X-HTTP-Method-Override), and files.get by id, with alt=media for the bytes.
 * Files are kept in memory while it runs. Each request must carry a bearer token (the
 * GoogleAuthUtil stand-in issues them); the token is not checked further.
 *
 * Start it by hand with `mvn -q -B -o compile exec:exec@drive` (port 8123, or -Ddrive.port=N); the
 * app's Drive client talks to it when the system property luci.driveRootUrl holds its root URL.
 */
package drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class DriveServer {

    static final String FOLDER = "application/vnd.google-apps.folder";
    static final String APP_DATA = "appDataFolder";

    /** One q clause: name/mimeType (=, !=), 'x' in parents, trashed = true/false; joined by "and". */
    private static final Pattern CLAUSE = Pattern.compile(
            "\\G\\s*(?:(name|mimeType)\\s*(=|!=)\\s*'((?:[^'\\\\]|\\\\.)*)'"
                    + "|'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents|trashed\\s*=\\s*(true|false))\\s*(and\\b|$)");
    private static final Pattern RANGE = Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+|\\*)");

    static final class DriveFile {
        String id;
        String name;
        String mimeType;
        List<String> parents = new ArrayList<>();
        byte[] content = new byte[0];
    }

    static final class Upload {
        String fileId; // null: a new file
        JsonObject metadata;
        String contentType;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    }

    private final Map<String, DriveFile> files = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final HttpServer server;
    private int nextId = 1;

    /** Serves on 127.0.0.1; port 0 picks a free one. Requests are handled one at a time. */
    public DriveServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DriveServer drive = new DriveServer(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("Drive stand-in serving at " + drive.rootUrl() + " (stop with Ctrl-C)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                error(ex, 401, "authError", "Login Required.");
                return;
            }
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            String method = override != null ? override : ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceFirst("^/download/", "/");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = (ex.getRequestHeaders().containsKey("Content-Encoding")
                    ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody()).readAllBytes(); // the client gzips bodies

            if (path.startsWith("/upload/drive/v3/files")) {
                upload(ex, method, path.substring("/upload/drive/v3/files".length()), query, body);
            } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
                list(ex, query);
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                DriveFile file = newFile(body.length == 0 ? new JsonObject() : parse(body), null);
                send(ex, 200, "application/json", json(file).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) { // media also under /download
                DriveFile file = files.get(path.substring("/drive/v3/files/".length()));
                if (file == null) {
                    error(ex, 404, "notFound", "File not found: " + path.substring(16) + ".");
                } else if ("media".equals(query.get("alt"))) {
                    send(ex, 200, file.mimeType, file.content);
                } else {
                    send(ex, 200, "application/json", json(file).toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                // A PATCH or DELETE on /drive/v3/files/{id} gets a 404 here, while Drive treats it
                // as a metadata update or a delete.
                error(ex, 404, "notFound", "Not Found");
            }
        } catch (RuntimeException e) {
            error(ex, 400, "invalid", String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private void list(HttpExchange ex, Map<String, String> query) throws IOException {
        List<DriveFile> found = new ArrayList<>();
        // Only the app data space exists here; a list of other spaces finds nothing.
        if (query.getOrDefault("spaces", "drive").contains(APP_DATA)) {
            for (DriveFile file : files.values()) {
                if (matches(file, query.get("q"))) found.add(file);
            }
        }
        // The page token is a plain decimal offset into the matches. A token this server did not
        // issue fails to parse and gives a 400, while Drive's tokens are opaque strings.
        int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        int size = Integer.parseInt(query.getOrDefault("pageSize", "100"));
        JsonArray page = new JsonArray();
        found.stream().skip(from).limit(size).forEach(f -> page.add(json(f)));
        JsonObject out = new JsonObject();
        out.addProperty("kind", "drive#fileList");
        if (from + size < found.size()) out.addProperty("nextPageToken", String.valueOf(from + size));
        out.add("files", page);
        send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean matches(DriveFile file, String q) {
        if (q == null || q.isBlank()) return true;
        Matcher m = CLAUSE.matcher(q);
        boolean all = true;
        int end = 0;
        while (end < q.length() && m.find() && m.start() == end) {
            end = m.end();
            if (m.group(1) != null) {
                String actual = m.group(1).equals("name") ? file.name : file.mimeType;
                all &= unescape(m.group(3)).equals(actual) == m.group(2).equals("=");
            } else if (m.group(4) != null) {
                all &= file.parents.contains(unescape(m.group(4)));
            } else {
                all &= m.group(5).equals("false"); // nothing here is ever trashed
            }
            if (m.group(6).isEmpty()) break;
        }
        // A q clause outside this grammar, such as name contains 'x' or clauses joined by or,
        // stops the match early and gives a 400 here, though Drive accepts it.
        if (end != q.length()) throw new IllegalArgumentException("Invalid Value: q " + q);
        return all;
    }

    /** Starts a resumable session (POST create, PATCH update) or takes its bytes (PUT). */
    private void upload(HttpExchange ex, String method, String idPath, Map<String, String> query, byte[] body)
            throws IOException {
        String uploadId = query.get("upload_id");
        if (uploadId == null) {
            // Only resumable uploads are served here. A simple or multipart upload, which Drive
            // accepts, gives a 400.
            if (!"resumable".equals(query.get("uploadType"))) {
                throw new IllegalArgumentException("Only resumable uploads are served: " + query.get("uploadType"));
            }
            Upload upload = new Upload();
            if (method.equals("PATCH") && idPath.startsWith("/")) {
                upload.fileId = idPath.substring(1);
                if (!files.containsKey(upload.fileId)) {
                    error(ex, 404, "notFound", "File not found: " + upload.fileId + ".");
                    return;
                }
            } else if (!method.equals("POST") || !idPath.isEmpty()) {
                throw new IllegalArgumentException(method + " " + idPath);
            }
            upload.metadata = body.length == 0 ? new JsonObject() : parse(body);
            upload.contentType = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
            String id = "u" + nextId++;
            uploads.put(id, upload);
            ex.getResponseHeaders().set("Location",
                    rootUrl() + "upload/drive/v3/files" + idPath + "?uploadType=resumable&upload_id=" + id);
            send(ex, 200, "application/json", new byte[0]);
            return;
        }
        Upload upload = uploads.get(uploadId);
        if (upload == null || !method.equals("PUT")) {
            error(ex, 404, "notFound", "Upload session not found: " + uploadId);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        Matcher m = RANGE.matcher(range == null ? "bytes */*" : range);
        if (!m.matches()) throw new IllegalArgumentException("Content-Range " + range);
        if (m.group(1) != null && Long.parseLong(m.group(1)) != upload.bytes.size()) {
            throw new IllegalArgumentException("Content-Range " + range + " after " + upload.bytes.size() + " bytes");
        }
        upload.bytes.write(body);
        if (m.group(3).equals("*") || Long.parseLong(m.group(3)) > upload.bytes.size()) {
            // Not complete yet: tell the client how much has arrived (308 Resume Incomplete).
            if (upload.bytes.size() > 0) ex.getResponseHeaders().set("Range", "bytes=0-" + (upload.bytes.size() - 1));
            send(ex, 308, "application/json", new byte[0]);
            return;
        }
        uploads.remove(uploadId);
        DriveFile file = upload.fileId == null ? newFile(upload.metadata, upload.contentType) : files.get(upload.fileId);
        if (upload.fileId != null && upload.metadata.has("name")) file.name = upload.metadata.get("name").getAsString();
        if (upload.fileId != null && upload.contentType != null) file.mimeType = upload.contentType;
        file.content = upload.bytes.toByteArray();
        send(ex, 200, "application/json", json(file).toString().getBytes(StandardCharsets.UTF_8));
    }

    private DriveFile newFile(JsonObject metadata, String contentType) {
        DriveFile file = new DriveFile();
        file.id = "f" + nextId++;
        file.name = metadata.has("name") ? metadata.get("name").getAsString() : "Untitled";
        file.mimeType = metadata.has("mimeType") ? metadata.get("mimeType").getAsString()
                : contentType != null ? contentType : "application/octet-stream";
        if (metadata.has("parents")) {
            metadata.getAsJsonArray("parents").forEach(p -> file.parents.add(p.getAsString()));
        }
        // With the appdata scope a file must live in the app data folder or a folder inside it.
        for (String parent : file.parents) {
            if (!parent.equals(APP_DATA) && !(files.containsKey(parent) && FOLDER.equals(files.get(parent).mimeType))) {
                throw new IllegalArgumentException("Invalid parent: " + parent);
            }
        }
        if (file.parents.isEmpty()) throw new IllegalArgumentException("The app data scope needs a parent");
        files.put(file.id, file);
        return file;
    }

    /**
     * Every file resource carries these same fields whatever the fields parameter asks for. Drive
     * returns only the requested fields.
     */
    private static JsonObject json(DriveFile file) {
        JsonObject out = new JsonObject();
        out.addProperty("kind", "drive#file");
        out.addProperty("id", file.id);
        out.addProperty("name", file.name);
        out.addProperty("mimeType", file.mimeType);
        JsonArray parents = new JsonArray();
        file.parents.forEach(parents::add);
        out.add("parents", parents);
        return out;
    }

    private static JsonObject parse(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String unescape(String quoted) {
        return quoted.replaceAll("\\\\(.)", "$1");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void error(HttpExchange ex, int code, String reason, String message) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", "global");
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject out = new JsonObject();
        out.add("error", error);
        send(ex, code, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
