package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The news search (app.news.example/subSiteSearch/servlet/scyl_search?keyword=K&pagestr=N). It searches the news
 * items published under the data folder: the {@code response.datas} and {@code response.topic_datas} items (those
 * with a docId and a title, once per docId) of every JSON file there. Those whose title holds the keyword (any case)
 * are answered newest first (ptime), as NXServerData pages of 15 (pagestr from 0) with the page count.
 */
final class Search implements Handler {
  private static final int PAGE_SIZE = 15;
  private static final Path DATA = Paths.get(System.getProperty("standin.data", "stubs/server/data"));

  @Override public Response handle(Request r) throws Exception {
    if (!r.path.equals("/subSiteSearch/servlet/scyl_search")) return null;
    String keyword = r.query.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
    int page = Integer.parseInt(r.query.getOrDefault("pagestr", "0"));
    List<Json.Obj> found = new ArrayList<>();
    for (Json.Obj item : items()) if (item.str("title").toLowerCase(Locale.ROOT).contains(keyword)) found.add(item);
    found.sort(Comparator.comparing((Json.Obj item) -> item.str("ptime")).reversed());
    int from = Math.min(found.size(), page * PAGE_SIZE), to = Math.min(found.size(), from + PAGE_SIZE);
    return Response.json("{\"code\":0,\"response\":{\"datas\":["
        + found.subList(from, to).stream().map(item -> item.raw).collect(Collectors.joining(","))
        + "],\"page_info\":{\"page_count\":" + (found.size() + PAGE_SIZE - 1) / PAGE_SIZE + ",\"page_index\":" + page + "}}}");
  }

  /** Every published news item, once per docId. */
  static List<Json.Obj> items() throws Exception {
    Map<String, Json.Obj> items = new LinkedHashMap<>();
    List<Path> files;
    try (Stream<Path> walk = Files.walk(DATA)) {
      files = walk.filter(f -> f.toString().endsWith(".json")).sorted().toList();
    }
    for (Path f : files) {
      Object page;
      try {
        page = Json.parse(new String(Files.readAllBytes(f), UTF_8));
      } catch (RuntimeException notJson) {
        continue;
      }
      if (!(page instanceof Json.Obj) || !(((Json.Obj) page).get("response") instanceof Json.Obj)) continue;
      Json.Obj response = (Json.Obj) ((Json.Obj) page).get("response");
      for (String list : new String[] {"topic_datas", "datas"}) {
        if (!(response.get(list) instanceof List)) continue;
        for (Object o : (List<?>) response.get(list)) {
          if (o instanceof Json.Obj item && !item.str("docId").isEmpty() && !item.str("title").isEmpty()) items.putIfAbsent(item.str("docId"), item);
        }
      }
    }
    return new ArrayList<>(items.values());
  }
}
