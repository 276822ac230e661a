// Part of the small stand-in for the app's booking server (see BookingServer): request body parsing.
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The fields and files of one request: query string plus a form-urlencoded or multipart/form-data body. */
final class Request {
    /** One uploaded file part. */
    record Upload(String field, String fileName, String contentType, byte[] data) {}

    final Map<String, String> fields = new LinkedHashMap<>();
    final List<Upload> files = new ArrayList<>();

    String get(String name) {
        String v = fields.get(name);
        return v == null ? "" : v.trim();
    }

    static Request parse(String rawQuery, String contentType, byte[] body) {
        Request r = new Request();
        if (rawQuery != null) r.parseForm(rawQuery);
        String ct = contentType == null ? "" : contentType;
        if (ct.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1", Pattern.CASE_INSENSITIVE).matcher(ct);
            if (m.find()) r.parseMultipart(body, m.group(2).trim());
        } else if (body.length > 0) {
            r.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                fields.put(k, v); // a stray '%': keep the text as sent
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            part(body, start, Math.max(start, end));
            pos = next;
        }
    }

    private void part(byte[] body, int start, int end) {
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int dataStart = headersEnd + 4;
        if (headersEnd < 0 || headersEnd > end) return;
        String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
        String disposition = "", type = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) disposition = line;
            else if (lower.startsWith("content-type:")) type = line.substring(13).trim();
        }
        Matcher n = NAME.matcher(disposition);
        if (!n.find()) return;
        byte[] data = java.util.Arrays.copyOfRange(body, Math.min(dataStart, end), end);
        Matcher f = FILE.matcher(disposition);
        if (f.find()) files.add(new Upload(n.group(1), f.group(1), type, data));
        else fields.put(n.group(1), new String(data, StandardCharsets.UTF_8));
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
