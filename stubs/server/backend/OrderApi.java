// Stand-in for the app's server: the paths of orders and the cart. Creating sales, stock (purchase)
// and return orders and their drafts, confirming a received return, the order detail, the seller's
// prices, picking products (catalogue, units, line edits), the warehouses and salesmen lists, the
// red packet of a stock order, and the cart list and removal.
//
// Table "orders", one row per order (later areas read it: order lists, reports, stock history, printing):
//   id, orderNumber ("XS"/"JH"/"TH" + yyyyMMdd + id), createTime ("yyyy-MM-dd HH:mm:ss"),
//   kind: 0 stock (purchase) order, made by the buyer; 1 sales order, made by the seller; 2 return
//         order (the order-detail "type" the app sends is not the kind: type 2 asks for a return as its
//         maker's return screen reads it, see detail; delete-order's "type" differs by screen),
//   deletedBy: the accounts that took the order out of their lists (MyOrderApi),
//   type: 0 plain, 1 free (自由单: hand-written lines allowed), 2 return,
//   state (the numbers the order screens switch on): -1 closed, 1 placed by the buyer and waiting for
//         the seller's prices, 2 waiting for the buyer's confirmation (a return: for the returning
//         party's confirmation), 3 to ship, 4 shipped / to receive, 5 done, 6 stock-order draft,
//         7 sales-order draft, 8 return draft,
//   creatorId (the user who sent it), sellerId / buyerId (account ids: a restricted user works on its
//         owner's account; the counterparty is an offline customer, myCustomers.id, when isManual = 1),
//   isManual: 1 when the creator's counterparty is an offline customer (sales: the buyer; stock: the
//         seller; return: the seller, i.e. the party giving the goods back),
//   contact fields as the order screens send them: wholesaleName, userName, phone, fax, address,
//         province, city, area (sales: the buyer; stock: the seller, the supplier the stock screen
//         names; return: the buyer, i.e. the creator), sellerWholesaleName, sellerUserName,
//         sellerPhone, sellerFax, sellerAddress, sellerProvince, sellerCity, sellerArea (sales: the
//         seller; return: the party giving the goods back; stock: not sent); the shop name the sales
//         screen (sellerWholesaleName) and the return screen (wholesaleName) leave out is the
//         creator account's,
//   storeId (the buyer's warehouse, goods come in), sellerStoreId (the seller's warehouse, goods go out;
//         a stock order with a platform seller starts with the seller's default warehouse, stores.isDefault 1),
//   sendType (1 自提, 2 送货, 3 物流快递), paymentType (0 none, 1 现金, 2 转账, 3 欠款, 4 待定),
//   salesmanUserId, discount (whole-order %), sumNum (base units), totalPrice, upperPrice (strings),
//   businessTime, remark, redGroupId / redMoney (a red packet granted by the seller's customer group,
//         redMoney once claimed),
//   orderItems: [{productId (catalogue id, 0 for a hand-written line), myProductId (products.id the
//         line was picked from), productName, productSpec, type (0 picked, 1 hand-written), sumNum
//         (base units), unit (base unit name), basicUnitSum, assistUnitSum ("count#unit" as sent),
//         showUnit, discount (%), bigPrice0 (unit price), bigPrice (unit price after discount),
//         bigTotalPrice, defaultIndex}].
// A new order: sales 2 (3 for an offline buyer), stock 1 (4 for an offline supplier), return 2 (5 for
// an offline counterparty); drafts 7, 6, 8.
// Stock moves in products[].stocks ({storeId, sumNum} in base units; the line's own row, else the
// party's row of the same catalogue productId): out of the seller's warehouse when a sales order is
// shipped (new-sell-order on state 3 → 4, or 5 for an offline buyer), into the buyer's when received
// (state 5: the order-list area's receive-product; a return here, when it is done).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class OrderApi {
    private static final Random RANDOM = new Random();
    private static final String[] FIELDS = {"type", "isManual", "wholesaleName", "userName", "phone", "fax", "address",
            "province", "city", "area", "sellerWholesaleName", "sellerUserName", "sellerPhone", "sellerFax",
            "sellerAddress", "sellerProvince", "sellerCity", "sellerArea", "storeId", "sellerStoreId", "sendType",
            "paymentType", "salesmanUserId", "discount", "sumNum", "totalPrice", "upperPrice", "businessTime", "remark"};
    /** What a party may still change once an order left the draft states. */
    private static final List<String> LATER = Arrays.asList("sellerStoreId", "sellerUserName", "sellerPhone", "sellerFax",
            "sellerAddress", "sellerProvince", "sellerCity", "sellerArea", "sendType", "paymentType", "salesmanUserId",
            "discount", "sumNum", "totalPrice", "upperPrice", "remark");
    private static final String[] PAY = {"", "现金", "转账", "欠款", "待定"};
    private static final String[] SEND = {"", "自提", "送货", "物流快递"};

    static void register(Map<String, BackendServer.Route> r) {
        r.put("/api/v2/orderInfo/new-sell-order", (p, s) -> sell(p, s, false));
        r.put("/api/v2/orderInfo/draft-sell-order", (p, s) -> sell(p, s, true));
        r.put("/api/v2/orderInfo/new-replenish-order", (p, s) -> stock(p, s, false));
        r.put("/api/v2/orderInfo/draft-replenish-order", (p, s) -> stock(p, s, true));
        r.put("/api/v2/product_order/return-order", (p, s) -> giveBack(p, s, false));
        r.put("/api/v2/product_order/draft-return-order", (p, s) -> giveBack(p, s, true));
        r.put("/api/v2/product_order/confirm-refundOrder", OrderApi::confirmReturn);
        r.put("/api/v2/orderInfo/order-detail", OrderApi::detail);
        r.put("/api/product_order/delete-draft-order", OrderApi::deleteDraft);
        r.put("/api/v2/product_order/get-seller-price", OrderApi::sellerPrice);
        r.put("/api/v2/product_order/product-list", OrderApi::productList);
        r.put("/api/v2/assistConfig/change-unit", OrderApi::changeUnit);
        r.put("/api/product_order/modify-replenish-product", OrderApi::editLine);
        r.put("/api/product/store-list", (p, s) -> Api.ok("").fluentPut("list", s.where("stores", "userId", s.owner(Api.user(p, s)))));
        r.put("/api/v2/User/list-salesman", OrderApi::salesmen);
        r.put("/api/v3/user/get-red-money", OrderApi::redMoney);
        r.put("/api/product_order/cart-list", OrderApi::cartList);
        r.put("/api/product_order/remove-from-cart", OrderApi::removeFromCart);
    }

    // ---------------------------------------------------------------- creating orders

    /** A sales order (the sender is the seller): draft, submit, the seller's prices for a placed stock order, or shipping. */
    static JSONObject sell(Map<String, String> p, Store s, boolean draft) {
        JSONObject u = s.get("users", p.get("sellerId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JSONObject o = existing(p, s);
        if (o == null && p.get("orderId") != null) {
            return Api.fail("订单不存在");
        }
        boolean offline = "1".equals(value(p, "isManual"));
        boolean mine = o != null && Store.same(o.get("sellerId"), s.owner(u));
        if (o == null || mine && o.getIntValue("state") == 7) {
            if (!draft && number(value(p, "sellerStoreId")) == 0) {
                return Api.fail("出货仓库不能为空");
            }
            o = keep(o, p, s, u, 1, draft ? 7 : offline ? 3 : 2);
            o.put("sellerId", s.owner(u));
            o.put("buyerId", number(p.get("buyerId")));
        } else if (!draft && mine && o.getIntValue("state") == 1) {
            update(o, p, s, 2);
        } else if (!draft && mine && o.getIntValue("state") == 3) {
            update(o, p, s, o.getIntValue("isManual") == 1 && o.getIntValue("kind") == 1 ? 5 : 4);
            move(s, o, -1);
        } else {
            return Api.fail("订单当前状态不能修改");
        }
        takeOutOfCart(p, s, u, draft);
        return Api.ok(draft ? "保存成功" : "提交成功").fluentPut("id", o.get("id"));
    }

    /** A stock (purchase) order: the sender is the buyer; a platform seller's customer group may grant a red packet. */
    static JSONObject stock(Map<String, String> p, Store s, boolean draft) {
        JSONObject u = s.get("users", p.get("buyerId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JSONObject o = existing(p, s);
        if (o != null && (o.getIntValue("state") != 6 || !Store.same(o.get("buyerId"), s.owner(u)))
                || o == null && p.get("orderId") != null) {
            return Api.fail("订单当前状态不能修改");
        }
        if (!draft && number(value(p, "storeId")) == 0) {
            return Api.fail("入货仓库不能为空");
        }
        boolean offline = "1".equals(value(p, "isManual"));
        o = keep(o, p, s, u, 0, draft ? 6 : offline ? 4 : 1);
        o.put("buyerId", s.owner(u));
        o.put("sellerId", number(p.get("sellerId")));
        // The goods go out of a platform seller's default warehouse.
        for (JSONObject st : s.where("stores", "userId", o.get("sellerId"))) {
            if (!offline && st.getIntValue("isDefault") == 1) {
                o.put("sellerStoreId", st.get("id"));
            }
        }
        takeOutOfCart(p, s, u, draft);
        JSONObject reply = Api.ok(draft ? "保存成功" : "提交成功").fluentPut("id", o.get("id"))
                .fluentPut("orderNumber", o.get("orderNumber")).fluentPut("isGiveMoney", "0");
        JSONObject seller = s.get("users", o.get("sellerId"));
        JSONObject group = draft || offline ? null : group(s, o.getIntValue("sellerId"), o.get("buyerId"));
        if (group != null && grants(s, group, money(o.getString("totalPrice")))) {
            o.put("redGroupId", group.get("id"));
            reply.put("isGiveMoney", String.valueOf(group.get("id")));
        }
        return reply.fluentPut("wholesaleName", seller == null ? o.getString("wholesaleName") : seller.getString("wholesaleName"));
    }

    /** A return order: the sender takes goods back (it is the buyer of the return), the counterparty gives them. */
    static JSONObject giveBack(Map<String, String> p, Store s, boolean draft) {
        JSONObject u = s.get("users", p.get("buyerId"));
        if (u == null) {
            return Api.fail("用户不存在");
        }
        JSONObject o = existing(p, s);
        if (o != null && (o.getIntValue("state") != 8 || !Store.same(o.get("buyerId"), s.owner(u)))
                || o == null && p.get("orderId") != null) {
            return Api.fail("订单当前状态不能修改");
        }
        if (!draft && number(value(p, "storeId")) == 0) {
            return Api.fail("退货仓库不能为空");
        }
        boolean offline = "1".equals(value(p, "isManual"));
        o = keep(o, p, s, u, 2, draft ? 8 : offline ? 5 : 2);
        o.put("buyerId", s.owner(u));
        o.put("sellerId", number(p.get("sellerId")));
        if (o.getIntValue("state") == 5) {
            move(s, o, 1);
        }
        takeOutOfCart(p, s, u, draft);
        return Api.ok(draft ? "保存成功" : "提交成功").fluentPut("id", o.get("id"));
    }

    /** The party giving the goods back confirms a return (state 2): its warehouse and prices; the goods move. */
    static JSONObject confirmReturn(Map<String, String> p, Store s) {
        JSONObject u = s.get("users", p.get("sellerId"));
        JSONObject o = existing(p, s);
        if (u == null || o == null || o.getIntValue("kind") != 2 || !Store.same(o.get("sellerId"), s.owner(u))) {
            return Api.fail("订单不存在");
        }
        if (o.getIntValue("state") != 2) {
            return Api.fail("订单当前状态不能确认");
        }
        if (number(value(p, "sellerStoreId")) == 0) {
            return Api.fail("进货仓库不能为空");
        }
        update(o, p, s, 5);
        move(s, o, -1);
        move(s, o, 1);
        return Api.ok("确认成功").fluentPut("id", o.get("id"));
    }

    /** The order named by orderId, or null. */
    private static JSONObject existing(Map<String, String> p, Store s) {
        JSONObject o = s.get("orders", value(p, "orderId"));
        return o != null && o.containsKey("kind") ? o : null;
    }

    /** Makes (or rewrites, for a draft) the order from what the app sent. */
    private static JSONObject keep(JSONObject o, Map<String, String> p, Store s, JSONObject u, int kind, int state) {
        boolean fresh = o == null;
        if (fresh) {
            o = new JSONObject();
        }
        for (String k : FIELDS) {
            o.put(k, value(p, k));
        }
        o.put("kind", kind);
        o.put("type", kind == 2 ? 2 : number(value(p, "type")));
        o.put("isManual", number(value(p, "isManual")));
        o.put("creatorId", u.get("id"));
        o.put("state", state);
        o.put("orderItems", lines(p, s, kind == 0));
        normalize(o);
        // Shop names the screens leave out: the seller's on a sales order, the buyer's on a return.
        JSONObject named = kind == 0 ? null : s.get("users", s.owner(u));
        if (named != null && o.get(kind == 1 ? "sellerWholesaleName" : "wholesaleName") == null) {
            o.put(kind == 1 ? "sellerWholesaleName" : "wholesaleName", named.getString("wholesaleName"));
        }
        if (fresh) {
            s.insert("orders", o);
            o.put("orderNumber", new String[]{"JH", "XS", "TH"}[kind]
                    + o.getString("createTime").substring(0, 10).replace("-", "") + String.format("%04d", o.getIntValue("id")));
        }
        MessageApi.orderNotice(s, o, s.owner(u), number(p.get(kind == 1 ? "buyerId" : "sellerId")));
        return o;
    }

    /** Changes a submitted order: its lines and the fields a party may still set. */
    private static void update(JSONObject o, Map<String, String> p, Store s, int state) {
        for (String k : LATER) {
            if (value(p, k) != null) {
                o.put(k, value(p, k));
            }
        }
        if (p.containsKey("orderItems[0].productName")) {
            JSONArray was = o.getJSONArray("orderItems");
            o.put("orderItems", lines(p, s, false));
            discounted(o, was);
        }
        o.put("state", state);
        normalize(o);
    }

    /**
     * A line that comes back with a new discount at its old price (the detail's 整单折扣 sets the lines'
     * discounts only) keeps its list price and is priced from it; the order's total is then its lines'.
     */
    private static void discounted(JSONObject o, JSONArray was) {
        BigDecimal total = new BigDecimal("0.00");
        boolean changed = false;
        JSONArray now = o.getJSONArray("orderItems");
        for (int i = 0; i < now.size(); i++) {
            JSONObject l = now.getJSONObject(i);
            JSONObject old = i < was.size() ? was.getJSONObject(i) : null;
            if (old != null && Store.same(old.get("myProductId"), l.get("myProductId"))
                    && old.getIntValue("discount") != l.getIntValue("discount")
                    && money(old.getString("bigPrice")).compareTo(money(l.getString("bigPrice"))) == 0) {
                BigDecimal price = money(old.getString("bigPrice0")).multiply(new BigDecimal(l.getIntValue("discount")))
                        .divide(new BigDecimal(100));
                l.put("bigPrice0", old.getString("bigPrice0"));
                l.put("bigPrice", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
                l.put("bigTotalPrice", price.multiply(new BigDecimal(l.getIntValue("sumNum"))).setScale(2, RoundingMode.HALF_UP).toPlainString());
                changed = true;
            }
            total = total.add(money(l.getString("bigTotalPrice")));
        }
        if (changed) {
            o.put("totalPrice", total.toPlainString());
        }
    }

    private static void normalize(JSONObject o) {
        o.put("discount", o.get("discount") == null ? 100 : number(o.getString("discount")));
        o.put("sumNum", number(o.getString("sumNum")));
        o.put("totalPrice", money(o.getString("totalPrice")).toPlainString());
        o.put("paymentType", o.get("paymentType") == null ? "0" : o.getString("paymentType"));
        o.put("sendType", o.get("sendType") == null ? "0" : o.getString("sendType"));
        for (String k : new String[]{"storeId", "sellerStoreId"}) {
            o.put(k, number(o.getString(k)) == 0 ? null : number(o.getString(k)));
        }
    }

    /** Submitting an order that came from the cart takes its products out of the cart. */
    private static void takeOutOfCart(Map<String, String> p, Store s, JSONObject u, boolean draft) {
        String cartIds = value(p, "cartIds");
        if (!draft && cartIds != null) {
            for (String id : cartIds.split(",")) {
                JSONObject c = s.get("carts", id.trim());
                if (c != null && Store.same(c.get("userId"), u.get("id"))) {
                    s.table("carts").remove(c);
                }
            }
        }
    }

    /** The order lines: orderItems[i].* as the order screens send them (a stock order: bigPrice before the discount). */
    private static JSONArray lines(Map<String, String> p, Store s, boolean before) {
        JSONArray out = new JSONArray();
        for (int i = 0; p.containsKey("orderItems[" + i + "].productName"); i++) {
            String at = "orderItems[" + i + "].";
            JSONObject l = new JSONObject();
            l.put("productId", number(p.get(at + "productId")));
            l.put("myProductId", number(p.get(at + "myProductId")));
            l.put("productName", p.get(at + "productName"));
            JSONObject product = s.get("products", l.get("myProductId"));
            l.put("productSpec", product == null ? "" : product.getString("productSpec"));
            l.put("type", number(value(p, at + "type")));
            for (String k : new String[]{"basicUnitSum", "assistUnitSum", "showUnit"}) {
                l.put(k, value(p, at + k) == null ? "" : p.get(at + k));
            }
            String[] base = l.getString("basicUnitSum").split("#", 2);
            l.put("sumNum", number(base[0]));
            l.put("unit", base.length > 1 ? base[1] : "");
            int discount = value(p, at + "discount") == null ? 100 : number(p.get(at + "discount"));
            l.put("discount", discount);
            BigDecimal price = money(p.get(at + "bigPrice"));
            BigDecimal rate = new BigDecimal(discount);
            l.put("bigPrice", before ? price.multiply(rate).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString()
                    : price.toPlainString());
            l.put("bigPrice0", before || discount <= 0 || discount >= 100 ? price.toPlainString()
                    : price.multiply(new BigDecimal(100)).divide(rate, 2, RoundingMode.HALF_UP).toPlainString());
            l.put("bigTotalPrice", money(p.get(at + "bigTotalPrice")).toPlainString());
            l.put("defaultIndex", number(value(p, at + "defaultIndex")));
            out.add(l);
        }
        return out;
    }

    /**
     * Moves the lines' base units: dir -1 out of the seller's warehouse (its own product row of the
     * same catalogue product), +1 into the buyer's.
     */
    static void move(Store s, JSONObject o, int dir) {
        move(s, o, dir < 0, dir);
    }

    /** Moves the lines' base units (dir -1 out, +1 in) in the seller's or the buyer's warehouse of the order. */
    static void move(Store s, JSONObject o, boolean seller, int dir) {
        int account = o.getIntValue(seller ? "sellerId" : "buyerId");
        Integer store = o.getInteger(seller ? "sellerStoreId" : "storeId");
        boolean offline = o.getIntValue("isManual") == 1 && (o.getIntValue("kind") == 1 ? !seller : seller);
        if (store == null || offline) {
            return;
        }
        for (Object x : o.getJSONArray("orderItems")) {
            JSONObject l = (JSONObject) x;
            JSONObject row = row(s, l, account);
            if (row != null) {
                JSONObject at = stockAt(row, store);
                at.put("sumNum", at.getIntValue("sumNum") + dir * l.getIntValue("sumNum"));
            }
        }
    }

    /** The account's product row a line moves: the row it was picked from if the account's, else the one of the same catalogue product. */
    static JSONObject row(Store s, JSONObject line, int account) {
        JSONObject row = s.get("products", line.get("myProductId"));
        if (row != null && Store.same(row.get("productUserId"), account)) {
            return row;
        }
        row = null;
        for (JSONObject r : s.where("products", "productUserId", String.valueOf(account))) {
            if (line.getIntValue("productId") != 0 && Store.same(r.get("productId"), line.get("productId"))) {
                row = r;
            }
        }
        return row;
    }

    private static JSONObject stockAt(JSONObject product, int store) {
        JSONArray stocks = product.getJSONArray("stocks");
        if (stocks == null) {
            stocks = new JSONArray();
            product.put("stocks", stocks);
        }
        for (Object x : stocks) {
            if (Store.same(((JSONObject) x).get("storeId"), store)) {
                return (JSONObject) x;
            }
        }
        JSONObject at = new JSONObject().fluentPut("storeId", store).fluentPut("sumNum", 0);
        stocks.add(at);
        return at;
    }

    // ---------------------------------------------------------------- red packet

    /** The seller's customer group the buyer is in, or null. */
    private static JSONObject group(Store s, int seller, Object buyer) {
        for (JSONObject f : s.where("friends", "userId", seller)) {
            if (Store.same(f.get("customerId"), buyer)) {
                return s.get("groups", f.get("groupId"));
            }
        }
        return null;
    }

    /** isGiveMoney on, the order reaches orderMinMoney, now within beginTime..endTime, packets left. */
    private static boolean grants(Store s, JSONObject g, BigDecimal total) {
        if (g.getIntValue("isGiveMoney") != 1 || total.compareTo(money(g.getString("orderMinMoney"))) < 0) {
            return false;
        }
        String now = Store.now();
        if (!Api.empty(g.getString("beginTime")) && now.compareTo(g.getString("beginTime")) < 0
                || !Api.empty(g.getString("endTime")) && now.compareTo(g.getString("endTime")) > 0) {
            return false;
        }
        int given = s.where("orders", "redGroupId", g.get("id")).size();
        return Api.empty(g.getString("redMoneyNumber")) || given < number(g.getString("redMoneyNumber"));
    }

    /** Claims the packet of an order of the user: minMoney..maxMoney of the group, credited to the wallet once. */
    static JSONObject redMoney(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject o = null;
        for (JSONObject x : s.where("orders", "orderNumber", p.get("orderNumber"))) {
            if (Store.same(x.get("buyerId"), s.owner(u)) && Store.same(x.get("redGroupId"), p.get("groupId"))) {
                o = x;
            }
        }
        if (o == null) {
            return Api.fail("没有可领取的红包");
        }
        if (o.get("redMoney") != null) {
            return Api.ok("红包已领取").fluentPut("redPrice", o.getString("redMoney"));
        }
        JSONObject g = s.get("groups", o.get("redGroupId"));
        BigDecimal min = money(g.getString("minMoney"));
        BigDecimal max = money(g.getString("maxMoney")).max(min);
        BigDecimal amount = min.add(max.subtract(min).multiply(new BigDecimal(RANDOM.nextDouble())))
                .setScale(2, RoundingMode.HALF_DOWN);
        o.put("redMoney", amount.toPlainString());
        u.put("balance", money(u.getString("balance")).add(amount).toPlainString());
        JSONObject w = new JSONObject().fluentPut("userId", u.get("id")).fluentPut("type", 3).fluentPut("typeStr", "下单红包")
                .fluentPut("payState", 1).fluentPut("amount", amount.toPlainString())
                .fluentPut("orderNumber", o.get("orderNumber")).fluentPut("merchantName", p.get("wholesaleName"));
        s.insert("walletRecords", w);
        w.put("createTimeStr", w.get("createTime"));
        return Api.ok("领取成功").fluentPut("redPrice", amount.toPlainString());
    }

    // ---------------------------------------------------------------- detail and drafts

    /** The order as the order screens and the detail screens read it. */
    static JSONObject detail(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject o = s.get("orders", p.get("orderId"));
        if (o == null || !party(o, s, u)) {
            return Api.fail("订单不存在");
        }
        JSONObject v = view(o, s);
        // type 2: a return as its maker's return screen reads it, the maker in the seller's fields (the screen
        // swaps the parties back when it sends the order).
        if ("2".equals(p.get("type")) && o.getIntValue("kind") == 2 && Store.same(o.get("buyerId"), s.owner(u))) {
            for (String k : new String[]{"Id", "WholesaleName", "UserName", "Phone", "Fax", "Address", "Province", "City",
                    "Area", "StoreId", "StoreName"}) {
                String own = k.equals("Id") ? "buyerId" : Character.toLowerCase(k.charAt(0)) + k.substring(1);
                Object was = v.get(own);
                v.put(own, v.get("seller" + k));
                v.put("seller" + k, was);
            }
        }
        return Api.ok("").fluentPut("orderInfo", v);
    }

    static JSONObject view(JSONObject o, Store s) {
        JSONObject v = Store.copy(o);
        for (String k : FIELDS) {
            if (v.get(k) == null && !k.endsWith("Id")) {
                v.put(k, "");
            }
        }
        int state = o.getIntValue("state");
        v.put("orderId", o.get("id"));
        v.put("createtime", o.get("createTime"));
        v.put("stateStr", stateStr(state));
        v.put("paymentTypeStr", PAY[Math.min(number(o.getString("paymentType")), 4)]);
        v.put("sendTypeStr", SEND[Math.min(number(o.getString("sendType")), 3)]);
        JSONObject creator = s.get("users", o.get("creatorId"));
        v.put("createUserName", creator == null ? "" : creator.getString("name"));
        JSONObject salesman = s.get("users", o.get("salesmanUserId"));
        v.put("salesmanName", salesman == null ? null : salesman.getString("name"));
        JSONObject store = s.get("stores", o.get("storeId"));
        JSONObject sellerStore = s.get("stores", o.get("sellerStoreId"));
        v.put("storeId", store == null ? 0 : store.get("id"));
        v.put("storeName", store == null ? "" : store.getString("name"));
        v.put("sellerStoreName", sellerStore == null ? "" : sellerStore.getString("name"));
        Integer at = o.getIntValue("kind") == 1 ? o.getInteger("sellerStoreId") : o.getInteger("storeId");
        JSONArray items = new JSONArray();
        for (Object x : o.getJSONArray("orderItems")) {
            JSONObject l = Store.copy((JSONObject) x);
            JSONObject product = s.get("products", l.get("myProductId"));
            l.put("spec", l.get("productSpec"));
            l.put("stock", product == null || at == null ? 0 : stockAt(product, at).getIntValue("sumNum"));
            if (l.getIntValue("productId") == 0) {
                l.remove("productId");
            }
            // The base unit first: the order screens count sumNum in assistConfigs[defaultIndex].
            JSONArray configs = product == null ? null : basicFirst(list(product, "assistConfigs"));
            if (configs != null) {
                l.put("assistConfigs", configs);
                l.put("defaultIndex", 0);
            }
            items.add(l);
        }
        v.put("orderItems", items);
        return v;
    }

    static String stateStr(int state) {
        return state == -1 ? "已关闭" : state >= 6 ? "草稿" : new String[]{"", "待报价", "待确认", "待发货", "待收货", "已完成"}[state];
    }

    private static JSONArray basicFirst(JSONArray configs) {
        JSONArray out = new JSONArray();
        for (Object c : configs) {
            if (((JSONObject) c).getIntValue("isBasic") == 1) {
                out.add(0, c);
            } else {
                out.add(c);
            }
        }
        return out.isEmpty() || ((JSONObject) out.get(0)).getIntValue("isBasic") != 1 ? null : out;
    }

    /** The user (or its account) is the seller, the buyer or the creator of the order. */
    static boolean party(JSONObject o, Store s, JSONObject u) {
        int account = s.owner(u);
        boolean offlineSeller = o.getIntValue("isManual") == 1 && o.getIntValue("kind") != 1;
        boolean offlineBuyer = o.getIntValue("isManual") == 1 && o.getIntValue("kind") == 1;
        return Store.same(o.get("creatorId"), u.get("id")) || !offlineSeller && Store.same(o.get("sellerId"), account)
                || !offlineBuyer && Store.same(o.get("buyerId"), account);
    }

    /** Withdraws a draft of the user (states 6, 7, 8). */
    static JSONObject deleteDraft(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject o = s.get("orders", p.get("orderId"));
        if (o == null || !party(o, s, u)) {
            return Api.fail("订单不存在");
        }
        if (o.getIntValue("state") < 6) {
            return Api.fail("只能撤销草稿单");
        }
        s.table("orders").remove(o);
        return Api.ok("撤销成功");
    }

    // ---------------------------------------------------------------- products and prices

    /** The price the seller's account asks of the buyer: bigPrice{priceClass} of the buyer's customer group, else bigPrice0. */
    private static String price(JSONObject product, Store s, int seller, Object buyer) {
        JSONObject g = buyer == null ? null : group(s, seller, buyer);
        int tier = g == null ? 0 : Math.max(0, Math.min(4, g.getIntValue("priceClass")));
        String v = product.getString("bigPrice" + tier);
        return Api.empty(v) ? product.getString("bigPrice0") : v;
    }

    /** orderType 1: the user's own products as sold to referUserId; 0: referUserId's products as sold to the user. */
    static JSONObject sellerPrice(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        boolean selling = "1".equals(p.get("orderType"));
        int seller = selling ? s.owner(u) : number(p.get("referUserId"));
        Object buyer = selling ? p.get("referUserId") : s.owner(u);
        JSONObject map = new JSONObject();
        for (int i = 0; p.containsKey("list[" + i + "].productId"); i++) {
            String id = p.get("list[" + i + "].productId");
            JSONObject row = null;
            for (JSONObject r : s.where("products", "productId", id)) {
                if (Store.same(r.get("productUserId"), seller)) {
                    row = r;
                }
            }
            map.put(id, new JSONObject().fluentPut("hasProduct", row != null)
                    .fluentPut("bigPrice0", row == null ? "0.00" : price(row, s, seller, buyer)));
        }
        return Api.ok("").fluentPut("map", map);
    }

    /**
     * The catalogue to pick from: type 0 (buying) the products of referUserId, other types (selling)
     * the user's own; an offline counterparty (isManual 1) has none, so the user's own then too.
     * Filters: keyword, categoryId, brandId, minorCategoryId, productId (catalogue id); paged.
     */
    static JSONObject productList(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        boolean manual = "1".equals(p.get("isManual"));
        boolean buying = "0".equals(p.get("type")) && !manual;
        int owner = buying ? number(p.get("referUserId")) : s.owner(u);
        Object buyer = buying ? s.owner(u) : manual ? null : p.get("referUserId");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject r : s.where("products", "productUserId", String.valueOf(owner))) {
            String keyword = p.get("keyword");
            if (keyword != null && !(r.getString("productName") + r.getString("productSpec")).contains(keyword)
                    || !matches(r, "categoryId", p) || !matches(r, "brandId", p) || !matches(r, "minorCategoryId", p)
                    || !matches(r, "productId", p)) {
                continue;
            }
            rows.add(productView(r, s, owner, buyer));
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    private static boolean matches(JSONObject r, String key, Map<String, String> p) {
        String v = p.get(key);
        return Api.empty(v) || "0".equals(v) || Store.same(r.get(key), v);
    }

    private static JSONObject productView(JSONObject r, Store s, int seller, Object buyer) {
        JSONObject v = Store.copy(r);
        v.remove("stocks");
        int sum = 0;
        for (Object x : list(r, "stocks")) {
            sum += ((JSONObject) x).getIntValue("sumNum");
        }
        v.put("sumNum", sum);
        v.put("bigPrice0", price(r, s, seller, buyer));
        JSONArray pics = new JSONArray();
        for (Object pic : list(r, "picList").isEmpty() ? Collections.singletonList(r.get("productPic")) : list(r, "picList")) {
            pics.add(Store.picUrl(String.valueOf(pic)));
        }
        v.put("picList", pics);
        return v;
    }

    /** A unit config by id, with the product row that holds it. */
    private static JSONObject[] config(Store s, Object id) {
        for (JSONObject r : s.table("products")) {
            for (Object c : list(r, "assistConfigs")) {
                if (Store.same(((JSONObject) c).get("id"), id)) {
                    return new JSONObject[]{(JSONObject) c, r};
                }
            }
        }
        return null;
    }

    /** A count of base units as the larger units read it, e.g. 120 米 with 卷 = 50 米: "2卷20米". */
    static String shown(JSONObject product, int base) {
        List<JSONObject> units = new ArrayList<JSONObject>();
        for (Object c : list(product, "assistConfigs")) {
            units.add((JSONObject) c);
        }
        if (units.isEmpty()) {
            return String.valueOf(base);
        }
        units.sort((a, b) -> b.getIntValue("unitConver") - a.getIntValue("unitConver"));
        StringBuilder text = new StringBuilder();
        int left = base;
        for (JSONObject c : units) {
            int n = left / Math.max(1, c.getIntValue("unitConver"));
            if (n > 0) {
                text.append(n).append(c.getString("name"));
                left -= n * Math.max(1, c.getIntValue("unitConver"));
            }
        }
        return text.length() == 0 ? "0" + units.get(units.size() - 1).getString("name") : text.toString();
    }

    /** list[i].sumNum counted in unit list[i].assistId → map {productId: {sumNum (base units), assistUnit}}. */
    static JSONObject changeUnit(Map<String, String> p, Store s) {
        Api.user(p, s);
        JSONObject map = new JSONObject();
        for (int i = 0; p.containsKey("list[" + i + "].productId"); i++) {
            JSONObject[] c = config(s, p.get("list[" + i + "].assistId"));
            JSONObject product = c != null ? c[1] : s.find("products", "productId", p.get("list[" + i + "].productId"));
            int base = number(p.get("list[" + i + "].sumNum")) * (c == null ? 1 : Math.max(1, c[0].getIntValue("unitConver")));
            map.put(p.get("list[" + i + "].productId"), new JSONObject().fluentPut("sumNum", base)
                    .fluentPut("assistUnit", product == null ? String.valueOf(base) : shown(product, base)));
        }
        return Api.ok("").fluentPut("map", map);
    }

    /**
     * An edited line: sumNum in unit unitId → info [chosen unit, base unit, as shown, largest unit].
     * For a stock order (type 0) the buyer's tier prices price1..4 are kept on its own row of the product.
     */
    static JSONObject editLine(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject[] c = config(s, p.get("unitId"));
        if (c == null) {
            return Api.fail("请选择单位");
        }
        int count = number(p.get("sumNum"));
        int base = count * Math.max(1, c[0].getIntValue("unitConver"));
        JSONObject basic = c[0];
        JSONObject largest = c[0];
        for (Object x : list(c[1], "assistConfigs")) {
            JSONObject k = (JSONObject) x;
            basic = k.getIntValue("isBasic") == 1 ? k : basic;
            largest = k.getIntValue("unitConver") > largest.getIntValue("unitConver") ? k : largest;
        }
        if ("0".equals(p.get("type"))) {
            for (JSONObject own : s.where("products", "productUserId", String.valueOf(s.owner(u)))) {
                if (Store.same(own.get("productId"), p.get("productId"))) {
                    for (int i = 1; i <= 4; i++) {
                        if (!Api.empty(p.get("price" + i)) && money(p.get("price" + i)).signum() > 0) {
                            own.put("bigPrice" + i, money(p.get("price" + i)).toPlainString());
                        }
                    }
                }
            }
        }
        JSONArray info = new JSONArray();
        info.add(unit(c[0], count));
        info.add(unit(basic, base));
        info.add(new JSONObject().fluentPut("id", basic.get("id")).fluentPut("sumNum", base)
                .fluentPut("name", shown(c[1], base)).fluentPut("type", basic.get("type")));
        info.add(unit(largest, base / Math.max(1, largest.getIntValue("unitConver"))));
        return Api.ok("").fluentPut("info", info);
    }

    private static JSONObject unit(JSONObject c, int sum) {
        return new JSONObject().fluentPut("id", c.get("id")).fluentPut("sumNum", sum).fluentPut("name", c.get("name"))
                .fluentPut("type", c.get("type"));
    }

    /** The account's salesmen: its restricted users. */
    static JSONObject salesmen(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject m : s.where("users", "parentId", s.owner(u))) {
            list.add(new JSONObject().fluentPut("id", String.valueOf(m.get("id"))).fluentPut("name", m.get("name"))
                    .fluentPut("pic", Store.picUrl(m.getString("pic"))));
        }
        return Api.ok("").fluentPut("list", Api.page(list, p));
    }

    // ---------------------------------------------------------------- cart

    /** The user's cart of one type (0 stock, 1 sales), with the products' prices for the user; paged. */
    static JSONObject cartList(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : s.where("carts", "userId", u.get("id"))) {
            JSONObject product = s.get("products", c.get("myProductId"));
            if (product == null || !Store.same(c.get("type"), p.get("type"))) {
                continue;
            }
            int seller = number(product.getString("productUserId"));
            JSONObject row = productView(product, s, seller, seller == s.owner(u) ? null : s.owner(u));
            row.put("id", c.get("id"));
            row.put("myProductId", product.get("id"));
            row.put("sumNum", c.get("sumNum"));
            rows.add(row);
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    static JSONObject removeFromCart(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        int removed = 0;
        for (String id : (p.get("cartIds") == null ? "" : p.get("cartIds")).split(",")) {
            JSONObject c = s.get("carts", id.trim());
            if (c != null && Store.same(c.get("userId"), u.get("id"))) {
                s.table("carts").remove(c);
                removed++;
            }
        }
        return removed == 0 ? Api.fail("请至少选择一个商品") : Api.ok("删除成功");
    }

    // ---------------------------------------------------------------- values

    private static JSONArray list(JSONObject o, String k) {
        JSONArray a = o.getJSONArray(k);
        return a == null ? new JSONArray() : a;
    }

    /** A sent value, with "null" and blank (what the app sends for unset fields) as null. */
    static String value(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v;
    }

    static int number(String v) {
        try {
            return v == null ? 0 : new BigDecimal(v.trim()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static BigDecimal money(String v) {
        try {
            return Api.empty(v) || "null".equals(v) ? new BigDecimal("0.00") : new BigDecimal(v.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return new BigDecimal("0.00");
        }
    }
}
