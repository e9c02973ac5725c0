package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static backend.Store.o;

/**
 * Part of the stand-in for the app's backend: the image upload. A multipart POST's file part is stored in a
 * temp dir and answered as {"path": url}; GET /files/<name> serves it back, or the seed's placeholder of that name (one solid colour).
 */
public class Upload {
    private static Path dir;
    private static int count;

    static synchronized JSONObject handle(String contentType, byte[] body) throws IOException {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return Store.fail("没有上传文件");
        byte[] sep = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, sep, 0); at >= 0; ) {
            int next = indexOf(body, sep, at + sep.length);
            if (next < 0) break;
            String part = new String(body, at, next - at, StandardCharsets.ISO_8859_1);
            int head = part.indexOf("\r\n\r\n"), fn = part.indexOf("filename=\"");
            if (head > 0 && fn > 0 && fn < head) {
                String name = part.substring(fn + 10, part.indexOf('"', fn + 10)).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
                int from = at + head + 4, to = next - 2; // the part's data ends before CRLF--boundary
                if (dir == null) dir = Files.createTempDirectory("backend-uploads");
                String stored = "upload" + (++count) + "-" + (name.isEmpty() ? "image.jpg" : name);
                Files.write(dir.resolve(stored), java.util.Arrays.copyOfRange(body, from, Math.max(from, to)));
                return o("path", "http://127.0.0.1:" + BackendServer.port() + "/files/" + stored);
            }
            at = next;
        }
        return Store.fail("没有上传文件");
    }

    /** GET /files/<name>: a stored upload, a seed image (resources/files), or 404. */
    static synchronized void serve(HttpExchange ex, String name) throws IOException {
        Path f = dir == null || name.contains("/") || name.contains("..") ? null : dir.resolve(name);
        byte[] out = f != null && Files.exists(f) ? Files.readAllBytes(f) : null;
        java.io.InputStream seed = out != null || name.contains("/") ? null : Upload.class.getResourceAsStream("/files/" + name);
        if (seed != null) try (seed) {
            out = seed.readAllBytes();
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
