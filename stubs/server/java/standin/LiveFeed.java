package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live-text feed of a live item: GET /ningxia/live/&lt;docId&gt;/index.json (the item's relatedChannel), polled by
 * the live screen every 2 s. The first poll of a feed publishes two posts, each later poll one more, so the feed
 * grows as it is polled. Answer: NXServerData, newest post first; each post has a unique url and media "" (the app
 * tells posts apart by media + url), an author, HTML content (some with a picture) and the time it was published.
 */
final class LiveFeed implements Handler {
  private static final String[][] POSTS = {
      {"主持人", "<p>各位网友大家好，直播即将开始。</p>"},
      {"记者 王宁", "<p>会场已座无虚席，代表们陆续入场。</p><img src=\"http://app.portal.example/ningxia/live/1006_1.png\">"},
      {"记者 王宁", "<p>大会正式开幕，全体起立，奏唱国歌。</p>"},
      {"记者 李娟", "<p>政府工作报告回顾了过去一年的工作。</p>"},
      {"记者 李娟", "<p>今年将新建改建农村公路一千公里。</p><img src=\"http://app.portal.example/ningxia/live/1006_1.png\">"},
      {"主持人", "<p>本场直播告一段落，感谢各位网友的关注。</p>"},
  };
  private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

  /** Published posts per feed path, oldest first. */
  private final Map<String, List<String>> feeds = new HashMap<>();

  @Override public Response handle(Request r) {
    String[] parts = r.path.split("/");                // "", "ningxia", "live", docId, "index.json"
    if (parts.length != 5 || !parts[4].equals("index.json")) return null;
    String docId = parts[3];
    List<String> posts = feeds.computeIfAbsent(r.path, k -> new ArrayList<>());
    for (int add = posts.isEmpty() ? 2 : 1; add > 0; add--) {
      int n = posts.size();
      String[] post = POSTS[n % POSTS.length];
      posts.add("{\"docId\":\"" + docId + "-" + (n + 1) + "\",\"url\":\"http://app.portal.example/ningxia/live/" + docId
          + "/" + (n + 1) + "\",\"media\":\"\",\"author\":\"" + post[0] + "\",\"content\":\"" + post[1].replace("\"", "\\\"")
          + "\",\"ptime\":\"" + LocalDateTime.now().format(TIME) + "\"}");
    }
    StringBuilder datas = new StringBuilder();
    for (int i = posts.size() - 1; i >= 0; i--) datas.append(datas.length() == 0 ? "" : ",").append(posts.get(i));
    return Response.json("{\"code\":0,\"response\":{\"datas\":[" + datas + "],\"page_info\":{\"page_count\":1,\"page_index\":0}}}");
  }

  @Override public void reset() {
    feeds.clear();
  }
}
