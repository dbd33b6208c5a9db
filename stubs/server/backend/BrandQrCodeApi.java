// Stand-in for the app's server: the brand QR-code paths. Companies (users that publish brand QR codes) and the
// platform (company 0) offer QR codes per brand (table qrBrands) and per minor category of the brand's goods;
// codes are free (bigPrice 0) or paid. A download is recorded per user with the mail address the codes go to
// (mailing them is the real server's part). QR-code orders (table qrOrders) are bought through billing, which
// the replacement does not run: an order stays unpaid unless a test sets it paid.
// Paths: /api/v2/product/listCompany, /api/v2/brand/brand-list, /api/v2/brand/brand-company,
// /api/v3/minorCategory/minorCategory-list, /api/v3/brand/download, /api/v3/minorCategory/download,
// /api/qr_order/new-order, /api/qr_order/order-list, /api/qr_order/cancel-order, /api/qr_order/delete-order.
//
// Table qrBrands: {"id": <the row id the app sees and sends back as brandId>, "companyId": <users.id, 0 platform>,
//   "brandId": <the brand of the codes>,
//   "name", "pic", "content", "sumNum": <codes in the set>, "bigPrice": <"0.00" free>}.
// Table qrDownloads: {"id", "userId", "otherUserId": <company, 0 platform>, "brandId" or "minorCategoryId", "mail"}.
// Table qrOrders: {"id", "userId", "companyId", "brandId", "price", "mail", "remark",
//   "state": <0 unpaid, 1 paid, 2 closed>, "deleted": <1 once the user deleted it>}.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BrandQrCodeApi {

    static void register(Map<String, BackendServer.Route> r) {
        r.put("/api/v2/product/listCompany", BrandQrCodeApi::listCompany);
        r.put("/api/v2/brand/brand-list", (p, s) -> brands(p, s, "0"));
        r.put("/api/v2/brand/brand-company", (p, s) -> brands(p, s, p.get("companyId")));
        r.put("/api/v3/minorCategory/minorCategory-list", BrandQrCodeApi::minorCategories);
        r.put("/api/v3/brand/download", BrandQrCodeApi::downloadBrand);
        r.put("/api/v3/minorCategory/download", BrandQrCodeApi::downloadMinorCategory);
        r.put("/api/qr_order/new-order", BrandQrCodeApi::newOrder);
        r.put("/api/qr_order/order-list", BrandQrCodeApi::orderList);
        r.put("/api/qr_order/cancel-order", BrandQrCodeApi::cancelOrder);
        r.put("/api/qr_order/delete-order", BrandQrCodeApi::deleteOrder);
    }

    /** Companies that publish brand QR codes, by name (companyName contained in the shop name). */
    static JSONObject listCompany(Map<String, String> p, Store s) {
        Api.user(p, s);
        String name = p.get("companyName") == null ? "" : p.get("companyName").trim();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : s.table("users")) {
            if (s.find("qrBrands", "companyId", c.get("id")) != null && c.getString("wholesaleName").contains(name)) {
                rows.add(new JSONObject().fluentPut("companyId", String.valueOf(c.get("id")))
                        .fluentPut("companyName", c.get("wholesaleName")).fluentPut("address", c.get("address"))
                        .fluentPut("pic", Store.picUrl(c.getString("pic"))));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** A company's (0: the platform's) brand QR codes; type 1 only those the user downloaded. */
    static JSONObject brands(Map<String, String> p, Store s, String companyId) {
        JSONObject u = Api.user(p, s);
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject b : s.where("qrBrands", "companyId", companyId)) {
            if (!b.getString("name").contains(keyword) || (!Api.empty(p.get("brandId")) && !Store.same(b.get("brandId"), p.get("brandId")))) {
                continue;
            }
            boolean downloaded = downloaded(s, u, companyId, "brandId", b.get("brandId"));
            if ("1".equals(p.get("type")) && !downloaded) {
                continue;
            }
            JSONObject row = new JSONObject().fluentPut("id", b.get("id")).fluentPut("name", b.get("name"))
                    .fluentPut("pic", Store.picUrl(b.getString("pic"))).fluentPut("content", b.get("content"))
                    .fluentPut("sumNum", b.get("sumNum")).fluentPut("bigPrice", b.get("bigPrice"));
            if (!usable(s, u, b)) {
                row.fluentPut("state", 0).fluentPut("stateStr", "未购买");
            } else if (downloaded) {
                row.fluentPut("state", 1).fluentPut("stateStr", "已下载");
            } else {
                row.fluentPut("state", 0).fluentPut("stateStr", paid(b) ? "已购买" : "免费");
            }
            rows.add(row);
        }
        return Api.ok("").fluentPut("companyId", companyId).fluentPut("list", Api.page(rows, p));
    }

    /** The minor categories of a brand's goods (brandId), codes per minor category; type 1 only downloaded ones. */
    static JSONObject minorCategories(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        String companyId = Api.empty(p.get("companyId")) ? "0" : p.get("companyId");
        JSONObject b = code(s, companyId, p.get("brandId"));
        if (b == null) {
            return Api.fail("该品牌二维码不存在");
        }
        if (!usable(s, u, b)) {
            return Api.fail("请先购买该品牌二维码");
        }
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject m : s.table("minorCategories")) {
            int goods = 0;
            for (JSONObject g : s.where("products", "minorCategoryId", m.get("id"))) {
                goods += Store.same(g.get("brandId"), b.get("brandId")) ? 1 : 0;
            }
            boolean downloaded = downloaded(s, u, companyId, "minorCategoryId", m.get("id"));
            if (goods == 0 || !m.getString("name").contains(keyword) || ("1".equals(p.get("type")) && !downloaded)) {
                continue;
            }
            rows.add(new JSONObject().fluentPut("id", m.get("id")).fluentPut("name", m.get("name"))
                    .fluentPut("sumNum", String.valueOf(goods)).fluentPut("state", downloaded ? 1 : 0)
                    .fluentPut("stateStr", downloaded ? "已下载" : "未下载"));
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** Records the download of a brand's codes (brandId of company otherUserId) to the user's mail address. */
    static JSONObject downloadBrand(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject b = code(s, p.get("otherUserId"), p.get("brandId"));
        if (b == null) {
            return Api.fail("该品牌二维码不存在");
        }
        if (!usable(s, u, b)) {
            return Api.fail("请先购买该品牌二维码");
        }
        return record(s, u, p.get("otherUserId"), "brandId", b.get("brandId"));
    }

    /** Records the download of a minor category's codes; the company must offer them free or bought. */
    static JSONObject downloadMinorCategory(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject m = s.get("minorCategories", p.get("minorCategoryId"));
        if (m == null) {
            return Api.fail("该品牌小类不存在");
        }
        for (JSONObject g : s.where("products", "minorCategoryId", m.get("id"))) {
            JSONObject b = qrBrand(s, p.get("otherUserId"), g.getString("brandId"));
            if (b != null && usable(s, u, b)) {
                return record(s, u, p.get("otherUserId"), "minorCategoryId", m.get("id"));
            }
        }
        return Api.fail("请先购买该品牌二维码");
    }

    /** An unpaid order of the codes brandId (a qrBrands row id) at their price, to the mail given. */
    static JSONObject newOrder(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject b = s.get("qrBrands", p.get("brandId"));
        if (b == null) {
            return Api.fail("该品牌二维码不存在");
        }
        if (Api.empty(p.get("mail"))) {
            return Api.fail("请填写邮箱地址");
        }
        JSONObject o = s.insert("qrOrders", new JSONObject().fluentPut("userId", u.get("id"))
                .fluentPut("companyId", b.get("companyId")).fluentPut("brandId", b.get("brandId"))
                .fluentPut("price", b.get("bigPrice")).fluentPut("mail", p.get("mail").trim())
                .fluentPut("remark", p.get("remark") == null ? "" : p.get("remark")).fluentPut("state", 0));
        return Api.ok("下单成功").fluentPut("orderId", o.get("id"));
    }

    /** The user's QR-code orders not deleted, newest first. */
    static JSONObject orderList(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : s.where("qrOrders", "userId", u.get("id"))) {
            if (o.getIntValue("deleted") == 1) {
                continue;
            }
            JSONObject b = qrBrand(s, o.getString("companyId"), o.getString("brandId"));
            int state = o.getIntValue("state");
            rows.add(new JSONObject().fluentPut("id", o.get("id")).fluentPut("state", state)
                    .fluentPut("stateStr", state == 1 ? "已支付" : state == 2 ? "订单关闭" : "未支付")
                    .fluentPut("brandName", b.get("name")).fluentPut("brandPic", Store.picUrl(b.getString("pic")))
                    .fluentPut("sumNum", b.getIntValue("sumNum")).fluentPut("price", o.get("price"))
                    .fluentPut("bigPrice", o.get("price")).fluentPut("mail", o.get("mail"))
                    .fluentPut("remark", o.get("remark")).fluentPut("createtimeStr", o.get("createTime")));
        }
        Collections.reverse(rows);
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** Closes an unpaid order of the user. */
    static JSONObject cancelOrder(Map<String, String> p, Store s) {
        JSONObject o = order(p, s);
        if (o == null) {
            return Api.fail("订单不存在");
        }
        if (o.getIntValue("state") != 0) {
            return Api.fail("只有未支付的订单可以取消");
        }
        o.put("state", 2);
        return Api.ok("订单已取消");
    }

    /** Removes an order from the user's list; a paid order still counts as the purchase. */
    static JSONObject deleteOrder(Map<String, String> p, Store s) {
        JSONObject o = order(p, s);
        if (o == null) {
            return Api.fail("订单不存在");
        }
        o.put("deleted", 1);
        return Api.ok("订单已删除");
    }

    private static JSONObject order(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject o = s.get("qrOrders", p.get("orderId"));
        return o == null || !Store.same(o.get("userId"), u.get("id")) || o.getIntValue("deleted") == 1 ? null : o;
    }

    private static JSONObject record(Store s, JSONObject u, String companyId, String key, Object id) {
        String mail = u.getString("mail");
        if (Api.empty(mail)) {
            return Api.fail("请先在个人资料中填写邮箱");
        }
        s.insert("qrDownloads", new JSONObject().fluentPut("userId", u.get("id"))
                .fluentPut("otherUserId", Api.empty(companyId) ? "0" : companyId).fluentPut(key, id).fluentPut("mail", mail));
        return Api.ok("二维码将发送至" + mail);
    }

    /** The codes of a qrBrands row id, when they are the company's (0: the platform's). */
    private static JSONObject code(Store s, String companyId, String id) {
        JSONObject b = s.get("qrBrands", id);
        return b != null && Store.same(b.get("companyId"), Api.empty(companyId) ? "0" : companyId) ? b : null;
    }

    private static JSONObject qrBrand(Store s, String companyId, String brandId) {
        for (JSONObject b : s.where("qrBrands", "companyId", Api.empty(companyId) ? "0" : companyId)) {
            if (Store.same(b.get("brandId"), brandId)) {
                return b;
            }
        }
        return null;
    }

    private static boolean downloaded(Store s, JSONObject u, String companyId, String key, Object id) {
        for (JSONObject d : s.where("qrDownloads", "userId", u.get("id"))) {
            if (Store.same(d.get("otherUserId"), companyId) && Store.same(d.get(key), id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean paid(JSONObject b) {
        return new BigDecimal(b.getString("bigPrice")).signum() > 0;
    }

    /** Free codes, or paid ones the user bought (a paid order). */
    private static boolean usable(Store s, JSONObject u, JSONObject b) {
        if (!paid(b)) {
            return true;
        }
        for (JSONObject o : s.where("qrOrders", "userId", u.get("id"))) {
            if (o.getIntValue("state") == 1 && Store.same(o.get("companyId"), b.get("companyId"))
                    && Store.same(o.get("brandId"), b.get("brandId"))) {
                return true;
            }
        }
        return false;
    }
}
