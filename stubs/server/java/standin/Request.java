package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request as handlers see it, parsed once by the server: the query string, and a form body
 * (application/x-www-form-urlencoded, or multipart/form-data: text parts into {@link #form}, file parts into
 * {@link #files}). Repeated names keep their first value.
 */
public final class Request {
  /** A multipart part that carried a file name. */
  public record Part(String name, String fileName, String contentType, byte[] bytes) {}

  public final String method;
  /** Host without port, lower case: from the absolute URI (plain http) or the Host header (https tunnel). */
  public final String host;
  /** Decoded path, e.g. "/NBHD/openComment.do". */
  public final String path;
  public final Map<String, String> query;
  public final Map<String, String> form = new LinkedHashMap<>();
  public final List<Part> files = new ArrayList<>();
  /** Header names are case-insensitive. */
  public final Map<String, String> headers;
  public final byte[] body;

  /** {@code target} is the request line's: absolute ("http://host/path?query") or origin form ("/path?query"). */
  Request(String method, String target, Map<String, String> headers, byte[] body) {
    this.method = method;
    this.headers = headers;
    this.body = body;
    target = new String(target.getBytes(ISO_8859_1), UTF_8);   // the line was read as bytes; raw UTF-8 is allowed
    String h = headers.getOrDefault("Host", "");
    int scheme = target.startsWith("/") ? -1 : target.indexOf("://");
    if (scheme > 0) {
      int slash = target.indexOf('/', scheme + 3);
      h = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
      target = slash < 0 ? "/" : target.substring(slash);
    }
    host = h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
    int q = target.indexOf('?');
    path = decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"));
    query = parse(q < 0 ? null : target.substring(q + 1));
    String type = headers.getOrDefault("Content-Type", "").toLowerCase(Locale.ROOT);
    if (type.startsWith("application/x-www-form-urlencoded")) form.putAll(parse(new String(body, UTF_8)));
    else if (type.startsWith("multipart/form-data")) multipart(headers.get("Content-Type"));
  }

  /** A form value, else the query's. */
  public String param(String name) {
    return form.containsKey(name) ? form.get(name) : query.get(name);
  }

  public String text() {
    return new String(body, UTF_8);
  }

  @Override public String toString() {
    return method + " " + host + path + (query.isEmpty() ? "" : " " + query) + (form.isEmpty() ? "" : " form " + form)
        + (files.isEmpty() ? "" : " files " + files.stream().map(p -> p.name() + "=" + p.fileName() + "(" + p.bytes().length + "b)").toList());
  }

  private static Map<String, String> parse(String raw) {
    Map<String, String> m = new LinkedHashMap<>();
    if (raw == null) return m;
    for (String pair : raw.split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      m.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
    }
    return m;
  }

  /** URL-decodes as UTF-8; a value that is not validly encoded (the app sends some raw) stays as it came. */
  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, UTF_8);
    } catch (IllegalArgumentException notEncoded) {
      return s;
    }
  }

  private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
  private static final Pattern NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
  private static final Pattern FILE_NAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
  private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$");

  /** Splits the body at the boundary; bytes are mapped 1:1 to chars (ISO-8859-1) so file parts stay intact. */
  private void multipart(String contentType) {
    Matcher b = BOUNDARY.matcher(contentType);
    if (!b.find()) return;
    String all = new String(body, ISO_8859_1), delimiter = "\r\n--" + b.group(1);
    int at = all.indexOf(delimiter.substring(2));
    if (at < 0) return;
    at += delimiter.length() - 2;
    while (!all.startsWith("--", at)) {                 // "--boundary--" closes the body
      int headStart = all.indexOf("\r\n", at) + 2, headEnd = all.indexOf("\r\n\r\n", headStart);
      int end = headEnd < 0 ? -1 : all.indexOf(delimiter, headEnd);
      if (headStart < 2 || end < 0) return;
      String head = new String(all.substring(headStart, headEnd).getBytes(ISO_8859_1), UTF_8);
      byte[] content = all.substring(headEnd + 4, end).getBytes(ISO_8859_1);
      Matcher name = NAME.matcher(head), file = FILE_NAME.matcher(head), type = PART_TYPE.matcher(head);
      String partName = name.find() ? name.group(1) : "";
      if (file.find()) files.add(new Part(partName, file.group(1), type.find() ? type.group(1) : null, content));
      else form.putIfAbsent(partName, new String(content, UTF_8));
      at = end + delimiter.length();
    }
  }
}
