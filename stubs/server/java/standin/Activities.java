package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities, from the 活动 channel's published list (data/app.newsapp.example/ningxia/hd/index.json: each item
 * an activity with its picture images[0], startTime, endTime, personNum and content).
 * <ul>
 *   <li>app.news-portal.example/NBHD/activityjoin.do?method=activityList&pageSize=&pageIndex= (from 1): one page of
 *       the activities as ActivityListResult (METADATAID = docId, TITLE, ATTACHIMG, STARTTIME, ENDTIME,
 *       CANACTIVEPERSONNUM) with pageInfo.totalPage;
 *   <li>activityjoin.do?method=activityShow&metadataId=ID, and the item's own url app.newsapp.example/ningxia/hd/ID.html:
 *       the activity's page (title, picture, time, places, content).
 * </ul>
 */
final class Activities implements Handler {
  private static final Path LIST = Paths.get(System.getProperty("standin.data", "stubs/server/data"), "app.newsapp.example/ningxia/hd/index.json");

  @Override public Response handle(Request r) throws Exception {
    if (r.path.equals("/NBHD/activityjoin.do")) {
      String method = String.valueOf(r.param("method"));
      if (method.equals("activityList")) return list(r);
      if (method.equals("activityShow")) return page(r.param("metadataId"));
      return null;
    }
    return r.path.matches("/ningxia/hd/\\d+\\.html") ? page(r.path.replaceAll("\\D", "")) : null;
  }

  private static Response list(Request r) throws Exception {
    List<Json.Obj> all = activities();
    int size = Integer.parseInt(r.param("pageSize") == null ? "15" : r.param("pageSize"));
    int index = Math.max(1, Integer.parseInt(r.param("pageIndex") == null ? "1" : r.param("pageIndex")));
    int from = Math.min(all.size(), (index - 1) * size), to = Math.min(all.size(), from + size);
    StringBuilder datas = new StringBuilder();
    for (Json.Obj a : all.subList(from, to)) {
      datas.append(datas.length() == 0 ? "{" : ",{").append("\"METADATAID\":").append(Json.quote(a.str("docId")))
          .append(",\"TITLE\":").append(Json.quote(a.str("title"))).append(",\"ATTACHIMG\":").append(Json.quote(picture(a)))
          .append(",\"STARTTIME\":").append(Json.quote(a.str("startTime"))).append(",\"ENDTIME\":").append(Json.quote(a.str("endTime")))
          .append(",\"CANACTIVEPERSONNUM\":").append(Json.quote(a.str("personNum"))).append('}');
    }
    return Response.json("{\"statusCode\":200,\"message\":\"请求成功\",\"datas\":[" + datas + "],\"pageInfo\":{\"pageIndex\":" + index
        + ",\"pageSize\":" + size + ",\"totalCount\":" + all.size() + ",\"totalPage\":" + (all.size() + size - 1) / size + "}}");
  }

  private static Response page(String id) throws Exception {
    for (Json.Obj a : activities()) {
      if (!a.str("docId").equals(id)) continue;
      String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + a.str("title") + "</title></head>\n<body><h2>"
          + a.str("title") + "</h2><img src=\"" + picture(a) + "\" width=\"100%\"><p>活动时间：" + a.str("startTime") + " ~ "
          + a.str("endTime") + "</p><p>活动名额：" + a.str("personNum") + "人</p><p>" + a.str("content") + "</p></body></html>\n";
      return new Response(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }
    return Response.text(404, "stand-in: no activity " + id);
  }

  private static String picture(Json.Obj activity) {
    return String.valueOf(((List<?>) activity.get("images")).get(0));
  }

  private static List<Json.Obj> activities() throws Exception {
    Json.Obj page = (Json.Obj) Json.parse(new String(Files.readAllBytes(LIST), UTF_8));
    List<Json.Obj> all = new ArrayList<>();
    for (Object o : (List<?>) ((Json.Obj) page.get("response")).get("datas")) all.add((Json.Obj) o);
    return all;
  }
}
