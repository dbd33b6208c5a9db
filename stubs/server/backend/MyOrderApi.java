// Stand-in for the app's server: the paths of my orders. The order lists (sales, purchase and return
// orders by state, with the search filters) and the state changes after an order was made: submitting
// a draft, cancelling, deleting from one's lists, the buyer's confirmation with its inbound warehouse,
// receiving the goods, and a seller emptying an order. The orders are OrderApi's table "orders" (its
// header gives the row shape and the states); OrderApi keeps creating, the detail, shipping
// (new-sell-order), confirming a return and withdrawing a draft (delete-draft-order).
//
// The lists of an account: sales (sell-order-list) the sales and stock orders whose seller it is,
// purchases (replenish-order-list) those whose buyer it is, returns (return-order-list) type 0 those it
// started (the buyer of the return, who takes the goods back), type 1 those it received (the seller).
// An offline counterparty has no lists; a draft shows only to its maker. Newest first, paged. The
// list's "type" (plain or free order) filters nothing: the screens name both kinds 销售单 / 进货单.
// State filters: sales and purchases the order state (0 all); returns 0 all, 1 draft (8), 2 done (5),
// 3 waiting for confirmation (2). Search filters: name (part of the counterparty's shop name),
// orderId (part of the order number), productName (part of a line's name), beginTime / endTime
// ("yyyy-M-d", the day the order was made).
// Row field "deletedBy": the accounts that deleted the order from their lists (it stays for the other
// party and for the reports).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrderApi {

    static void register(Map<String, BackendServer.Route> r) {
        r.put("/api/v2/product_order/sell-order-list", (p, s) -> list(p, s, true));
        r.put("/api/v2/product_order/replenish-order-list", (p, s) -> list(p, s, false));
        r.put("/api/product_order/replenish-order-list", (p, s) -> list(p, s, false));
        r.put("/api/v2/product_order/return-order-list", MyOrderApi::returns);
        r.put("/api/v2/product_order/commit-draft-order", MyOrderApi::commit);
        r.put("/api/v2/orderInfo/withdraw-draft-order", MyOrderApi::cancel);
        r.put("/api/v2/orderInfo/delete-order", MyOrderApi::delete);
        r.put("/api/product_order/confirm-order", (p, s) -> receive(p, s, 2, 3));
        r.put("/api/v2/product_order/receive-product", (p, s) -> receive(p, s, 4, 5));
        r.put("/api/product_order/seller-delete-order", MyOrderApi::sellerDelete);
    }

    // ---------------------------------------------------------------- lists

    /** Sales (selling) or purchase orders of the user's account in one state. */
    static JSONObject list(Map<String, String> p, Store s, boolean selling) {
        int account = s.owner(Api.user(p, s));
        int state = OrderApi.number(p.get("state"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : newestFirst(s)) {
            if (o.getIntValue("kind") != 2 && mine(o, account, selling) && (state == 0 || o.getIntValue("state") == state)
                    && matches(o, s, selling, p)) {
                rows.add(row(o, s, selling));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** Return orders the account started (type 0) or received (type 1). */
    static JSONObject returns(Map<String, String> p, Store s) {
        int account = s.owner(Api.user(p, s));
        boolean received = "1".equals(p.get("type"));
        int state = new int[]{0, 8, 5, 2}[Math.max(0, Math.min(3, OrderApi.number(p.get("state"))))];
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : newestFirst(s)) {
            if (o.getIntValue("kind") == 2 && mine(o, account, received) && (state == 0 || o.getIntValue("state") == state)
                    && matches(o, s, received, p)) {
                rows.add(row(o, s, received));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    private static List<JSONObject> newestFirst(Store s) {
        List<JSONObject> all = new ArrayList<JSONObject>(s.table("orders"));
        all.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return all;
    }

    /** The account is the order's seller (selling) or buyer, has not deleted it, and a draft is its own. */
    private static boolean mine(JSONObject o, int account, boolean selling) {
        int state = o.getIntValue("state");
        JSONArray deleted = o.getJSONArray("deletedBy");
        return Boolean.valueOf(selling).equals(side(o, account)) && (deleted == null || !deleted.contains(account))
                && (state < 6 || (o.getIntValue("kind") == 1) == selling);
    }

    /** True when the account is the order's (platform) seller, false when its buyer, null when neither. */
    private static Boolean side(JSONObject o, int account) {
        boolean manual = o.getIntValue("isManual") == 1;
        boolean offlineBuyer = manual && o.getIntValue("kind") == 1;
        if (!manual || offlineBuyer) {
            if (Store.same(o.get("sellerId"), account)) {
                return true;
            }
        }
        return !offlineBuyer && Store.same(o.get("buyerId"), account) ? false : null;
    }

    private static JSONObject row(JSONObject o, Store s, boolean selling) {
        String[] other = other(o, s, selling);
        return new JSONObject().fluentPut("id", o.get("id")).fluentPut("state", o.get("state"))
                .fluentPut("stateStr", OrderApi.stateStr(o.getIntValue("state"))).fluentPut("orderNumber", o.get("orderNumber"))
                .fluentPut("userName", other[0]).fluentPut("userPic", other[1])
                .fluentPut("totalPrice", o.get("totalPrice")).fluentPut("createtime", o.get("createTime"));
    }

    /** The counterparty's shop name and picture: the buyer for the seller, the seller for the buyer. */
    private static String[] other(JSONObject o, Store s, boolean selling) {
        int kind = o.getIntValue("kind");
        boolean offline = o.getIntValue("isManual") == 1 && (kind == 1) == selling;
        JSONObject party = s.get(offline ? "myCustomers" : "users", o.get(selling ? "buyerId" : "sellerId"));
        // The contact fields name the buyer of a sales order or a return, the seller of a stock order.
        String name = kind == 0 ? (selling ? null : o.getString("wholesaleName"))
                : o.getString(selling ? "wholesaleName" : "sellerWholesaleName");
        if (name == null) {
            name = party == null ? "" : party.getString("wholesaleName");
        }
        return new String[]{name, party == null ? "" : Store.picUrl(party.getString("pic"))};
    }

    /** The search filters the list screens send. */
    private static boolean matches(JSONObject o, Store s, boolean selling, Map<String, String> p) {
        String name = OrderApi.value(p, "name");
        String number = OrderApi.value(p, "orderId");
        String product = OrderApi.value(p, "productName");
        String day = o.getString("createTime").substring(0, 10);
        String begin = OrderApi.value(p, "beginTime");
        String end = OrderApi.value(p, "endTime");
        if (name != null && !other(o, s, selling)[0].contains(name)
                || number != null && !o.getString("orderNumber").contains(number.trim())
                || begin != null && day.compareTo(day(begin)) < 0 || end != null && day.compareTo(day(end)) > 0) {
            return false;
        }
        if (product == null) {
            return true;
        }
        for (Object l : o.getJSONArray("orderItems")) {
            if (String.valueOf(((JSONObject) l).getString("productName")).contains(product)) {
                return true;
            }
        }
        return false;
    }

    /** "2024-5-3" as the stored days read: "2024-05-03". */
    private static String day(String v) {
        String[] d = v.trim().split("-");
        return d.length != 3 ? v.trim() : d[0] + "-" + String.format("%02d-%02d", OrderApi.number(d[1]), OrderApi.number(d[2]));
    }

    // ---------------------------------------------------------------- state changes

    /** The order named by orderId when the user (or its account) is a party of it, else null. */
    private static JSONObject order(Map<String, String> p, Store s) {
        JSONObject o = s.get("orders", p.get("orderId"));
        return o != null && o.containsKey("kind") && OrderApi.party(o, s, Api.user(p, s)) ? o : null;
    }

    /** Submits a draft as the order screens would: the new-order states of OrderApi; an offline return is done. */
    static JSONObject commit(Map<String, String> p, Store s) {
        JSONObject o = order(p, s);
        if (o == null) {
            return Api.fail("订单不存在");
        }
        int kind = o.getIntValue("kind");
        if (o.getIntValue("state") != new int[]{6, 7, 8}[kind]) {
            return Api.fail("只能提交草稿单");
        }
        if (o.get(kind == 1 ? "sellerStoreId" : "storeId") == null) {
            return Api.fail(new String[]{"入货仓库不能为空", "出货仓库不能为空", "退货仓库不能为空"}[kind]);
        }
        o.put("state", new int[][]{{1, 4}, {2, 3}, {2, 5}}[kind][o.getIntValue("isManual")]);
        MessageApi.orderNotice(s, o, o.getIntValue(kind == 1 ? "sellerId" : "buyerId"),
                o.getIntValue(kind == 1 ? "buyerId" : "sellerId"));
        if (o.getIntValue("state") == 5) {
            OrderApi.move(s, o, 1);
        }
        return Api.ok("提交成功");
    }

    /** Cancels a submitted order (states 1 to 4); goods already shipped go back into the seller's warehouse. */
    static JSONObject cancel(Map<String, String> p, Store s) {
        JSONObject o = order(p, s);
        if (o == null) {
            return Api.fail("订单不存在");
        }
        int state = o.getIntValue("state");
        if (state < 1 || state > 4) {
            return Api.fail(state >= 6 ? "草稿单请撤销" : "订单当前状态不能取消");
        }
        if (state == 4) {
            OrderApi.move(s, o, true, 1);
        }
        o.put("state", -1);
        return Api.ok("取消成功");
    }

    /** Takes a done or closed order out of the lists of the user's account. */
    static JSONObject delete(Map<String, String> p, Store s) {
        JSONObject o = order(p, s);
        if (o == null) {
            return Api.fail("订单不存在");
        }
        if (o.getIntValue("state") != 5 && o.getIntValue("state") != -1) {
            return Api.fail("只能删除已完成或已关闭的订单");
        }
        JSONArray deleted = o.getJSONArray("deletedBy");
        if (deleted == null) {
            deleted = new JSONArray();
            o.put("deletedBy", deleted);
        }
        deleted.add(s.owner(Api.user(p, s)));
        return Api.ok("删除成功");
    }

    /**
     * The buyer of a sales or stock order names its inbound warehouse (storeId): confirming (state 2 to 3)
     * or receiving (state 4 to 5, the goods come into that warehouse).
     */
    static JSONObject receive(Map<String, String> p, Store s, int from, int to) {
        int account = s.owner(Api.user(p, s));
        JSONObject o = order(p, s);
        if (o == null || o.getIntValue("kind") == 2 || !Boolean.FALSE.equals(side(o, account))) {
            return Api.fail("订单不存在");
        }
        if (o.getIntValue("state") != from) {
            return Api.fail(from == 2 ? "订单当前状态不能确认" : "订单当前状态不能收货");
        }
        JSONObject store = s.get("stores", p.get("storeId"));
        if (store == null || !Store.same(store.get("userId"), account)) {
            return Api.fail("入货仓库不能为空");
        }
        o.put("storeId", store.getIntValue("id"));
        o.put("state", to);
        if (to == 5) {
            OrderApi.move(s, o, 1);
        }
        return Api.ok(to == 5 ? "收货成功" : "确认成功");
    }

    /** The seller took every line out of an order it has not shipped: the order is closed. */
    static JSONObject sellerDelete(Map<String, String> p, Store s) {
        JSONObject o = order(p, s);
        if (o == null || !Boolean.TRUE.equals(side(o, s.owner(Api.user(p, s))))) {
            return Api.fail("订单不存在");
        }
        if (o.getIntValue("state") < 1 || o.getIntValue("state") > 3) {
            return Api.fail("订单当前状态不能删除");
        }
        o.put("state", -1);
        return Api.ok("订单已删除");
    }
}
