/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * Multipart: a small multipart/form-data parser (split on the boundary, read each part's headers).
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    record Part(String name, String fileName, String contentType, byte[] data) {}

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private Multipart() {}

    /** The parts of a multipart body; throws ApiError when the content type has no boundary. */
    static List<Part> parse(String contentType, byte[] body) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!contentType.toLowerCase(Locale.ROOT).startsWith("multipart/") || !bm.find()) {
            throw new ApiCall.ApiError(500, "请使用 multipart/form-data 上传");
        }
        String boundary = bm.group(2) != null ? bm.group(2) : bm.group(1);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break;  // closing delimiter
            int headersStart = pos + 2;                                                    // skip CRLF
            int headersStop = indexOf(body, headerEnd, headersStart);
            if (headersStop < 0) break;
            int dataStart = headersStop + headerEnd.length;
            int dataStop = indexOf(body, nextDelimiter, dataStart);
            if (dataStop < 0) break;
            String headers = new String(body, headersStart, headersStop - headersStart, StandardCharsets.UTF_8);
            parts.add(part(headers, Arrays.copyOfRange(body, dataStart, dataStop)));
            pos = dataStop + 2;
        }
        return parts;
    }

    private static Part part(String headers, byte[] data) {
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                Matcher n = NAME.matcher(value);
                if (n.find()) name = n.group(1);
                Matcher f = FILENAME.matcher(value);
                if (f.find()) fileName = f.group(1);
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        return new Part(name, fileName, type, data);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
