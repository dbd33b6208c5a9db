/*
 * Robolectric tests that drive the app's messaging and chat screens end to end against the
 * backend's store. Each test seeds records with store().insert or the message and notice helpers
 * below, logs in by phone number, clicks through views, and follows each started activity. It then
 * checks both what the screens show and the stored JSON objects, which the tests expect to reflect
 * the app's changes, such as new replies, read marks, order states and group members. Texts carry
 * a System.nanoTime suffix so row searches match only this test's records in the shared store. The
 * private helpers at the end open tabs, find rows by their text, lay lists out at a fixed size so
 * they have children, and hand activity results back along the chain of screens that asked for
 * them.
 */
package com.welleno.rubberhose;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.github.barteksc.pdfviewer.PDFView;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.welleno.rubberhose.activity.ChooseCustomerActivity;
import com.welleno.rubberhose.activity.ChooseCustomerTypeActivity;
import com.welleno.rubberhose.activity.FileReadActivity;
import com.welleno.rubberhose.activity.GroupChatDetailActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.chat.activity.ChatActivity;
import com.welleno.rubberhose.chat.activity.InboxDetailActivity;
import com.welleno.rubberhose.chat.activity.NewsCategoryListActivity;
import com.welleno.rubberhose.chat.activity.OutboxDetailActivity;
import com.welleno.rubberhose.chat.activity.ReceivePersonActivity;
import com.welleno.rubberhose.customer.activity.CustomerDetailActivity;
import com.welleno.rubberhose.customer.activity.CustomerEditActivity;
import com.welleno.rubberhose.customer.activity.CustomerManageActivity;
import com.welleno.rubberhose.customer.activity.NewApplyCustomerListActivity;
import com.welleno.rubberhose.main.activity.ChooseDraftOrderActivity;
import com.welleno.rubberhose.me.activity.MySellOrderActivity;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.me.activity.SendMovementActivity;
import com.welleno.rubberhose.order.activity.SearchCustomerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Messages (inbox, notices, outbox, sending, attachments) and chat (one-to-one, groups). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends AppTestSupport {

    /** A received message is read, answered with a canned reply, and no longer shows unread. */
    @Test
    public void inboxMessageIsReadAndAnsweredWithACannedReply() {
        // The nanoTime suffix keeps this text unique, so row() below finds this message and not
        // one left by another test in the same store.
        String text = "明天到货" + System.nanoTime();
        // Message from user 1 to user 3 with two canned replies joined by "&#": the second
        // ("改天再说") shows on the right button, and the first is what the left button sends, as the
        // asserts below check.
        JSONObject m = message(1, text, "收到&#改天再说", 3);
        // Logging in as user 3's phone makes the inbox list messages whose receiverIds hold id 3.
        MainActivity main = loginAs("13900000003");
        View row = row(box(main, 0), text);
        // The unread dot has to show before the message is opened, or the later GONE check would
        // prove nothing.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_inbox_iv_noread).getVisibility());
        row.performClick();
        final InboxDetailActivity detail = follow(InboxDetailActivity.class);
        // The detail loads its content asynchronously, so the test polls until the message text
        // arrives before it reads the other fields.
        waitFor(() -> text.equals(text(detail, R.id.inbox_detail_tv_content)));
        // The name shown is the sender's (user 1) wholesale name, not the receiver's.
        assertEquals("鑫源胶管批发部", text(detail, R.id.inbox_detail_tv_name));
        assertEquals("改天再说", text(detail, R.id.inbox_detail_tv_bottomRight));
        // Answering with the left reply shows the chosen answer in the reback area and hides the
        // bottom buttons so it cannot be answered twice.
        detail.findViewById(R.id.inbox_detail_rl_bottomLeft).performClick();
        waitFor(() -> detail.findViewById(R.id.inbox_detail_rl_reback).getVisibility() == View.VISIBLE);
        assertEquals("收到", text(detail, R.id.inbox_detail_tv_reback));
        assertEquals(View.GONE, detail.findViewById(R.id.inbox_detail_rl_bottom).getVisibility());
        // Reads the stored record itself, so a reply that only changed the screen would fail here.
        assertEquals("收到", m.getJSONArray("replies").getJSONObject(0).getString("content"));

        // Back on the main screen the inbox reloads: the message is read.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dot is gone only if the server recorded the read when the detail was opened.
        assertEquals(View.GONE, row(box(main, 0), text).findViewById(R.id.item_inbox_iv_noread).getVisibility());
    }

    /**
     * Notices from use. A customer agrees to an application: the applicant's sales assistant names the new
     * customer and opens the customers. The applicant submits a sales draft to it: the customer's sales assistant
     * names the order and opens it. A system notice (seeded) shows beside; reading them empties both badges.
     */
    @Test
    public void noticesOpenTheCustomerOrTheOrderTheyName() {
        // Fresh accounts have no other notices or customers, so the badge counts checked below can
        // be exactly "1".
        JSONObject seller = account();
        JSONObject buyer = account();
        // The account id in the name keeps it unique across runs for the row and notice text
        // matches.
        seller.put("wholesaleName", "甲方胶管" + seller.get("id"));
        buyer.put("wholesaleName", "乙方液压" + buyer.get("id"));
        // Each side gets a default group; the seller's group id goes on the application so that
        // agreeing files the buyer under it.
        JSONObject sellerGroup = group(seller, "默认分组", 1);
        group(buyer, "默认分组", 1);
        // An application between seller (userId) and buyer (customerId) is put straight in the
        // store; the buyer then agrees to it through the app.
        store().insert("applies", new JSONObject().fluentPut("userId", seller.get("id")).fluentPut("customerId", buyer.get("id"))
                .fluentPut("groupId", sellerGroup.get("id")).fluentPut("creditType", "0")
                .fluentPut("creditAmount", "0").fluentPut("remark", "").fluentPut("state", 0));
        // Home grid cell 2 leads to the customer type chooser; type 1 opens customer management,
        // where new applications are listed.
        openFromHomeGrid(loginAs(buyer.getString("phone")), 2, ChooseCustomerTypeActivity.class)
                .findViewById(R.id.choose_tv_type1).performClick();
        follow(CustomerManageActivity.class).findViewById(R.id.new_customer_apply).performClick();
        RecyclerView applies = (RecyclerView) follow(NewApplyCustomerListActivity.class).findViewById(R.id.newApply_recycleview);
        // The agree button sits on the row that shows the seller's name.
        row(applies, seller.getString("wholesaleName")).findViewById(R.id.agreeLyout).performClick();
        CustomerEditActivity agree = follow(CustomerEditActivity.class);
        // Saving before the edit screen has loaded the group name could save without a group, so
        // it waits for "默认分组".
        waitFor(() -> "默认分组".equals(text(agree, R.id.edit_category_name_tv)));
        agree.findViewById(R.id.saveTv).performClick();
        // The screen finishes only after the save call has returned.
        waitFor(agree::isFinishing);

        MainActivity main = loginAs(seller.getString("phone"));
        View page = boxPage(main, 0);
        // Agreeing gave the seller exactly one sales assistant notice.
        waitFor(() -> "1".equals(text(page, R.id.inbox_saller_tv_num)));
        page.findViewById(R.id.inbox_rl_saller).performClick();
        // The notice text is the buyer's name followed by a fixed phrase, so openNotice matches it
        // exactly.
        InboxDetailActivity detail = openNotice(buyer.getString("wholesaleName") + "已成为您的客户");
        // This kind of notice has no chat entry.
        assertEquals(View.GONE, detail.findViewById(R.id.inbox_detail_rl_chat).getVisibility());
        // Its confirm button leads to the customer list, where the buyer must now appear among the
        // group children.
        detail.findViewById(R.id.top_rl_confirm).performClick();
        CustomerManageActivity customers = follow(CustomerManageActivity.class);
        ExpandableListView groups = (ExpandableListView) customers.findViewById(R.id.customer_manage_elv);
        waitFor(() -> childrenText(groups).contains(buyer.getString("wholesaleName")));

        // 草稿 of the drafts shortcut's sales orders → 提交.
        JSONObject order = store().insert("orders", new JSONObject().fluentPut("kind", 1).fluentPut("type", 1)
                .fluentPut("state", 7).fluentPut("creatorId", seller.get("id")).fluentPut("sellerId", seller.get("id"))
                .fluentPut("buyerId", buyer.get("id")).fluentPut("isManual", 0).fluentPut("paymentType", "1")
                .fluentPut("sendType", "1").fluentPut("sellerStoreId", stores(seller).get(0).get("id"))
                .fluentPut("totalPrice", "0.00").fluentPut("orderItems", new JSONArray()));
        // The number is put on the inserted record afterwards; the draft row is then found by it.
        order.put("orderNumber", "XS" + System.nanoTime());
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv);
        // Cell 3 of the home grid is the drafts shortcut; the cell is built with getView and
        // clicked directly instead of waiting for the grid to lay out.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        // Picks the sales drafts list.
        follow(ChooseDraftOrderActivity.class).findViewById(R.id.chooseDraft_rl_freexiaoshou).performClick();
        MySellOrderActivity sales = follow(MySellOrderActivity.class);
        // Giving the decor view a size lets the pager attach its fragments.
        layoutScreen(sales.getWindow().getDecorView());
        ViewPager pager = (ViewPager) sales.findViewById(R.id.fragment_freesall_vp);
        // Takes the fragment of the page the pager currently shows, the drafts page.
        Fragment drafts = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        waitFor(() -> drafts.getView() != null);
        List<RecyclerView> lists = new ArrayList<>();
        collect(drafts.getView(), RecyclerView.class, lists);
        // The first RecyclerView in the drafts fragment holds the draft rows; the row's 提交 asks
        // for confirmation in a dialog, and that dialog's 提交 submits.
        clickText(row(lists.get(0), order.getString("orderNumber")), "提交");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        // The server moves the record from state 7 to 2 on submit; the test reads that change on
        // the same stored object.
        waitFor(() -> order.getIntValue("state") == 2);

        // A system notice (type 1, no sender, order 0) for the buyer, to be read beside the order
        // notice.
        notice(buyer.getIntValue("id"), 1, "系统升级通知", null, 0);
        main = loginAs(buyer.getString("phone"));
        View inbox = boxPage(main, 0);
        // Both badges must reach 1 before reading, so the later GONE checks show that reading
        // cleared them.
        waitFor(() -> "1".equals(text(inbox, R.id.inbox_saller_tv_num)) && "1".equals(text(inbox, R.id.inbox_system_tv_num)));
        inbox.findViewById(R.id.inbox_rl_saller).performClick();
        detail = openNotice(seller.getString("wholesaleName") + "给您发来新订单" + order.getString("orderNumber"));
        // Order notices label the confirm button 查看.
        assertEquals("查看", text(detail.getWindow().getDecorView(), R.id.top_tv_confirm));
        detail.findViewById(R.id.top_rl_confirm).performClick();
        // nextStarted yields one started intent per call, so the poll keeps taking intents until
        // one is the order detail carrying this order's id as orderId.
        waitFor(() -> {
            Intent next = nextStarted();
            return next != null && SellListOrderDetailActivity.class.getName().equals(next.getComponent().getClassName())
                    && next.getIntExtra("orderId", -1) == order.getIntValue("id");
        });
        // Opening the system list and its notice marks that notice read as well.
        inbox.findViewById(R.id.inbox_rl_systemNews).performClick();
        openNotice("系统升级通知");

        // A rebuilt main screen reloads the counts; both badges hide once every notice has been
        // read.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View reloaded = boxPage(main, 0);
        waitFor(() -> reloaded.findViewById(R.id.inbox_saller_tv_num).getVisibility() == View.GONE
                && reloaded.findViewById(R.id.inbox_system_tv_num).getVisibility() == View.GONE);
    }

    /** A sent message shows who chose each reply and who has not replied (read or not), and all recipients. */
    @Test
    public void outboxShowsRepliedReadAndUnreadRecipients() {
        String text = "本周六盘点" + System.nanoTime();
        // Sent by user 1 to users 3, 4 and 5, with replies 同意 and 不同意.
        JSONObject m = message(1, text, "同意&#不同意", 3, 4, 5);
        // Only user 3 has replied; 3 and 4 have read it, so 4 read without replying and 5 has not
        // read it.
        m.put("replies", JSONArray.parseArray("[{userId:3,content:'同意',time:'2024-05-01 10:00:00'}]"));
        m.put("readIds", JSONArray.parseArray("[3,4]"));
        MainActivity main = loginAs("13800000001");
        row(box(main, 1), text).performClick();
        OutboxDetailActivity detail = follow(OutboxDetailActivity.class);
        waitFor(() -> text.equals(text(detail, R.id.outbox_detail_tv_content)));
        // Shows 3, the number of recipients given.
        assertEquals("3", text(detail, R.id.outbox_detail_tv_reply_num));
        // Each canned reply becomes a tab; the first tab is selected and lists who chose it, with
        // the reply time.
        assertEquals("同意", text(detail, R.id.outbox_detail_tv_reback1));
        assertEquals("不同意", text(detail, R.id.outbox_detail_tv_reback2));
        RecyclerView people = (RecyclerView) detail.findViewById(R.id.outbox_detail_rv);
        String replied = listText(people);
        // The list text is the assert message, so a failure prints what the list showed.
        assertTrue(replied, replied.contains("海丰液压件商行") && replied.contains("2024-05-01 10:00:00")
                && !replied.contains("强力机械配件店"));
        detail.findViewById(R.id.outbox_detail_rl_reback2).performClick();
        // Nobody chose the second reply, so its tab lists nobody.
        assertEquals("", listText(people));
        // The no-reply tab holds users 4 and 5; only the noread marker tells read from unread.
        detail.findViewById(R.id.outbox_detail_rl_noreback).performClick();
        // 强力 has read it without replying, 丽华 has not read it.
        assertEquals("强力机械配件店", text(row(people, "强力机械配件店"), R.id.item_outbox_detail_tv_name));
        assertEquals(View.GONE, row(people, "强力机械配件店").findViewById(R.id.item_outbox_detail_tv_noread).getVisibility());
        assertEquals(View.VISIBLE, row(people, "丽华胶管厂").findViewById(R.id.item_outbox_detail_tv_noread).getVisibility());

        // The top confirm button opens the full recipient list.
        detail.findViewById(R.id.top_rl_confirm).performClick();
        ReceivePersonActivity receivers = follow(ReceivePersonActivity.class);
        RecyclerView all = (RecyclerView) receivers.findViewById(R.id.receive_person_rv);
        // All three recipients load before the names are read.
        waitFor(() -> all.getAdapter().getItemCount() == 3);
        String names = listText(all);
        assertTrue(names, names.contains("海丰液压件商行") && names.contains("强力机械配件店") && names.contains("丽华胶管厂"));
    }

    /**
     * A notice sent with nobody picked (全部) lands in every customer's inbox; one sent to a picked
     * customer lands in that customer's inbox; forwarded to a customer found by the picker's search, it lands
     * in that one's inbox too.
     */
    @Test
    public void noticeIsSentToPickedCustomersAndForwarded() {
        String toAll = "盘点通知" + System.nanoTime();
        String text = "新品到店" + System.nanoTime();
        MainActivity main = loginAs("13800000001");
        boxPage(main, 1).findViewById(R.id.outbox_iv_add).performClick();
        SendMovementActivity all = follow(SendMovementActivity.class);
        // With nobody picked the recipient field shows 全部.
        assertEquals("全部", text(all, R.id.movement_tv_sendnum));
        type(all, R.id.send_movement_et_content, toAll);
        // Replies are on by default, and sending then needs a reply text; this click turns them
        // off so the text alone can be sent.
        all.findViewById(R.id.movement_iv_isreback).performClick();
        all.findViewById(R.id.top_rl_confirm).performClick();
        // The screen finishes only once the send is accepted.
        waitFor(all::isFinishing);

        boxPage(main, 1).findViewById(R.id.outbox_iv_add).performClick();
        SendMovementActivity send = follow(SendMovementActivity.class);
        // The picker is started for a result; its request is read now so the picked result can be
        // handed back under it.
        send.findViewById(R.id.movement_rl_receive_num).performClick();
        Intent request = lastRequest(send);
        ChooseCustomerActivity choose = follow(ChooseCustomerActivity.class);
        RecyclerView customers = (RecyclerView) choose.findViewById(R.id.recyclerView);
        row(customers, "海丰液压件商行").findViewById(R.id.rl_check).performClick();
        choose.findViewById(R.id.top_rl_confirm).performClick();
        // Hands the picker's result back to the send screen under the request it made.
        returnResult(send, request, choose);
        // One customer picked shows as "1人".
        assertEquals("1人", text(send, R.id.movement_tv_sendnum));
        type(send, R.id.send_movement_et_content, text);
        // Replies stay on here, so one reply text is needed.
        type(send, R.id.movement_et_reply_1, "收到");
        send.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(send::isFinishing);
        assertEquals("发送成功", lastToast());
        JSONObject sent = store().find("messages", "content", text);
        // Only user 3 was picked, so the stored message names only id 3.
        assertEquals(JSONArray.parseArray("[3]"), sent.getJSONArray("receiverIds"));

        // A rebuilt main screen reloads the outbox, which now holds the sent message.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(box(main, 1), text).performClick();
        OutboxDetailActivity detail = follow(OutboxDetailActivity.class);
        waitFor(() -> text.equals(text(detail, R.id.outbox_detail_tv_content)));
        // The forward button opens the same customer picker for a result.
        detail.findViewById(R.id.outbox_detail_tv_send).performClick();
        request = lastRequest(detail);
        choose = follow(ChooseCustomerActivity.class);
        // The call waits until the picker's list has loaded, so the search starts from a loaded
        // screen.
        row((RecyclerView) choose.findViewById(R.id.recyclerView), "强力机械配件店");
        choose.findViewById(R.id.tv_search).performClick();
        // The search is a second result request, made by the picker.
        Intent searchRequest = lastRequest(choose);
        SearchCustomerListActivity search = follow(SearchCustomerListActivity.class);
        type(search, R.id.keywordEt, "强力");
        search.findViewById(R.id.search_icon).performClick();
        row((RecyclerView) search.findViewById(R.id.all_customer_recylView), "强力机械配件店")
                .findViewById(R.id.choose_user_relayout).performClick();
        search.findViewById(R.id.ok_tv).performClick();
        // Results flow back in nesting order: search to picker, then picker to the outbox detail.
        returnResult(choose, searchRequest, search);
        choose.findViewById(R.id.top_rl_confirm).performClick();
        returnResult(detail, request, choose);
        waitFor(() -> "转发成功".equals(lastToast()));
        // The forward is stored as a new message whose referId is the original's id, sent only to
        // the customer found by search (id 4).
        JSONObject forwarded = store().find("messages", "referId", sent.get("id"));
        assertEquals(JSONArray.parseArray("[4]"), forwarded.getJSONArray("receiverIds"));

        // row() waits for the message, so a recipient that did not receive it fails the test.
        for (String phone : new String[]{"13900000003", "13900000004"}) {
            row(box(loginAs(phone), 0), text);
        }
        // User 5 was picked for neither message, yet sees the 全部 notice.
        row(box(loginAs("13900000005"), 0), toAll);
    }

    /**
     * A message's attachments open by kind: a picture is shown, a pdf is downloaded from the
     * file server and handed to the pdf view, office files go to the viewer URL, others show a link to copy.
     */
    @Test
    public void attachmentsOpenByKind() throws Exception {
        String name = "price" + System.nanoTime();
        // Known bytes are written into the server's file folder under a unique name so the
        // downloaded copy can be compared byte for byte.
        byte[] pdf = "%PDF-1.4 price list".getBytes("UTF-8");
        Files.write(new File(BackendServer.FILES, name + ".pdf").toPath(), pdf);
        // The jpg is a copy of the server's default.png, so it decodes as a real picture.
        Files.copy(new File(BackendServer.FILES, "default.png").toPath(), new File(BackendServer.FILES, name + ".jpg").toPath());
        // The links the app is given in picList are built from this base, one per kind: picture,
        // pdf, office file, other.
        String base = "http://files.example/files/" + name;
        String text = "附件" + name;
        // The app sends no attachments: the message with them is put in the store.
        message(1, text, null, 3).put("picList", JSONArray.parseArray(
                "['" + base + ".jpg','" + base + ".pdf','" + base + ".docx','" + base + ".zip']"));
        row(box(loginAs("13900000003"), 0), text).performClick();
        InboxDetailActivity detail = follow(InboxDetailActivity.class);
        RecyclerView files = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // One icon per picList entry: four.
        waitFor(() -> files.getAdapter().getItemCount() == 4);

        // Entry 0, the picture, opens the reader with its image view showing.
        attachment(files, 0).performClick();
        assertEquals(View.VISIBLE, follow(FileReadActivity.class).findViewById(R.id.imageView).getVisibility());

        // Android hands a bound service's binder to the caller; Robolectric binds to nothing unless told which.
        Application app = RuntimeEnvironment.getApplication();
        // Registers the downloader service's own binder for its component, so the app's bind
        // connects and the pdf download can start.
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        // Entry 1, the pdf, is downloaded and then shown in the pdf view.
        attachment(files, 1).performClick();
        FileReadActivity reader = follow(FileReadActivity.class);
        PDFView pdfView = (PDFView) reader.findViewById(R.id.pdfView);
        // The downloader hands its messages to the main thread in batches, posted a few milliseconds ahead.
        waitFor(() -> {
            // Each poll moves the main looper on by 20 ms so the posted batches run; without it
            // the uri would never be set.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return pdfView.getUri() != null;
        });
        assertEquals(View.VISIBLE, pdfView.getVisibility());
        // The file given to the pdf view must match the bytes the server holds.
        assertArrayEquals(pdf, Files.readAllBytes(new File(pdfView.getUri().getPath()).toPath()));

        // Entry 2, the docx, loads a web view at the office viewer address with the link passed
        // encoded as src.
        attachment(files, 2).performClick();
        WebView office = (WebView) follow(FileReadActivity.class).findViewById(R.id.webView);
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(base + ".docx"),
                org.robolectric.Shadows.shadowOf(office).getLastLoadedUrl());

        // Entry 3, the zip, shows a download link label and the link; the copy button puts the
        // bare link on the clipboard.
        attachment(files, 3).performClick();
        reader = follow(FileReadActivity.class);
        assertEquals("下载链接:\r\n" + base + ".zip", text(reader, R.id.tv_other));
        reader.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(base + ".zip", clipboard.getText().toString());
    }

    /**
     * The owner chats with a customer from the customer's detail; the customer sees the conversation
     * in the chat tab under the owner's name and avatar and answers from the inbox; the owner reads it there.
     */
    @Test
    public void oneToOneChatFromTheCustomerDetailAndTheInbox() {
        String hello = "在吗" + System.nanoTime();
        String answer = "在的" + System.nanoTime();
        MainActivity main = loginAs("13800000001");
        // Cell 2 of the lower home grid opens the customer type chooser.
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv_bottom);
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        follow(ChooseCustomerTypeActivity.class).findViewById(R.id.choose_tv_type1).performClick();
        ExpandableListView groups = (ExpandableListView) follow(CustomerManageActivity.class).findViewById(R.id.customer_manage_elv);
        waitFor(() -> childrenText(groups).contains("海丰液压件商行"));
        // The detail button sits on the customer's child row in the grouped list.
        child(groups, "海丰液压件商行").findViewById(R.id.item_delete_rl_detail).performClick();
        CustomerDetailActivity customer = follow(CustomerDetailActivity.class);
        // Waits until both the name and the chat label have loaded before clicking.
        waitFor(() -> "海丰液压件商行".equals(text(customer, R.id.wholesale_name_tv)) && "聊天".equals(text(customer, R.id.tv_chat)));
        customer.findViewById(R.id.tv_chat).performClick();
        // The chat button goes through ChooseCustomerActivity, which then starts the chat screen.
        follow(ChooseCustomerActivity.class);
        say(follow(ChatActivity.class), hello);

        // A message from the owner to user 3 gives the customer an inbox entry with a chat button;
        // containing hello keeps its text unique.
        message(1, "请回电" + hello, null, 3);
        ListView conversations = conversations(loginAs("13900000003"));
        View row = conversation(conversations, "鑫源胶管批发部");
        // The customer's conversation row shows the last text and one unread message.
        assertEquals(hello, text(row, R.id.chat_history_message));
        assertEquals("1", text(row, R.id.chat_history_unread));
        // The avatar loads after the row appears, so its drawable is polled.
        waitFor(() -> ((ImageView) conversation(conversations, "鑫源胶管批发部").findViewById(R.id.chat_history_avatar)).getDrawable() != null);
        // A rebuilt main screen is used to open the inbox.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(box(main, 0), "请回电" + hello).performClick();
        InboxDetailActivity detail = follow(InboxDetailActivity.class);
        waitFor(() -> text(detail, R.id.inbox_detail_tv_content).contains(hello));
        detail.findViewById(R.id.inbox_detail_rl_chat).performClick();
        ChatActivity chat = follow(ChatActivity.class);
        // The chat opened from the inbox is the same conversation, so its first message is the
        // owner's hello.
        assertEquals(hello, ((EMMessage) ((ListView) chat.findViewById(R.id.chat_lv_messages)).getAdapter().getItem(0)).getText());
        say(chat, answer);

        // Back as the owner, the conversation's last text is the answer, and opening it shows both
        // messages in order.
        ListView ownerList = conversations(loginAs("13800000001"));
        row = conversation(ownerList, "海丰液压件商行");
        assertEquals(answer, text(row, R.id.chat_history_message));
        ownerList.performItemClick(row, 0, 0);
        ListView messages = (ListView) follow(ChatActivity.class).findViewById(R.id.chat_lv_messages);
        assertEquals(2, messages.getCount());
        assertEquals(answer, ((EMMessage) messages.getAdapter().getItem(1)).getText());
    }

    /**
     * The owner of a group chat (made through the chat tab, see ScreensTest) adds and removes members
     * and changes its name and picture; a member leaves it. Entered from the chat tab's group and its chat.
     * What is written in the group reaches its members as the server holds them at the time.
     */
    @Test
    public void groupChatIsEditedByItsOwnerAndLeftByAMember() throws Exception {
        String name = "采购群" + System.nanoTime();
        String hello = "今天下单" + System.nanoTime();
        String answer = "马上备货" + System.nanoTime();
        String after = "明天发货" + System.nanoTime();
        // A group owned by user 1 with user 3 as its only member.
        JSONObject club = store().insert("clubs", new JSONObject().fluentPut("userId", 1).fluentPut("roomName", name)
                .fluentPut("roomPic", "default.png").fluentPut("members", JSONArray.parseArray("[3]")));
        // The owner's details are titled 编辑群聊; a member's, as checked later, 查看群聊.
        ActivityController<GroupChatDetailActivity> screen = groupDetail(loginAs("13800000001"), name);
        GroupChatDetailActivity detail = screen.get();
        assertEquals("编辑群聊", text(detail, R.id.top_tv_title));
        RecyclerView members = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // Waits until the existing member is listed.
        row(members, "海丰液压件商行");

        detail.findViewById(R.id.tv_add).performClick();
        ChooseCustomerActivity choose = follow(ChooseCustomerActivity.class);
        RecyclerView customers = (RecyclerView) choose.findViewById(R.id.recyclerView);
        // An existing member has no check box in the picker, so it cannot be added again.
        assertEquals(View.GONE, row(customers, "海丰液压件商行").findViewById(R.id.iv_check).getVisibility());
        row(customers, "强力机械配件店").findViewById(R.id.rl_check).performClick();
        choose.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(choose::isFinishing);
        // The server now lists both members.
        assertEquals(JSONArray.parseArray("[3,4]"), club.getJSONArray("members"));
        // Pausing and resuming the details makes the member list reload with the new member.
        screen.pause().resume();
        waitFor(() -> members.getAdapter().getItemCount() == 2);

        // The owner removes user 3 with the row's 删除.
        clickText(row(members, "海丰液压件商行"), "删除");
        waitFor(() -> members.getAdapter().getItemCount() == 1);
        assertEquals(JSONArray.parseArray("[4]"), club.getJSONArray("members"));

        // The picture saved on the server must become the group's roomPic.
        String saved = pickPicture(detail);
        type(detail, R.id.et_name, name + "改");
        detail.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(detail::isFinishing);
        assertEquals("操作成功", lastToast());
        assertEquals(name + "改", club.getString("roomName"));
        assertEquals(saved, club.getString("roomPic"));
        // The owner writes in the renamed group from a rebuilt main screen.
        say(groupChat(Robolectric.buildActivity(MainActivity.class).setup().get(), name + "改"), hello);

        MainActivity member = loginAs("13900000004");
        // Member 4 sees the owner's message in the renamed group.
        ChatActivity chat = groupChat(member, name + "改");
        assertEquals(Arrays.asList(hello), texts(chat));
        say(chat, answer);
        detail = groupDetail(member, name + "改").get();
        assertEquals("查看群聊", text(detail, R.id.top_tv_title));
        // A member's confirm button leaves the group, after the dialog's positive button.
        detail.findViewById(R.id.top_rl_confirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("退出成功", lastToast());
        // With user 3 removed and user 4 gone, no members remain.
        assertEquals(JSONArray.parseArray("[]"), club.getJSONArray("members"));

        // The owner sees the member's answer, sent before they left.
        chat = groupChat(loginAs("13800000001"), name + "改");
        assertEquals(Arrays.asList(hello, answer), texts(chat));
        say(chat, after);
        // Neither the member who left nor the one removed gets what was written after.
        loginAs("13900000004");
        // groupTexts reads the logged-in user's stored chats: user 4 left before "after" was
        // written, so only the first two texts are there.
        assertEquals(Arrays.asList(hello, answer), groupTexts(club.getString("id")));
        loginAs("13900000003");
        // User 3 was removed before anything was written, so there is no group conversation at
        // all.
        assertEquals(Arrays.asList(), groupTexts(club.getString("id")));
    }

    /**
     * A group's conversation and a one-to-one conversation with the same id (club "N", user "N") stay apart;
     * the chat tab's unread count counts the group's messages.
     */
    @Test
    public void aGroupAndAPrivateChatWithTheSameIdStayApart() {
        JSONObject owner = account();
        JSONObject member = account();
        String name = "同号群" + System.nanoTime();
        String privately = "私聊" + System.nanoTime();
        String inGroup = "群聊" + System.nanoTime();
        // Club ids and user ids are counted apart: this club's id is its owner's user id.
        store().insert("clubs", new JSONObject().fluentPut("userId", owner.get("id")).fluentPut("roomName", name)
                .fluentPut("roomPic", "default.png").fluentPut("members", new JSONArray().fluentAdd(member.getIntValue("id"))))
                .put("id", owner.getIntValue("id"));
        // A message from the member to the owner gives the owner an inbox entry with a chat button
        // to the member.
        message(member.getIntValue("id"), "请回电" + privately, null, owner.getIntValue("id"));
        MainActivity main = loginAs(owner.getString("phone"));
        row(box(main, 0), "请回电" + privately).performClick();
        InboxDetailActivity detail = follow(InboxDetailActivity.class);
        waitFor(() -> text(detail, R.id.inbox_detail_tv_content).contains(privately));
        detail.findViewById(R.id.inbox_detail_rl_chat).performClick();
        // The owner writes privately first, then in the group.
        say(follow(ChatActivity.class), privately);
        say(groupChat(main, name), inGroup);

        MainActivity memberMain = loginAs(member.getString("phone"));
        // The member's chat tab badge shows 2: one private and one group message, so group
        // messages count too.
        waitFor(() -> "2".equals(text(memberMain, R.id.unread_msg_number2)));
        // The top conversation row is the private chat with the owner, whose last text is the
        // private one and not the group's.
        View row = conversation(conversations(memberMain), owner.getString("wholesaleName"));
        assertEquals(privately, text(row, R.id.chat_history_message));
        // The group chat holds only its own text.
        assertEquals(Arrays.asList(inGroup), texts(groupChat(memberMain, name)));
    }

    /** A message already answered reopens with its answer; one with a single canned reply offers only that one. */
    @Test
    public void inboxDetailShowsTheAnswerGivenOrTheOnlyReplyLeft() {
        String answeredText = "已答" + System.nanoTime();
        String singleText = "单选" + System.nanoTime();
        // User 3 has already answered 不收, so the detail must reopen showing that answer.
        message(1, answeredText, "收到&#不收", 3).put("replies", JSONArray.parseArray("[{userId:3,content:'不收'}]"));
        // "知道了&#" leaves an empty second part, so only one reply is offered.
        JSONObject single = message(1, singleText, "知道了&#", 3);
        MainActivity main = loginAs("13900000003");
        row(box(main, 0), answeredText).performClick();
        InboxDetailActivity answered = follow(InboxDetailActivity.class);
        waitFor(() -> "不收".equals(text(answered, R.id.inbox_detail_tv_reback)));
        assertEquals(View.VISIBLE, answered.findViewById(R.id.inbox_detail_rl_reback).getVisibility());
        assertEquals(View.GONE, answered.findViewById(R.id.inbox_detail_rl_bottom).getVisibility());

        row(box(main, 0), singleText).performClick();
        InboxDetailActivity detail = follow(InboxDetailActivity.class);
        // The single reply sits on the right button, and the left one is hidden.
        waitFor(() -> "知道了".equals(text(detail, R.id.inbox_detail_tv_bottomRight)));
        assertEquals(View.GONE, detail.findViewById(R.id.inbox_detail_rl_bottomLeft).getVisibility());
        detail.findViewById(R.id.inbox_detail_rl_bottomRight).performClick();
        waitFor(() -> "知道了".equals(text(detail, R.id.inbox_detail_tv_reback)));
        // Answering with it is stored as the message's first reply.
        assertEquals("知道了", single.getJSONArray("replies").getJSONObject(0).getString("content"));
    }

    /** A sent message that needs no reply splits its recipients into read and unread. */
    @Test
    public void outboxSplitsReadAndUnreadWhenNoReplyIsAsked() {
        String text = "放假通知" + System.nanoTime();
        // No reply asked; user 3 has read it, user 4 has not.
        message(1, text, null, 3, 4).put("readIds", JSONArray.parseArray("[3]"));
        row(box(loginAs("13800000001"), 1), text).performClick();
        OutboxDetailActivity detail = follow(OutboxDetailActivity.class);
        waitFor(() -> text.equals(text(detail, R.id.outbox_detail_tv_content)));
        // Without replies the reply tabs hide, and the tabs split recipients into 已读 and unread.
        assertEquals(View.GONE, detail.findViewById(R.id.outbox_detail_rl_reback).getVisibility());
        assertEquals("已读", text(detail, R.id.outbox_detail_tv_reback2));
        RecyclerView people = (RecyclerView) detail.findViewById(R.id.outbox_detail_rv);
        String read = listText(people);
        assertTrue(read, read.contains("海丰液压件商行") && !read.contains("强力机械配件店"));
        detail.findViewById(R.id.outbox_detail_rl_noreback).performClick();
        String unread = listText(people);
        assertTrue(unread, unread.contains("强力机械配件店") && !unread.contains("海丰液压件商行"));
    }

    /**
     * A notice is refused without text, without a reply while replies are on, and (by the server) without
     * recipients: 全部 of an account with no customers.
     */
    @Test
    public void sendingIsRefusedWithoutTextRepliesOrRecipients() {
        String text = "无人接收" + System.nanoTime();
        // A fresh account has no customers, so 全部 would reach nobody.
        boxPage(loginAs(account().getString("phone")), 1).findViewById(R.id.outbox_iv_add).performClick();
        SendMovementActivity send = follow(SendMovementActivity.class);
        // Sending with no text is refused first.
        send.findViewById(R.id.top_rl_confirm).performClick();
        assertEquals("请输入要发布的消息", lastToast());
        type(send, R.id.send_movement_et_content, text);
        // Replies are on by default with none typed, so it is refused again.
        send.findViewById(R.id.top_rl_confirm).performClick();
        assertEquals("请至少输入一条要回复的内容", lastToast());
        // Turning replies off passes the screen's own checks; the refusal now comes from the
        // server, so its toast is awaited.
        send.findViewById(R.id.movement_iv_isreback).performClick();
        send.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(() -> "请选择收件人".equals(lastToast()));
        assertFalse(send.isFinishing());
        // Neither refusal stored a message.
        assertNull(store().find("messages", "content", text));
    }

    /** A member may neither change the group's picture nor remove its members. */
    @Test
    public void aGroupMemberCanNeitherChangeThePictureNorRemoveMembers() {
        String name = "成员群" + System.nanoTime();
        JSONObject club = store().insert("clubs", new JSONObject().fluentPut("userId", 1).fluentPut("roomName", name)
                .fluentPut("roomPic", "default.png").fluentPut("members", JSONArray.parseArray("[3,4]")));
        // User 3 is a member of the group, not its owner.
        GroupChatDetailActivity detail = groupDetail(loginAs("13900000003"), name).get();
        detail.findViewById(R.id.ll_pic).performClick();
        assertEquals("只有群主可以修改群头像", lastToast());
        clickText(row((RecyclerView) detail.findViewById(R.id.recyclerView), "强力机械配件店"), "删除");
        assertEquals("只有群主可以移除群成员", lastToast());
        // The refused removal left the stored members unchanged.
        assertEquals(JSONArray.parseArray("[3,4]"), club.getJSONArray("members"));
    }

    // ---- helpers ----
    /** In the chat tab, opens the group chat of that name. */
    private static ChatActivity groupChat(MainActivity main, String name) {
        // Opens the chat tab; the group names sit in a layout of their own and load
        // asynchronously.
        conversations(main);
        LinearLayout groups = (LinearLayout) main.findViewById(R.id.main_chat_ll_groups);
        waitFor(() -> screenText(groups).contains(name));
        clickText(groups, name);
        return follow(ChatActivity.class);
    }

    /** In the chat tab, opens the group chat of that name and its details. */
    private static ActivityController<GroupChatDetailActivity> groupDetail(MainActivity main, String name) {
        // The chat's top button opens the group's details.
        groupChat(main, name).findViewById(R.id.top_rl_confirm).performClick();
        // A one-slot array lets the lambda pass back the found intent.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Takes every started intent and keeps the last one that starts the details; any
            // others are skipped.
            while ((next = nextStarted()) != null) {
                if (next.getComponent() != null && GroupChatDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        // The details are built from that intent and the controller is returned, so a test can
        // pause and resume them.
        return Robolectric.buildActivity(GroupChatDetailActivity.class, found[0]).setup();
    }

    /** Picks a picture from the gallery for the group and waits for its upload; returns the name it is saved under. */
    private static String pickPicture(GroupChatDetailActivity detail) throws Exception {
        // With the permissions granted, picking a picture does not stop at a permission request.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        detail.findViewById(R.id.ll_pic).performClick();
        // The dialog's 我的相册 option starts the gallery request whose result is faked below.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我的相册");
        // A temp copy of a real png is what the fake gallery returns.
        File png = File.createTempFile("group", ".png");
        Files.copy(new File(BackendServer.FILES, "default.png").toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The file names before the upload, so the uploaded file is the one that is new.
        Set<String> before = new HashSet<>(Arrays.asList(BackendServer.FILES.list()));
        // Answers the gallery request with the temp file's uri, as a picked picture.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(lastRequest(detail), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        final String[] saved = new String[1];
        // The upload's reply is posted before its call ends: once no call runs, one more pass delivers it.
        waitFor(() -> {
            for (String f : BackendServer.FILES.list()) {
                if (!before.contains(f)) {
                    saved[0] = f;
                }
            }
            // Done only when a new file exists and no HTTP call is running; if several new files
            // appear, the last one listed is kept.
            return saved[0] != null && com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0;
        });
        waitFor(() -> true);
        return saved[0];
    }

    /** Sends a text in a chat screen. */
    private static void say(ChatActivity chat, String text) {
        // Types the text and sends it; the input field clears once the message has been sent.
        type(chat, R.id.chat_et_content, text);
        chat.findViewById(R.id.chat_btn_send).performClick();
        waitFor(() -> ((TextView) chat.findViewById(R.id.chat_et_content)).getText().length() == 0);
    }

    /** The texts a chat screen shows, in order. */
    private static List<String> texts(ChatActivity chat) {
        // The adapter's items are chat messages, read in list order.
        ListView list = (ListView) chat.findViewById(R.id.chat_lv_messages);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((EMMessage) list.getAdapter().getItem(i)).getText());
        }
        return texts;
    }

    /** The texts of the logged-in chat user's conversation in the group of this id (none without one). */
    private static List<String> groupTexts(String groupId) {
        List<String> texts = new ArrayList<>();
        // Goes over every conversation of the logged-in chat user, keeping only group ones whose
        // name equals the group id, so a private chat with the same id is skipped.
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getIsGroup() && conversation.getUserName().equals(groupId)) {
                for (EMMessage message : conversation.getAllMessages()) {
                    texts.add(message.getText());
                }
            }
        }
        return texts;
    }

    /** Opens the 聊天 tab and returns its conversation list. */
    private static ListView conversations(MainActivity main) {
        // Tab 04 is the chat tab, whose fragment is page 3 of the main pager.
        main.findViewById(R.id.mainActi_lin_tab04).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_vp);
        Fragment chats = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        // The fragment's view exists only once it has been created, so it is polled.
        waitFor(() -> chats.getView() != null);
        return (ListView) chats.getView().findViewById(R.id.list);
    }

    /** The first conversation row, once it shows the name given. */
    private static View conversation(ListView list, String name) {
        // Only the first row is checked, so the conversation asked for must be the top one.
        final View[] row = new View[1];
        waitFor(() -> {
            // Lays the list out on each poll so new rows become children.
            layout(list);
            row[0] = list.getChildAt(0);
            return row[0] != null && name.equals(text(row[0], R.id.chat_history_name));
        });
        return row[0];
    }

    /**
     * Builds each child view from the adapter instead of the list's children, so rows of collapsed
     * groups are searched too; fails when none contains the text.
     */
    private static View child(ExpandableListView list, String text) {
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                if (screenText(row).contains(text)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A notice to a user: type 0 sales assistant, 1 system; it tells of a user (or the system) and names an order. */
    private static void notice(int userId, int type, String content, Integer fromUserId, int orderId) {
        // The message carries the notice text and order id, with empty receiver and read lists.
        JSONObject m = new JSONObject().fluentPut("content", content).fluentPut("orderId", orderId)
                .fluentPut("receiverIds", new JSONArray()).fluentPut("readIds", new JSONArray());
        // Without a sender the notice shows as a system message with the default picture; with one
        // it names that user.
        if (fromUserId == null) {
            m.fluentPut("userName", "系统消息").fluentPut("userPic", "default.png");
        } else {
            m.put("fromUserId", fromUserId);
        }
        // The notice points at the message by the id the insert gave it, so the message is
        // inserted first.
        store().insert("messages", m);
        store().insert("notices", new JSONObject().fluentPut("userId", userId).fluentPut("type", type)
                .fluentPut("isRead", 0).fluentPut("messageId", m.get("id")));
    }

    /** In the notice list the app opened, opens the notice that shows the text. */
    private static InboxDetailActivity openNotice(String content) {
        // The notice list is the screen the badge click opened.
        NewsCategoryListActivity list = follow(NewsCategoryListActivity.class);
        row((RecyclerView) list.findViewById(R.id.news_category_rv), content).performClick();
        InboxDetailActivity detail = follow(InboxDetailActivity.class);
        // Waits until the detail shows exactly this text.
        waitFor(() -> content.equals(text(detail, R.id.inbox_detail_tv_content)));
        return detail;
    }

    /**
     * Joins the text of every child of every group with nothing between them, for contains checks.
     */
    private static String childrenText(ExpandableListView list) {
        StringBuilder text = new StringBuilder();
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                text.append(screenText(adapter.getChildView(g, c, false, null, list)));
            }
        }
        return text.toString();
    }


    /** A message from one user to others, as the store keeps what new-message receives. */
    private static JSONObject message(int from, String content, String replies, Integer... to) {
        // Replies are needed only when reply texts are given; isAll "0" limits it to the listed
        // receivers; read ids and attachments start empty.
        JSONObject m = new JSONObject().fluentPut("userId", from).fluentPut("content", content)
                .fluentPut("isNeedResponse", replies == null ? 0 : 1).fluentPut("responseContent", replies)
                .fluentPut("isAll", "0").fluentPut("receiverIds", new JSONArray(java.util.Arrays.<Object>asList(to)))
                .fluentPut("readIds", new JSONArray()).fluentPut("picList", new JSONArray());
        return store().insert("messages", m);
    }

    /** Opens the 消息 tab and returns the inbox (0) or outbox (1) list. */
    private static RecyclerView box(MainActivity main, int page) {
        return (RecyclerView) boxPage(main, page).findViewById(R.id.inbox_rv);
    }

    /**
     * Tab 02 is the messages tab; its pager may not exist until the tab is shown, so it is polled.
     */
    private static View boxPage(MainActivity main, int page) {
        main.findViewById(R.id.mainActi_lin_tab02).performClick();
        waitFor(() -> main.findViewById(R.id.news_vp_viewpager) != null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.news_vp_viewpager);
        // Page 0 is the inbox, page 1 the outbox.
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    /** Waits for the list row that shows the text, and returns it. */
    private static View row(RecyclerView list, String text) {
        // Polls, laying the list out each time so newly loaded rows become children, and returns
        // the first row whose text contains the given text.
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

    /** The icon of a message's attachment. */
    private static View attachment(RecyclerView files, int i) {
        // Waits until the list has at least i + 1 laid-out children.
        waitFor(() -> {
            layout(files);
            return files.getChildCount() > i;
        });
        return files.getChildAt(i).findViewById(R.id.iv_file);
    }

    /**
     * Peeks the last request for a result without taking it, so follow can still open that screen.
     */
    private static Intent lastRequest(android.app.Activity caller) {
        return org.robolectric.Shadows.shadowOf(caller).peekNextStartedActivityForResult().intent;
    }

    private static String listText(RecyclerView list) {
        // Lays the list out first so its current rows are read, not old ones.
        layout(list);
        return screenText(list);
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Measures 720 px wide and up to 4000 px tall, then lays out at the measured height; for
     * example, 100 px rows give up to 40 children to search.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }
}
