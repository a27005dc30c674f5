package standin;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The points platform (app.portal.example/IGI/point/, form POSTs with the user's userId), in memory:
 * <ul>
 *   <li>add (operType): the operation's points go on the user's records;
 *   <li>record: the user's total, today's gain and the records, newest first;
 *   <li>queryinvitecode: the user's invitation code, 5 characters, made on the first ask and kept;
 *   <li>checkinvitecode (inviteCode): another user's code, used once per user, gives both users 100 points.
 * </ul>
 * Every answer is {"success":..,"message":..,"datas":..}.
 */
final class Points implements Handler {
  /** operType -> description and points, as the app's OperType lists them (the invitation code has its own call). */
  private static final Map<String, Object[]> OPERATIONS = Map.ofEntries(
      Map.entry("MOBILE_VERIFY", new Object[] {"绑定手机号", 50}), Map.entry("READ_NEWS", new Object[] {"阅读新闻", 2}),
      Map.entry("COMMENT", new Object[] {"发表评论", 5}), Map.entry("READ_TOPIC", new Object[] {"阅读专题", 5}),
      Map.entry("SHARE_NEWS", new Object[] {"分享新闻", 5}), Map.entry("READ_EPAPER", new Object[] {"阅读数字报", 2}),
      Map.entry("SUBMIT_GOVMSGBOX", new Object[] {"问政提问", 5}), Map.entry("CHECKIN", new Object[] {"签到", 2}),
      Map.entry("LOGIN", new Object[] {"登录", 2}), Map.entry("REVELATION", new Object[] {"报料", 10}),
      Map.entry("FEEDBACK", new Object[] {"反馈", 2}));
  private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
  private static final int INVITATION_POINTS = 100;

  private record Entry(String description, int amount, LocalDate day) {}

  private final SecureRandom random = new SecureRandom();
  private final Map<String, List<Entry>> records = new HashMap<>();
  private final Map<String, String> codes = new HashMap<>();
  private final Map<String, String> owners = new HashMap<>();
  private final Set<String> invited = new HashSet<>();

  @Override public void reset() {
    records.clear();
    codes.clear();
    owners.clear();
    invited.clear();
  }

  @Override public Response handle(Request r) {
    String user = r.param("userId");
    String call = r.path.substring("/IGI/point/".length());
    if (!List.of("add", "record", "queryinvitecode", "checkinvitecode").contains(call)) return null;
    if (user == null || user.isEmpty()) return reply(false, "缺少用户", null);
    switch (call) {
      case "add": {
        Object[] op = OPERATIONS.get(String.valueOf(r.param("operType")));
        if (op == null) return reply(false, "未知的操作类型", null);
        add(user, (String) op[0], (Integer) op[1]);
        return reply(true, op[0] + "积分+" + op[1], null);
      }
      case "record": {
        List<Entry> list = records.getOrDefault(user, List.of());
        int total = 0, today = 0;
        StringBuilder items = new StringBuilder();
        for (int i = list.size() - 1; i >= 0; i--) {
          Entry e = list.get(i);
          total += e.amount();
          if (e.day().equals(LocalDate.now())) today += e.amount();
          items.append(items.length() == 0 ? "" : ",").append("{\"operDescription\":").append(Accounts.quote(e.description()))
              .append(",\"amount\":").append(e.amount()).append('}');
        }
        return reply(true, "", "{\"totalPoint\":" + total + ",\"todayTotalAmount\":" + today + ",\"pointRecordList\":[" + items + "]}");
      }
      case "queryinvitecode":
        return reply(true, "", "{\"inviteCode\":" + Accounts.quote(code(user)) + "}");
      default: {
        String owner = owners.get(String.valueOf(r.param("inviteCode")));
        if (owner == null) return reply(false, "邀请码不存在", null);
        if (owner.equals(user)) return reply(false, "不能使用自己的邀请码", null);
        if (!invited.add(user)) return reply(false, "您已经使用过邀请码", null);
        add(user, "使用邀请码", INVITATION_POINTS);
        add(owner, "邀请好友", INVITATION_POINTS);
        return reply(true, "使用邀请码成功", null);
      }
    }
  }

  private void add(String user, String description, int amount) {
    records.computeIfAbsent(user, k -> new ArrayList<>()).add(new Entry(description, amount, LocalDate.now()));
  }

  private String code(String user) {
    return codes.computeIfAbsent(user, k -> {
      String c;
      do {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 5; i++) b.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
        c = b.toString();
      } while (owners.containsKey(c));
      owners.put(c, user);
      return c;
    });
  }

  private static Response reply(boolean success, String message, String datas) {
    return Response.json("{\"success\":" + success + ",\"message\":" + Accounts.quote(message) + (datas == null ? "" : ",\"datas\":" + datas) + "}");
  }
}
