// Stand-in for the app's server: the paths of messages and chat (message detail, canned replies,
// system and sales-assistant notices, recipients, forwarding; editing, removing from and leaving a
// group chat). Message list, new message, unread counts, group chat creation and userVo-map are in Api
// and ScreensApi; a customer's chat accounts and detail are in CustomerApi.
//
// Table "messages": {id, userId: sender, content, isNeedResponse 0/1, responseContent: the canned
// replies joined by "&#", isAll, receiverIds: [user ids], readIds: [recipients who opened it],
// replies: [{userId, content, referId, time}], picList: [attachment URLs], referId: the message it was
// forwarded from, createTime}. A notice's message has no userId (nobody's outbox): fromUserId names the
// user it tells of (its sender), or userName/userPic name a system sender, and orderId the order.
// Table "notices": one row a recipient, {id, userId: recipient, type: 0 sales assistant, 1 system,
// isRead 0/1, messageId}; Api.unread counts the unread ones. System notices are seeded; sales-assistant
// ones are also raised from use (notice): an agreed application tells the applicant "<shop>已成为您的客户"
// (CustomerApi), and an order that leaves the drafts for a platform counterparty tells that account
// "<shop>给您发来新订单<orderNumber>" with its orderId (OrderApi, MyOrderApi: orderNotice).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageApi {

    static void register(Map<String, BackendServer.Route> r) {
        r.put("/api/v2/myMessage/message-detail", MessageApi::detail);
        r.put("/api/message/response-message", MessageApi::respond);
        r.put("/api/message/sys-message-list", MessageApi::noticeList);
        r.put("/api/v2/message/receiver-list", MessageApi::receivers);
        r.put("/api/v2/myMessage/messageForwarding", MessageApi::forward);
        r.put("/api/v2/club/modify-club", MessageApi::modifyClub);
        r.put("/api/v2/club/remove-club", MessageApi::removeClub);
        r.put("/api/v2/club/leave-club", MessageApi::leaveClub);
    }

    /** type 0: a message or notice received (opening it marks it read); type 1: a message the user sent. */
    static JSONObject detail(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        int me = u.getIntValue("id");
        JSONObject m = s.get("messages", p.get("messageId"));
        if (m == null) {
            return Api.fail("消息不存在");
        }
        if ("1".equals(p.get("type"))) {
            if (!Store.same(m.get("userId"), me)) {
                return Api.fail("消息不存在");
            }
            return Api.ok("").fluentPut("myMessage", sentView(m, s));
        }
        JSONObject notice = notice(s, m, me);
        if (notice != null) {
            notice.put("isRead", 1);
        } else if (m.getJSONArray("receiverIds").contains(me)) {
            markRead(m, me);
        } else {
            return Api.fail("消息不存在");
        }
        JSONObject view = view(m, s);
        JSONObject reply = replyOf(m, me);
        view.put("state", reply == null ? 0 : 1);
        view.put("responseContent", reply == null ? "" : reply.getString("content"));
        JSONArray options = new JSONArray();
        for (String option : options(m)) {
            options.add(new JSONObject().fluentPut("responseContent", option));
        }
        view.put("responseList", options);
        view.put("referId", m.containsKey("referId") ? m.get("referId") : m.get("id"));
        return Api.ok("").fluentPut("myMessage", view);
    }

    /** A recipient answers a message (id) with one of its canned replies, once. */
    static JSONObject respond(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        int me = u.getIntValue("id");
        JSONObject m = s.get("messages", p.get("id"));
        if (m == null || !m.getJSONArray("receiverIds").contains(me)) {
            return Api.fail("消息不存在");
        }
        if (m.getIntValue("isNeedResponse") == 0) {
            return Api.fail("该消息无需回复");
        }
        if (replyOf(m, me) != null) {
            return Api.fail("您已回复过该消息");
        }
        if (!options(m).contains(p.get("content"))) {
            return Api.fail("请选择回复内容");
        }
        markRead(m, me);
        replies(m).add(new JSONObject().fluentPut("userId", me).fluentPut("content", p.get("content"))
                .fluentPut("referId", p.get("referId")).fluentPut("time", Store.now()));
        return Api.ok("回复成功");
    }

    /** The user's notices of one type (0 sales assistant, 1 system), newest first. */
    static JSONObject noticeList(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        List<JSONObject> all = s.where("notices", "userId", u.get("id"));
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject n = all.get(i);
            JSONObject m = s.get("messages", n.get("messageId"));
            if (m != null && Store.same(n.get("type"), p.get("type"))) {
                rows.add(view(m, s).fluentPut("orderId", m.getIntValue("orderId")).fluentPut("isRead", n.getIntValue("isRead")));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** The recipients of a message the user sent. */
    static JSONObject receivers(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject m = s.get("messages", p.get("messageId"));
        if (m == null || !Store.same(m.get("userId"), u.get("id"))) {
            return Api.fail("消息不存在");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object id : m.getJSONArray("receiverIds")) {
            rows.add(recipient(m, s, (Integer) id));
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** Sends a copy of a message the user sent to more recipients (userIds, or all customers with isAll 1). */
    static JSONObject forward(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject m = s.get("messages", p.get("messageId"));
        if (m == null || !Store.same(m.get("userId"), u.get("id"))) {
            return Api.fail("消息不存在");
        }
        JSONArray to = new JSONArray();
        if ("1".equals(p.get("isAll"))) {
            for (JSONObject c : Api.customers(u, s)) {
                to.add(c.getIntValue("userId"));
            }
        } else {
            for (String id : (p.get("userIds") == null ? "" : p.get("userIds")).split(",")) {
                if (s.get("users", id.trim()) != null && !to.contains(Integer.parseInt(id.trim()))) {
                    to.add(Integer.parseInt(id.trim()));
                }
            }
        }
        if (to.isEmpty()) {
            return Api.fail("请选择转发对象");
        }
        JSONObject copy = new JSONObject();
        for (String k : new String[]{"userId", "content", "isNeedResponse", "responseContent", "picList"}) {
            copy.put(k, m.get(k));
        }
        copy.put("isAll", p.get("isAll"));
        copy.put("referId", m.containsKey("referId") ? m.get("referId") : m.get("id"));
        copy.put("receiverIds", to);
        copy.put("readIds", new JSONArray());
        copy.put("replies", new JSONArray());
        s.insert("messages", copy);
        return Api.ok("转发成功").fluentPut("id", copy.get("id"));
    }

    /** The owner renames a group chat, changes its picture and adds the users of listUserId. */
    static JSONObject modifyClub(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject c = s.get("clubs", p.get("id"));
        if (c == null) {
            return Api.fail("群聊不存在");
        }
        if (!Store.same(c.get("userId"), u.get("id"))) {
            return Api.fail("只有群主可以编辑群聊");
        }
        if (!Api.empty(p.get("roomName"))) {
            c.put("roomName", p.get("roomName"));
        }
        if (!Api.empty(p.get("roomPic"))) {
            c.put("roomPic", p.get("roomPic"));
        }
        JSONArray members = c.getJSONArray("members");
        for (String id : (p.get("listUserId") == null ? "" : p.get("listUserId")).split(",")) {
            if (s.get("users", id.trim()) != null && !members.contains(Integer.parseInt(id.trim()))) {
                members.add(Integer.parseInt(id.trim()));
            }
        }
        return Api.ok("修改成功");
    }

    static JSONObject removeClub(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject c = s.get("clubs", p.get("id"));
        if (c == null) {
            return Api.fail("群聊不存在");
        }
        if (!Store.same(c.get("userId"), u.get("id"))) {
            return Api.fail("只有群主可以移除群成员");
        }
        JSONArray members = c.getJSONArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (Store.same(members.get(i), p.get("removeUserId"))) {
                members.remove(i);
                return Api.ok("移除成功");
            }
        }
        return Api.fail("该用户不在群聊中");
    }

    static JSONObject leaveClub(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject c = s.get("clubs", p.get("id"));
        if (c == null) {
            return Api.fail("群聊不存在");
        }
        if (Store.same(c.get("userId"), u.get("id"))) {
            return Api.fail("群主不能退出群聊");
        }
        if (!c.getJSONArray("members").remove((Object) u.getIntValue("id"))) {
            return Api.fail("您不在该群聊中");
        }
        return Api.ok("退出成功");
    }

    /** A sales-assistant notice to a user (userId) telling of another (fromUserId), naming an order (0: none). */
    static void notice(Store s, Object userId, Object fromUserId, String content, int orderId) {
        JSONObject m = s.insert("messages", new JSONObject().fluentPut("fromUserId", fromUserId).fluentPut("content", content)
                .fluentPut("orderId", orderId).fluentPut("receiverIds", new JSONArray()).fluentPut("readIds", new JSONArray()));
        s.insert("notices", new JSONObject().fluentPut("userId", userId).fluentPut("type", 0).fluentPut("isRead", 0)
                .fluentPut("messageId", m.get("id")));
    }

    /** An order of account from to a platform account to, out of the drafts (states below 6), tells to. */
    static void orderNotice(Store s, JSONObject o, int from, int to) {
        JSONObject maker = s.get("users", from);
        if (o.getIntValue("isManual") == 0 && o.getIntValue("state") < 6 && maker != null && s.get("users", to) != null) {
            notice(s, to, from, maker.getString("wholesaleName") + "给您发来新订单" + o.getString("orderNumber"),
                    o.getIntValue("id"));
        }
    }

    /** What both boxes show of a message: its sender, text, time and attachments. */
    private static JSONObject view(JSONObject m, Store s) {
        JSONObject from = s.get("users", m.containsKey("userId") ? m.get("userId") : m.get("fromUserId"));
        JSONObject v = new JSONObject();
        v.put("id", m.get("id"));
        v.put("userId", from == null ? 0 : from.getIntValue("id"));
        v.put("userName", from == null ? m.getString("userName") : from.getString("wholesaleName"));
        v.put("userPic", Store.picUrl(from == null ? m.getString("userPic") : from.getString("pic")));
        v.put("content", m.getString("content"));
        v.put("picList", m.containsKey("picList") ? m.getJSONArray("picList") : new JSONArray());
        v.put("isNeedResponse", m.getIntValue("isNeedResponse"));
        v.put("createtime", m.getString("createTime"));
        v.put("timeStr", m.getString("createTime"));
        return v;
    }

    /**
     * A sent message with its recipients in groups: without replies [read, unread]; with replies one
     * group a canned reply (who chose it), then those who have not replied.
     */
    private static JSONObject sentView(JSONObject m, Store s) {
        JSONObject v = view(m, s);
        JSONArray to = m.getJSONArray("receiverIds");
        v.put("sumNum", to.size());
        List<String> options = options(m);
        boolean needResponse = m.getIntValue("isNeedResponse") == 1;
        List<String> names = new ArrayList<String>(options);
        names.add("未回复");
        if (!needResponse) {
            names = java.util.Arrays.asList("已读", "未读");
        }
        JSONArray groups = new JSONArray();
        for (String name : names) {
            groups.add(new JSONObject().fluentPut("responseContent", name).fluentPut("userList", new JSONArray()));
        }
        for (Object id : to) {
            JSONObject reply = replyOf(m, (Integer) id);
            int group;
            if (!needResponse) {
                group = m.getJSONArray("readIds").contains(id) ? 0 : 1;
            } else {
                group = reply == null ? options.size() : options.indexOf(reply.getString("content"));
            }
            groups.getJSONObject(group).getJSONArray("userList").add(recipient(m, s, (Integer) id));
        }
        v.put("responseList", groups);
        return v;
    }

    /** A recipient of a message with its read state and the time it replied. */
    private static JSONObject recipient(JSONObject m, Store s, int id) {
        JSONObject r = member(s.get("users", id));
        JSONObject reply = replyOf(m, id);
        r.put("userName", r.get("name"));
        r.put("userPic", r.get("pic"));
        r.put("isRead", m.getJSONArray("readIds").contains(id) ? 1 : 0);
        r.put("timeStr", reply == null ? "" : reply.getString("time"));
        return r;
    }

    private static JSONObject member(JSONObject user) {
        return new JSONObject().fluentPut("id", String.valueOf(user.get("id"))).fluentPut("userId", String.valueOf(user.get("id")))
                .fluentPut("name", user.get("name")).fluentPut("wholesaleName", user.get("wholesaleName"))
                .fluentPut("pic", Store.picUrl(user.getString("pic"))).fluentPut("roleAppStr", user.get("roleAppStr"));
    }

    /** The canned replies of a message (responseContent split at "&#", blanks dropped). */
    private static List<String> options(JSONObject m) {
        List<String> out = new ArrayList<String>();
        if (m.getIntValue("isNeedResponse") == 1 && m.getString("responseContent") != null) {
            for (String option : m.getString("responseContent").split("&#")) {
                if (!option.trim().isEmpty()) {
                    out.add(option);
                }
            }
        }
        return out;
    }

    private static JSONArray replies(JSONObject m) {
        if (m.getJSONArray("replies") == null) {
            m.put("replies", new JSONArray());
        }
        return m.getJSONArray("replies");
    }

    private static JSONObject replyOf(JSONObject m, int userId) {
        for (Object o : replies(m)) {
            if (Store.same(((JSONObject) o).get("userId"), userId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static void markRead(JSONObject m, int userId) {
        if (!m.getJSONArray("readIds").contains(userId)) {
            m.getJSONArray("readIds").add(userId);
        }
    }

    private static JSONObject notice(Store s, JSONObject m, int userId) {
        for (JSONObject n : s.where("notices", "messageId", m.get("id"))) {
            if (Store.same(n.get("userId"), userId)) {
                return n;
            }
        }
        return null;
    }
}
