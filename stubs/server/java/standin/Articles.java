package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The article pages app.portal.example/ningxia/art/ID.html, and ID_night.html, which night mode loads. A published
 * file is served as it is; a page that the published lists name but no file holds is made from the list item whose
 * url it is (the first in the data's .json files, wherever the item stands in them): its title, source and time,
 * pictures and content, in the published pages' day or night colours.
 */
final class Articles implements Handler {
  private static final Path DATA = Paths.get(System.getProperty("standin.data", "stubs/server/data"));
  private static final Pattern PAGE = Pattern.compile("/ningxia/art/(\\d+)(_night)?\\.html");

  @Override public Response handle(Request r) throws Exception {
    if (Files.isRegularFile(DATA.resolve(r.host + r.path))) return null;
    String html = page(r.path);
    return html == null ? null : new Response(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
  }

  /** The page at this path of app.portal.example as it is served, or null when there is none. */
  static String page(String path) throws Exception {
    Path file = DATA.resolve("app.portal.example" + path);
    if (Files.isRegularFile(file)) return Files.readString(file);
    Matcher m = PAGE.matcher(path);
    Json.Obj item = m.matches() ? item("http://app.portal.example/ningxia/art/" + m.group(1) + ".html") : null;
    if (item == null) return null;
    StringBuilder body = new StringBuilder("<p>" + item.str("source") + " " + item.str("ptime") + "</p>");
    if (item.get("images") instanceof List<?> images) for (Object src : images) body.append("<img src=\"").append(src).append("\">");
    if (!item.str("content").isEmpty()) body.append("<p>").append(item.str("content")).append("</p>");
    return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
        + item.str("title") + "</title>\n<style>body{background:" + (m.group(2) == null ? "#ffffff;color:#222222" : "#1e1e1e;color:#c8c8c8")
        + ";font-size:16px;margin:12px} img{width:100%}</style></head>\n<body>\n<h2>" + item.str("title") + "</h2>\n" + body + "\n</body></html>\n";
  }

  private static Json.Obj item(String url) throws Exception {
    List<Path> files;
    try (Stream<Path> walk = Files.walk(DATA)) {
      files = walk.filter(f -> f.toString().endsWith(".json")).sorted().toList();
    }
    for (Path f : files) {
      try {
        Json.Obj found = find(Json.parse(Files.readString(f)), url);
        if (found != null) return found;
      } catch (RuntimeException notJson) {
      }
    }
    return null;
  }

  private static Json.Obj find(Object o, String url) {
    if (o instanceof Json.Obj obj && url.equals(obj.get("url"))) return obj;
    Collection<?> inner = o instanceof Json.Obj obj ? obj.values() : o instanceof List<?> list ? list : List.of();
    for (Object v : inner) {
      Json.Obj found = find(v, url);
      if (found != null) return found;
    }
    return null;
  }
}
