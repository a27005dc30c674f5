package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The analytics collector (ta.analytics.example/a/), which the app's tasdk reports to.
 * <ul>
 *   <li>POST /a/ta?TACODE=..&TAAPPKEY=.. with a JSON array of records: stores the records and answers exactly
 *       {@code ok}; a batch without both codes or that is not a JSON array is refused ({@code error}, nothing
 *       stored). While the collector is down it answers 503.
 *   <li>POST /a/openapi/appDeviceId (form mpId, wmDeviceId, deviceId, oldDeviceId, osVersion, sdkVersion):
 *       stores the form and answers {@code {code:0}}; without a deviceId {@code {code:1}}.
 * </ul>
 * For tests: GET /a/ta lists the stored records as one JSON array, GET /a/ta?down=1 (or 0) takes the collector
 * down (or up again), GET /a/openapi/appDeviceId lists the stored device forms as a JSON array.
 */
final class AnalyticsCollector implements Handler {
  private final List<String> records = new ArrayList<>();
  private final List<Map<String, String>> devices = new ArrayList<>();
  private boolean down;

  @Override public Response handle(Request r) {
    if (r.path.equals("/a/ta")) return r.method.equals("GET") ? records(r) : batch(r);
    if (r.path.equals("/a/openapi/appDeviceId")) return r.method.equals("GET") ? Response.json(devices()) : device(r);
    return null;
  }

  private Response batch(Request r) {
    if (down) return Response.text(503, "down");
    String body = r.text().trim();
    if (r.query.get("TACODE") == null || r.query.get("TAAPPKEY") == null || !body.startsWith("[") || !body.endsWith("]")) {
      return Response.text(200, "error");
    }
    String inner = body.substring(1, body.length() - 1).trim();
    if (!inner.isEmpty()) records.add(inner);
    return Response.text(200, "ok");
  }

  private Response records(Request r) {
    if (r.query.containsKey("down")) down = r.query.get("down").equals("1");
    return Response.json("[" + String.join(",", records) + "]");
  }

  private Response device(Request r) {
    if (r.param("deviceId") == null || r.param("deviceId").isEmpty()) return Response.text(200, "{code:1}");
    devices.add(r.form);
    return Response.text(200, "{code:0}");
  }

  private String devices() {
    StringBuilder s = new StringBuilder("[");
    for (Map<String, String> d : devices) {
      s.append(s.length() > 1 ? ",{" : "{");
      d.forEach((k, v) -> s.append(s.charAt(s.length() - 1) == '{' ? "" : ",").append(quote(k)).append(':').append(quote(v)));
      s.append('}');
    }
    return s.append(']').toString();
  }

  private static String quote(String s) {
    return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
  }

  @Override public void reset() {
    records.clear();
    devices.clear();
    down = false;
  }
}
