// Stand-in for Google's Drive REST v3 server (https://www.googleapis.com/drive/v3/ and its
// /upload/ twin), which can't be had here: a small HTTP server on loopback, started by the test or
// the start command, that keeps each account's Drive (the bearer token names the account; see the
// com.google.android.gms.auth.GoogleAuthUtil stand-in) in a folder on disk: <dir>/<account>/<id>.json
// holds a file's metadata, <id>.bin its content. It answers the calls the app's Drive client makes:
// files.list with its q (mimeType/name =, name contains, '<id>' in parents, trashed =, joined by
// "and"), files.create (metadata only), files.get (metadata, or the content with alt=media, also
// under /download/, ranges too), files.update (metadata, and content by the resumable upload protocol) and files.delete.
// start() points the app at it: the system property drive.root.url (read by DriveServiceHelper).
package com.googleapis.drive;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Answers Drive v3 file calls from disk, doing less than Drive: the bearer token is never
 * verified, only and-joined tests on mimeType, name, trashed and parents are understood, lists
 * come in one page with no order, the fields parameter is ignored so whole metadata is always
 * returned, and files are created only without content.
 */
public final class DriveServer {
    public static final String ROOT_URL_PROPERTY = "drive.root.url";
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final Pattern CLAUSE = Pattern.compile(
            "\\s*(?:(mimeType|name|trashed)\\s*(=|!=|contains)\\s*('((?:[^'\\\\]|\\\\.)*)'|true|false)|'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents)\\s*");

    private final File dir;
    private final HttpServer server;
    /** Resumable uploads under way: upload id → account, file id, metadata to apply. */
    private final Map<String, String[]> uploads = new HashMap<>();

