// Stand-in for the app's server: the paths of the Me tab. Password (/api/user/modify-password),
// negative-stock setting (/api/v2/sysParams/isOpen), feedback (/api/user/suggestion), help and about
// (/api/user/hot-question, question-list, course-list, software-introduce, service-list), withdrawal
// records (/api/v3/presentRecord/presentRecord-list; the wallet itself is in ScreensApi), membership
// (/api/v2/sysParams/openMember, /api/v2/membership/*: buying is billing and answers unpaid), members I
// invited (/api/v2/User/inviter), warehouses (/api/v2/myStore/*; the stock of one warehouse comes from the
// goods area's /api/v2/myProduct/product-list) and the filter options with the category tree
// (/api/product/filter-params).
// Tables: stores (warehouses), products (stock per warehouse in "stocks"), suggestions, helpQuestions,
// courses, services, softwareIntroduce, membershipPlans (type 0 month, 1 year), memberServiceIntro,
// memberships (periods a user paid for), categoryGroups (top level of the tree over categories).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;


/**
 * Serves the Me-tab routes that register adds to the map: each handler resolves the caller with
 * Api.user, checks its parameters, reads or edits Store rows in place and answers with Api.ok or
 * Api.fail. Warehouse totals and filter options draw on products whose productUserId is the
 * account owner, summing each warehouse's stocks entries and valuing them at bigPrice0, where an
 * empty price counts as zero. Question and withdrawal lists reverse table order, so later rows
 * come first. Plan end dates add the plan's months to the latest membership end still ahead, else
 * to now; an unreadable endTime reads as the epoch and so is passed over.
 */
public class MeApi {

    static void register(Map<String, BackendServer.Route> r) {
        r.put("/api/user/modify-password", MeApi::modifyPassword);
        r.put("/api/v2/sysParams/isOpen", MeApi::isOpen);
        r.put("/api/user/suggestion", MeApi::suggestion);
        r.put("/api/user/hot-question", (p, s) -> Api.ok("").fluentPut("list", questions(s, null, true)));
        r.put("/api/user/question-list", (p, s) -> Api.ok("").fluentPut("list", Api.page(questions(s, p.get("keyword"), false), p)));
        r.put("/api/user/course-list", (p, s) -> Api.ok("").fluentPut("list", Api.page(s.table("courses"), p)));
        r.put("/api/user/software-introduce", MeApi::softwareIntroduce);
        r.put("/api/user/service-list", (p, s) -> Api.ok("").fluentPut("list", s.table("services")));
        r.put("/api/v3/presentRecord/presentRecord-list", MeApi::presentRecords);
        r.put("/api/v2/sysParams/openMember", MeApi::openMember);
        r.put("/api/v2/membership/add-myMembership", (p, s) -> {
            Api.user(p, s);
            return Api.fail("开通会员需在线支付，支付未开通");
        });
        r.put("/api/v2/membership/listMyMembership", MeApi::myMemberships);
        r.put("/api/v2/User/inviter", MeApi::inviter);
        r.put("/api/v2/myStore/store-list", MeApi::storeList);
        r.put("/api/v2/myStore/new-store", MeApi::newStore);
        r.put("/api/v2/myStore/modify-store", MeApi::modifyStore);
        r.put("/api/product/filter-params", MeApi::filterParams);
    }

    static JSONObject modifyPassword(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        if (!Store.same(u.get("password"), p.get("oldPassword"))) {
            return Api.fail("原密码错误");
        }
        if (Api.empty(p.get("newPassword"))) {
            return Api.fail("请输入新密码");
        }
        u.put("password", p.get("newPassword"));
        return Api.ok("修改成功");
    }

    /** Negative stock allowed (1) or not (0), kept on the user. */
    static JSONObject isOpen(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        if (!"0".equals(p.get("isOpen")) && !"1".equals(p.get("isOpen"))) {
            return Api.fail("参数错误");
        }
        u.put("isOpen", p.get("isOpen"));
        return Api.ok("修改成功");
    }

    static JSONObject suggestion(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        if (Api.empty(p.get("content"))) {
            return Api.fail("请填写您的意见");
        }
        s.insert("suggestions", new JSONObject().fluentPut("userId", u.get("id")).fluentPut("content", p.get("content"))
                .fluentPut("linkType", p.get("linkType")));
        return Api.ok("提交成功");
    }

