package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络问政 (hosts wz.portal.example and politics.example, paths under /NBHD/). From the published letters
 * (data/wz.portal.example/NBHD/nbhd/govmsgboxs.json) and departments (data/politics.example/NBHD/nbhd/companies.json),
 * one JSON object a line, it pages the letters list (listGovmsgboxs), lists a department's letters (appGovmsgboxList),
 * ranks a district's departments by their replied letters (listDistrictCompanyReply) and renders a letter's page
 * (govmsgboxDetail.html). In memory: pictures uploaded over https (appUpload.do doImgUpload, served again under
 * /NBHD/upload/) and the questions a signed-in user submits (saveGovmsgbox), listed by mygovmsgbox.do listGovmsgboxs
 * and shown by govmsgboxDetail.html. The districts are the published file openDistrict.do.
 */
final class Politics implements Handler {
  static final Politics INSTANCE = new Politics();
  private static final int PAGE_SIZE = 15;
  private static final String[] TYPES = {"咨询", "投诉", "建议"};
  private static final Path DATA = Paths.get(System.getProperty("standin.data", "stubs/server/data"));

  private record Upload(String contentType, byte[] bytes) {}

  private final List<Map<String, String>> questions = new ArrayList<>();
  private final List<Upload> uploads = new ArrayList<>();

  @Override public Response handle(Request r) throws Exception {
    String method = String.valueOf(r.param("method"));
    switch (r.path) {
      case "/NBHD/nbhd/openGovmsgbox.do":
        List<String> letters = lines("wz.portal.example/NBHD/nbhd/govmsgboxs.json");
        if (method.equals("appGovmsgboxList")) letters.removeIf(l -> !field(l, "DEALDEPTID").equals(r.param("deptId")));
        return page(letters, r);
      case "/NBHD/nbhd/openCompany.do":
        return departments(r.param("districtCode"));
      case "/NBHD/nbhd/mygovmsgbox.do":
        return method.equals("saveGovmsgbox") ? save(r) : mine(r);
      case "/NBHD/nbhd/appUpload.do":
        return upload(r);
      case "/NBHD/web/nbhd/govmsgbox/govmsgboxDetail.html":
        return detail(r.param("metadataid"));
      default:
        Matcher m = Pattern.compile("/NBHD/upload/(\\d+)\\.\\w+").matcher(r.path);
        if (!m.matches() || Integer.parseInt(m.group(1)) > uploads.size()) return null;
        Upload u = uploads.get(Integer.parseInt(m.group(1)) - 1);
        return new Response(200, u.contentType(), u.bytes());
    }
  }

  @Override public void reset() {
    questions.clear();
    uploads.clear();
  }

  /** One page (pageIndex from 1) of the given letter objects, in the letters list's reply. */
  private static Response page(List<String> items, Request r) {
    int index = Math.max(1, Integer.parseInt(r.param("pageIndex") == null ? "1" : r.param("pageIndex")));
    int from = Math.min(items.size(), (index - 1) * PAGE_SIZE), to = Math.min(items.size(), from + PAGE_SIZE);
    int pages = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    return Response.json("{\"statusCode\":200,\"message\":\"请求成功\",\"pageInfo\":{\"pageSize\":" + PAGE_SIZE + ",\"pageIndex\":" + index
        + ",\"totalCount\":" + items.size() + ",\"totalPage\":" + pages + "},\"datas\":[" + String.join(",", items.subList(from, to)) + "]}");
  }

  /** The district's departments, most replied letters first. */
  private static Response departments(String district) throws Exception {
    List<String> letters = lines("wz.portal.example/NBHD/nbhd/govmsgboxs.json");
    List<long[]> ranked = new ArrayList<>();                 // {COMPANYID, REPLYCOUNT}
    Map<Long, String> names = new LinkedHashMap<>();
    for (String c : lines("politics.example/NBHD/nbhd/companies.json")) {
      if (!field(c, "DISTRICTCODE").equals(district)) continue;
      String id = field(c, "COMPANYID");
      long replied = letters.stream().filter(l -> field(l, "DEALDEPTID").equals(id) && !field(l, "REPLY").isEmpty()).count();
      ranked.add(new long[] {Long.parseLong(id), replied});
      names.put(Long.parseLong(id), field(c, "COMPANYNAME"));
    }
    ranked.sort((a, b) -> Long.compare(b[1], a[1]));
    StringBuilder datas = new StringBuilder();
    for (long[] d : ranked) {
      datas.append(datas.length() == 0 ? "" : ",").append("{\"COMPANYID\":").append(d[0]).append(",\"COMPANYNAME\":")
          .append(quote(names.get(d[0]))).append(",\"REPLYCOUNT\":").append(d[1]).append('}');
    }
    return Response.json("{\"statusCode\":200,\"message\":\"请求成功\",\"datas\":[" + datas + "]}");
  }

  /** Stores the pictures of a signed-in user and answers their addresses. */
  private Response upload(Request r) {
    if (isEmpty(r.param("userName"))) return status(302, "请登录");
    StringBuilder datas = new StringBuilder();
    for (Request.Part p : r.files) {
      uploads.add(new Upload(p.contentType() == null ? "image/jpeg" : p.contentType(), p.bytes()));
      String name = uploads.size() + p.fileName().substring(Math.max(0, p.fileName().lastIndexOf('.')));
      datas.append(datas.length() == 0 ? "" : ",").append("{\"APPENDIXID\":").append(uploads.size()).append(",\"FILENAME\":")
          .append(quote(p.fileName())).append(",\"FILESIZE\":").append(p.bytes().length).append(",\"SRCFILE\":")
          .append(quote("http://politics.example/NBHD/upload/" + name)).append('}');
    }
    return Response.json("{\"statusCode\":200,\"message\":\"上传成功\",\"datas\":[" + datas + "]}");
  }

