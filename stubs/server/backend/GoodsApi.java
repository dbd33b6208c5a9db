// Stand-in for the app's server: the paths of the goods area. My goods list, product detail, edit
// product (prices, stock per warehouse, warning limits, pictures), batch prices and warnings, the
// stock-warning list, the category tree of the goods filters, add-to-cart and the invite message:
//   /api/v2/myProduct/product-list, product-detail, modify-product, warn-list, batchMyProduct,
//   batchWarning; /api/product/category-list; /api/product_order/add-to-cart; /api/user/send-message.
// /api/product_order/change-unit (units of the replenish order lines).
//
// Goods are the rows of table "products": id (the myProductId the app sends), productId (platform
// product), prices bigPrice0..4 and facePrice, isWarn/upNum/downNum (limits in basic units),
// assistConfigs (units; isBasic 1 = basic unit, unitConver = basic units per unit) and stocks
// [{storeId, sumNum}] per warehouse of table "stores". A row belongs to the account of its "userId",
// or without one to the account owning its warehouses. Carts: table "carts" as OWNERS.md describes.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GoodsApi {

    static void register(Map<String, BackendServer.Route> r) {
        r.put("/api/v2/myProduct/product-list", GoodsApi::goods);
        r.put("/api/v2/myProduct/warn-list", (p, s) -> Api.ok("").fluentPut("list", Api.page(list(p, s, true), p)));
        r.put("/api/v2/myProduct/product-detail", GoodsApi::detail);
        r.put("/api/v2/myProduct/modify-product", GoodsApi::modify);
        r.put("/api/v2/myProduct/batchMyProduct", GoodsApi::batchPrices);
        r.put("/api/v2/myProduct/batchWarning", GoodsApi::batchWarning);
        r.put("/api/product/category-list", GoodsApi::categories);
        r.put("/api/product_order/add-to-cart", GoodsApi::addToCart);
        r.put("/api/user/send-message", GoodsApi::invite);
        r.put("/api/product_order/change-unit", GoodsApi::changeUnit);
    }

    /** The account a product row belongs to. */
    static int owner(JSONObject product, Store s) {
        if (product.getInteger("userId") != null) {
            return product.getIntValue("userId");
        }
        JSONArray stocks = product.getJSONArray("stocks");
        if (stocks != null && !stocks.isEmpty()) {
            JSONObject store = s.get("stores", stocks.getJSONObject(0).get("storeId"));
            if (store != null) {
                return store.getIntValue("userId");
            }
        }
        return product.getIntValue("productUserId");
    }

    /** The user's product by myProductId (or, without one, by platform productId), or null. */
    static JSONObject product(JSONObject u, Store s, String myProductId, String productId) {
        boolean byId = ids(myProductId).size() > 0;
        for (JSONObject g : s.table("products")) {
            if (owner(g, s) == s.owner(u) && Store.same(byId ? g.get("id") : g.get("productId"), byId ? myProductId : productId)) {
                return g;
            }
        }
        return null;
    }

    /** Ids of a comma-separated field; "0", empty and non-numbers stand for "any". */
    static Set<String> ids(String field) {
        Set<String> out = new LinkedHashSet<String>();
        for (String id : (field == null ? "" : field).split(",")) {
            if (id.trim().matches("\\d+") && Integer.parseInt(id.trim()) != 0) {
                out.add(String.valueOf(Integer.parseInt(id.trim())));
            }
        }
        return out;
    }

    static boolean in(Set<String> ids, Object value) {
        return ids.isEmpty() || ids.contains(String.valueOf(value));
    }

    /** Stock of a product in the given warehouses (all when none given). */
    static int stock(JSONObject product, Set<String> storeIds) {
        int sum = 0;
        for (Object o : product.getJSONArray("stocks")) {
            if (in(storeIds, ((JSONObject) o).get("storeId"))) {
                sum += ((JSONObject) o).getIntValue("sumNum");
            }
        }
        return sum;
    }

    static int number(JSONObject product, String key) {
        String v = product.getString(key);
        return v == null || !v.trim().matches("\\d+") ? 0 : Integer.parseInt(v.trim());
    }

    /** A stock warning is due below the lower limit (order up to the upper one) or above the upper. */
    static boolean warned(JSONObject product, int stock) {
        return "1".equals(product.getString("isWarn"))
                && (stock < number(product, "downNum") || stock > number(product, "upNum"));
    }

    static int toOrder(JSONObject product, int stock) {
        return "1".equals(product.getString("isWarn")) && stock < number(product, "downNum")
                ? Math.max(number(product, "upNum") - stock, 0) : 0;
    }

    /** The product as the goods screens read it (ProjectDetailInfo). */
    static JSONObject view(JSONObject product, Store s, Set<String> storeIds) {
        JSONObject v = Store.copy(product);
        v.remove("stocks");
        v.remove("userId");
        JSONArray pics = new JSONArray();
        for (Object pic : product.getJSONArray("picList")) {
            pics.add(Store.picUrl(String.valueOf(pic)));
        }
        v.put("picList", pics);
        v.put("productPic", Store.picUrl(product.getString("productPic")));
        JSONArray stores = new JSONArray();
        for (Object o : product.getJSONArray("stocks")) {
            JSONObject stock = (JSONObject) o;
            JSONObject store = s.get("stores", stock.get("storeId"));
            if (store != null && in(storeIds, store.get("id"))) {
                stores.add(new JSONObject().fluentPut("id", store.get("id")).fluentPut("name", store.get("name"))
                        .fluentPut("sumNum", stock.getIntValue("sumNum")));
            }
        }
        v.put("stores", stores);
        int stock = stock(product, storeIds);
        v.put("sumNum", stock);
        v.put("warnNumber", String.valueOf(toOrder(product, stock)));
        v.put("productUserId", product.getString("productUserId") == null ? "0" : product.getString("productUserId"));
        return v;
    }

    /**
     * My goods (or the stock-warning ones): keyword (name, spec, brand), warehouses (storeId), category,
     * minor category, brand and combination filters; sortType 0 as stored, 1/2 name up/down, 3/4 stock.
     */
    static List<JSONObject> list(Map<String, String> p, Store s, boolean warnings) {
        JSONObject u = Api.user(p, s);
        Set<String> storeIds = ids(p.get("storeId"));
        Set<String> inCombination = null;
        if (!ids(p.get("combinationId")).isEmpty()) {
            JSONObject c = s.get("combinations", p.get("combinationId"));
            Object members = c == null ? "" : c.get("productIds");
            inCombination = ids(members instanceof JSONArray ? join((JSONArray) members) : String.valueOf(members));
        }
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject g : s.table("products")) {
            if (owner(g, s) != s.owner(u) || !in(ids(p.get("categoryId")), g.get("categoryId"))
                    || !in(ids(p.get("minorCategoryId")), g.get("minorCategoryId")) || !in(ids(p.get("brandId")), g.get("brandId"))
                    || (inCombination != null && !inCombination.contains(g.getString("id")))) {
                continue;
            }
            if (!keyword.isEmpty() && !(g.getString("productName") + " " + g.getString("productSpec") + " "
                    + g.getString("brandName")).contains(keyword)) {
                continue;
            }
            if (!storeIds.isEmpty() && stockRow(g, storeIds) == null) {
                continue;
            }
            if (warnings && !warned(g, stock(g, storeIds))) {
                continue;
            }
            rows.add(view(g, s, storeIds));
        }
        final Collator names = Collator.getInstance(Locale.CHINA);
        final int sort = p.get("sortType") == null ? 0 : Integer.parseInt(p.get("sortType"));
        if (sort > 0) {
            Collections.sort(rows, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    int c = sort <= 2 ? names.compare(a.getString("productName"), b.getString("productName"))
                            : Integer.compare(a.getIntValue("sumNum"), b.getIntValue("sumNum"));
                    return sort % 2 == 1 ? c : -c;
                }
            });
        }
        return rows;
    }

    /** My goods, one page, with the stock and its value at purchase price of all the goods listed. */
    static JSONObject goods(Map<String, String> p, Store s) {
        List<JSONObject> rows = list(p, s, false);
        int sum = 0;
        BigDecimal value = BigDecimal.ZERO;
        for (JSONObject g : rows) {
            sum += g.getIntValue("sumNum");
            value = value.add(new BigDecimal(g.getString("bigPrice0")).multiply(new BigDecimal(g.getIntValue("sumNum"))));
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p)).fluentPut("sumNum", sum)
                .fluentPut("sumPrice", value.setScale(2).toPlainString());
    }

    private static String join(JSONArray a) {
        StringBuilder b = new StringBuilder();
        for (Object o : a) {
            b.append(o).append(',');
        }
        return b.toString();
    }

    static JSONObject stockRow(JSONObject product, Set<String> storeIds) {
        for (Object o : product.getJSONArray("stocks")) {
            if (storeIds.contains(((JSONObject) o).getString("storeId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONObject detail(Map<String, String> p, Store s) {
        JSONObject g = product(Api.user(p, s), s, p.get("myProductId"), p.get("productId"));
        if (g == null) {
            return Api.fail("商品不存在");
        }
        return Api.ok("").fluentPut("myProduct", view(g, s, ids(p.get("myStoreId"))));
    }

    /** A price as sent: a number of at least 0, kept with two decimals; null when not a price. */
    static String price(String v) {
        try {
            BigDecimal d = new BigDecimal(v.trim());
            return d.signum() < 0 ? null : d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A limit "number,unitId" in basic units (the unit's unitConver times the number); null if none. */
    static Integer limit(JSONObject product, String v) {
        String[] parts = (v == null ? "" : v).split(",");
        if (!parts[0].trim().matches("\\d+")) {
            return null;
        }
        int conver = 1;
        for (Object o : product.getJSONArray("assistConfigs")) {
            JSONObject unit = (JSONObject) o;
            if (parts.length > 1 && Store.same(unit.get("id"), parts[1].trim())) {
                conver = unit.getIntValue("unitConver");
            }
        }
        return Integer.parseInt(parts[0].trim()) * conver;
    }

    /** Edit one product: prices, its stock in one warehouse, the warning and its limits, pictures. */
    static JSONObject modify(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject g = product(u, s, p.get("myProductId"), null);
        if (g == null) {
            return Api.fail("商品不存在");
        }
        JSONObject store = s.get("stores", p.get("myStoreId"));
        if (store == null || store.getIntValue("userId") != s.owner(u)) {
            return Api.fail("请选择仓库");
        }
        String sumNum = p.get("sumNum") == null ? "" : p.get("sumNum").trim();
        if (!sumNum.matches("\\d+")) {
            return Api.fail("库存量格式错误");
        }
        JSONObject prices = new JSONObject();
        for (int i = 0; i <= 4; i++) {
            String v = p.get("price" + i);
            if (v != null && !v.trim().isEmpty()) {
                if (price(v) == null) {
                    return Api.fail("价格格式错误");
                }
                prices.put("bigPrice" + i, price(v));
            }
        }
        if (p.get("facePrice") != null && !p.get("facePrice").trim().isEmpty()) {
            if (price(p.get("facePrice")) == null) {
                return Api.fail("价格格式错误");
            }
            prices.put("facePrice", price(p.get("facePrice")));
        }
        Integer up = limit(g, p.get("upNum"));
        Integer down = limit(g, p.get("downNum"));
        if ("1".equals(p.get("isWarn")) && (up == null || down == null || up < down)) {
            return Api.fail("上限要大于下限");
        }
        g.putAll(prices);
        JSONObject stock = stockRow(g, Collections.singleton(store.getString("id")));
        if (stock == null) {
            stock = new JSONObject().fluentPut("storeId", store.getIntValue("id"));
            g.getJSONArray("stocks").add(stock);
        }
        stock.put("sumNum", Integer.parseInt(sumNum));
        g.put("isWarn", "1".equals(p.get("isWarn")) ? "1" : "0");
        if (up != null && down != null) {
            g.put("upNum", String.valueOf(up));
            g.put("downNum", String.valueOf(down));
        }
        if (p.get("pic") != null) {
            JSONArray pics = new JSONArray();
            for (String pic : p.get("pic").split(",")) {
                if (!pic.trim().isEmpty()) {
                    pics.add(pic.trim());
                }
            }
            g.put("picList", pics);
            if (!pics.isEmpty()) {
                g.put("productPic", pics.get(0));
            }
        }
        return Api.ok("修改成功");
    }

    /** The account's goods in the chosen categories, minor categories and brands (at least one). */
    static List<JSONObject> chosen(Map<String, String> p, Store s, JSONObject u) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        Set<String> c = ids(p.get("categoryId"));
        Set<String> m = ids(p.get("minorCategoryId"));
        Set<String> b = ids(p.get("brandId"));
        if (c.isEmpty() && m.isEmpty() && b.isEmpty()) {
            return out;
        }
        for (JSONObject g : s.table("products")) {
            if (owner(g, s) == s.owner(u) && in(c, g.get("categoryId")) && in(m, g.get("minorCategoryId"))
                    && in(b, g.get("brandId"))) {
                out.add(g);
            }
        }
        return out;
    }

    /**
     * Batch prices: priceParams{i} = "source,amount" sets price i (0 the purchase price bigPrice0,
     * 1..4 the tiers bigPrice1..4) to the source price plus the amount, from the prices before the
     * change; source 0 is the face price, 1 the purchase price, 2..5 the tiers 1..4. An empty amount
     * leaves the price alone.
     */
    static JSONObject batchPrices(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        List<JSONObject> goods = chosen(p, s, u);
        if (goods.isEmpty()) {
            return Api.fail("所选类别下没有商品");
        }
        String[] sources = {"facePrice", "bigPrice0", "bigPrice1", "bigPrice2", "bigPrice3", "bigPrice4"};
        int[] source = new int[5];
        BigDecimal[] amount = new BigDecimal[5];
        for (int i = 0; i < 5; i++) {
            String[] v = (p.get("priceParams" + i) == null ? "" : p.get("priceParams" + i)).split(",", 2);
            if (v.length < 2 || v[1].trim().isEmpty()) {
                continue;
            }
            try {
                source[i] = Integer.parseInt(v[0].trim());
                amount[i] = new BigDecimal(v[1].trim());
            } catch (RuntimeException e) {
                return Api.fail("价格格式错误");
            }
            if (source[i] < 0 || source[i] >= sources.length) {
                return Api.fail("价格格式错误");
            }
        }
        for (JSONObject g : goods) {
            JSONObject before = Store.copy(g);
            for (int i = 0; i < 5; i++) {
                if (amount[i] != null) {
                    BigDecimal from = new BigDecimal(before.getString(sources[source[i]]));
                    g.put("bigPrice" + i, from.add(amount[i]).max(BigDecimal.ZERO).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                }
            }
        }
        return Api.ok("修改成功").fluentPut("count", goods.size());
    }

    /** Batch warning: on with upper/lower limits in basic units, or off. */
    static JSONObject batchWarning(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        boolean on = "1".equals(p.get("isWarn"));
        String up = p.get("upNum") == null ? "" : p.get("upNum").trim();
        String down = p.get("downNum") == null ? "" : p.get("downNum").trim();
        if (on && (!up.matches("\\d+") || !down.matches("\\d+") || Integer.parseInt(up) < Integer.parseInt(down))) {
            return Api.fail("上限要大于下限");
        }
        List<JSONObject> goods = chosen(p, s, u);
        if (goods.isEmpty()) {
            return Api.fail("所选类别下没有商品");
        }
        for (JSONObject g : goods) {
            g.put("isWarn", on ? "1" : "0");
            if (on) {
                g.put("upNum", String.valueOf(Integer.parseInt(up)));
                g.put("downNum", String.valueOf(Integer.parseInt(down)));
            }
        }
        return Api.ok("修改成功").fluentPut("count", goods.size());
    }

    /**
     * The filter tree (ScreenActivity, styleType 1): categories (type 0) and the brands of the account's goods
     * (type 1), a category's minor categories (type 2), a minor category's brands among the account's goods. isLeaf 1
     * marks an entry that opens a further level. A keyword lists the matching entries of all levels.
     */
    static JSONObject categories(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
        int id = p.get("id") == null ? 0 : Integer.parseInt(p.get("id"));
        int type = p.get("type") == null ? 0 : Integer.parseInt(p.get("type"));
        JSONArray list = new JSONArray();
        if (!keyword.isEmpty() || (id == 0 && type == 0)) {
            for (JSONObject c : s.table("categories")) {
                add(list, c, 0, keyword.isEmpty() ? 1 : 0, keyword);
            }
        }
        if (!keyword.isEmpty() || type == 0 && id != 0) {
            for (JSONObject m : s.table("minorCategories")) {
                if (!keyword.isEmpty() || Store.same(m.get("categoryId"), id)) {
                    add(list, m, 2, keyword.isEmpty() ? 1 : 0, keyword);
                }
            }
        }
        if (!keyword.isEmpty() || type == 2 || id == 0) {
            Set<String> brands = new LinkedHashSet<String>();
            for (JSONObject g : s.table("products")) {
                if (owner(g, s) == s.owner(u) && (!keyword.isEmpty() || id == 0 || Store.same(g.get("minorCategoryId"), id))) {
                    brands.add(g.getString("brandId"));
                }
            }
            for (JSONObject b : s.table("brands")) {
                if (brands.contains(b.getString("id"))) {
                    add(list, b, 1, 0, keyword);
                }
            }
        }
        return Api.ok("").fluentPut("list", list);
    }

    private static void add(JSONArray list, JSONObject row, int type, int opens, String keyword) {
        if (keyword.isEmpty() || row.getString("name").contains(keyword)) {
            list.add(new JSONObject().fluentPut("id", row.get("id")).fluentPut("name", row.get("name"))
                    .fluentPut("type", type).fluentPut("isLeaf", opens));
        }
    }

    /** type 0 stock (purchase) cart, 1 sales cart; the same product again adds to its quantity. */
    static JSONObject addToCart(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject g = product(u, s, p.get("myProductId"), null);
        if (g == null) {
            return Api.fail("商品不存在");
        }
        String num = p.get("sumNum") == null ? "" : p.get("sumNum").trim();
        if (!num.matches("\\d+") || Integer.parseInt(num) <= 0) {
            return Api.fail("数量最少为1");
        }
        int type = "1".equals(p.get("type")) ? 1 : 0;
        JSONObject row = null;
        for (JSONObject c : s.where("carts", "userId", u.get("id"))) {
            if (Store.same(c.get("myProductId"), g.get("id")) && c.getIntValue("type") == type) {
                row = c;
            }
        }
        if (row == null) {
            row = s.insert("carts", new JSONObject().fluentPut("userId", u.getIntValue("id"))
                    .fluentPut("myProductId", g.getIntValue("id")).fluentPut("type", type).fluentPut("sumNum", 0));
        }
        row.put("sumNum", row.getIntValue("sumNum") + Integer.parseInt(num));
        return Api.ok(type == 0 ? "已加入进货车" : "已加入销售车");
    }

    /** The invitation text sent to a phone not yet on the platform; kept in table "invitations". */
    static JSONObject invite(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        String phone = Api.phone(p.get("phone"));
        if (!phone.matches("1\\d{10}")) {
            return Api.fail("手机号格式错误");
        }
        if (s.find("users", "phone", phone) != null) {
            return Api.fail("该用户已注册");
        }
        String content = u.getString("wholesaleName") + "邀请您使用胶管通，注册时填写邀请码" + u.getString("invitationCode")
                + "：http://admin.backend.example/mobile/share";
        s.insert("invitations", new JSONObject().fluentPut("userId", u.getIntValue("id")).fluentPut("phone", phone)
                .fluentPut("content", content));
        return Api.ok("邀请发送成功");
    }

    /**
     * The quantities of order lines (list[i].productId, sumNum in the unit list[i].assistId) written
     * in the product's units, largest first, e.g. 110 米 with 卷 = 50 米 is "2卷10米"; keyed by productId.
     */
    static JSONObject changeUnit(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        JSONObject map = new JSONObject();
        for (int i = 0; p.containsKey("list[" + i + "].productId"); i++) {
            String productId = p.get("list[" + i + "].productId");
            JSONObject g = product(u, s, null, productId);
            if (g == null) {
                continue;
            }
            Integer basic = limit(g, p.get("list[" + i + "].sumNum") + "," + p.get("list[" + i + "].assistId"));
            JSONObject largest = null;
            for (Object o : g.getJSONArray("assistConfigs")) {
                JSONObject unit = (JSONObject) o;
                largest = largest == null || unit.getIntValue("unitConver") > largest.getIntValue("unitConver") ? unit : largest;
            }
            map.put(productId, new JSONObject().fluentPut("productId", productId)
                    .fluentPut("assistId", p.get("list[" + i + "].assistId")).fluentPut("sumNum", String.valueOf(basic))
                    .fluentPut("assistUnit", OrderApi.shown(g, basic == null ? 0 : basic))
                    .fluentPut("maxUnit", largest == null ? "" : largest.getString("name")));
        }
        return Api.ok("").fluentPut("map", map);
    }
}
