package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The interaction back end (app.news-portal.example/NBHD, InteractionUtil's envelope
 * {@code {"statusCode":200,"message":..,"datas":..,"pageInfo":{"totalPage":N}}}; 302 = log in again).
 * <ul>
 *   <li>openComment.do: addComment (POST; 1 to 500 characters, parentCommentId "0" or a comment of the same
 *       document, whose reply then lists under its top-level comment), listComments (a document's top-level
 *       comments, newest first, each with its replies and whether userName praised it), myComments (the user's
 *       comments with the document's page and title).
 *   <li>openCount.do: increaseDocCount / decreaseDocCount for a user, notLogincreaseDocCount / notLogdecreaseDocCount
 *       for a device (deviceNum), clickType 0 = like, 2 = favourite; existDocClick / notlogexistDocClick
 *       (isPraise, isFavorite), docCount (countPraise: users and devices), increaseCommentCount (once per user:
 *       300 the second time), myDocFavorite.
 * </ul>
 * Signed in = userName and ssoSessionId sent (the session the app keeps from its login); the methods the app
 * calls only when signed in answer 302 without them. Lists page by pageSize/pageIndex (from 1). Kept in memory.
 * Anything else under /NBHD/ (activityjoin.do) is left to the next route.
 */
final class Interaction implements Handler {
  private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

  private record Comment(int id, String docId, int rootId, String user, String content, String time, Set<String> praisedBy) {}

  private final List<Comment> comments = new ArrayList<>();
  /** clickType + ":" + docId → the users ("u:" name) and devices ("d:" number) that clicked it. */
  private final Map<String, Set<String>> clicks = new LinkedHashMap<>();

  @Override public Response handle(Request r) throws Exception {
    String method = String.valueOf(r.param("method"));
    String user = signedIn(r) ? "u:" + r.param("userName") : null;
    if (r.path.equals("/NBHD/openComment.do")) {
      if (method.equals("listComments")) return list(r);
      if (user == null) return status(302, "请登录");
      return method.equals("addComment") ? add(r) : mine(r);
    }
    if (!r.path.equals("/NBHD/openCount.do")) return null;
    if (method.startsWith("notLog") || method.startsWith("notlog")) user = "d:" + r.param("deviceNum");
    else if (!method.equals("docCount") && user == null) return status(302, "请登录");
    switch (method) {
      case "docCount":
        return Response.json("{\"statusCode\":200,\"message\":\"请求成功\",\"datas\":{\"countPraise\":" + users("0", r.param("wcmId")).size() + "}}");
      case "existDocClick": case "notlogexistDocClick":
        return Response.json("{\"statusCode\":200,\"message\":\"请求成功\",\"datas\":{\"isPraise\":" + flag(users("0", r.param("wcmId")), user)
            + ",\"isFavorite\":" + flag(users("2", r.param("wcmId")), user) + "}}");
      case "increaseDocCount": case "notLogincreaseDocCount":
        return users(r.param("clickType"), r.param("wcmId")).add(user) ? status(200, "操作成功") : status(300, "您已经操作过了");
      case "decreaseDocCount": case "notLogdecreaseDocCount":
        for (String id : String.valueOf(r.param("wcmIds")).split(",")) users(r.param("clickType"), id).remove(user);
        return status(200, "操作成功");
      case "increaseCommentCount":
        for (Comment c : comments) {
          if (String.valueOf(c.id()).equals(r.param("commentId"))) return c.praisedBy().add(user) ? status(200, "点赞成功") : status(300, "您已经赞过了");
        }
        return status(300, "评论不存在");
      case "myDocFavorite":
        List<String> docs = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : clicks.entrySet()) if (e.getKey().startsWith("2:") && e.getValue().contains(user)) docs.add(0, doc(e.getKey().substring(2)));
        return page(docs, r);
      default:
        return status(300, "未知方法");
    }
  }

  @Override public void reset() {
    comments.clear();
    clicks.clear();
  }

  private Response add(Request r) {
    String doc = r.param("wcmId"), content = r.param("commentContent"), parent = String.valueOf(r.param("parentCommentId"));
    if (doc == null || doc.isEmpty()) return status(300, "文档不存在");
    if (content == null || content.trim().isEmpty()) return status(300, "评论不能为空");
    if (content.length() > 500) return status(300, "评论最多500字");
    int root = 0;
    if (!parent.equals("0")) {
      for (Comment c : comments) if (String.valueOf(c.id()).equals(parent) && c.docId().equals(doc)) root = c.rootId() == 0 ? c.id() : c.rootId();
      if (root == 0) return status(300, "评论不存在");
    }
    String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    comments.add(new Comment(comments.size() + 1, doc, root, r.param("userName"), content, now, new HashSet<>()));
    return status(200, "评论成功");
  }

  /** The document's top-level comments, newest first, each with its replies in the order made. */
  private Response list(Request r) {
    String viewer = "u:" + r.param("userName");
    List<String> items = new ArrayList<>();
    for (Comment c : comments) {
      if (!c.docId().equals(r.param("wcmId")) || c.rootId() != 0) continue;
      List<String> replies = new ArrayList<>();
      for (Comment reply : comments) if (reply.rootId() == c.id()) replies.add(json(reply, viewer, "[]"));
      items.add(0, json(c, viewer, "[" + String.join(",", replies) + "]"));
    }
    return page(items, r);
  }

  /** The user's comments and replies, newest first. */
  private Response mine(Request r) {
    List<String> items = new ArrayList<>();
    for (Comment c : comments) {
      if (!c.user().equals(r.param("userName"))) continue;
      items.add(0, "{\"commentContent\":" + quote(c.content()) + ",\"crtime\":" + quote(c.time()) + "," + doc(c.docId()).substring(1));
    }
    return page(items, r);
  }

  private static String json(Comment c, String viewer, String children) {
    return "{\"commentId\":" + c.id() + ",\"commentContent\":" + quote(c.content()) + ",\"nickname\":" + quote(c.user())
        + ",\"avatar\":\"\",\"crtime\":" + quote(c.time()) + ",\"praiseNum\":" + c.praisedBy().size() + ",\"isPraise\":"
        + (c.praisedBy().contains(viewer) ? 1 : 0) + ",\"childComments\":" + children + "}";
  }

  /** A document as the lists name it: its id, its article page and that page's title. */
  private static String doc(String id) {
    String url = "http://app.portal.example/ningxia/art/" + id + ".html", title = "";
    try {
      Matcher m = TITLE.matcher(Articles.page("/ningxia/art/" + id + ".html"));
      if (m.find()) title = m.group(1).trim();
    } catch (Exception noPage) {
    }
    return "{\"wcmId\":" + quote(id) + ",\"docUrl\":" + quote(url) + ",\"title\":" + quote(title) + "}";
  }

  private Set<String> users(String clickType, String docId) {
    return clicks.computeIfAbsent(clickType + ":" + docId, k -> new HashSet<>());
  }

  private static int flag(Set<String> who, String user) {
    return who.contains(user) ? 1 : 0;
  }

  private static boolean signedIn(Request r) {
    return r.param("userName") != null && !r.param("userName").isEmpty() && r.param("ssoSessionId") != null && !r.param("ssoSessionId").isEmpty();
  }

  private static Response page(List<String> items, Request r) {
    int size = Math.max(1, parse(r.param("pageSize"), 15)), index = Math.max(1, parse(r.param("pageIndex"), 1));
    int from = Math.min(items.size(), (index - 1) * size), to = Math.min(items.size(), from + size);
    return Response.json("{\"statusCode\":200,\"message\":\"请求成功\",\"pageInfo\":{\"pageSize\":" + size + ",\"pageIndex\":" + index
        + ",\"totalCount\":" + items.size() + ",\"totalPage\":" + (items.size() + size - 1) / size + "},\"datas\":["
        + String.join(",", items.subList(from, to)) + "]}");
  }

  private static int parse(String s, int otherwise) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return otherwise;
    }
  }

  private static Response status(int code, String message) {
    return Response.json("{\"statusCode\":" + code + ",\"message\":" + quote(message) + "}");
  }

  private static String quote(String s) {
    StringBuilder b = new StringBuilder("\"");
    for (char ch : String.valueOf(s).toCharArray()) {
      if (ch == '"' || ch == '\\') b.append('\\').append(ch);
      else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
      else b.append(ch);
    }
    return b.append('"').toString();
  }
}
