package com.welleno.rubberhose;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.chat.activity.InboxDetailActivity;
import com.welleno.rubberhose.chat.fragment.NewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 17: messages (inbox, notices, outbox, sending, attachments) and chat (one-to-one, groups). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends AppTestSupport {

    /** Job 1: a received message is read, answered with a canned reply, and no longer shows unread. */
    @Test
    public void inboxMessageIsReadAndAnsweredWithACannedReply() {
        String text = "明天到货" + System.nanoTime();
        JSONObject m = message(1, text, "收到&#改天再说", 3);
        MainActivity main = loginAs("13900000003");
        View row = row(box(main, 0), text);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_inbox_iv_noread).getVisibility());
        row.performClick();
        final InboxDetailActivity detail = follow(InboxDetailActivity.class);
        waitFor(() -> text.equals(text(detail, R.id.inbox_detail_tv_content)));
        assertEquals("鑫源胶管批发部", text(detail, R.id.inbox_detail_tv_name));
        assertEquals("改天再说", text(detail, R.id.inbox_detail_tv_bottomRight));
        detail.findViewById(R.id.inbox_detail_rl_bottomLeft).performClick();
        waitFor(() -> detail.findViewById(R.id.inbox_detail_rl_reback).getVisibility() == View.VISIBLE);
        assertEquals("收到", text(detail, R.id.inbox_detail_tv_reback));
        assertEquals(View.GONE, detail.findViewById(R.id.inbox_detail_rl_bottom).getVisibility());
        assertEquals("收到", m.getJSONArray("replies").getJSONObject(0).getString("content"));

        // Back on the main screen the inbox reloads: the message is read.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, row(box(main, 0), text).findViewById(R.id.item_inbox_iv_noread).getVisibility());
    }

    // ---- helpers ----

    /** A message from one user to others, as the store keeps what new-message receives. */
    private static JSONObject message(int from, String content, String replies, Integer... to) {
        JSONObject m = new JSONObject().fluentPut("userId", from).fluentPut("content", content)
                .fluentPut("isNeedResponse", replies == null ? 0 : 1).fluentPut("responseContent", replies)
                .fluentPut("isAll", "0").fluentPut("receiverIds", new JSONArray(java.util.Arrays.<Object>asList(to)))
                .fluentPut("readIds", new JSONArray()).fluentPut("picList", new JSONArray());
        return store().insert("messages", m);
    }

    /** Opens the 消息 tab and returns the inbox (0) or outbox (1) list. */
    private static RecyclerView box(MainActivity main, int page) {
        main.findViewById(R.id.mainActi_lin_tab02).performClick();
        waitFor(() -> main.findViewById(R.id.news_vp_viewpager) != null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.news_vp_viewpager);
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        waitFor(() -> fragment.getView() != null);
        return (RecyclerView) fragment.getView().findViewById(R.id.inbox_rv);
    }

    /** Waits for the list row that shows the text, and returns it. */
    private static View row(RecyclerView list, String text) {
        final View[] found = new View[1];
        waitFor(() -> {
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (screenText(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }
}
