/*
 * Stand-in for the Google Drive REST service (www.googleapis.com, drive/v3), which cannot be had
 * here: a small HTTP server on 127.0.0.1 that keeps files in memory and answers the requests the
 * Drive API client (google-api-services-drive) sends for them: create (metadata, or a resumable
 * upload), update (resumable upload), list (q "name contains '..'" and "trashed="), get (metadata
 * or alt=media) and delete. The app's Drive client is pointed at it with the system property
 * "gdrive.rootUrl" (see GDriveClass); without it the client talks to Google.
 */
package europe.de.ftdevelop.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class LocalDriveServer {

    /** one stored file: its metadata (id, name, mimeType, parents) and its content */
    public static class DriveFile {
        public final JsonObject meta = new JsonObject();
        public byte[] content = new byte[0];
    }

    private final HttpServer mServer;
    private final Map<String, DriveFile> mFiles = new LinkedHashMap<>();
    private final Map<String, String> mUploads = new LinkedHashMap<>();
    private int mNextId = 1;

    public LocalDriveServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** the root URL to give the Drive client */
    public String getRootUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** the stored files by id */
    public synchronized Map<String, DriveFile> getFiles() {
        return new LinkedHashMap<>(mFiles);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (method == null)
                method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = body(ex);
            boolean upload = path.startsWith("/upload/");
            String rest = path.replaceFirst("^(/upload)?/drive/v3/files/?", "");
            DriveFile file = rest.isEmpty() ? null : mFiles.get(rest);

            // Each upload session takes one request: the whole body becomes the content and the id
            // is removed, so a second chunk gets 404. Drive, by contrast, accepts a resumable
            // upload in several Content-Range chunks and answers 308 until the last one.
            if (query.containsKey("upload_id")) { // the content of a resumable upload
                file = mFiles.get(mUploads.remove(query.get("upload_id")));
                if (file == null) {
                    send(ex, 404, "{}");
                    return;
                }
                file.content = body;
                send(ex, 200, file.meta.toString());
                return;
            }
            if (rest.isEmpty() && method.equals("GET")) {
                send(ex, 200, list(query.get("q")).toString());
                return;
            }
            if (rest.isEmpty() && method.equals("POST")) {
                file = new DriveFile();
                file.meta.addProperty("kind", "drive#file");
                file.meta.addProperty("id", "local" + (mNextId++));
                mFiles.put(file.meta.get("id").getAsString(), file);
            } else if (file == null) {
                send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"File not found: " + rest + "\"}}");
                return;
            }
            if (method.equals("DELETE")) {
                mFiles.remove(rest);
                send(ex, 204, null);
                return;
            }
            if (method.equals("GET")) {
                if ("media".equals(query.get("alt")))
                    send(ex, 200, file.content, "application/octet-stream");
                else
                    send(ex, 200, file.meta.toString());
                return;
            }
            // create or update: the metadata sent, then for an upload the place for the content
            if (body.length > 0) {
                JsonObject meta = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                // Parents change only through the body here; the addParents and removeParents
                // query parameters that Drive reads on an update are ignored.
                for (Map.Entry<String, com.google.gson.JsonElement> e : meta.entrySet())
                    if (!e.getKey().equals("id"))
                        file.meta.add(e.getKey(), e.getValue());
            }
            if (upload) {
                String uploadId = String.valueOf(mNextId++);
                mUploads.put(uploadId, file.meta.get("id").getAsString());
                ex.getResponseHeaders().add("Location", getRootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            }
            send(ex, 200, file.meta.toString());
        } catch (RuntimeException e) {
            send(ex, 400, "{\"error\":{\"code\":400,\"message\":\"" + e + "\"}}");
        }
    }

    /**
     * Only the "name contains" and "trashed=true" terms of q are read. Other terms such as parents
     * or mimeType, the fields parameter and paging are ignored, so every matching file comes back
     * with all its metadata in one list, where Drive would filter, trim and page it.
     */
    private JsonObject list(String q) {
        String contains = null;
        if (q != null) {
            Matcher m = Pattern.compile("name contains '((?:[^'\\\\]|\\\\.)*)'").matcher(q);
            if (m.find())
                contains = m.group(1).replaceAll("\\\\(.)", "$1");
        }
        JsonArray files = new JsonArray();
        if (q == null || !q.contains("trashed=true")) // nothing here is ever trashed
            for (DriveFile f : mFiles.values())
                if (contains == null || (f.meta.has("name") && f.meta.get("name").getAsString().contains(contains)))
                    files.add(f.meta);
        JsonObject out = new JsonObject();
        out.addProperty("kind", "drive#fileList");
        out.add("files", files);
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw != null)
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0)
                    out.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        return out;
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
            in = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, json == null ? null : json.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        if (data != null)
            ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, data == null ? -1 : data.length);
        if (data != null) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
        }
        ex.close();
    }
}
