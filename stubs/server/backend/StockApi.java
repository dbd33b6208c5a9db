// Stand-in for the app's server: the stock change history of one product (StockChangeActivity):
//   /api/product/product-store-log (userId, myProductId = products.id, myStoreId: a warehouse or 0 for all,
//   beginTime / endTime "yyyy-M-d", each optional, both days included, startIndex, pageSize).
//
// Computed from table "orders" (see the header of OrderApi): an order moved the product's stock when its
// goods left the seller's warehouse (sellerStoreId: a sales or stock order shipped, state 4 or 5; a return
// done, state 5) or came into the buyer's (storeId: state 5); an offline party's side moves nothing. A line
// moves the product row it was picked from when that row is the party's, else the party's row of the same
// catalogue product (as OrderApi moves stock). The orders keep no time of the move: a change is dated by
// the order's createTime.
// A row of "list": id (the order's id), type (0 进货 in, 1 销售 out, 2 退货 either way: the codes the screen
// opens the order detail by), typeStr, orderNumber, sumNum (the change in base units, signed), remainNum
// (the stock of the chosen warehouse, or of all, after the change: today's stock less the later changes),
// createtime; newest first.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockApi {
    private static final String[] TYPES = {"进货", "销售", "退货"};

    static void register(Map<String, BackendServer.Route> r) {
        r.put("/api/product/product-store-log", StockApi::log);
    }

    static JSONObject log(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject product = GoodsApi.product(u, s, p.get("myProductId"), null);
        if (product == null) {
            return Api.fail("商品不存在");
        }
        int store = OrderApi.number(p.get("myStoreId"));
        LocalDate begin;
        LocalDate end;
        try {
            begin = date(p.get("beginTime"));
            end = date(p.get("endTime"));
        } catch (RuntimeException e) {
            return Api.fail("日期格式错误");
        }
        int account = s.owner(u);
        List<JSONObject> changes = new ArrayList<JSONObject>();
        for (JSONObject o : s.table("orders")) {
            int state = o.getIntValue("state");
            int kind = o.getIntValue("kind");
            boolean manual = o.getIntValue("isManual") == 1;
            if (Store.same(o.get("sellerId"), account) && !(manual && kind != 1)
                    && (state == 5 || state == 4 && kind != 2)) {
                add(changes, s, o, product, account, o.getInteger("sellerStoreId"), -1, store);
            }
            if (Store.same(o.get("buyerId"), account) && !(manual && kind == 1) && state == 5) {
                add(changes, s, o, product, account, o.getInteger("storeId"), 1, store);
            }
        }
        changes.sort((a, b) -> {
            int byTime = b.getString("createtime").compareTo(a.getString("createtime"));
            return byTime != 0 ? byTime : b.getIntValue("id") - a.getIntValue("id");
        });
        int remain = 0;
        for (Object x : product.getJSONArray("stocks")) {
            JSONObject at = (JSONObject) x;
            if (store <= 0 || Store.same(at.get("storeId"), store)) {
                remain += at.getIntValue("sumNum");
            }
        }
        List<JSONObject> shown = new ArrayList<JSONObject>();
        for (JSONObject c : changes) {
            c.put("remainNum", String.valueOf(remain));
            remain -= c.getIntValue("change");
            LocalDate day = LocalDate.parse(c.getString("createtime").substring(0, 10));
            if ((begin == null || !day.isBefore(begin)) && (end == null || !day.isAfter(end))) {
                c.remove("change");
                shown.add(c);
            }
        }
        return Api.ok("").fluentPut("list", Api.page(shown, p));
    }

    /** The order's change of the product in the warehouse (dir -1 out, +1 in), when it has one in the chosen scope. */
    private static void add(List<JSONObject> changes, Store s, JSONObject o, JSONObject product, int account,
                            Integer at, int dir, int store) {
        if (at == null || store > 0 && at != store) {
            return;
        }
        int sum = 0;
        for (Object x : o.getJSONArray("orderItems")) {
            JSONObject l = (JSONObject) x;
            if (OrderApi.row(s, l, account) == product) {
                sum += l.getIntValue("sumNum");
            }
        }
        if (sum == 0) {
            return;
        }
        int type = o.getIntValue("kind") == 2 ? 2 : dir > 0 ? 0 : 1;
        changes.add(new JSONObject().fluentPut("id", o.get("id")).fluentPut("type", type).fluentPut("typeStr", TYPES[type])
                .fluentPut("orderNumber", o.getString("orderNumber")).fluentPut("change", dir * sum)
                .fluentPut("sumNum", (dir > 0 ? "+" : "-") + sum).fluentPut("createtime", o.getString("createTime")));
    }

    /** A day "yyyy-M-d" as the date picker writes it; null when none is given. */
    private static LocalDate date(String v) {
        if (v == null || v.trim().isEmpty()) {
            return null;
        }
        String[] parts = v.trim().split("-");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }
}
