package com.welleno.rubberhose;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.activity.ChooseCustomerTypeActivity;
import com.welleno.rubberhose.chat.fragment.MailListFragment;
import com.welleno.rubberhose.customer.activity.CustomerManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customers: business friends, applications, categories, price tier names, offline customers. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest extends AppTestSupport {
    private static int phones;

    /** A fresh account (a copy of a seeded owner) with its default group. */
    private static JSONObject account(String shop) {
        Store s = store();
        synchronized (s) {
            JSONObject u = Store.copy(s.find("users", "phone", "13900000005"));
            u.remove("id");
            u.put("phone", "1351616" + String.format("%04d", ++phones));
            u.put("wholesaleName", shop);
            u.put("name", shop.substring(0, 2));
            s.insert("users", u);
            group(u, "默认分组", 1);
            return u;
        }
    }

    private static JSONObject group(JSONObject owner, String name, int isDefault) {
        return store().insert("groups", new JSONObject().fluentPut("userId", owner.get("id")).fluentPut("name", name)
                .fluentPut("isDefault", isDefault).fluentPut("priceClass", 0).fluentPut("memoryPrice", 1)
                .fluentPut("remark", "").fluentPut("weight", 0));
    }

    private static JSONObject befriend(JSONObject owner, Object customerId, JSONObject group) {
        return store().insert("friends", new JSONObject().fluentPut("userId", owner.get("id")).fluentPut("customerId", customerId)
                .fluentPut("groupId", group.get("id")).fluentPut("remarkName", "").fluentPut("userRemark", "")
                .fluentPut("creditType", "0").fluentPut("creditAmount", "0"));
    }

    private static JSONObject apply(Object from, JSONObject to) {
        return store().insert("applies", new JSONObject().fluentPut("userId", from).fluentPut("customerId", to.get("id"))
                .fluentPut("groupId", 0).fluentPut("creditType", "0").fluentPut("creditAmount", "0")
                .fluentPut("remark", "").fluentPut("state", 0));
    }

    private static MainActivity login(JSONObject user) {
        return loginAs(user.getString("phone"));
    }

    /** Taps a cell of the home screen's lower grid and follows the screen it opens. */
    private static <T extends Activity> T homeGrid(MainActivity main, int position, Class<T> screen) {
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv_bottom);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        return follow(screen);
    }

    private static CustomerManageActivity customerManage(MainActivity main) {
        ChooseCustomerTypeActivity menu = homeGrid(main, 2, ChooseCustomerTypeActivity.class);
        menu.findViewById(R.id.choose_tv_type1).performClick();
        return follow(CustomerManageActivity.class);
    }

    /** The group rows ("name(count)") and the child rows' shop names of a business-friend list. */
    private static String groupsText(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            text.append(screenText(a.getGroupView(g, false, null, list)));
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                text.append(screenText(a.getChildView(g, c, false, null, list)));
            }
        }
        return text.toString();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    @Test
    public void job1BusinessFriendsByGroupWithTheNewApplicantBadge() {
        JSONObject a = account("甲一胶管商行");
        befriend(a, 3, store().find("groups", "userId", a.get("id")));
        befriend(a, 4, group(a, "大客户", 0));
        apply(5, a);
        MainActivity main = login(a);

        main.findViewById(R.id.mainActi_lin_tab03).performClick();
        layout(main.getWindow().getDecorView());
        MailListFragment contacts = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            contacts = f instanceof MailListFragment ? (MailListFragment) f : contacts;
        }
        final MailListFragment tab = contacts;
        waitFor(() -> tab.expandableListView.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("默认分组(1)\n海丰液压件商行\n山东省潍坊市奎文区\n删除\n大客户(1)\n强力机械配件店\n河北省衡水市桃城区\n删除\n",
                groupsText(tab.expandableListView));
        assertEquals("1", ((TextView) tab.getView().findViewById(R.id.new_apply_num_tv)).getText().toString());

        CustomerManageActivity manage = customerManage(main);
        waitFor(() -> manage.expandableListView.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(groupsText(tab.expandableListView), groupsText(manage.expandableListView));
        TextView badge = (TextView) manage.findViewById(R.id.new_apply_num_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }
}
