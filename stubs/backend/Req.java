// Stand-in for the app's backend: one request as the stand-in reads it (host, path segments, query,
// JSON body). Through the plain proxy the URL stands in the request line; in the TLS tunnel the path
// does, and the host comes from the Host header.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

final class Req {
    final String method;
    final okhttp3.Headers headers;
    final String host;
    final HttpUrl url;
    final List<String> seg;
    final byte[] raw;
    final JsonElement json;

    Req(RecordedRequest r, String scheme) {
        method = r.getMethod();
        headers = r.getHeaders();
        String target = r.getRequestLine().split(" ")[1];
        if (!target.startsWith("http")) {
            String h = r.getHeader("Host");
            target = scheme + "://" + (h == null ? "localhost" : h) + target;
        }
        url = HttpUrl.parse(target);
        host = url.host();
        seg = new ArrayList<>();
        for (String s : url.pathSegments()) if (!s.isEmpty()) seg.add(s);
        raw = r.getBody().readByteArray();
        JsonElement j = null;
        if (raw.length > 0 && (raw[0] == '{' || raw[0] == '[')) {
            try {
                j = JsonParser.parseString(new String(raw, java.nio.charset.StandardCharsets.UTF_8));
            } catch (RuntimeException ignored) {
            }
        }
        json = j;
    }

    /** Path segment i ("" when missing). */
    String seg(int i) {
        return i < seg.size() ? seg.get(i) : "";
    }

    String query(String name) {
        return url.queryParameter(name);
    }

    JsonObject body() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** A field of the JSON body as text, null when absent. */
    String str(String name) {
        JsonElement e = body().get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    long num(String name) {
        String s = str(name);
        try {
            return s == null || s.isEmpty() ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
