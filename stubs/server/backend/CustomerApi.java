// Stand-in for the app's server: the customer paths. Business friends and their applications
// (/api/v2/group/*, /api/group/*: search, new-apply, agree-apply, delete-apply, user-detail with the
// customer's dynamics, modify-user, delete-user), customer categories (group-list, new-group,
// modify-group, delete-group), the four price tier names (/api/product/my-price, modify-price-name),
// offline customers (/api/v2/myCustomer/*, /api/v2/User/query-address) and the accounts of a customer
// to chat with (/api/v2/User/query-user-child).
// Tables: friends {userId (account), customerId (user), groupId, remarkName, userRemark, creditType,
// creditAmount}; applies {userId (applying account), customerId (asked user), groupId, creditType,
// creditAmount, remark, state 0 open / 1 agreed}; groups; priceNames; myCustomers (userId the owner account;
// a row of myCustomer-list gives the customer's own id as userId too); dynamics {userId, title, content}.
// Agreeing tells the applicant by a sales-assistant notice (MessageApi.notice).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CustomerApi {
    private static final String[] DEFAULT_PRICE_NAMES = {"一级价", "二级价", "三级价", "四级价"};

    static void register(Map<String, BackendServer.Route> r) {
        r.put("/api/group/search-all-list", CustomerApi::searchAll);
        r.put("/api/v2/group/search-user-list", CustomerApi::searchFriends);
        r.put("/api/v2/group/new-apply", CustomerApi::newApply);
        r.put("/api/group/apply-user-list", CustomerApi::applyList);
        r.put("/api/group/agree-apply", CustomerApi::agreeApply);
        r.put("/api/group/delete-apply", CustomerApi::deleteApply);
        r.put("/api/v2/group/user-detail", CustomerApi::userDetail);
        r.put("/api/v2/group/modify-user", CustomerApi::modifyUser);
        r.put("/api/v2/group/delete-user", CustomerApi::deleteUser);
        r.put("/api/group/group-list", CustomerApi::groupList);
        r.put("/api/v2/group/group-list", CustomerApi::groupList);
        r.put("/api/group/new-group", CustomerApi::newGroup);
        r.put("/api/v2/group/modify-group", CustomerApi::modifyGroup);
        r.put("/api/group/delete-group", CustomerApi::deleteGroup);
        r.put("/api/product/my-price", (p, s) -> Api.ok("").fluentPut("myPrice", priceNames(Api.user(p, s), s)));
        r.put("/api/product/modify-price-name", CustomerApi::modifyPriceNames);
        r.put("/api/v2/myCustomer/myCustomer-list", CustomerApi::offlineList);
        r.put("/api/v2/myCustomer/updateMycustomer", CustomerApi::saveOffline);
        r.put("/api/v2/myCustomer/delMyCustomer", CustomerApi::deleteOffline);
        r.put("/api/v2/User/query-address", CustomerApi::queryAddress);
        r.put("/api/v2/User/query-user-child", CustomerApi::userChildren);
    }

    // ---- business friends and applications ----

    static JSONObject friend(Store s, int account, Object customerId) {
        for (JSONObject f : s.where("friends", "userId", account)) {
            if (Store.same(f.get("customerId"), customerId)) {
                return f;
            }
        }
        return null;
    }

    /** A platform user as the search lists show it: state 1 when already a business friend. */
    static JSONObject userRow(Store s, int account, JSONObject c) {
        JSONObject v = s.userView(c);
        v.remove("token");
        v.remove("hxPassword");
        v.put("userId", c.get("id"));
        v.put("state", friend(s, account, c.get("id")) == null ? 0 : 1);
        return v;
    }

    static boolean matches(JSONObject row, String keyword, String... keys) {
        if (Api.empty(keyword)) {
            return true;
        }
        for (String k : keys) {
            if (row.getString(k) != null && row.getString(k).contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Companies on the platform (not the account's own, not sub-accounts) by name or phone. */
    static JSONObject searchAll(Map<String, String> p, Store s) {
        int account = s.owner(Api.user(p, s));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : s.table("users")) {
            if (c.get("parentId") == null && !Store.same(c.get("id"), account)
                    && matches(c, p.get("keyword"), "wholesaleName", "name", "phone")) {
                rows.add(userRow(s, account, c));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** The account's business friends by name, phone or remark and by area. */
    static JSONObject searchFriends(Map<String, String> p, Store s) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : Api.customers(Api.user(p, s), s)) {
            if (matches(c, p.get("keyword"), "wholesaleName", "name", "phone", "remarkName")
                    && sameOrAny(c, p, "province") && sameOrAny(c, p, "city") && sameOrAny(c, p, "area")) {
                rows.add(c);
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** The group of the account that a request names (groupId), or null. */
    static JSONObject ownGroup(Store s, int account, String groupId) {
        JSONObject g = s.get("groups", groupId);
        return g != null && Store.same(g.get("userId"), account) ? g : null;
    }

    /** creditType 1 needs an amount of at least 0; anything else is no credit. Null when the amount is wrong. */
    static String creditAmount(Map<String, String> p) {
        if (!"1".equals(p.get("creditType"))) {
            return "0";
        }
        BigDecimal amount = money(p.get("creditAmount"));
        return amount == null || amount.signum() < 0 ? null : amount.toPlainString();
    }

    static JSONObject newApply(Map<String, String> p, Store s) {
        int account = s.owner(Api.user(p, s));
        JSONObject target = s.get("users", p.get("referUserId"));
        if (target == null || Store.same(target.get("id"), account)) {
            return Api.fail("用户不存在");
        }
        if (friend(s, account, target.get("id")) != null) {
            return Api.fail("对方已是您的商友");
        }
        for (JSONObject a : s.where("applies", "userId", account)) {
            if (Store.same(a.get("customerId"), target.get("id")) && a.getIntValue("state") == 0) {
                return Api.fail("已申请，请等待对方同意");
            }
        }
        if (ownGroup(s, account, p.get("groupId")) == null) {
            return Api.fail("请选择客户类别");
        }
        String credit = creditAmount(p);
        if (credit == null) {
            return Api.fail("请输入正确的授信额度");
        }
        JSONObject a = new JSONObject().fluentPut("userId", account).fluentPut("customerId", target.get("id"))
                .fluentPut("groupId", Integer.parseInt(p.get("groupId"))).fluentPut("creditType", creditType(p))
                .fluentPut("creditAmount", credit).fluentPut("remark", p.get("remark") == null ? "" : p.get("remark"))
                .fluentPut("state", 0);
        s.insert("applies", a);
        return Api.ok("申请已发送，等待对方同意").fluentPut("id", a.get("id"));
    }

    /** Applications made to the account, newest first. */
    static JSONObject applyList(Map<String, String> p, Store s) {
        int account = s.owner(Api.user(p, s));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : s.where("applies", "customerId", account)) {
            JSONObject from = s.get("users", a.get("userId"));
            rows.add(new JSONObject().fluentPut("id", a.get("id")).fluentPut("userId", from.get("id"))
                    .fluentPut("state", a.get("state")).fluentPut("wholesaleName", from.get("wholesaleName"))
                    .fluentPut("address", from.get("address")).fluentPut("pic", Store.picUrl(from.getString("pic"))));
        }
        Collections.reverse(rows);
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    static JSONObject openApply(Store s, int account, String applyId) {
        JSONObject a = s.get("applies", applyId);
        return a != null && Store.same(a.get("customerId"), account) ? a : null;
    }

    /** Both accounts become business friends: each in the group and with the credit it chose. */
    static JSONObject agreeApply(Map<String, String> p, Store s) {
        int account = s.owner(Api.user(p, s));
        JSONObject a = openApply(s, account, p.get("applyId"));
        if (a == null) {
            return Api.fail("申请不存在");
        }
        if (a.getIntValue("state") != 0) {
            return Api.fail("已同意该申请");
        }
        if (ownGroup(s, account, p.get("groupId")) == null) {
            return Api.fail("请选择客户类别");
        }
        String credit = creditAmount(p);
        if (credit == null) {
            return Api.fail("请输入正确的授信额度");
        }
        a.put("state", 1);
        int from = a.getIntValue("userId");
        if (friend(s, account, from) == null) {
            s.insert("friends", new JSONObject().fluentPut("userId", account).fluentPut("customerId", from)
                    .fluentPut("groupId", Integer.parseInt(p.get("groupId"))).fluentPut("remarkName", "")
                    .fluentPut("userRemark", p.get("remark") == null ? "" : p.get("remark"))
                    .fluentPut("creditType", creditType(p)).fluentPut("creditAmount", credit));
        }
        if (friend(s, from, account) == null) {
            s.insert("friends", new JSONObject().fluentPut("userId", from).fluentPut("customerId", account)
                    .fluentPut("groupId", a.get("groupId")).fluentPut("remarkName", "").fluentPut("userRemark", a.get("remark"))
                    .fluentPut("creditType", a.get("creditType")).fluentPut("creditAmount", a.get("creditAmount")));
        }
        MessageApi.notice(s, from, account, s.get("users", account).getString("wholesaleName") + "已成为您的客户", 0);
        return Api.ok("已同意，对方成为您的商友");
    }

    static JSONObject deleteApply(Map<String, String> p, Store s) {
        JSONObject a = openApply(s, s.owner(Api.user(p, s)), p.get("applyId"));
        if (a == null) {
            return Api.fail("申请不存在");
        }
        s.table("applies").remove(a);
        return Api.ok("删除成功").fluentPut("applyId", a.getIntValue("id"));
    }

    /** A user's profile (with group and credit when a business friend: state 1) and its dynamics, newest first. */
    static JSONObject userDetail(Map<String, String> p, Store s) {
        int account = s.owner(Api.user(p, s));
        JSONObject c = s.get("users", p.get("referUserId"));
        if (c == null) {
            return Api.fail("用户不存在");
        }
        JSONObject f = friend(s, account, c.get("id"));
        JSONObject user = f == null ? userRow(s, account, c) : s.customerView(f).fluentPut("state", 1);
        List<JSONObject> dynamics = new ArrayList<JSONObject>();
        for (JSONObject d : s.where("dynamics", "userId", c.get("id"))) {
            dynamics.add(new JSONObject().fluentPut("title", d.get("title")).fluentPut("content", d.get("content"))
                    .fluentPut("createTime", d.get("createTime")));
        }
        Collections.reverse(dynamics);
        return Api.ok("").fluentPut("user", user).fluentPut("list", Api.page(dynamics, p));
    }

    static JSONObject modifyUser(Map<String, String> p, Store s) {
        int account = s.owner(Api.user(p, s));
        JSONObject f = friend(s, account, p.get("referUserId"));
        if (f == null) {
            return Api.fail("该用户不是您的商友");
        }
        if (ownGroup(s, account, p.get("groupId")) == null) {
            return Api.fail("请选择客户类别");
        }
        String credit = creditAmount(p);
        if (credit == null) {
            return Api.fail("请输入正确的授信额度");
        }
        f.put("groupId", Integer.parseInt(p.get("groupId")));
        f.put("userRemark", p.get("remark") == null ? "" : p.get("remark"));
        f.put("creditType", creditType(p));
        f.put("creditAmount", credit);
        return Api.ok("修改成功");
    }

    /** Unfollow: the customer leaves the account's business friends. */
    static JSONObject deleteUser(Map<String, String> p, Store s) {
        JSONObject f = friend(s, s.owner(Api.user(p, s)), p.get("referUserId"));
        if (f == null) {
            return Api.fail("该用户不是您的商友");
        }
        s.table("friends").remove(f);
        return Api.ok("已取消关注");
    }

    /** The accounts of a customer to chat with: the customer and its sub-accounts. */
    static JSONObject userChildren(Map<String, String> p, Store s) {
        Api.user(p, s);
        JSONObject c = s.get("users", p.get("customerId"));
        if (c == null) {
            return Api.fail("用户不存在");
        }
        List<JSONObject> accounts = new ArrayList<JSONObject>();
        accounts.add(c);
        accounts.addAll(s.where("users", "parentId", c.get("id")));
        JSONArray list = new JSONArray();
        for (JSONObject a : accounts) {
            list.add(new JSONObject().fluentPut("id", a.get("id")).fluentPut("userId", a.get("id"))
                    .fluentPut("name", a.get("name")).fluentPut("wholesaleName", a.get("wholesaleName"))
                    .fluentPut("pic", Store.picUrl(a.getString("pic"))).fluentPut("roleAppStr", a.get("roleAppStr")));
        }
        return Api.ok("").fluentPut("userList", list);
    }

    // ---- customer categories (groups) and price tier names ----

    /** The account's price tier names, made with the default names on first use. */
    static JSONObject priceNames(JSONObject u, Store s) {
        int account = s.owner(u);
        JSONObject names = s.find("priceNames", "userId", account);
        if (names == null) {
            names = new JSONObject().fluentPut("userId", account);
            for (int i = 0; i < 4; i++) {
                names.put("name" + (i + 1), DEFAULT_PRICE_NAMES[i]);
            }
            s.insert("priceNames", names);
        }
        return new JSONObject().fluentPut("id", names.get("id")).fluentPut("name1", names.get("name1"))
                .fluentPut("name2", names.get("name2")).fluentPut("name3", names.get("name3"))
                .fluentPut("name4", names.get("name4"));
    }

    static JSONObject modifyPriceNames(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject names = s.get("priceNames", p.get("id"));
        if (names == null || !Store.same(names.get("userId"), s.owner(u))) {
            return Api.fail("价格分类不存在");
        }
        for (int i = 1; i <= 4; i++) {
            if (Api.empty(p.get("name" + i))) {
                return Api.fail("请输入价格" + i + "名称");
            }
        }
        for (int i = 1; i <= 4; i++) {
            names.put("name" + i, p.get("name" + i).trim());
        }
        return Api.ok("修改成功");
    }

    /** The account's groups with their member counts; a fixed price tier (1-4) is named after the tier names. */
    static JSONObject groupList(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject names = priceNames(u, s);
        JSONArray list = new JSONArray();
        for (JSONObject g : s.where("groups", "userId", s.owner(u))) {
            JSONObject v = Store.copy(g);
            int tier = g.getIntValue("priceClass");
            v.put("memoryPrice", g.containsKey("memoryPrice") ? g.getIntValue("memoryPrice") : tier >= 1 && tier <= 4 ? 0 : 1);
            v.put("priceClassStr", tier >= 1 && tier <= 4 ? names.getString("name" + tier) : "");
            v.put("userNum", s.where("friends", "groupId", g.get("id")).size());
            for (String k : new String[]{"orderMinMoney", "minMoney", "maxMoney"}) {
                BigDecimal m = money(g.getString(k));
                v.put(k, m == null ? "0.00" : m.toPlainString());
            }
            list.add(v);
        }
        return Api.ok("").fluentPut("list", list);
    }

    static JSONObject newGroup(Map<String, String> p, Store s) {
        int account = s.owner(Api.user(p, s));
        String error = checkGroup(p, s, account, null);
        if (error != null) {
            return Api.fail(error);
        }
        JSONObject g = new JSONObject().fluentPut("userId", account).fluentPut("name", p.get("name").trim())
                .fluentPut("remark", p.get("remark")).fluentPut("weight", p.get("weight")).fluentPut("isDefault", 0)
                .fluentPut("priceClass", 0).fluentPut("memoryPrice", 1).fluentPut("isGiveMoney", 0)
                .fluentPut("orderMinMoney", "0.00").fluentPut("minMoney", "0.00").fluentPut("maxMoney", "0.00")
                .fluentPut("redMoneyNumber", "").fluentPut("beginTime", null).fluentPut("endTime", null);
        s.insert("groups", g);
        return Api.ok("添加成功").fluentPut("id", g.get("id"));
    }

    /** Name, remark and weight, then the price: memoryPrice 1 remembers the last prices, 0 uses a fixed tier 1-4. */
    static JSONObject modifyGroup(Map<String, String> p, Store s) {
        int account = s.owner(Api.user(p, s));
        JSONObject g = ownGroup(s, account, p.get("groupId"));
        if (g == null) {
            return Api.fail("类别不存在");
        }
        String error = checkGroup(p, s, account, g);
        if (error != null) {
            return Api.fail(error);
        }
        boolean memory = !"0".equals(p.get("memoryPrice"));
        int tier = Api.empty(p.get("priceClass")) ? 0 : Integer.parseInt(p.get("priceClass"));
        if (!memory && (tier < 1 || tier > 4)) {
            return Api.fail("请选择价格分类");
        }
        BigDecimal[] amounts = new BigDecimal[3];
        String[] moneyKeys = {"orderMinMoney", "minMoney", "maxMoney"};
        for (int i = 0; i < 3; i++) {
            amounts[i] = Api.empty(p.get(moneyKeys[i])) ? new BigDecimal("0.00") : money(p.get(moneyKeys[i]));
            if (amounts[i] == null) {
                return Api.fail("请输入正确的红包金额");
            }
        }
        g.put("name", p.get("name").trim());
        g.put("remark", p.get("remark"));
        g.put("weight", p.get("weight"));
        g.put("memoryPrice", memory ? 1 : 0);
        if (!memory) {
            g.put("priceClass", tier);
        }
        g.put("isGiveMoney", "1".equals(p.get("isGiveMoney")) ? 1 : 0);
        for (int i = 0; i < 3; i++) {
            g.put(moneyKeys[i], amounts[i].toPlainString());
        }
        g.put("redMoneyNumber", p.get("redMoneyNumber"));
        g.put("beginTime", p.get("beginTime"));
        g.put("endTime", p.get("endTime"));
        return Api.ok("保存成功");
    }

    /** A name that no other group of the account has, and a whole-number weight. */
    static String checkGroup(Map<String, String> p, Store s, int account, JSONObject self) {
        if (Api.empty(p.get("name"))) {
            return "请填写类别名称";
        }
        for (JSONObject g : s.where("groups", "userId", account)) {
            if (g != self && p.get("name").trim().equals(g.getString("name"))) {
                return "类别名称已存在";
            }
        }
        try {
            Integer.parseInt(p.get("weight").trim());
        } catch (RuntimeException e) {
            return "请填写正确的类别权值";
        }
        return null;
    }

    /** The default group stays; a group that still holds business friends stays. */
    static JSONObject deleteGroup(Map<String, String> p, Store s) {
        JSONObject g = ownGroup(s, s.owner(Api.user(p, s)), p.get("groupId"));
        if (g == null) {
            return Api.fail("类别不存在");
        }
        if (g.getIntValue("isDefault") == 1) {
            return Api.fail("默认分组不能删除");
        }
        if (!s.where("friends", "groupId", g.get("id")).isEmpty()) {
            return Api.fail("该类别下还有商友，不能删除");
        }
        s.table("groups").remove(g);
        return Api.ok("删除成功");
    }

    // ---- offline customers ----

    /** An offline customer as its list shows it: userId is the customer's own id, which the report filters' picker hands back. */
    static JSONObject offlineView(JSONObject c) {
        return Store.copy(c).fluentPut("pic", Store.picUrl(c.getString("pic"))).fluentPut("userId", c.get("id"));
    }

    /** The account's offline customers by name or phone and by area. */
    static JSONObject offlineList(Map<String, String> p, Store s) {
        JSONArray list = new JSONArray();
        for (JSONObject c : s.where("myCustomers", "userId", s.owner(Api.user(p, s)))) {
            if (matches(c, p.get("keyword"), "wholesaleName", "name", "phone")
                    && sameOrAny(c, p, "province") && sameOrAny(c, p, "city") && sameOrAny(c, p, "area")) {
                list.add(offlineView(c));
            }
        }
        return Api.ok("").fluentPut("userList", list);
    }

    /** Adds (empty id) or changes an offline customer; an empty pic keeps the picture. */
    static JSONObject saveOffline(Map<String, String> p, Store s) {
        int account = s.owner(Api.user(p, s));
        JSONObject c = null;
        if (!Api.empty(p.get("id"))) {
            c = s.get("myCustomers", p.get("id"));
            if (c == null || !Store.same(c.get("userId"), account)) {
                return Api.fail("客户不存在");
            }
        }
        for (String k : new String[]{"wholesaleName", "name", "phone", "province"}) {
            if (Api.empty(p.get(k))) {
                return Api.fail("请填写完整的客户信息");
            }
        }
        for (JSONObject o : s.where("myCustomers", "userId", account)) {
            if (o != c && p.get("phone").trim().equals(o.getString("phone"))) {
                return Api.fail("该手机号已存在");
            }
        }
        boolean added = c == null;
        if (added) {
            c = new JSONObject().fluentPut("userId", account).fluentPut("pic", "default.png");
        }
        for (String k : new String[]{"name", "wholesaleName", "phone", "province", "city", "area", "address", "business"}) {
            c.put(k, p.get(k) == null ? "" : p.get(k).trim());
        }
        String pic = p.get("pic");
        if (!Api.empty(pic)) {
            c.put("pic", pic.startsWith(Store.IMAGE_BASE) ? pic.substring(Store.IMAGE_BASE.length()) : pic);
        }
        if (added) {
            s.insert("myCustomers", c);
        }
        return Api.ok(added ? "添加成功" : "修改成功").fluentPut("id", c.get("id"));
    }

    static JSONObject deleteOffline(Map<String, String> p, Store s) {
        JSONObject c = s.get("myCustomers", p.get("myCustomerId"));
        if (c == null || !Store.same(c.get("userId"), s.owner(Api.user(p, s)))) {
            return Api.fail("客户不存在");
        }
        s.table("myCustomers").remove(c);
        return Api.ok("删除成功");
    }

    /** The user's own area: where a new offline customer starts. */
    static JSONObject queryAddress(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        return Api.ok("").fluentPut("address", new JSONObject().fluentPut("province", u.get("province"))
                .fluentPut("city", u.get("city")).fluentPut("area", u.get("area")));
    }

    // ---- helpers ----

    static String creditType(Map<String, String> p) {
        return "1".equals(p.get("creditType")) ? "1" : "0";
    }

    static boolean sameOrAny(JSONObject row, Map<String, String> p, String key) {
        return Api.empty(p.get(key)) || p.get(key).equals(row.getString(key));
    }

    static BigDecimal money(String v) {
        try {
            return new BigDecimal(v.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
