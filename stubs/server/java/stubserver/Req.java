// STAND-IN: part of a stand-in for the app's real API server (not the real one), for local runs and tests.
// One HTTP request, read whole: its headers and its form fields, from a urlencoded body or from a
// multipart/form-data body (text parts become fields, parts with a filename become files).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Req {
    /** Ends a call with this status and a body {"errmsg": message}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    final String method, path, base;
    final Map<String, List<String>> form = new LinkedHashMap<>();
    final Map<String, List<byte[]>> files = new LinkedHashMap<>();
    private final HttpExchange ex;

    Req(HttpExchange ex, int port) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        String host = header("Host");
        base = "http://" + (host == null ? "127.0.0.1:" + port : host);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = header("Content-Type") == null ? "" : header("Content-Type");
        if (type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!b.find()) {
                throw new Fail(400, "multipart 缺少 boundary");
            }
            multipart(new String(body, ISO_8859_1), "--" + b.group(1));
        } else if (body.length > 0) {
            for (String pair : new String(body, UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                add(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
            }
        }
    }

    /** The body is held as ISO-8859-1 text, so each char is one byte and file bytes come back unchanged. */
    private void multipart(String body, String boundary) {
        int at = body.indexOf(boundary);
        while (at >= 0 && !body.startsWith("--", at + boundary.length())) {
            int start = body.indexOf("\r\n", at) + 2, end = body.indexOf("\r\n" + boundary, start);
            int split = body.indexOf("\r\n\r\n", start);
            if (start < 2 || end < 0 || split < 0 || split > end) {
                throw new Fail(400, "multipart 格式错误");
            }
            String head = body.substring(start, split), data = body.substring(split + 4, end);
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                if (FILENAME.matcher(head).find()) {
                    files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(data.getBytes(ISO_8859_1));
                } else {
                    add(name.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
                }
            }
            at = end + 2;
        }
    }

    private void add(String name, String value) {
        form.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The first value of a field, or null. */
    String f(String name) {
        List<String> v = form.get(name);
        return v == null ? null : v.get(0);
    }

    List<String> all(String name) {
        return form.getOrDefault(name, List.of());
    }

    /** The value of a field that must be there and not blank, else 400. */
    String need(String name) {
        String v = f(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(400, "缺少 " + name);
        }
        return v.trim();
    }
}