    /** Help questions, newest first: the hot ones, or those whose title or text holds the keyword. */
    static List<JSONObject> questions(Store s, String keyword, boolean hot) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject q : s.table("helpQuestions")) {
            if (hot ? q.getIntValue("isHot") == 1 : Api.empty(keyword) || q.getString("name").contains(keyword)
                    || q.getString("content").contains(keyword)) {
                out.add(Store.copy(q).fluentPut("createtimeStr", q.getString("createTime")));
            }
        }
        Collections.reverse(out);
        return out;
    }

    static JSONObject softwareIntroduce(Map<String, String> p, Store s) {
        List<JSONObject> pages = s.table("softwareIntroduce");
        return Api.ok("").fluentPut("content", pages.isEmpty() ? "" : pages.get(pages.size() - 1).getString("content"));
    }

    /** The user's withdrawal requests, newest first. */
    static JSONObject presentRecords(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        List<JSONObject> rows = new ArrayList<JSONObject>(s.where("presentRecords", "userId", u.get("id")));
        Collections.reverse(rows);
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** The plans (price, and the end of the period if bought now: after the current one) and the service text. */
    static JSONObject openMember(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        Date from = new Date();
        for (JSONObject m : s.where("memberships", "userId", u.get("id"))) {
            Date end = day(m.getString("endTime"));
            if (end.after(from)) {
                from = end;
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject plan : s.table("membershipPlans")) {
            Calendar c = Calendar.getInstance();
            c.setTime(from);
            c.add(Calendar.MONTH, plan.getIntValue("months"));
            list.add(new JSONObject().fluentPut("type", plan.get("type")).fluentPut("name", plan.get("name"))
                    .fluentPut("value", plan.getString("price")).fluentPut("endTime", format(c.getTime())));
        }
        List<JSONObject> intro = s.table("memberServiceIntro");
        return Api.ok("").fluentPut("list", list)
                .fluentPut("context", intro.isEmpty() ? "" : intro.get(intro.size() - 1).getString("content"));
    }

    static JSONObject myMemberships(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONArray list = new JSONArray();
        for (JSONObject m : s.where("memberships", "userId", u.get("id"))) {
            list.add(Store.copy(m).fluentPut("userPic", Store.picUrl(u.getString("pic"))));
        }
        return Api.ok("").fluentPut("list", list);
    }

    /** Users registered with the user's invitation code; num counts them all, the list is searched and paged. */
    static JSONObject inviter(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        List<JSONObject> invited = s.where("users", "inviterId", u.get("id"));
        String keyword = p.get("keyword");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject i : invited) {
            if (Api.empty(keyword) || contains(i, keyword, "name", "wholesaleName", "phone")) {
                rows.add(new JSONObject().fluentPut("id", i.get("id")).fluentPut("name", i.get("name"))
                        .fluentPut("wholesaleName", i.get("wholesaleName")).fluentPut("phone", i.get("phone")));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p)).fluentPut("num", invited.size());
    }

    /** The account's warehouses, the default first, with the stock they hold (quantity and value at price 0). */
    static JSONObject storeList(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        List<JSONObject> stores = new ArrayList<JSONObject>(s.where("stores", "userId", s.owner(u)));
        stores.sort(Comparator.comparingInt(o -> -o.getIntValue("isDefault")));
        JSONArray list = new JSONArray();
        for (JSONObject st : stores) {
            int num = 0;
            BigDecimal value = BigDecimal.ZERO;
            for (JSONObject pr : products(s, s.owner(u))) {
                int n = stock(pr, st.get("id"));
                num += n;
                value = value.add(price(pr).multiply(new BigDecimal(n)));
            }
            list.add(Store.copy(st).fluentPut("sumNum", num).fluentPut("sumPrice", value.setScale(2)));
        }
        return Api.ok("").fluentPut("list", list);
    }

    static JSONObject newStore(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        if (Api.empty(p.get("name"))) {
            return Api.fail("请输入仓库名称");
        }
        for (JSONObject st : s.where("stores", "userId", s.owner(u))) {
            if (st.getString("name").equals(p.get("name"))) {
                return Api.fail("仓库名称已存在");
            }
        }
        JSONObject st = new JSONObject().fluentPut("userId", s.owner(u)).fluentPut("isDefault", 0);
        for (String k : new String[]{"name", "phone", "address", "remark"}) {
            st.put(k, p.get(k) == null ? "" : p.get(k));
        }
        s.insert("stores", st);
        return Api.ok("添加成功").fluentPut("obj", st);
    }

    static JSONObject modifyStore(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject st = s.get("stores", p.get("storeId"));
        if (st == null || !Store.same(st.get("userId"), s.owner(u))) {
            return Api.fail("仓库不存在");
        }
        if (Api.empty(p.get("name"))) {
            return Api.fail("请输入仓库名称");
        }
        for (String k : new String[]{"name", "phone", "address", "remark"}) {
            if (p.get(k) != null) {
                st.put(k, p.get(k));
            }
        }
        return Api.ok("修改成功").fluentPut("obj", st);
    }

    /**
     * The filter options of the goods screens: the brands and warehouses of the account's goods (of the
     * chosen category: a leaf of the tree, a minor category, when categoryId is sent; of one warehouse with
     * storeId), and the category tree: group, category, minor category.
     */
    static JSONObject filterParams(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONArray brands = new JSONArray();
        JSONArray stores = new JSONArray();
        List<Object> brandIds = new ArrayList<Object>();
        List<Object> storeIds = new ArrayList<Object>();
        for (JSONObject pr : products(s, s.owner(u))) {
            if ((p.get("categoryId") != null && !Store.same(pr.get("minorCategoryId"), p.get("categoryId")))
                    || (p.get("storeId") != null && !held(pr, Collections.singletonList(p.get("storeId"))))) {
                continue;
            }
            if (!brandIds.contains(pr.get("brandId"))) {
                brandIds.add(pr.get("brandId"));
                brands.add(new JSONObject().fluentPut("id", pr.get("brandId")).fluentPut("name", pr.get("brandName")));
            }
            for (Object o : pr.getJSONArray("stocks")) {
                Object id = ((JSONObject) o).get("storeId");
                JSONObject st = s.get("stores", id);
                if (!storeIds.contains(id) && st != null) {
                    storeIds.add(id);
                    stores.add(new JSONObject().fluentPut("id", id).fluentPut("name", st.get("name")));
                }
            }
        }
        JSONArray tree = new JSONArray();
        for (JSONObject g : s.table("categoryGroups")) {
            JSONArray categories = new JSONArray();
            for (Object cid : g.getJSONArray("categoryIds")) {
                JSONObject c = s.get("categories", cid);
                JSONArray minors = new JSONArray();
                for (JSONObject m : s.where("minorCategories", "categoryId", cid)) {
                    minors.add(new JSONObject().fluentPut("id", m.get("id")).fluentPut("name", m.get("name"))
                            .fluentPut("categories", new JSONArray()));
                }
                categories.add(new JSONObject().fluentPut("id", c.get("id")).fluentPut("name", c.get("name"))
                        .fluentPut("categories", minors));
            }
            tree.add(new JSONObject().fluentPut("id", g.get("id")).fluentPut("name", g.get("name"))
                    .fluentPut("categories", categories));
        }
        return Api.ok("").fluentPut("brandList", brands).fluentPut("storeList", stores).fluentPut("categoryList", tree);
    }

    /** The URL of the user's QR card (it encodes "type=1#<user id>", the customer code), made on first use. */
    public static String qrCode(JSONObject u) {
        try {
            return QrCodeApi.picture("qr" + u.get("id") + ".png", "type=1#" + u.get("id"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> products(Store s, int owner) {
        return s.where("products", "productUserId", owner);
    }

    private static boolean held(JSONObject product, List<String> storeIds) {
        for (Object o : product.getJSONArray("stocks")) {
            if (storeIds.contains(((JSONObject) o).getString("storeId"))) {
                return true;
            }
        }
        return false;
    }

    private static int stock(JSONObject product, Object storeId) {
        int n = 0;
        for (Object o : product.getJSONArray("stocks")) {
            if (Store.same(((JSONObject) o).get("storeId"), storeId)) {
                n += ((JSONObject) o).getIntValue("sumNum");
            }
        }
        return n;
    }

    private static BigDecimal price(JSONObject product) {
        String v = product.getString("bigPrice0");
        return Api.empty(v) ? BigDecimal.ZERO : new BigDecimal(v);
    }

    private static boolean contains(JSONObject o, String keyword, String... keys) {
        for (String k : keys) {
            if (o.getString(k) != null && o.getString(k).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static Date day(String v) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(v);
        } catch (Exception e) {
            return new Date(0);
        }
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }
}