  /** Keeps a signed-in user's question; it then shows in their list and has a page. */
  private Response save(Request r) {
    if (isEmpty(r.param("userName")) || isEmpty(r.param("ssoSessionId"))) return status(302, "请登录");
    String type = String.valueOf(r.param("govmsgboxType"));
    if (!type.matches("[012]")) return status(300, "问题类型不正确");
    if (isEmpty(r.param("title")) || isEmpty(r.param("CONTENT"))) return status(300, "标题和内容不能为空");
    Map<String, String> q = new LinkedHashMap<>(r.form);
    q.put("METADATAID", String.valueOf(300001 + questions.size()));
    q.put("QUERYNUMBER", String.valueOf(20001 + questions.size()));
    q.put("CRTIME", String.valueOf(System.currentTimeMillis()));
    questions.add(q);
    return status(200, "提交成功");
  }

  /** The user's questions, newest first. */
  private Response mine(Request r) {
    List<String> items = new ArrayList<>();
    for (Map<String, String> q : questions) {
      if (!q.get("userName").equals(r.param("userName"))) continue;
      items.add(0, "{\"TITLE\":" + quote(q.get("title")) + ",\"QUERYNUMBER\":" + quote(q.get("QUERYNUMBER")) + ",\"METADATAID\":"
          + q.get("METADATAID") + ",\"CRTIME\":" + quote(q.get("CRTIME")) + ",\"STATUS\":0,\"GOVMSGBOXTYPE\":" + quote(q.get("govmsgboxType"))
          + ",\"SCORE\":0,\"DEALDEPTID\":0,\"FINISHTIME\":\"\",\"GOVMSGBOXFLAG\":0,\"ISDEADLINE\":0}");
    }
    return page(items, r);
  }

  /** The page of a published letter (with its department's reply) or of a submitted question. */
  private Response detail(String id) throws Exception {
    StringBuilder body = new StringBuilder();
    for (Map<String, String> q : questions) {
      if (!q.get("METADATAID").equals(id)) continue;
      body.append("<h2>").append(html(q.get("title"))).append("</h2><p>类型：").append(TYPES[Integer.parseInt(q.get("govmsgboxType"))])
          .append("</p><p>区域：").append(district(q.get("city"))).append(district(q.get("area"))).append("</p><p>")
          .append(html(q.get("CONTENT"))).append("</p>");
      for (String src : q.getOrDefault("attachs", "").split(",")) if (!src.isEmpty()) body.append("<img src=\"").append(src).append("\">");
      body.append("<p>状态：待审核</p>");
    }
    for (String l : lines("wz.portal.example/NBHD/nbhd/govmsgboxs.json")) {
      if (!field(l, "METADATAID").equals(id)) continue;
      String dept = "";
      for (String c : lines("politics.example/NBHD/nbhd/companies.json")) if (field(c, "COMPANYID").equals(field(l, "DEALDEPTID"))) dept = field(c, "COMPANYNAME");
      body.append("<h2>").append(field(l, "TITLE")).append("</h2><p>来信人：").append(field(l, "USERNAME")).append("　时间：")
          .append(field(l, "CRTIME")).append("</p><p>").append(field(l, "GOVMSGBOXDESC")).append("</p>");
      for (String src : field(l, "THUMBNAILSLIST").split(",")) if (!src.isEmpty()) body.append("<img src=").append(src).append(">");
      body.append("<p>办理单位：").append(dept).append("</p><p>").append(field(l, "REPLY").isEmpty() ? "办理中" : "回复：" + field(l, "REPLY")).append("</p>");
    }
    if (body.length() == 0) return Response.text(404, "stand-in: no letter " + id);
    return new Response(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body
        + "</body></html>").getBytes(UTF_8));
  }

  private static String district(String code) throws Exception {
    Matcher m = Pattern.compile("\"DISTRICTNAME\":\"([^\"]*)\",\"DISTRICTCODE\":\"" + Pattern.quote(String.valueOf(code)) + "\"")
        .matcher(Files.readString(DATA.resolve("wz.portal.example/NBHD/nbhd/openDistrict.do")));
    return m.find() ? m.group(1) : "";
  }

  /** The JSON objects of a published file that holds one a line. */
  private static List<String> lines(String file) throws Exception {
    List<String> objects = new ArrayList<>();
    for (String line : Files.readAllLines(DATA.resolve(file))) {
      line = line.trim();
      if (line.startsWith("{")) objects.add(line.endsWith(",") ? line.substring(0, line.length() - 1) : line);
    }
    return objects;
  }

  /** A top-level value of a flat JSON object: a string's text, a number, or an array's strings joined with ",". */
  private static String field(String object, String name) {
    Matcher m = Pattern.compile("\"" + name + "\":(\"([^\"]*)\"|\\[([^\\]]*)]|(-?\\d+))").matcher(object);
    if (!m.find()) return "";
    return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3).replace("\"", "") : m.group(4);
  }

  private static Response status(int code, String message) {
    return Response.json("{\"statusCode\":" + code + ",\"message\":" + quote(message) + "}");
  }

  private static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  private static String quote(String s) {
    return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "") + "\"";
  }

  private static String html(String s) {
    return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
