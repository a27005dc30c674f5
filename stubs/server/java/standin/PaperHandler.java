package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The e-paper (数字报) of app.nxnews.net. Each paper's days are published as
 * {@code data/app.nxnews.net/szb/<nodeId>/<yyyy-MM-dd>/index.json} (the findBm reply, with the page images beside it);
 * the paper list is the published file zyzx/navigation/base. Computed from those folders:
 * <ul>
 *   <li>POST /zyzx/jtcpg/findRecentData (nodeId): the paper's latest day as content[0].DOCPUBTIME;
 *   <li>POST /zyzx/jtcpg/findTimeHasData (nodeId, docpubtime yyyy/MM): every day of the month, "1" when published;
 *   <li>POST /zyzx/szb/findBm (nodeId, docpubtime yyyy/MM/dd): that day's file, or no content when not published;
 *   <li>GET /ningxia/fz/dbxl/index.html?guid=G: the article G's page, made from its day's file.
 * </ul>
 */
final class PaperHandler implements Handler {
  private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
  private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy/MM");
  private static final Pattern GUID = Pattern.compile("DOC(\\d{8})\\d+@(\\w+)");

  private final Path root = Paths.get(System.getProperty("standin.data", "stubs/server/data"), "app.nxnews.net", "szb");

  @Override public Response handle(Request r) throws IOException {
    String node = r.param("nodeId");
    switch (r.path) {
      case "/zyzx/jtcpg/findRecentData": {
        TreeSet<LocalDate> days = days(node);
        return Response.json("{\"result\":\"success\",\"summary_info\":{\"total\":" + days.size() + ",\"CURRPAGE\":1,\"PAGESIZE\":1},"
            + "\"content\":[" + (days.isEmpty() ? "" : "{\"DOCPUBTIME\":\"" + days.last() + " 00:00:00\"}") + "]}");
      }
      case "/zyzx/jtcpg/findTimeHasData": {
        YearMonth month = YearMonth.parse(r.param("docpubtime"), MONTH);
        TreeSet<LocalDate> days = days(node);
        StringBuilder content = new StringBuilder();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
          LocalDate day = month.atDay(d);
          content.append(d > 1 ? "," : "").append("{\"").append(day.format(DAY)).append("\":\"").append(days.contains(day) ? 1 : 0).append("\"}");
        }
        return Response.json("{\"result\":\"success\",\"content\":[" + content + "]}");
      }
      case "/zyzx/szb/findBm": {
        Path day = dayFile(node, LocalDate.parse(r.param("docpubtime"), DAY).toString());
        return day != null ? Response.json(Files.readString(day))
            : Response.json("{\"result\":\"success\",\"summary_info\":{\"total\":0,\"indexName\":\"\"},\"content\":[]}");
      }
      case "/ningxia/fz/dbxl/index.html":
        return article(r.query.getOrDefault("guid", ""));
      default:
        return null;
    }
  }

  /** The days published for the paper (none for an unknown one). */
  private TreeSet<LocalDate> days(String node) throws IOException {
    TreeSet<LocalDate> days = new TreeSet<>();
    Path dir = node == null ? null : root.resolve(node).normalize();
    if (dir == null || !dir.startsWith(root) || !Files.isDirectory(dir)) return days;
    try (DirectoryStream<Path> s = Files.newDirectoryStream(dir)) {
      for (Path p : s) {
        try {
          if (Files.isRegularFile(p.resolve("index.json"))) days.add(LocalDate.parse(p.getFileName().toString()));
        } catch (DateTimeParseException notADay) {
        }
      }
    }
    return days;
  }

  private Path dayFile(String node, String day) {
    if (node == null) return null;
    Path f = root.resolve(node).resolve(day).resolve("index.json").normalize();
    return f.startsWith(root) && Files.isRegularFile(f) ? f : null;
  }

  /** The article's entry of its day's file (found by its guid), shown as a page: title, lead lines and content. */
  private Response article(String guid) throws IOException {
    Matcher g = GUID.matcher(guid);
    Path day = null;
    try {
      if (g.matches()) day = dayFile(g.group(2), LocalDate.parse(g.group(1), DateTimeFormatter.BASIC_ISO_DATE).toString());
    } catch (DateTimeParseException noSuchDay) {
    }
    String json = day == null ? "" : Files.readString(day);
    Matcher entry = Pattern.compile("\"ZB_GUID\"\\s*:\\s*\"" + Pattern.quote(guid) + "\"").matcher(json);
    if (!entry.find()) return Response.text(404, "stand-in: no paper article " + guid);
    int at = entry.end();
    String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + field(json, at, "DOCTITLE") + "</title></head><body>"
        + "<p>" + field(json, at, "YT") + "</p><h1>" + field(json, at, "DOCTITLE") + "</h1><p>" + field(json, at, "FB") + "</p>"
        + field(json, at, "IR_CONTENT") + "</body></html>";
    return new Response(200, "text/html; charset=utf-8", page.getBytes(UTF_8));
  }

  /** The string value of the first "name" after the index: in the files an entry's ZB_GUID precedes these, and no value holds a quote. */
  private static String field(String json, int from, String name) {
    Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
    return m.find(from) ? m.group(1) : "";
  }
}
