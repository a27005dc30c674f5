package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * What users send in (openWeb.do?method=saveAppData, multipart): feedback (appId 2, CONTENT) on
 * app.newsportal.example, and news tips (appId 1, CONTENT, PHONE and 0-3 "file" parts) over https on upload.example.
 * Each one kept is answered {"statusCode":"200"}, one without content (or a tip without phone) "500" with the reason.
 * The editors' inbox, for tests: GET http://standin/appdata lists what was kept, oldest first.
 */
final class Submissions implements Handler {
  static final Submissions ONE = new Submissions();
  private final List<String> kept = new ArrayList<>();

  @Override public void reset() {
    kept.clear();
  }

  @Override public Response handle(Request r) {
    if (r.host.equals("standin")) return Response.json("[" + String.join(",", kept) + "]");
    if (!"saveAppData".equals(r.param("method"))) return null;
    String appId = String.valueOf(r.param("appId")), content = r.param("CONTENT"), phone = r.param("PHONE");
    boolean tip = appId.equals("1");
    if (content == null || content.isBlank()) return status("500", "内容不能为空");
    if (tip && (phone == null || phone.isBlank())) return status("500", "请留下联系电话");
    StringBuilder files = new StringBuilder();
    for (Request.Part p : r.files) files.append(files.length() == 0 ? "" : ",").append(Accounts.quote(p.fileName() + " " + p.bytes().length + "b"));
    kept.add("{\"appId\":" + Accounts.quote(appId) + ",\"CONTENT\":" + Accounts.quote(content)
        + (tip ? ",\"PHONE\":" + Accounts.quote(phone) : "") + ",\"files\":[" + files + "]}");
    return status("200", tip ? "报料已收到" : "反馈已收到");
  }

  private static Response status(String code, String message) {
    return Response.json("{\"statusCode\":\"" + code + "\",\"message\":" + Accounts.quote(message) + "}");
  }
}
