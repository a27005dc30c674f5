package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * The articles of a media account's node (POST app.portal.example/zyzx/jtcpg/findFromNavigation?nodeId=&pageNum=
 * &pageSize=): the node's published list, data/app.portal.example/zyzx/jtcpg/&lt;nodeId&gt;.txt (one article JSON a
 * line, newest first), cut into pages; an unknown node has none. summary_info.PAGESIZE carries the number of pages,
 * which is what the app reads it as.
 */
final class NodeArticles implements Handler {
  private static final Path DIR = Paths.get(System.getProperty("standin.data", "stubs/server/data"), "app.portal.example", "zyzx", "jtcpg");

  @Override public Response handle(Request r) throws Exception {
    if (!r.path.equals("/zyzx/jtcpg/findFromNavigation")) return null;
    Path f = DIR.resolve(r.param("nodeId") + ".txt").normalize();
    List<String> all = f.startsWith(DIR) && Files.isRegularFile(f)
        ? Files.readAllLines(f).stream().filter(l -> !l.isBlank()).toList() : List.of();
    int page = Math.max(1, number(r.param("pageNum"), 1)), size = Math.max(1, number(r.param("pageSize"), 15));
    int pages = (all.size() + size - 1) / size;
    List<String> shown = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    return Response.json("{\"result\":\"success\",\"summary_info\":{\"PAGESIZE\":" + pages + ",\"total\":" + all.size()
        + ",\"totalNum\":\"" + all.size() + "\",\"totalPage\":\"" + pages + "\",\"pagenumber\":" + page + "},\"content\":["
        + String.join(",", shown) + "]}");
  }

  private static int number(String s, int otherwise) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return otherwise;
    }
  }
}
