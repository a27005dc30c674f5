package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The government tab's new media (政务新媒体): the WeChat accounts of app.media-hub.example and their articles on
 * app.portal.example. Published in two files that hold one JSON object per line:
 * {@code data/app.media-hub.example/zyzx/wx/accounts.json} (every account, with its "isOfficial" 1 or 2) and
 * {@code data/app.portal.example/zyzx/wx/articles.json} (a line {@code "<account>":[} opens each account's articles,
 * newest first). Computed from those:
 * <ul>
 *   <li>POST media-hub /zyzx/wx/navigation/ (isOfficial, pageNum): one page of that kind's accounts;
 *   <li>POST portal /zyzx/wx/findFromNavigation (keyword {"account":NAME}, pageNum, pageSize): one page of its articles;
 *   <li>GET portal /zyzx/wx/art/N.html: the page of the article whose PUBURL it is.
 * </ul>
 * Pages count from 1, 15 accounts each; summary_info.PAGESIZE holds the number of pages, as the app reads it.
 */
final class NewMediaHandler implements Handler {
  private static final int ACCOUNTS_PER_PAGE = 15;
  private static final Pattern KEY = Pattern.compile("^\\{?\"([^\"]+)\":\\[$");
  private static final Pattern ACCOUNT = Pattern.compile("\"account\"\\s*:\\s*\"([^\"]*)\"");
  private static final Pattern TITLE = Pattern.compile("\"DOCTITLE\":\"([^\"]*)\"");

  private final Path data = Paths.get(System.getProperty("standin.data", "stubs/server/data"));

  @Override public Response handle(Request r) throws IOException {
    if (r.host.equals("app.media-hub.example") && r.path.startsWith("/zyzx/wx/navigation")) {
      List<String> kind = new ArrayList<>();
      for (String line : items(data.resolve("app.media-hub.example/zyzx/wx/accounts.json")).get("accounts")) {
        if (line.contains("\"isOfficial\":\"" + r.param("isOfficial") + "\"")) kind.add(line);
      }
      return page(kind, number(r.param("pageNum"), 1), ACCOUNTS_PER_PAGE);
    }
    if (!r.host.equals("app.portal.example")) return null;
    Map<String, List<String>> articles = items(data.resolve("app.portal.example/zyzx/wx/articles.json"));
    if (r.path.equals("/zyzx/wx/findFromNavigation")) {
      Matcher account = ACCOUNT.matcher(r.param("keyword") == null ? "" : r.param("keyword"));
      List<String> of = account.find() ? articles.get(account.group(1)) : null;
      return page(of == null ? List.of() : of, number(r.param("pageNum"), 1), number(r.param("pageSize"), 15));
    }
    if (r.path.startsWith("/zyzx/wx/art/")) {
      String url = "\"PUBURL\":\"http://app.portal.example" + r.path + "\"";
      for (List<String> list : articles.values()) {
        for (String line : list) {
          Matcher title = TITLE.matcher(line);
          if (line.contains(url) && title.find()) {
            return new Response(200, "text/html; charset=utf-8", ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title.group(1) + "</title></head>\n<body><h1>"
                + title.group(1) + "</h1><p>微信文章正文（示例）。</p></body></html>\n").getBytes(UTF_8));
          }
        }
      }
    }
    return null;
  }

  /** Page {@code n} (from 1) of the items, {@code size} a page. */
  private static Response page(List<String> items, int n, int size) {
    int pages = (items.size() + size - 1) / size;
    List<String> shown = items.subList(Math.min(items.size(), (n - 1) * size), Math.min(items.size(), n * size));
    return Response.json("{\"result\":\"success\",\"summary_info\":{\"PAGESIZE\":" + pages + ",\"total\":" + items.size()
        + ",\"pagenumber\":" + n + "},\"content\":[" + String.join(",", shown) + "]}");
  }

  /** The item lines of a file, under the key line that opens their list. */
  private static Map<String, List<String>> items(Path file) throws IOException {
    Map<String, List<String>> lists = new LinkedHashMap<>();
    List<String> current = null;
    for (String line : Files.readAllLines(file, UTF_8)) {
      Matcher key = KEY.matcher(line.trim());
      if (key.matches()) lists.put(key.group(1), current = new ArrayList<>());
      else if (current != null && line.startsWith("{")) current.add(line.replaceFirst("(,|\\]\\}?|\\],)$", ""));
    }
    return lists;
  }

  private static int number(String s, int otherwise) {
    try {
      return Math.max(1, Integer.parseInt(s));
    } catch (NumberFormatException | NullPointerException e) {
      return otherwise;
    }
  }
}
