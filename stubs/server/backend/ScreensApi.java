// Stand-in for the app's server: the paths of the screens that the first commit starts and lacks
// (chat groups, contacts search, wallet recharge and withdrawal).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreensApi {

    static void register(Map<String, BackendServer.Route> r) {
        r.put("/api/v2/club/list-clubRomm", ScreensApi::listClubs);
        r.put("/api/v2/club/new-club", ScreensApi::newClub);
        r.put("/api/v2/User/allIndexClubUser", ScreensApi::clubUsers);
        r.put("/api/v2/User/check-user-list", ScreensApi::checkUsers);
        r.put("/api/v3/walletRecord/walletRecord-list", ScreensApi::walletList);
        r.put("/api/v3/walletRecord/recharge", (p, s) -> Api.fail("充值需在线支付，支付未开通"));
        r.put("/api/v3/presentRecord/presentRecord", ScreensApi::withdraw);
    }

    /** The group chats the user owns or belongs to. */
    static JSONObject listClubs(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONArray list = new JSONArray();
        for (JSONObject c : s.table("clubs")) {
            if (Store.same(c.get("userId"), u.get("id")) || c.getJSONArray("members").contains(u.getIntValue("id"))) {
                list.add(new JSONObject().fluentPut("id", c.get("id")).fluentPut("roomName", c.get("roomName"))
                        .fluentPut("roomPic", Store.picUrl(c.getString("roomPic"))).fluentPut("userId", c.get("userId")));
            }
        }
        return Api.ok("").fluentPut("list", list);
    }

    /** A group chat of the user (owner) and the users of listUserId (comma-separated ids). */
    static JSONObject newClub(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        if (Api.empty(p.get("roomName")) || Api.empty(p.get("roomPic"))) {
            return Api.fail("请填写群聊名称和头像");
        }
        JSONArray members = new JSONArray();
        for (String id : (p.get("listUserId") == null ? "" : p.get("listUserId")).split(",")) {
            if (s.get("users", id.trim()) != null && !members.contains(Integer.parseInt(id.trim()))) {
                members.add(Integer.parseInt(id.trim()));
            }
        }
        if (members.isEmpty()) {
            return Api.fail("请选择群成员");
        }
        JSONObject c = new JSONObject().fluentPut("userId", u.get("id")).fluentPut("roomName", p.get("roomName"))
                .fluentPut("roomPic", p.get("roomPic")).fluentPut("members", members);
        s.insert("clubs", c);
        return Api.ok("创建成功").fluentPut("id", c.get("id"));
    }

    /** The members of a group chat (clubRoomId), as the member lists read them. */
    static JSONObject clubUsers(Map<String, String> p, Store s) {
        Api.user(p, s);
        JSONObject c = s.get("clubs", p.get("clubRoomId"));
        if (c == null) {
            return Api.fail("群聊不存在");
        }
        JSONArray list = new JSONArray();
        for (Object id : c.getJSONArray("members")) {
            JSONObject m = s.get("users", id);
            list.add(new JSONObject().fluentPut("id", m.get("id")).fluentPut("userId", String.valueOf(m.get("id")))
                    .fluentPut("name", m.get("name")).fluentPut("wholesaleName", m.get("wholesaleName"))
                    .fluentPut("pic", Store.picUrl(m.getString("pic"))).fluentPut("roleAppStr", m.get("roleAppStr")));
        }
        return Api.ok("").fluentPut("list", list);
    }

    /**
     * Matches the phone's contacts (users[i].phone, users[i].remarkName): type 1 (invite) lists those
     * not on the platform, type 0 those on it, with isFriend for the account's customers.
     */
    static JSONObject checkUsers(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        boolean invite = "1".equals(p.get("type"));
        JSONArray list = new JSONArray();
        for (int i = 0; p.containsKey("users[" + i + "].phone"); i++) {
            String phone = p.get("users[" + i + "].phone");
            JSONObject found = s.find("users", "phone", Api.phone(phone));
            if (invite != (found == null) || (found != null && Store.same(found.get("id"), u.get("id")))) {
                continue;
            }
            JSONObject row = new JSONObject().fluentPut("phone", phone).fluentPut("remarkName", p.get("users[" + i + "].remarkName"));
            if (found != null) {
                boolean friend = false;
                for (JSONObject f : s.where("friends", "userId", s.owner(u))) {
                    friend |= Store.same(f.get("customerId"), found.get("id"));
                }
                row.fluentPut("id", found.get("id")).fluentPut("pic", Store.picUrl(found.getString("pic")))
                        .fluentPut("wholesaleName", found.get("wholesaleName")).fluentPut("isFriend", friend);
            }
            list.add(row);
        }
        return Api.ok("").fluentPut("list", list);
    }

    /** Balance (user's balance), frozen balance (withdrawals under review) and the records, newest first. */
    static JSONObject walletList(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        List<JSONObject> rows = new ArrayList<JSONObject>(s.where("walletRecords", "userId", u.get("id")));
        java.util.Collections.reverse(rows);
        return Api.ok("").fluentPut("totalPrice", money(u, "balance").toPlainString())
                .fluentPut("frozenPrice", money(u, "frozenBalance").toPlainString()).fluentPut("list", Api.page(rows, p));
    }

    /** A withdrawal to a bank card: at most the balance; the amount is frozen until paid out. */
    static JSONObject withdraw(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        BigDecimal price;
        try {
            price = new BigDecimal(p.get("price")).setScale(2);
        } catch (RuntimeException e) {
            return Api.fail("请输入正确的提现金额");
        }
        if (price.signum() <= 0) {
            return Api.fail("请输入正确的提现金额");
        }
        if (price.compareTo(money(u, "balance")) > 0) {
            return Api.fail("提现金额不能大于可提现余额");
        }
        for (String k : new String[]{"name", "bankName", "cardNumber", "bankBranchName", "province", "city"}) {
            if (Api.empty(p.get(k))) {
                return Api.fail("请填写完整的银行卡信息");
            }
        }
        u.put("balance", money(u, "balance").subtract(price).toPlainString());
        u.put("frozenBalance", money(u, "frozenBalance").add(price).toPlainString());
        JSONObject record = new JSONObject().fluentPut("userId", u.get("id")).fluentPut("price", price.toPlainString())
                .fluentPut("serviceCharge", "0.00").fluentPut("state", 0).fluentPut("stateStr", "审核中");
        for (String k : new String[]{"name", "bankName", "cardNumber", "bankBranchName", "province", "city", "area"}) {
            record.put(k, p.get(k));
        }
        s.insert("presentRecords", record);
        record.put("createTimeStr", record.get("createTime"));
        JSONObject w = new JSONObject().fluentPut("userId", u.get("id")).fluentPut("type", 4).fluentPut("typeStr", "提现")
                .fluentPut("payState", 0).fluentPut("amount", price.toPlainString());
        s.insert("walletRecords", w);
        w.put("orderNumber", "TX" + w.get("id"));
        w.put("createTimeStr", w.get("createTime"));
        return Api.ok("提现申请已提交").fluentPut("id", record.get("id"));
    }

    private static BigDecimal money(JSONObject u, String key) {
        String v = u.getString(key);
        return Api.empty(v) ? new BigDecimal("0.00") : new BigDecimal(v).setScale(2);
    }
}
