// Stand-in for the app's server: the QR-code paths (brand, product and combination codes) that the app
// sends to admin.qrcode-server, admin.shop, admin and admin.backend: /api/v3/brand/qr-brand-list,
// /api/v3/product/qr-product-list and /api/v3/combination/* (list, detail, new, modify, delete, and binding
// a product to combinations). Combinations are kept in table "combinations", rows
// {"id", "userId": <the account that owns it>, "combinationCode", "name", "productIds": [<products.productId>]}.
// A code's content is CODE_BASE + <3 brand, 5 product, 6 combination> + "#" + <id>, as the app's scanners
// read it; its picture is a QR image made on first use.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class QrCodeApi {
    static final String CODE_BASE = "https://admin.qrcode-server.example/api/v3/qrcode/scan?type=";

    static void register(Map<String, BackendServer.Route> r) {
        r.put("/api/v3/brand/qr-brand-list", QrCodeApi::brandList);
        r.put("/api/v3/product/qr-product-list", QrCodeApi::productList);
        r.put("/api/v3/combination/qr-combination-list", QrCodeApi::combinationList);
        r.put("/api/v3/combination/detail-combination", QrCodeApi::combinationProducts);
        r.put("/api/v3/combination/exist-combination", (p, s) -> bound(p, s, true));
        r.put("/api/v3/combination/no-exist-combination", (p, s) -> bound(p, s, false));
        r.put("/api/v3/combination/new-combination", (p, s) -> saveCombination(p, s, false));
        r.put("/api/v3/combination/modify-combination", (p, s) -> saveCombination(p, s, true));
        r.put("/api/v3/combination/del-combination", QrCodeApi::deleteCombination);
        r.put("/api/v3/combination/save-product-combination", QrCodeApi::bind);
        r.put("/api/v3/combination/unsave-product-combination", QrCodeApi::unbind);
    }

    /** The goods of the account the user works on. */
    static List<JSONObject> products(JSONObject u, Store s) {
        return s.where("products", "productUserId", s.owner(u));
    }

    static JSONObject product(JSONObject u, Store s, Object productId) {
        for (JSONObject pr : products(u, s)) {
            if (Store.same(pr.get("productId"), productId)) {
                return pr;
            }
        }
        return null;
    }

    /** The combination of that id if it belongs to the user's account. */
    static JSONObject combination(JSONObject u, Store s, Object id) {
        JSONObject c = s.get("combinations", id);
        return c != null && Store.same(c.get("userId"), s.owner(u)) ? c : null;
    }

    static boolean matches(String name, String keyword) {
        return keyword == null || keyword.trim().isEmpty() || (name != null && name.contains(keyword.trim()));
    }

    /** Comma-separated ids; empty or absent means none. */
    static List<String> ids(String csv) {
        List<String> out = new ArrayList<String>();
        for (String id : (csv == null ? "" : csv).split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    static boolean has(JSONArray ids, Object id) {
        for (Object o : ids) {
            if (Store.same(o, id)) {
                return true;
            }
        }
        return false;
    }

    static String code(int type, Object id) {
        return CODE_BASE + type + "#" + id;
    }

    /** The URL of the code's QR picture, written to the served files the first time it is asked for. */
    static String qrImage(int type, Object id) throws Exception {
        return picture("qr-" + type + "-" + id + ".png", code(type, id));
    }

    /** The URL of a served QR picture of the content, written under the name the first time it is asked for. */
    static String picture(String name, String content) throws Exception {
        File f = new File(BackendServer.FILES, name);
        if (!f.exists()) {
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            BackendServer.FILES.mkdirs();
            ImageIO.write(img, "png", f);
        }
        return Store.picUrl(name);
    }

    /** A product as the code lists read it: id is the product's productId. */
    static JSONObject productRow(JSONObject pr) throws Exception {
        return new JSONObject().fluentPut("id", pr.get("productId")).fluentPut("productName", pr.get("productName"))
                .fluentPut("brandName", pr.get("brandName")).fluentPut("pic", Store.picUrl(pr.getString("productPic")))
                .fluentPut("codeInfo", code(5, pr.get("productId"))).fluentPut("qrCode", qrImage(5, pr.get("productId")));
    }

    static JSONObject combinationRow(JSONObject c) throws Exception {
        return new JSONObject().fluentPut("id", c.get("id")).fluentPut("name", c.get("name"))
                .fluentPut("combinationCode", c.get("combinationCode")).fluentPut("sumNum", c.getJSONArray("productIds").size())
                .fluentPut("codeInfo", code(6, c.get("id"))).fluentPut("qrCode", qrImage(6, c.get("id")));
    }

    /** The brands of the account's goods; sumNum is how many of its goods carry the brand. */
    static JSONObject brandList(Map<String, String> p, Store s) throws Exception {
        List<JSONObject> mine = products(Api.user(p, s), s);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject b : s.table("brands")) {
            int n = 0;
            for (JSONObject pr : mine) {
                if (Store.same(pr.get("brandId"), b.get("id"))) {
                    n++;
                }
            }
            if (n > 0 && matches(b.getString("name"), p.get("keyword"))) {
                rows.add(new JSONObject().fluentPut("id", b.get("id")).fluentPut("name", b.get("name")).fluentPut("sumNum", n)
                        .fluentPut("codeInfo", code(3, b.get("id"))).fluentPut("qrCode", qrImage(3, b.get("id"))));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** The account's goods by name keyword, brands (brandIds) and minor categories (minorCategoryId). */
    static JSONObject productList(Map<String, String> p, Store s) throws Exception {
        List<String> brands = ids(p.get("brandIds"));
        List<String> minors = ids(p.get("minorCategoryId"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject pr : products(Api.user(p, s), s)) {
            if (matches(pr.getString("productName"), p.get("keyword"))
                    && (brands.isEmpty() || brands.contains(pr.getString("brandId")))
                    && (minors.isEmpty() || minors.contains(pr.getString("minorCategoryId")))) {
                rows.add(productRow(pr));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    static JSONObject combinationList(Map<String, String> p, Store s) throws Exception {
        JSONObject u = Api.user(p, s);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : s.where("combinations", "userId", s.owner(u))) {
            if (matches(c.getString("name"), p.get("keyword")) || matches(c.getString("combinationCode"), p.get("keyword"))) {
                rows.add(combinationRow(c));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** The goods of one combination (combinationId), by name keyword. Refusals keep the list the screens read. */
    static JSONObject combinationProducts(Map<String, String> p, Store s) throws Exception {
        JSONObject u = Api.user(p, s);
        JSONObject c = combination(u, s, p.get("combinationId"));
        if (c == null) {
            return Api.fail("组合不存在").fluentPut("list", new JSONArray());
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object id : c.getJSONArray("productIds")) {
            JSONObject pr = product(u, s, id);
            if (pr != null && matches(pr.getString("productName"), p.get("keyword"))) {
                rows.add(productRow(pr));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** The account's combinations that hold (exist) or do not hold the product productId. */
    static JSONObject bound(Map<String, String> p, Store s, boolean exist) throws Exception {
        JSONObject u = Api.user(p, s);
        if (product(u, s, p.get("productId")) == null) {
            return Api.fail("商品不存在").fluentPut("list", new JSONArray());
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : s.where("combinations", "userId", s.owner(u))) {
            if (has(c.getJSONArray("productIds"), p.get("productId")) == exist) {
                rows.add(combinationRow(c));
            }
        }
        return Api.ok("").fluentPut("list", Api.page(rows, p));
    }

    /** New (or, with id, changed) combination: a code unique in the account, a name and the account's goods. */
    static JSONObject saveCombination(Map<String, String> p, Store s, boolean modify) {
        JSONObject u = Api.user(p, s);
        JSONObject c = modify ? combination(u, s, p.get("id")) : new JSONObject();
        if (c == null) {
            return Api.fail("组合不存在");
        }
        String code = p.get("combinationCode") == null ? "" : p.get("combinationCode").trim();
        String name = p.get("name") == null ? "" : p.get("name").trim();
        if (code.isEmpty() || name.isEmpty()) {
            return Api.fail("请填写组合编号和名称");
        }
        JSONArray productIds = new JSONArray();
        for (String id : ids(p.get("productIds"))) {
            if (product(u, s, id) == null) {
                return Api.fail("商品不存在");
            }
            if (!has(productIds, id)) {
                productIds.add(Integer.parseInt(id));
            }
        }
        if (productIds.isEmpty()) {
            return Api.fail("请选择组合商品");
        }
        for (JSONObject other : s.where("combinations", "userId", s.owner(u))) {
            if (other != c && code.equals(other.getString("combinationCode"))) {
                return Api.fail("组合编号已存在");
            }
        }
        c.fluentPut("userId", s.owner(u)).fluentPut("combinationCode", code).fluentPut("name", name)
                .fluentPut("productIds", productIds);
        if (!modify) {
            s.insert("combinations", c);
        }
        return Api.ok("保存成功").fluentPut("id", c.get("id"));
    }

    static JSONObject deleteCombination(Map<String, String> p, Store s) {
        JSONObject c = combination(Api.user(p, s), s, p.get("id"));
        if (c == null) {
            return Api.fail("组合不存在");
        }
        s.table("combinations").remove(c);
        return Api.ok("删除成功");
    }

    /** Adds the product productId to each combination of combinationIds. */
    static JSONObject bind(Map<String, String> p, Store s) {
        JSONObject u = Api.user(p, s);
        if (product(u, s, p.get("productId")) == null) {
            return Api.fail("商品不存在");
        }
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        for (String id : ids(p.get("combinationIds"))) {
            JSONObject c = combination(u, s, id);
            if (c == null) {
                return Api.fail("组合不存在");
            }
            chosen.add(c);
        }
        if (chosen.isEmpty()) {
            return Api.fail("请选择组合");
        }
        for (JSONObject c : chosen) {
            if (!has(c.getJSONArray("productIds"), p.get("productId"))) {
                c.getJSONArray("productIds").add(Integer.parseInt(p.get("productId")));
            }
        }
        return Api.ok("保存成功");
    }

    static JSONObject unbind(Map<String, String> p, Store s) {
        JSONObject c = combination(Api.user(p, s), s, p.get("combinationId"));
        if (c == null) {
            return Api.fail("组合不存在");
        }
        JSONArray ids = c.getJSONArray("productIds");
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (Store.same(ids.get(i), p.get("productId"))) {
                ids.remove(i);
            }
        }
        return Api.ok("解绑成功");
    }
}
