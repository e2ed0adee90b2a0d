/*
 * Stand-in for the app's own server (API.MYMAINS_URL, ".../dingwei/"), which can't be had, and for SMS:
 * verification codes and help messages are printed to this server's console instead of being sent.
 * JDK only, in-memory state. Answers every ApiService call the app makes as
 * {"status":"1001"|"1002","message":..,"data":..}. Tests start it in-process and use the public hooks below.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** AMap track service id of the app: every user's track terminal lives in it (terminal name = id_user). */
    public static final long SID = 1000;

    public static class User {
        public String id, phone, name, timeTo = "";
    }

    /** A watch request: from watches to once accepted (effective 0). */
    public static class Notice {
        public String uuid, from, to, content, addTime;
        public int effective = 1;
        public boolean read;
    }

    public static class Contact {
        public String uuid, owner, name, phone;
    }

    public static class Destination {
        public String uuid, idUser, idUserZou, jingdu, weidu, addressName, address, fanwei;
    }

    public static class Order {
        public String orderNo, idUser, guigeName, money;
        public boolean paid;
    }

    private static final String[][] PLANS = {
            // guige_name, money, zhekou_money, days
            {"月度会员", "30", "19.9", "30"}, {"季度会员", "90", "49.9", "90"}, {"年度会员", "360", "99.9", "365"}};

    /** Newest app version this server offers (compared numerically with the app's "versions"). */
    public volatile String newestVersion = "100";
    /** Bytes served as .../download/UpdateDaShi.apk. */
    public volatile byte[] apk = new byte[64 * 1024];

    public final Map<String, User> users = new LinkedHashMap<>();      // id -> user
    public final List<Notice> notices = new ArrayList<>();
    public final List<String[]> watches = new ArrayList<>();           // {uuid, watcher id, watched id}
    public final List<Contact> contacts = new ArrayList<>();
    public final List<Destination> destinations = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();    // orderNo -> order
    private final List<String> helpMessages = new ArrayList<>();       // "phone: text"
    private final List<String> feedbacks = new ArrayList<>();          // "id_user: comments"
    private final List<String> refunds = new ArrayList<>();            // "id_user phone: comments"
    private final Map<String, String> codes = new HashMap<>();         // phone -> code
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001, nextUuid = 1;
    private HttpServer server;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/dingwei/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("server stand-in at " + s.baseUrl());
    }

    // ---------------------------------------------------------------- test hooks

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized List<String> helpMessages() {
        return new ArrayList<>(helpMessages);
    }

    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<String> refunds() {
        return new ArrayList<>(refunds);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** Makes the user a member until timeTo (yyyy-MM-dd). */
    public synchronized void makeMember(String idUser, String timeTo) {
        users.get(idUser).timeTo = timeTo;
    }

    /** Marks the order paid (what WeChat Pay's notice would do) and extends the buyer's membership by its plan. */
    public synchronized boolean payOrder(String orderNo) {
        Order o = orders.get(orderNo);
        User u = o == null ? null : users.get(o.idUser);
        if (u == null || o.paid) return false;
        o.paid = true;
        Calendar c = Calendar.getInstance();
        try {
            if (isMember(u)) c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(u.timeTo));
        } catch (Exception ignored) {
        }
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(plan(o.guigeName)[3]));
        u.timeTo = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        return true;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.equals("/dingwei/download/UpdateDaShi.apk")) {
            body = apk;
            type = "application/vnd.android.package-archive";
        } else {
            Map<String, String> p = form(ex.getRequestBody());
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) p.putAll(form(new ByteArrayInputStream(q.getBytes(StandardCharsets.UTF_8))));
            String name = path.startsWith("/dingwei/api_user/") ? path.substring(18) : "";
            Object[] r;
            try {
                r = answer(name, p);
            } catch (RuntimeException e) {
                r = no("服务器错误");
            }
            body = json(m("status", r[0], "message", r[1], "data", r[2])).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        Map<String, String> p = new HashMap<>();
        for (String kv : b.toString("UTF-8").split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    private static Object[] ok(String message, Object data) {
        return new Object[]{"1001", message, data};
    }

    private static Object[] no(String message) {
        return new Object[]{"1002", message, null};
    }

    private synchronized Object[] answer(String name, Map<String, String> p) {
        String id = p.getOrDefault("id_user", "");
        User me = users.get(id);
        switch (name) {
            case "send_verification_code": {
                String phone = p.getOrDefault("phone", "").replace(" ", "");
                if (!phone.matches("\\d{11}")) return no("请输入正确的手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[SMS] to " + phone + ": 您的验证码是 " + code);
                return ok("验证码已发送", null);
            }
            case "user_Login": {
                String phone = p.getOrDefault("phone", "").replace(" ", "");
                String code = codes.get(phone);
                if (code == null || !code.equals(p.get("code"))) return no("验证码错误");
                codes.remove(phone);
                User u = userByPhone(phone);
                if (u == null) {
                    u = new User();
                    u.id = String.valueOf(nextId++);
                    u.phone = phone;
                    u.name = "用户" + phone.substring(phone.length() - 4);
                    users.put(u.id, u);
                }
                return ok("登录成功", m("id_user", u.id, "phone", u.phone, "name", u.name, "sid", SID,
                        "is_member", isMember(u) ? 1 : 0));
            }
            case "getList_user": {
                List<Object> list = new ArrayList<>();
                for (String[] w : watches) {
                    User u = users.get(w[2]);
                    if (w[1].equals(id) && u != null)
                        list.add(m("id_user", u.id, "name", u.name, "phone", u.phone, "sid", SID, "uuid", w[0]));
                }
                return list.isEmpty() ? no("暂无守护的人") : ok("获取成功", list);
            }
            case "add_user_notice": {
                if (me == null) return no("请先登录");
                User to = userByPhone(p.getOrDefault("phone", "").replace(" ", ""));
                if (to == null) return no("该用户还未注册");
                if (to == me) return no("不能添加自己");
                Notice n = new Notice();
                n.uuid = uuid();
                n.from = me.id;
                n.to = to.id;
                n.content = me.name + "(" + me.phone + ")申请查看您的位置";
                n.addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                notices.add(n);
                return ok("申请已发送", null);
            }
            case "getlist_user_notice": {
                List<Notice> mine = new ArrayList<>();
                for (Notice n : notices) if (n.to.equals(id)) mine.add(0, n);   // newest first
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
                List<Object> list = new ArrayList<>();
                for (int i = (page - 1) * 20; i < Math.min(mine.size(), page * 20); i++) {
                    Notice n = mine.get(i);
                    list.add(m("uuid", n.uuid, "content", n.content, "add_time", n.addTime, "is_effective", n.effective));
                }
                return list.isEmpty() ? no("暂无消息") : ok("获取成功", list);
            }
            case "user_notice_to_read_all":
                for (Notice n : notices) if (n.to.equals(id)) n.read = true;
                return ok("操作成功", null);
            case "pass_user_add": {
                for (Notice n : notices) {
                    if (!n.uuid.equals(p.get("uuid"))) continue;
                    if (n.effective == 0) return no("已同意过该申请");
                    if (!users.containsKey(n.from) || !users.containsKey(n.to)) return no("该用户已不存在");
                    n.effective = 0;
                    n.read = true;
                    watches.removeIf(w -> w[1].equals(n.from) && w[2].equals(n.to));
                    watches.add(new String[]{n.uuid, n.from, n.to});
                    return ok("添加成功", null);
                }
                return no("消息不存在");
            }
            case "getList_help_user": {
                List<Object> list = new ArrayList<>();
                for (Contact c : contacts) {
                    if (!c.owner.equals(id)) continue;
                    User u = userByPhone(c.phone);
                    list.add(m("id_user", u == null ? "" : u.id, "name", c.name, "phone", c.phone, "sid", SID, "uuid", c.uuid));
                }
                return list.isEmpty() ? no("暂无紧急联系人") : ok("获取成功", list);
            }
            case "add_user": {
                if (me == null) return no("请先登录");
                String phone = p.getOrDefault("phone", "").replace(" ", "");
                if (!phone.matches("\\d{11}")) return no("请输入正确的手机号");
                for (Contact c : contacts) if (c.owner.equals(id) && c.phone.equals(phone)) return no("该联系人已添加");
                User u = userByPhone(phone);
                Contact c = new Contact();
                c.uuid = uuid();
                c.owner = id;
                c.phone = phone;
                String nm = p.get("name");
                c.name = nm != null && !nm.isEmpty() ? nm : u != null ? u.name : phone;
                contacts.add(c);
                return ok("添加成功", null);
            }
            case "remove_user_look":
                return contacts.removeIf(c -> c.uuid.equals(p.get("uuid"))) ? ok("删除成功", null) : no("联系人不存在");
            case "send_help": {
                if (me == null) return no("请先登录");
                String address = p.getOrDefault("address", "");
                String text = "【紧急求助】" + me.name + "(" + me.phone + ")需要帮助"
                        + (address.isEmpty() ? "" : "，位置：" + address) + "，请尽快联系TA";
                int sent = 0;
                for (Contact c : contacts) {
                    if (!c.owner.equals(id)) continue;
                    helpMessages.add(c.phone + ": " + text);
                    System.out.println("[SMS] to " + c.phone + ": " + text);
                    sent++;
                }
                return sent == 0 ? no("请先添加紧急联系人") : ok("求助信息已发送", null);
            }
            case "getlist_destination": {
                List<Object> list = new ArrayList<>();
                for (Destination d : destinations)
                    if (d.idUser.equals(id) && d.idUserZou.equals(p.get("id_user_zou")))
                        list.add(m("address_name", d.addressName, "address", d.address, "fanwei", d.fanwei));
                return list.isEmpty() ? no("暂无目的地") : ok("获取成功", list);
            }
            case "add_destination": {
                String zou = p.getOrDefault("id_user_zou", "");
                boolean watching = false;
                for (String[] w : watches) watching |= w[1].equals(id) && w[2].equals(zou);
                if (me == null || !watching) return no("设置失败");
                Destination d = new Destination();
                d.uuid = uuid();
                d.idUser = id;
                d.idUserZou = zou;
                d.jingdu = p.get("jingdu");
                d.weidu = p.get("weidu");
                d.addressName = p.getOrDefault("address_name", "");
                d.address = p.getOrDefault("address", "");
                d.fanwei = p.getOrDefault("fanwei", "");
                destinations.add(d);
                return ok("设置成功", null);
            }
            case "edit_user_name": {
                String nm = p.getOrDefault("name", "").trim();
                if (me == null) return no("请先登录");
                if (nm.isEmpty()) return no("昵称不能为空");
                me.name = nm;
                return ok("修改成功", null);
            }
            case "user_log_off": {
                if (me == null) return no("用户不存在");
                users.remove(id);
                codes.remove(me.phone);
                notices.removeIf(n -> n.from.equals(id) || n.to.equals(id));
                watches.removeIf(w -> w[1].equals(id) || w[2].equals(id));
                contacts.removeIf(c -> c.owner.equals(id));
                destinations.removeIf(d -> d.idUser.equals(id) || d.idUserZou.equals(id));
                return ok("注销成功", null);
            }
            case "check_user_is_member":
                // 未登录也答 1001（非会员）
                boolean member = me != null && isMember(me);
                return ok("获取成功", m("is_member", member ? 1 : 0, "time_to", member ? me.timeTo : ""));
            case "getlist_guige": {
                List<Object> list = new ArrayList<>();
                for (String[] g : PLANS) list.add(m("guige_name", g[0], "money", g[1], "zhekou_money", g[2]));
                return ok("获取成功", list);
            }
            case "get_wx_config_1_6":
                return ok("获取成功", m("appid", "wx0000000000000000", "mchid", "1900000000",
                        "key", "0123456789abcdef0123456789abcdef", "id_sys_wx_config", "1"));
            case "buy_member_1_6": {
                if (me == null) return no("请先登录");
                String[] g = plan(p.get("guige_name"));
                if (g == null) return no("该规格不存在");
                Order o = new Order();
                o.orderNo = "wx" + System.currentTimeMillis() + String.format("%04d", orders.size());
                o.idUser = id;
                o.guigeName = g[0];
                o.money = g[2];
                orders.put(o.orderNo, o);
                return ok("下单成功", m("orderNo", o.orderNo, "nonce_str", Long.toHexString(random.nextLong())));
            }
            case "get_kefu":
                return ok("获取成功", m("qq", "800000000", "gongzhonghao", "位置守护服务号", "phone", "400-000-0000",
                        "is_show_gzh", 1, "is_show_qq", 1, "is_show_phone", 1));
            case "App_Contr":
                return ok("获取成功", m("is_open_tousu", 1));
            case "apply_tui": {
                if (me == null) return no("请先登录");
                String comments = p.getOrDefault("comments", "").trim();
                if (comments.isEmpty()) return no("请填写退款理由");
                refunds.add(id + " " + p.getOrDefault("phone", me.phone) + ": " + comments);
                System.out.println("[refund] " + id + ": " + comments);
                return ok("退款申请已提交，我们会在3个工作日内处理", null);
            }
            case "user_feedback": {
                String comments = p.getOrDefault("comments", "").trim();
                if (comments.isEmpty()) return no("反馈内容不能为空");
                feedbacks.add(id + ": " + comments);
                return ok("提交成功", null);
            }
            case "check_versions":
                if (num(newestVersion) > num(p.get("versions")))
                    return ok("有新版本", m("download_url", baseUrl() + "download/UpdateDaShi.apk",
                            "msg", "发现新版本 " + newestVersion + "，修复了一些问题，建议更新"));
                return no("当前已是最新版本");
            default:
                return no("接口不存在");
        }
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isMember(User u) {
        return !u.timeTo.isEmpty() && u.timeTo.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
    }

    private static String[] plan(String name) {
        for (String[] g : PLANS) if (g[0].equals(name)) return g;
        return null;
    }

    private static long num(String v) {
        String d = v == null ? "" : v.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    private String uuid() {
        return String.format("u%06d", nextUuid++);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number) return o.toString();
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) o).entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<?, ?> e = it.next();
                b.append(json(e.getKey())).append(':').append(json(e.getValue())).append(it.hasNext() ? "," : "");
            }
            return b.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder b = new StringBuilder("[");
            for (Object e : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(json(e));
            return b.append(']').toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
