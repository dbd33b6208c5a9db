// Stand-in for the app's server data: a small in-memory store of JSON object collections,
// filled from stubs/server/seed.json at start and changed by what the app sends.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static final String IMAGE_BASE = "http://images.shop.example/rubber_hose/images/";

    private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
    public JSONObject settings = new JSONObject();
    /** Verification codes sent, by phone. */
    public final Map<String, String> codes = new HashMap<String, String>();

    public Store(File seed) throws Exception {
        JSONObject root = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        for (String key : root.keySet()) {
            Object v = root.get(key);
            if (v instanceof JSONArray) {
                List<JSONObject> list = table(key);
                for (Object o : (JSONArray) v) {
                    list.add((JSONObject) o);
                }
            } else if ("settings".equals(key)) {
                settings = (JSONObject) v;
            }
        }
    }

    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> list = tables.get(name);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            tables.put(name, list);
        }
        return list;
    }

    public List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : table(table)) {
            if (same(o.get(key), value)) {
                out.add(o);
            }
        }
        return out;
    }

    public JSONObject find(String table, String key, Object value) {
        List<JSONObject> l = where(table, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public JSONObject get(String table, Object id) {
        return find(table, "id", id);
    }

    /** Adds the object with the next free id and a creation time; returns it. */
    public JSONObject insert(String table, JSONObject o) {
        int max = 0;
        for (JSONObject e : table(table)) {
            Integer id = e.getInteger("id");
            if (id != null && id > max) {
                max = id;
            }
        }
        o.put("id", max + 1);
        if (!o.containsKey("createTime")) {
            o.put("createTime", now());
        }
        table(table).add(o);
        return o;
    }

    public static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static JSONObject copy(JSONObject o) {
        return (JSONObject) o.clone();
    }

    /** A stored picture name becomes the URL the app loads it from; full URLs stay as they are. */
    public static String picUrl(String pic) {
        if (pic == null || pic.isEmpty() || pic.contains("://")) {
            return pic;
        }
        return IMAGE_BASE + pic;
    }

    /** The user as the app reads it: no password, pictures as URLs. */
    public JSONObject userView(JSONObject u) {
        JSONObject v = copy(u);
        v.remove("password");
        v.put("pic", picUrl(u.getString("pic")));
        v.put("qrCode", MeApi.qrCode(u));
        v.put("myPrice", CustomerApi.priceNames(u, this));
        return v;
    }

    /** The account whose company data a user works on: a restricted user works on its owner's. */
    public int owner(JSONObject u) {
        Integer parent = u.getInteger("parentId");
        return parent != null ? parent : u.getIntValue("id");
    }

    /** A customer row (a platform user linked to the account) as the lists show it. */
    public JSONObject customerView(JSONObject friend) {
        JSONObject c = get("users", friend.get("customerId"));
        JSONObject v = userView(c);
        v.remove("token");
        v.remove("hxPassword");
        v.put("userId", c.get("id"));
        v.put("newAddress", c.get("address"));
        v.put("groupId", friend.get("groupId"));
        JSONObject g = get("groups", friend.get("groupId"));
        v.put("groupName", g == null ? "" : g.getString("name"));
        v.put("remarkName", friend.getString("remarkName"));
        v.put("userRemark", friend.getString("userRemark"));
        v.put("creditType", friend.getString("creditType"));
        v.put("totalCreditAmount", friend.getString("creditAmount"));
        v.put("isFriend", true);
        v.put("isSelected", 0);
        return v;
    }
}
