// Stand-in for the app's server: the handlers of the account, start and main-screen paths.
// Each handler takes the request fields and the store and returns the reply object.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Api {
    private static final Random RANDOM = new Random();

    static void register(Map<String, BackendServer.Route> r) {
        r.put("/ajaxfileupload", Api::upload);
        r.put("/api/v2/User/login", Api::login);
        r.put("/api/user/code", Api::code);
        r.put("/api/user/type-list", (p, s) -> ok("").fluentPut("list", s.table("userTypes")));
        r.put("/api/v2/User/register", Api::registerUser);
        r.put("/api/user/forget-password", Api::forgetPassword);
        r.put("/api/user/modify-userInfo", Api::modifyUser);
        r.put("/api/v2/User/modify-userInfo", Api::modifyUser);
        r.put("/api/v2/User/improve-userInfo", Api::modifyUser);
        r.put("/api/user/user-info", (p, s) -> ok("").fluentPut("user", s.userView(user(p, s))));
        r.put("/api/user/vesion", (p, s) -> ok("").fluentPut("version", s.settings.getString("version")));
        r.put("/api/message/no-handle-sum", (p, s) -> unread(user(p, s), s, ok("")));
        r.put("/api/user/ad-list", Api::adList);
        r.put("/api/v2/myMessage/message-list", Api::messageList);
        r.put("/api/message/new-message", Api::newMessage);
        r.put("/api/v2/group/user-list", Api::groupUserList);
        r.put("/api/v2/club/list-customer", (p, s) -> ok("").fluentPut("list", page(customers(user(p, s), s), p)));
        r.put("/api/user/userVo-map", Api::userVoMap);
        ScreensApi.register(r);
        BrandQrCodeApi.register(r);
        QrCodeApi.register(r);
        MeApi.register(r);
        GoodsApi.register(r);
        CustomerApi.register(r);
        MessageApi.register(r);
        OrderApi.register(r);
        StockApi.register(r);
        ReportApi.register(r);
        MyOrderApi.register(r);
    }

    public static JSONObject ok(String info) {
        return new JSONObject().fluentPut("success", true).fluentPut("info", info);
    }

    public static JSONObject fail(String info) {
        return new JSONObject().fluentPut("success", false).fluentPut("info", info);
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** A phone number as the users table keeps it: digits only, without a leading 86. */
    static String phone(String raw) {
        String phone = raw == null ? "" : raw.replaceAll("[^0-9]", "");
        return phone.startsWith("86") && phone.length() == 13 ? phone.substring(2) : phone;
    }

    /** The user a request is made for (its userId field). */
    static JSONObject user(Map<String, String> p, Store s) {
        JSONObject u = s.get("users", p.get("userId"));
        if (u == null) {
            throw new IllegalArgumentException("no user " + p.get("userId"));
        }
        return u;
    }

    /** One page of a list: startIndex and pageSize fields, the whole list without them. */
    static <T> List<T> page(List<T> all, Map<String, String> p) {
        int start = p.get("startIndex") == null ? 0 : Integer.parseInt(p.get("startIndex"));
        int size = p.get("pageSize") == null ? all.size() : Integer.parseInt(p.get("pageSize"));
        return new ArrayList<T>(all.subList(Math.min(start, all.size()), Math.min(start + size, all.size())));
    }

    static JSONObject upload(Map<String, String> p, Store s) {
        String saved = p.get("_file");
        if (saved == null) {
            return fail("没有上传文件");
        }
        return ok("上传成功").fluentPut("saveName", saved).fluentPut("url", Store.picUrl(saved));
    }

    static JSONObject login(Map<String, String> p, Store s) {
        JSONObject u = s.find("users", "phone", p.get("phone"));
        if (u == null || !Store.same(u.get("password"), p.get("password"))) {
            return fail("手机号或密码错误");
        }
        u.put("token", Long.toHexString(RANDOM.nextLong()));
        u.put("pushToken", p.get("pushToken"));
        return ok("登录成功").fluentPut("user", s.userView(u));
    }

    /** type 0: a code to register a new phone; 1: a code to reset the password of a known phone. */
    static JSONObject code(Map<String, String> p, Store s) {
        String phone = p.get("phone");
        boolean known = s.find("users", "phone", phone) != null;
        if ("0".equals(p.get("type")) && known) {
            return fail("该手机号已注册");
        }
        if ("1".equals(p.get("type")) && !known) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.codes.put(phone, code);
        return ok("验证码已发送").fluentPut("code", code);
    }

    static JSONObject registerUser(Map<String, String> p, Store s) {
        String phone = p.get("phone");
        if (phone == null || phone.isEmpty() || p.get("password") == null || p.get("password").isEmpty()) {
            return fail("请填写手机号和密码");
        }
        if (s.find("users", "phone", phone) != null) {
            return fail("该手机号已注册");
        }
        if (!Store.same(s.codes.get(phone), p.get("code"))) {
            return fail("验证码错误");
        }
        JSONObject inviter = null;
        String invitation = p.get("invitationCode");
        if (invitation != null && !invitation.isEmpty()) {
            inviter = s.find("users", "invitationCode", invitation);
            if (inviter == null) {
                return fail("邀请码不存在");
            }
        }
        s.codes.remove(phone);
        JSONObject u = new JSONObject();
        u.put("phone", phone);
        u.put("password", p.get("password"));
        u.put("userTypeId", p.get("userTypeId"));
        u.put("inviterId", inviter == null ? null : inviter.get("id"));
        u.put("type", "1");
        u.put("roleApp", "1");
        u.put("roleAppStr", "老板");
        u.put("member", "0");
        u.put("isOpen", "0");
        u.put("state", 1);
        u.put("name", "");
        u.put("wholesaleName", "");
        u.put("pic", "default.png");
        u.put("hxPassword", Long.toHexString(RANDOM.nextLong()));
        s.insert("users", u);
        u.put("invitationCode", String.valueOf(100000 + u.getIntValue("id")));
        s.insert("groups", new JSONObject().fluentPut("userId", u.get("id")).fluentPut("name", "默认分组").fluentPut("isDefault", 1)
                .fluentPut("priceClass", 0).fluentPut("priceClassStr", "一级价").fluentPut("remark", "").fluentPut("weight", 0)
                .fluentPut("isGiveMoney", 0).fluentPut("orderMinMoney", "").fluentPut("minMoney", "").fluentPut("maxMoney", "")
                .fluentPut("redMoneyNumber", "").fluentPut("beginTime", null).fluentPut("endTime", null));
        return ok("注册成功");
    }

    static JSONObject forgetPassword(Map<String, String> p, Store s) {
        String phone = p.get("phone");
        JSONObject u = s.find("users", "phone", phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!Store.same(s.codes.get(phone), p.get("code"))) {
            return fail("验证码错误");
        }
        if (p.get("password") == null || p.get("password").isEmpty()) {
            return fail("请填写新密码");
        }
        s.codes.remove(phone);
        u.put("password", p.get("password"));
        return ok("修改成功");
    }

    /** modify-userInfo (one field), v2 modify-userInfo (address) and improve-userInfo (profile). */
    static JSONObject modifyUser(Map<String, String> p, Store s) {
        JSONObject u = user(p, s);
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = e.getKey();
            if (!k.equals("userId") && !k.equals("token") && !k.startsWith("_") && !k.equals("id")
                    && !k.equals("password") && !k.equals("phone") && !k.equals("type") && !k.equals("member")) {
                u.put(k, e.getValue());
            }
        }
        return ok("修改成功").fluentPut("user", s.userView(u));
    }

    static JSONObject adList(Map<String, String> p, Store s) {
        JSONArray list = new JSONArray();
        for (JSONObject ad : s.table("ads")) {
            list.add(Store.copy(ad).fluentPut("pic", Store.picUrl(ad.getString("pic"))));
        }
        return ok("").fluentPut("list", list);
    }

    /** Unread counts: sales-assistant (type 0) and system (type 1) notices, daily reports. */
    static JSONObject unread(JSONObject u, Store s, JSONObject reply) {
        int sell = 0;
        int sys = 0;
        for (JSONObject n : s.where("notices", "userId", u.get("id"))) {
            if (n.getIntValue("isRead") == 0) {
                if (n.getIntValue("type") == 0) {
                    sell++;
                } else {
                    sys++;
                }
            }
        }
        int reports = 0;
        for (JSONObject r : s.where("dailyReports", "userId", u.get("id"))) {
            if (r.getIntValue("isRead") == 0) {
                reports++;
            }
        }
        return reply.fluentPut("sellNoReadSum", sell).fluentPut("sysNoReadSum", sys).fluentPut("dayFeportSum", reports);
    }

    /** The customers linked to the user's account, in group order. */
    static List<JSONObject> customers(JSONObject u, Store s) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject f : s.where("friends", "userId", s.owner(u))) {
            out.add(s.customerView(f));
        }
        return out;
    }

    static JSONObject groupUserList(Map<String, String> p, Store s) {
        JSONObject u = user(p, s);
        String groupId = p.get("groupId");
        JSONArray list = new JSONArray();
        for (JSONObject g : s.where("groups", "userId", s.owner(u))) {
            if (groupId != null && !groupId.isEmpty() && !Store.same(g.get("id"), groupId)) {
                continue;
            }
            JSONArray users = new JSONArray();
            for (JSONObject f : s.where("friends", "groupId", g.get("id"))) {
                users.add(s.customerView(f));
            }
            list.add(Store.copy(g).fluentPut("userList", users).fluentPut("userNum", users.size()));
        }
        int applies = 0;
        for (JSONObject a : s.where("applies", "customerId", s.owner(u))) {
            if (a.getIntValue("state") == 0) {
                applies++;
            }
        }
        return ok("").fluentPut("list", list).fluentPut("newUserSum", applies);
    }

    /** Inbox (type 0: messages sent to the user) or outbox (type 1: sent by the user), newest first. */
    static JSONObject messageList(Map<String, String> p, Store s) {
        JSONObject u = user(p, s);
        boolean outbox = "1".equals(p.get("type"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        List<JSONObject> all = s.table("messages");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject m = all.get(i);
            JSONArray to = m.getJSONArray("receiverIds");
            if (outbox ? Store.same(m.get("userId"), u.get("id")) : to.contains(u.getIntValue("id"))) {
                JSONObject from = s.get("users", m.get("userId"));
                JSONObject row = Store.copy(m);
                row.put("userName", from.getString("wholesaleName"));
                row.put("userPic", Store.picUrl(from.getString("pic")));
                row.put("timeStr", m.getString("createTime"));
                row.put("isRead", outbox || m.getJSONArray("readIds").contains(u.getIntValue("id")) ? 1 : 0);
                rows.add(row);
            }
        }
        return unread(u, s, ok("")).fluentPut("list", page(rows, p));
    }

    static JSONObject newMessage(Map<String, String> p, Store s) {
        JSONObject u = user(p, s);
        JSONArray to = new JSONArray();
        if ("1".equals(p.get("isAll"))) {
            for (JSONObject c : customers(u, s)) {
                to.add(c.getIntValue("userId"));
            }
        } else if (p.get("userIds") != null) {
            for (String id : p.get("userIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    to.add(Integer.parseInt(id.trim()));
                }
            }
        }
        if (to.isEmpty()) {
            return fail("请选择收件人");
        }
        JSONObject m = new JSONObject();
        m.put("userId", u.get("id"));
        m.put("content", p.get("content"));
        m.put("isNeedResponse", "1".equals(p.get("isNeedResponse")) ? 1 : 0);
        m.put("responseContent", p.get("responseContent"));
        m.put("isAll", p.get("isAll"));
        m.put("receiverIds", to);
        m.put("readIds", new JSONArray());
        m.put("picList", new JSONArray());
        s.insert("messages", m);
        return ok("发送成功").fluentPut("id", m.get("id"));
    }

    /** Chat names and pictures by chat user name (the numeric user id). */
    static JSONObject userVoMap(Map<String, String> p, Store s) {
        JSONObject map = new JSONObject();
        String ids = p.get("userIds");
        if (ids != null) {
            for (String id : ids.split(",")) {
                JSONObject u = s.get("users", id.trim());
                if (u != null) {
                    String name = u.getString("wholesaleName");
                    map.put(id.trim(), new JSONObject().fluentPut("id", u.get("id")).fluentPut("username", id.trim())
                            .fluentPut("name", name).fluentPut("nick", name)
                            .fluentPut("pic", Store.picUrl(u.getString("pic"))));
                }
            }
        }
        return ok("").fluentPut("userVoMap", map);
    }
}