    private DriveServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, error(500, String.valueOf(e)));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** Starts a server keeping its Drives under dir and points the app's Drive client at it. */
    public static DriveServer start(File dir) throws IOException {
        DriveServer driveServer = new DriveServer(dir);
        System.setProperty(ROOT_URL_PROPERTY, driveServer.rootUrl());
        return driveServer;
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null) method = override;
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String uploadId = query.get("upload_id");
        if (uploadId != null) {
            receiveUpload(exchange, uploadId);
            return;
        }
        if (auth == null || !auth.startsWith("Bearer ")) {
            send(exchange, 401, error(401, "Login Required"));
            return;
        }
        // Any token is taken as the account name, with characters other than letters, digits, @ .
        // _ - turned into underscores; Drive instead checks an OAuth access token and answers 401
        // when it is not valid.
        File drive = new File(dir, auth.substring(7).replaceAll("[^A-Za-z0-9@._-]", "_"));
        drive.mkdirs();
        Matcher m = Pattern.compile("/(upload/|download/)?drive/v3/files(?:/([^/]+))?").matcher(path);
        if (!m.matches()) {
            send(exchange, 404, error(404, "Not Found"));
            return;
        }
        boolean upload = "upload/".equals(m.group(1));
        String id = m.group(2);
        JsonObject body = readJson(exchange, body(exchange));
        if (id == null && method.equals("GET")) {
            list(exchange, drive, query.get("q"));
        } else if (id == null && method.equals("POST") && !upload) {
            send(exchange, 200, save(drive, newFile(body), body).toString());
        } else if (id == null) {
            // Drive creates a file with content by a media, multipart or resumable POST to the
            // upload path; here each of these gets 400, so content comes only by a later resumable
            // update.
            send(exchange, 400, error(400, "Uploads that create files are not supported"));
        } else if (!new File(drive, id + ".json").exists()) {
            send(exchange, 404, error(404, "File not found: " + id));
        } else if (method.equals("GET") && "media".equals(query.get("alt"))) {
            media(exchange, new File(drive, id + ".bin"));
        } else if (method.equals("GET")) {
            send(exchange, 200, load(drive, id).toString());
        } else if (method.equals("PATCH") && upload) {
            String newUpload = UUID.randomUUID().toString();
            synchronized (uploads) {
                uploads.put(newUpload, new String[] {drive.getPath(), id, body.toString()});
            }
            exchange.getResponseHeaders().set("Location", rootUrl() + "upload/drive/v3/files/" + id + "?uploadType=resumable&upload_id=" + newUpload);
            send(exchange, 200, "");
        } else if (method.equals("PATCH")) {
            send(exchange, 200, save(drive, load(drive, id), body).toString());
        } else if (method.equals("DELETE")) {
            new File(drive, id + ".bin").delete();
            new File(drive, id + ".json").delete();
            send(exchange, 204, null);
        } else {
            send(exchange, 405, error(405, "Method not allowed"));
        }
    }

    private void list(HttpExchange exchange, File drive, String q) throws IOException {
        List<String[]> clauses = new ArrayList<>();
        if (q != null && !q.trim().isEmpty()) {
            // Clauses joined by or, or negated with not, fail the match below and get 400, though
            // Drive's query language allows both.
            for (String part : q.split("(?i)\\s+and\\s+(?=(?:[^']*'[^']*')*[^']*$)")) {
                Matcher c = CLAUSE.matcher(part);
                if (!c.matches()) {
                    send(exchange, 400, error(400, "Invalid Value: " + part));
                    return;
                }
                clauses.add(c.group(5) != null
                        ? new String[] {"parents", "in", unescape(c.group(5))}
                        : new String[] {c.group(1), c.group(2), c.group(4) != null ? unescape(c.group(4)) : c.group(3)});
            }
        }
        JsonArray files = new JsonArray();
        File[] entries = drive.listFiles((d, name) -> name.endsWith(".json"));
        if (entries != null) {
            for (File entry : entries) {
                JsonObject file = JsonParser.parseString(new String(Files.readAllBytes(entry.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                if (matches(file, clauses)) files.add(file);
            }
        }
        JsonObject result = new JsonObject();
        // No nextPageToken: pageSize and pageToken are ignored and every match is sent at once,
        // where Drive sends pages of a bounded size.
        result.addProperty("kind", "drive#fileList");
        result.add("files", files);
        send(exchange, 200, result.toString());
    }

    private static boolean matches(JsonObject file, List<String[]> clauses) {
        for (String[] c : clauses) {
            boolean ok;
            if (c[0].equals("parents")) {
                ok = false;
                for (JsonElement parent : file.getAsJsonArray("parents")) ok |= parent.getAsString().equals(c[2]);
            } else {
                String value = file.get(c[0]).getAsString();
                ok = c[1].equals("contains") ? value.contains(c[2]) : value.equals(c[2]) == c[1].equals("=");
            }
            if (!ok) return false;
        }
        return true;
    }

    private static JsonObject newFile(JsonObject body) {
        JsonObject file = new JsonObject();
        file.addProperty("kind", "drive#file");
        file.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        file.addProperty("name", "Untitled");
        file.addProperty("mimeType", "application/octet-stream");
        JsonArray parents = new JsonArray();
        // The literal word root is stored as the parent, where Drive stores the root folder's own
        // id and accepts root only as an alias in requests.
        parents.add("root");
        file.add("parents", parents);
        file.addProperty("trashed", false);
        file.addProperty("starred", false);
        file.addProperty("createdTime", now());
        return file;
    }

    /** Applies the writable fields of changes to file, stamps it and stores it. */
    private static JsonObject save(File drive, JsonObject file, JsonObject changes) throws IOException {
        // Other writable fields Drive accepts on update, such as trashed or description, are
        // dropped here, so trashing a file by update has no effect.
        for (String key : new String[] {"name", "mimeType", "parents", "starred"}) {
            if (changes.has(key)) file.add(key, changes.get(key));
        }
        File content = new File(drive, file.get("id").getAsString() + ".bin");
        if (!file.get("mimeType").getAsString().equals(FOLDER)) {
            if (!content.exists()) content.createNewFile();
            file.addProperty("size", String.valueOf(content.length()));
        }
        file.addProperty("modifiedTime", now());
        Files.write(new File(drive, file.get("id").getAsString() + ".json").toPath(), file.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static JsonObject load(File drive, String id) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(drive, id + ".json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The content, or the part a "Range: bytes=a-b" header asks for (206). */
    private static void media(HttpExchange exchange, File content) throws IOException {
        byte[] bytes = Files.readAllBytes(content.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher r = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (r != null && r.matches() && bytes.length > 0) {
            int from = Integer.parseInt(r.group(1));
            int to = r.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(r.group(2)), bytes.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            exchange.sendResponseHeaders(206, to - from + 1);
            exchange.getResponseBody().write(bytes, from, to - from + 1);
        } else {
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }

    /** A chunk of a resumable upload ("Content-Range: bytes a-b/total" or "bytes * /total"). */
    private void receiveUpload(HttpExchange exchange, String uploadId) throws IOException {
        String[] upload;
        synchronized (uploads) {
            upload = uploads.get(uploadId);
        }
        if (upload == null) {
            send(exchange, 404, error(404, "Upload not found"));
            return;
        }
        File drive = new File(upload[0]);
        File content = new File(drive, upload[1] + ".bin");
        byte[] chunk = body(exchange);
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        Matcher r = Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+|\\*)").matcher(range == null ? "bytes */" + chunk.length : range);
        if (!r.matches()) {
            send(exchange, 400, error(400, "Bad Content-Range"));
            return;
        }
        long from = r.group(1) == null ? 0 : Long.parseLong(r.group(1));
        try (RandomAccessFile out = new RandomAccessFile(content, "rw")) {
            if (from == 0) out.setLength(0);
            out.seek(from);
            out.write(chunk);
        }
        if (!r.group(3).equals("*") && from + chunk.length < Long.parseLong(r.group(3))) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (from + chunk.length - 1));
            send(exchange, 308, null);
            return;
        }
        synchronized (uploads) {
            uploads.remove(uploadId);
        }
        send(exchange, 200, save(drive, load(drive, upload[1]), JsonParser.parseString(upload[2]).getAsJsonObject()).toString());
    }

    /** The request body, unzipped when the client sent it gzip-encoded (its default). */
    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        return readAll("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in);
    }

    private static JsonObject readJson(HttpExchange exchange, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    private static String error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new Gson().toJson(body);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private static String unescape(String quoted) {
        return quoted.replaceAll("\\\\(.)", "$1");
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
