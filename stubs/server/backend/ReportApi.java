// Stand-in for the app's server: the paths of reports and statistics, every figure computed from the
// table "orders" (its shape is in the header of OrderApi). The basic in/out report
// (/api/v2/orderInfo/list-basics-report), the sales report and its summaries by salesman, platform and
// offline customer, brand and area with their order lists (list-sales-report, list-salesman-report,
// list-salesman-detail, list-customer-report, list-myCustomer-report, list-customer-detail,
// list-myCustomer-detail, list-brand-report, list-brand-detail, list-area-report, list-area-detail), the
// purchase report and its summaries by platform and offline supplier (list-purchase-report,
// list-supplier-report, list-mySupplier-report, list-suppiler-detail, list-mySupplier-detail), the
// return report (list-return-report), the daily reports (/api/v3/reportForm/reportForm-list,
// detail-reportForm) and the brand picker of the report filters (/api/v2/brand/category-list).
//
// What counts: orders that left the draft states and are not closed (state 1 to 5). The account (a
// restricted user works on its owner's) sold an order when it is the seller (an offline counterparty is
// never the account), bought one when it is the buyer; returns are initiated (the account took the goods
// back, buyerId) or received (the account gives them back, sellerId).
// Date tabs on createTime: day absent all, 0 today, 1 yesterday, n the last n days up to today;
// startTime / endTime (yyyy-MM-dd) bound the day inclusively.
// Figures: quantity in base units (the lines' sumNum), totalPrice of the order (a line's bigTotalPrice in
// the brand summaries), cost of a sold line = sumNum x the seller's purchase price (bigPrice0 of its own
// product row), profit = total - cost, percentage = profit / total x 100. Paid: paymentType 1 现金 or 2
// 转账; unpaid: none, 欠款 or 待定.
// Sort fields (sortSum, sortPrice, sortProfit, sortPercentage): 0 descending (the down arrow the column
// header shows), 1 ascending (the up arrow), 2 not sorted; the first column at 0, in the order of the
// headers, is the key, else the first at 1; unsorted lists run newest first.
// Table "dailyReports": {id, userId, day ("yyyy-MM-dd", else the day of createTime), isRead, createTime};
// the server's nightly job writes them, the figures of the day are computed when one is opened.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportApi {
    private static final String BASE = "/api/v2/orderInfo/";
    private static final String[] PAY = {"", "现金", "转账", "欠款", "待定"};
    private static final BigDecimal ZERO = new BigDecimal("0.00");
    private static final String[] FOUR = {"sortProfit", "profit", "sortPercentage", "percentage", "sortSum", "sumNum",
            "sortPrice", "totalPrice"};
    private static final String[] TWO = {"sortSum", "sumNum", "sortPrice", "totalPrice"};

    static void register(Map<String, BackendServer.Route> r) {
        r.put(BASE + "list-basics-report", ReportApi::basics);
        r.put(BASE + "list-sales-report", (p, s) -> orders(p, s, true, FOUR));
        r.put(BASE + "list-purchase-report", (p, s) -> orders(p, s, false, TWO));
        r.put(BASE + "list-salesman-report", ReportApi::salesmen);
        r.put(BASE + "list-salesman-detail", (p, s) -> detail(p, s, true, o -> Store.same(o.get("salesmanUserId"), p.get("salesmanUserId"))));
        r.put(BASE + "list-customer-report", (p, s) -> partners(p, s, true, false));
        r.put(BASE + "list-myCustomer-report", (p, s) -> partners(p, s, true, true));
        r.put(BASE + "list-customer-detail", (p, s) -> partnerOrders(p, s, true, false));
        r.put(BASE + "list-myCustomer-detail", (p, s) -> partnerOrders(p, s, true, true));
        r.put(BASE + "list-supplier-report", (p, s) -> partners(p, s, false, false));
        r.put(BASE + "list-mySupplier-report", (p, s) -> partners(p, s, false, true));
        r.put(BASE + "list-suppiler-detail", (p, s) -> partnerOrders(p, s, false, false));
        r.put(BASE + "list-mySupplier-detail", (p, s) -> partnerOrders(p, s, false, true));
        r.put(BASE + "list-brand-report", ReportApi::brands);
        r.put(BASE + "list-brand-detail", (p, s) -> detail(p, s, "0".equals(p.get("userType")), o -> hasBrand(s, o, p.get("brandId"))));
        r.put(BASE + "list-area-report", ReportApi::areas);
        r.put(BASE + "list-area-detail", (p, s) -> detail(p, s, true, o -> Store.same(o.get("province"), p.get("province"))
                && Store.same(o.get("city"), p.get("city")) && Store.same(o.get("area"), p.get("area"))));
        r.put(BASE + "list-return-report", ReportApi::returns);
        r.put("/api/v3/reportForm/reportForm-list", ReportApi::dailyList);
        r.put("/api/v3/reportForm/detail-reportForm", ReportApi::daily);
        r.put("/api/v2/brand/category-list", ReportApi::brandPicker);
    }

    /** Newest first: by createTime, then by id. */
    static final Comparator<JSONObject> NEWEST = (a, b) -> {
        int c = String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime")));
        return c != 0 ? c : b.getIntValue("id") - a.getIntValue("id");
    };

    interface Test {
        boolean ok(JSONObject o);
    }

    // ---------------------------------------------------------------- which orders

    /** The account's counted orders it sold (or bought), newest first. */
    static List<JSONObject> trades(Store s, int account, boolean selling) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : s.table("orders")) {
            int state = o.getIntValue("state");
            int kind = o.getIntValue("kind");
            boolean manual = o.getIntValue("isManual") == 1;
            if (state < 1 || state > 5 || kind == 2) {
                continue;
            }
            if (selling ? Store.same(o.get("sellerId"), account) && !(kind == 0 && manual)
                    : Store.same(o.get("buyerId"), account) && !(kind == 1 && manual)) {
                out.add(o);
            }
        }
        out.sort(NEWEST);
        return out;
    }

    /** The counterparty is an offline customer (myCustomers) rather than a platform user. */
    static boolean offline(JSONObject o, boolean selling) {
        return o.getIntValue("isManual") == 1 && (o.getIntValue("kind") == 1) == selling;
    }

    static Object partnerId(JSONObject o, boolean selling) {
        return o.get(selling ? "buyerId" : "sellerId");
    }

    static String partnerName(Store s, JSONObject o, boolean selling) {
        int kind = o.getIntValue("kind");
        if (kind == 2) {
            return o.getString(selling ? "wholesaleName" : "sellerWholesaleName");
        }
        if (selling && kind == 0) {
            JSONObject buyer = s.get("users", o.get("buyerId"));
            return buyer == null ? "" : buyer.getString("wholesaleName");
        }
        return o.getString(selling || kind == 0 ? "wholesaleName" : "sellerWholesaleName");
    }

    static String partnerPic(Store s, JSONObject o, boolean selling) {
        JSONObject who = s.get(offline(o, selling) ? "myCustomers" : "users", partnerId(o, selling));
        return who == null ? null : Store.picUrl(who.getString("pic"));
    }

    /** The day tab (day) and the date range (startTime, endTime) on the order's creation day. */
    static boolean inDays(JSONObject o, Map<String, String> p) {
        String date = String.valueOf(o.get("createTime"));
        date = date.length() < 10 ? date : date.substring(0, 10);
        if (!Api.empty(p.get("day"))) {
            int n = Integer.parseInt(p.get("day").trim());
            String from = dayOf(n == 0 ? 0 : n == 1 ? -1 : 1 - n);
            String to = dayOf(n == 1 ? -1 : 0);
            if (date.compareTo(from) < 0 || date.compareTo(to) > 0) {
                return false;
            }
        }
        return (Api.empty(p.get("startTime")) || date.compareTo(p.get("startTime")) >= 0)
                && (Api.empty(p.get("endTime")) || date.compareTo(p.get("endTime")) <= 0);
    }

    static String dayOf(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The product row a line was picked from, else the account's row of the same catalogue product. */
    static JSONObject product(Store s, JSONObject line, Object account) {
        JSONObject row = s.get("products", line.get("myProductId"));
        if (row != null && (account == null || Store.same(row.get("productUserId"), account))) {
            return row;
        }
        for (JSONObject r : s.where("products", "productId", line.get("productId"))) {
            if (line.getIntValue("productId") != 0 && Store.same(r.get("productUserId"), account)) {
                return r;
            }
        }
        return row;
    }

    /** The line's product matches the brandIds and categoryIds lists sent (comma-separated), if any. */
    static boolean goods(Store s, JSONObject line, Map<String, String> p) {
        JSONObject product = product(s, line, null);
        return listed(p.get("brandIds"), product == null ? null : product.get("brandId"))
                && listed(p.get("categoryIds"), product == null ? null : product.get("categoryId"));
    }

    static boolean listed(String ids, Object id) {
        return Api.empty(ids) || id != null && Arrays.asList(ids.replace(" ", "").split(",")).contains(String.valueOf(id));
    }

    /** The order's province, city and area (as the order keeps them) match those sent, if any. */
    static boolean inArea(JSONObject o, Map<String, String> p) {
        return (Api.empty(p.get("province")) || p.get("province").equals(o.getString("province")))
                && (Api.empty(p.get("city")) || p.get("city").equals(o.getString("city")))
                && (Api.empty(p.get("area")) || p.get("area").equals(o.getString("area")));
    }

    static boolean hasBrand(Store s, JSONObject o, String brandId) {
        for (JSONObject l : lines(o)) {
            JSONObject product = product(s, l, null);
            if (product != null && Store.same(product.get("brandId"), brandId)) {
                return true;
            }
        }
        return false;
    }

    static List<JSONObject> lines(JSONObject o) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray a = o.getJSONArray("orderItems");
        for (Object x : a == null ? new JSONArray() : a) {
            out.add((JSONObject) x);
        }
        return out;
    }

    // ---------------------------------------------------------------- figures

    static int quantity(JSONObject o) {
        int n = 0;
        for (JSONObject l : lines(o)) {
            n += l.getIntValue("sumNum");
        }
        return n;
    }

    /** A sold line's cost: its base units at the seller's purchase price. */
    static BigDecimal cost(Store s, JSONObject o, JSONObject line) {
        JSONObject product = product(s, line, o.get("sellerId"));
        return OrderApi.money(product == null ? null : product.getString("bigPrice0")).multiply(new BigDecimal(line.getIntValue("sumNum")));
    }

    static BigDecimal cost(Store s, JSONObject o) {
        BigDecimal c = ZERO;
        for (JSONObject l : lines(o)) {
            c = c.add(cost(s, o, l));
        }
        return c;
    }

    static boolean paid(JSONObject o) {
        return "1".equals(o.getString("paymentType")) || "2".equals(o.getString("paymentType"));
    }

    static String percentage(BigDecimal profit, BigDecimal total) {
        return total.signum() == 0 ? "0.00" : profit.multiply(new BigDecimal(100)).divide(total, 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Running totals of a group of orders or lines. */
    static final class Sum {
        int num;
        int count;
        BigDecimal price = ZERO;
        BigDecimal cost = ZERO;
        BigDecimal paid = ZERO;
        BigDecimal unpaid = ZERO;
        JSONObject row = new JSONObject();

        void add(Store s, JSONObject o, boolean selling) {
            count++;
            num += quantity(o);
            BigDecimal total = OrderApi.money(o.getString("totalPrice"));
            price = price.add(total);
            cost = cost.add(selling ? cost(s, o) : ZERO);
            paid = paid.add(paid(o) ? total : ZERO);
            unpaid = unpaid.add(paid(o) ? ZERO : total);
        }

        BigDecimal profit() {
            return price.subtract(cost);
        }

        JSONObject row() {
            return row.fluentPut("sumNum", String.valueOf(num)).fluentPut("totalPrice", price.toPlainString())
                    .fluentPut("profit", profit().toPlainString()).fluentPut("percentage", percentage(profit(), price))
                    .fluentPut("totalAlreadyPaid", paid.toPlainString()).fluentPut("totalUnpaid", unpaid.toPlainString());
        }

        /** The totals of a sales list: sumNumber, sumPrice, profit, percentage. */
        JSONObject sales(JSONObject reply) {
            return reply.fluentPut("sumNumber", String.valueOf(num)).fluentPut("sumPrice", price.toPlainString())
                    .fluentPut("profit", profit().toPlainString()).fluentPut("percentage", percentage(profit(), price));
        }

        /** The totals of a purchase or return list: sumNumber, sumPrice, count (orders). */
        JSONObject buys(JSONObject reply) {
            return reply.fluentPut("sumNumber", String.valueOf(num)).fluentPut("sumPrice", price.toPlainString())
                    .fluentPut("count", String.valueOf(count));
        }
    }

    /** One order as the report lists show it. */
    static JSONObject row(Store s, JSONObject o, boolean selling) {
        Sum one = new Sum();
        one.add(s, o, selling);
        JSONObject creator = s.get("users", o.get("creatorId"));
        return one.row().fluentPut("id", String.valueOf(o.get("id"))).fluentPut("orderNumber", o.get("orderNumber"))
                .fluentPut("customerName", partnerName(s, o, selling)).fluentPut("userName", partnerName(s, o, selling))
                .fluentPut("userPic", partnerPic(s, o, selling)).fluentPut("cost", one.cost.toPlainString())
                .fluentPut("paymentTypeStr", PAY[Math.min(Math.max(o.getIntValue("paymentType"), 0), 4)])
                .fluentPut("orderTypeStr", selling ? "2" : "1").fluentPut("completionTime", o.get("createTime"))
                .fluentPut("createUserName", creator == null ? "" : creator.getString("name"));
    }

    /** Sorts by the first column at 0 (descending), else the first at 1 (ascending); fields: request key, row key pairs. */
    static List<JSONObject> sort(List<JSONObject> rows, Map<String, String> p, String[] fields) {
        for (String want : new String[]{"0", "1"}) {
            for (int i = 0; i < fields.length; i += 2) {
                if (want.equals(p.get(fields[i]))) {
                    final String key = fields[i + 1];
                    final int dir = "0".equals(want) ? -1 : 1;
                    List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
                    sorted.sort((a, b) -> dir * new BigDecimal(a.getString(key)).compareTo(new BigDecimal(b.getString(key))));
                    return sorted;
                }
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- reports

    /**
     * The basic report: type 1 purchases only, 2 sales only; orderType 1 purchase, 2 sale, 3 free
     * purchase, 4 free sale; orderNumber, customerName, createUserName (parts of them), salesmanUserId,
     * storeId (the account's warehouse of the order), brandIds / categoryIds (a line of them),
     * province / city / area (the order's).
     */
    static JSONObject basics(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        int orderType = OrderApi.number(p.get("orderType"));
        Sum sales = new Sum();
        Sum buys = new Sum();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        List<JSONObject> sold = trades(s, s.owner(u), true);
        List<JSONObject> all = new ArrayList<JSONObject>(sold);
        all.addAll(trades(s, s.owner(u), false));
        all.sort(NEWEST);
        for (JSONObject o : all) {
            boolean selling = sold.contains(o);
            JSONObject row = row(s, o, selling);
            if (!inDays(o, p) || "1".equals(p.get("type")) && selling || "2".equals(p.get("type")) && !selling
                    || orderType != 0 && (selling != (orderType % 2 == 0) || (o.getIntValue("type") == 1) != (orderType > 2))
                    || !contains(o.getString("orderNumber"), p.get("orderNumber"))
                    || !contains(row.getString("customerName"), p.get("customerName"))
                    || !contains(row.getString("createUserName"), p.get("createUserName"))
                    || !Api.empty(p.get("salesmanUserId")) && !Store.same(o.get("salesmanUserId"), p.get("salesmanUserId"))
                    || !Api.empty(p.get("storeId")) && !Store.same(o.get(selling ? "sellerStoreId" : "storeId"), p.get("storeId"))
                    || !anyLine(s, o, p) || !inArea(o, p)) {
                continue;
            }
            (selling ? sales : buys).add(s, o, selling);
            rows.add(row);
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p))
                .fluentPut("saleNumber", String.valueOf(sales.count)).fluentPut("saleCount", String.valueOf(sales.num))
                .fluentPut("buyNumber", String.valueOf(buys.count)).fluentPut("buyCount", String.valueOf(buys.num))
                .fluentPut("saleProfit", sales.profit().toPlainString()).fluentPut("saleCost", sales.cost.toPlainString())
                .fluentPut("saleTotalPrice", sales.price.toPlainString()).fluentPut("buyTotalPrice", buys.price.toPlainString());
    }

    static boolean anyLine(Store s, JSONObject o, Map<String, String> p) {
        if (Api.empty(p.get("brandIds")) && Api.empty(p.get("categoryIds"))) {
            return true;
        }
        for (JSONObject l : lines(o)) {
            if (goods(s, l, p)) {
                return true;
            }
        }
        return false;
    }

    /** The sales (or purchase) report: the orders of the date tab with their totals, sorted. */
    static JSONObject orders(Map<String, String> p, Store s, boolean selling, String[] sortFields) {
        JSONObject u = Api.user(p, s);
        Sum sum = new Sum();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : trades(s, s.owner(u), selling)) {
            if (inDays(o, p)) {
                sum.add(s, o, selling);
                rows.add(row(s, o, selling));
            }
        }
        JSONObject reply = Api.ok("").fluentPut("list", Api.page(sort(rows, p, sortFields), p));
        return selling ? sum.sales(reply) : sum.buys(reply);
    }

    /** Sales by salesman (orders with one), salesmanUserId to keep one. */
    static JSONObject salesmen(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        Map<String, Sum> groups = new LinkedHashMap<String, Sum>();
        Sum all = new Sum();
        for (JSONObject o : trades(s, s.owner(u), true)) {
            String who = o.getString("salesmanUserId");
            JSONObject salesman = s.get("users", who);
            if (salesman == null || !inDays(o, p) || !Api.empty(p.get("salesmanUserId")) && !Store.same(who, p.get("salesmanUserId"))) {
                continue;
            }
            group(groups, who).add(s, o, true);
            group(groups, who).row.fluentPut("salesmanUserId", who).fluentPut("userName", salesman.getString("name"));
            all.add(s, o, true);
        }
        return all.sales(Api.ok("").fluentPut("list", Api.page(sort(rows(groups), p, FOUR), p)));
    }

    /** Sales to (purchases from) platform or offline partners, by partner; buyerId / sellerId to keep one. */
    static JSONObject partners(Map<String, String> p, Store s, boolean selling, boolean offline) {
        JSONObject u = Api.user(p, s);
        String idKey = selling ? "buyerId" : "sellerId";
        Map<String, Sum> groups = new LinkedHashMap<String, Sum>();
        Sum all = new Sum();
        for (JSONObject o : trades(s, s.owner(u), selling)) {
            String id = String.valueOf(partnerId(o, selling));
            if (offline(o, selling) != offline || !inDays(o, p) || !Api.empty(p.get(idKey)) && !id.equals(p.get(idKey))) {
                continue;
            }
            group(groups, id).add(s, o, selling);
            group(groups, id).row.fluentPut(idKey, id).fluentPut("userName", partnerName(s, o, selling));
            all.add(s, o, selling);
        }
        JSONObject reply = Api.ok("").fluentPut("list", Api.page(sort(rows(groups), p, selling ? FOUR : TWO), p));
        return selling ? all.sales(reply) : all.buys(reply);
    }

    /** One partner's unpaid (orderPayment 0) or paid (1) orders, with the partner's totals. */
    static JSONObject partnerOrders(Map<String, String> p, Store s, boolean selling, boolean offline) {
        JSONObject u = Api.user(p, s);
        String id = p.get(selling ? "buyerId" : "sellerId");
        Sum all = new Sum();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : trades(s, s.owner(u), selling)) {
            if (offline(o, selling) != offline || !Store.same(partnerId(o, selling), id)) {
                continue;
            }
            all.add(s, o, selling);
            if (paid(o) == "1".equals(p.get("orderPayment"))) {
                rows.add(row(s, o, selling));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p)).fluentPut("sumNumber", String.valueOf(all.num))
                .fluentPut("totalAlreadyPaid", all.paid.toPlainString()).fluentPut("totalUnpaid", all.unpaid.toPlainString())
                .fluentPut("sumProfit", all.profit().toPlainString());
    }

    /** The regular (type 0) or free (type 1) sales (or purchases) that pass the test: a summary row's orders. */
    static JSONObject detail(Map<String, String> p, Store s, boolean selling, Test test) {
        JSONObject u = Api.user(p, s);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : trades(s, s.owner(u), selling)) {
            if (Store.same(o.get("type"), p.get("type")) && test.ok(o)) {
                rows.add(row(s, o, selling));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** Sales (userType 0) or purchases (1) by the brand of their lines; brandIds / categoryIds keep some. */
    static JSONObject brands(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        boolean selling = "0".equals(p.get("userType"));
        Map<String, Sum> groups = new LinkedHashMap<String, Sum>();
        Sum all = new Sum();
        for (JSONObject o : trades(s, s.owner(u), selling)) {
            boolean counted = false;
            for (JSONObject l : inDays(o, p) ? lines(o) : new ArrayList<JSONObject>()) {
                JSONObject product = product(s, l, null);
                if (product == null || product.get("brandId") == null || !goods(s, l, p)) {
                    continue;
                }
                String id = product.getString("brandId");
                JSONObject brand = s.get("brands", id);
                Sum g = group(groups, id);
                BigDecimal total = OrderApi.money(l.getString("bigTotalPrice"));
                BigDecimal cost = selling ? cost(s, o, l) : ZERO;
                for (Sum x : new Sum[]{g, all}) {
                    x.num += l.getIntValue("sumNum");
                    x.price = x.price.add(total);
                    x.cost = x.cost.add(cost);
                }
                g.row.fluentPut("brandId", id).fluentPut("userName", brand == null ? product.getString("brandName") : brand.getString("name"));
                counted = true;
            }
            all.count += counted ? 1 : 0;
        }
        JSONObject reply = Api.ok("").fluentPut("list", Api.page(sort(rows(groups), p, selling ? FOUR : TWO), p));
        return selling ? all.sales(reply) : all.buys(reply);
    }

    /** Sales by the buyer's province, city and area; any of them sent keeps that area. */
    static JSONObject areas(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        Map<String, Sum> groups = new LinkedHashMap<String, Sum>();
        Sum all = new Sum();
        for (JSONObject o : trades(s, s.owner(u), true)) {
            String[] at = {o.getString("province"), o.getString("city"), o.getString("area")};
            if (!inDays(o, p) || !inArea(o, p)) {
                continue;
            }
            String key = at[0] + "|" + at[1] + "|" + at[2];
            group(groups, key).add(s, o, true);
            group(groups, key).row.fluentPut("province", at[0]).fluentPut("city", at[1]).fluentPut("area", at[2])
                    .fluentPut("userName", text(at[0]) + text(at[1]) + text(at[2]));
            all.add(s, o, true);
        }
        return all.sales(Api.ok("").fluentPut("list", Api.page(sort(rows(groups), p, FOUR), p)))
                .fluentPut("count", String.valueOf(all.num));
    }

    /**
     * Returns the account initiated (type 0: it takes the goods back) or received (type 1: it gives
     * them back); isManual (0 platform, 1 offline counterparty), sellerId (the counterparty),
     * orderNumber, createUserName, salesmanUserId, brandIds / categoryIds (a line of them),
     * province / city / area (the order's: the party taking the goods back) keep some.
     */
    static JSONObject returns(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        boolean received = "1".equals(p.get("type"));
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject o : s.table("orders")) {
            int state = o.getIntValue("state");
            if (o.getIntValue("kind") == 2 && state >= 1 && state <= 5 && (received
                    ? Store.same(o.get("sellerId"), s.owner(u)) && o.getIntValue("isManual") != 1
                    : Store.same(o.get("buyerId"), s.owner(u)))) {
                mine.add(o);
            }
        }
        mine.sort(NEWEST);
        Sum sum = new Sum();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : mine) {
            JSONObject row = row(s, o, received);
            if (!inDays(o, p) || !Api.empty(p.get("isManual")) && !Store.same(o.getIntValue("isManual"), p.get("isManual"))
                    || !Api.empty(p.get("sellerId")) && !Store.same(o.get(received ? "buyerId" : "sellerId"), p.get("sellerId"))
                    || !contains(o.getString("orderNumber"), p.get("orderNumber"))
                    || !contains(row.getString("createUserName"), p.get("createUserName"))
                    || !Api.empty(p.get("salesmanUserId")) && !Store.same(o.get("salesmanUserId"), p.get("salesmanUserId"))
                    || !anyLine(s, o, p) || !inArea(o, p)) {
                continue;
            }
            sum.add(s, o, false);
            rows.add(row);
        }
        return sum.buys(Api.ok("").fluentPut("list", Api.page(sort(rows, p, TWO), p)));
    }

    private static Sum group(Map<String, Sum> groups, String key) {
        Sum g = groups.get(key);
        if (g == null) {
            g = new Sum();
            groups.put(key, g);
        }
        return g;
    }

    private static List<JSONObject> rows(Map<String, Sum> groups) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Sum g : groups.values()) {
            out.add(g.row());
        }
        return out;
    }

    // ---------------------------------------------------------------- daily reports

    static String day(JSONObject report) {
        String day = report.getString("day");
        return Api.empty(day) ? report.getString("createTime").substring(0, 10) : day;
    }

    /** The user's daily reports, newest day first. */
    static JSONObject dailyList(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject r : s.where("dailyReports", "userId", u.get("id"))) {
            rows.add(new JSONObject().fluentPut("id", r.get("id")).fluentPut("isRead", r.getIntValue("isRead"))
                    .fluentPut("yearMonthDayStr", day(r)).fluentPut("createTime", r.get("createTime")));
        }
        rows.sort((a, b) -> b.getString("yearMonthDayStr").compareTo(a.getString("yearMonthDayStr")));
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** One daily report, now read: the basic report's figures of its day. */
    static JSONObject daily(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject r = s.get("dailyReports", p.get("id"));
        if (r == null || !Store.same(r.get("userId"), u.get("id"))) {
            return Api.fail("报表不存在");
        }
        r.put("isRead", 1);
        Map<String, String> q = new HashMap<String, String>();
        q.put("userId", p.get("userId"));
        q.put("startTime", day(r));
        q.put("endTime", day(r));
        q.put("pageSize", "0");
        JSONObject figures = basics(q, s);
        figures.remove("list");
        return figures.fluentPut("id", r.get("id")).fluentPut("isRead", 1).fluentPut("yearMonthDayStr", day(r))
                .fluentPut("createTime", r.get("createTime"));
    }

    // ---------------------------------------------------------------- brand picker

    /**
     * The brand picker of the report filters: at the top (id 0) the categories of the account's goods
     * (type 0, opened with isLeaf 1), under a category its brands (type 2); keyword searches the brands.
     */
    static JSONObject brandPicker(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        String keyword = p.get("keyword");
        boolean top = Api.empty(keyword) && OrderApi.number(p.get("id")) == 0;
        Map<String, JSONObject> out = new LinkedHashMap<String, JSONObject>();
        for (JSONObject g : s.where("products", "productUserId", String.valueOf(s.owner(u)))) {
            JSONObject category = s.get("categories", g.get("categoryId"));
            JSONObject brand = s.get("brands", g.get("brandId"));
            if (top && category != null) {
                out.put("c" + category.get("id"), new JSONObject().fluentPut("id", category.get("id"))
                        .fluentPut("name", category.get("name")).fluentPut("type", 0).fluentPut("isLeaf", 1));
            } else if (!top && brand != null && (Api.empty(keyword) ? Store.same(g.get("categoryId"), p.get("id"))
                    : brand.getString("name").contains(keyword))) {
                out.put("b" + brand.get("id"), new JSONObject().fluentPut("id", brand.get("id"))
                        .fluentPut("name", brand.get("name")).fluentPut("type", 2).fluentPut("isLeaf", 0));
            }
        }
        return Api.ok("").fluentPut("list", new JSONArray(new ArrayList<Object>(out.values())));
    }

    // ---------------------------------------------------------------- values

    private static boolean contains(String value, String part) {
        return Api.empty(part) || value != null && value.contains(part.trim());
    }

    private static String text(String v) {
        return v == null ? "" : v;
    }
}
