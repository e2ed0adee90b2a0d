/*
 * Exercises the watch-request flow across AddUserActivity, NotifyActivity and the main screen
 * tabs, plus sharing to WeChat, under Robolectric against the inherited test server. Before each
 * test, setUp sets the agreement flag, grants phone, location, storage and contacts permissions,
 * calls allowClick and clears the recorded share requests. Tests move between screens with open(),
 * which clicks an entry, checks the started intent and builds the activity from it, and they wait
 * for server replies with idleUntil. PhoneBook is a content provider registered under the contacts
 * authority; its query returns one row built from a static number, which lets pick() feed a
 * phone-book result back to AddUserActivity.
 */
package com.rentevan.location.activity.addcontract;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentevan.location.AppTestBase;
import com.rentevan.location.R;
import com.rentevan.location.activity.MainActivity;
import com.rentevan.location.activity.address.AddressWarnActivity;
import com.rentevan.location.bean.PersonBean;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WatchRequestTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        SharePManager.setIS_READ_XIEYI(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        allowClick();
        // sent is a static list, so it carries over between tests; clearing it lets the share test
        // count only its own requests.
        WXApiStandIn.sent.clear();
    }

    @Test
    public void addUserNeedsMemberChecksPhoneThenRequestsOrInvites() {
        String a = "13970071001", b = "13970071002";
        // Opened from the main screen with nobody logged in.
        AddUserActivity add = open(start(MainActivity.class), R.id.first_add_lay, AddUserActivity.class);
        click(add, R.id.add_person_tv);
        assertNotNull(dialog().findViewById(R.id.vip_open_tv));   // 未登录：开通会员
        // b is logged in before a, and the request asserted below runs from a to b.
        loginAs(b);
        loginAs(a);
        // Dropping earlier dialogs makes dialog() return the one raised by the next click.
        ShadowDialog.reset();
        click(start(AddUserActivity.class), R.id.add_person_tv);
        assertNotNull(dialog().findViewById(R.id.vip_open_tv));   // 非会员
        // A far-future expiry makes a a member on the server, and loginAs is repeated before the
        // screen starts.
        server.makeMember(server.userByPhone(a).id, "2099-12-31");
        loginAs(a);
        add = start(AddUserActivity.class);
        EditText phone = add.findViewById(R.id.phone_add_et);
        click(add, R.id.add_person_tv);
        assertEquals("请填写手机号", toast());
        // Spaces removed, this is only ten digits, so it is refused. The empty field above got its
        // own toast first.
        phone.setText("139 7007 100");
        click(add, R.id.add_person_tv);
        assertEquals("请输入正确的手机号", toast());

        phone.setText(b);
        ShadowDialog.reset();
        click(add, R.id.add_person_tv);
        // The request goes through the server, so the result dialog appears later and has to be
        // awaited.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("申请成功", text(dialog().findViewById(R.id.user_warn_tv1)));
        float dp = add.getResources().getDisplayMetrics().density; // 对话框按布局的 280dp 宽显示
        // The decor width divided by density must come back to 280 within half a dp. For example,
        // 840 px at density 3 gives 280.
        assertEquals(280, dialog().getWindow().getDecorView().getWidth() / dp, 0.5);
        // The newest notice must run from a's id to b's id with effective 1.
        StubServer.Notice notice = server.notices.get(server.notices.size() - 1);
        assertEquals(server.userByPhone(a).id + ">" + server.userByPhone(b).id + " 1",
                notice.from + ">" + notice.to + " " + notice.effective);

        // An unregistered number leads to an invite dialog, and its button opens the share popup.
        phone.setText("13970071009");   // 未注册：邀请
        ShadowDialog.reset();
        click(add, R.id.add_person_tv);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("对方还未注册", text(dialog().findViewById(R.id.user_warn_tv1)));
        dialog().findViewById(R.id.weixi_yaoqing).performClick();
        assertTrue(popup().isShowing());
        assertNotNull(popup().getContentView().findViewById(R.id.share_friend_tv));

        // PhoneBook is registered under the contacts authority, so the app's contact lookup reads
        // its single row.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // The +86 prefix and spaces are stripped to eleven digits. The next pick, ten digits, is
        // refused, and a cancelled pick gets its own toast.
        pick(add, "+86 139 7007 1005");
        assertEquals("13970071005", text(phone));
        pick(add, "139 7007 10");
        assertEquals("手机号不合法,请重新选择", toast());
        pick(add, null);
        assertEquals("未选择联系人,请输入手机号", toast());
    }

    @Test
    public void noticeCentrePagesAndAcceptingMakesRequesterWatch() {
        String a = "13970072001", b = "13970072002";
        loginAs(b);
        loginAs(a);
        NotifyActivity none = open(start(MainActivity.class), R.id.first_notify_lay, NotifyActivity.class);
        // With no notices, the empty text shows and load-more is hidden.
        idleUntil(() -> none.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.add_more_tv).getVisibility());
        String idA = server.userByPhone(a).id, idB = server.userByPhone(b).id;
        // Nineteen old notices plus the request sent below make 20, one full page.
        addOldNotices(19, idA, idB);
        server.makeMember(idA, "2099-12-31");
        loginAs(a);
        AddUserActivity add = start(AddUserActivity.class);
        ((EditText) add.findViewById(R.id.phone_add_et)).setText(b);
        click(add, R.id.add_person_tv);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        loginAs(b);
        NotifyActivity notify = open(start(MainActivity.class), R.id.first_notify_lay, NotifyActivity.class);
        ListView list = notify.findViewById(R.id.notify_list);
        // Row 0 is the new request from a. Rows 1 to 19 are the old notices created with effective
        // 0.
        idleUntil(() -> list.getCount() == 20);
        // Showing the list must mark every notice addressed to b as read on the server.
        idleUntil(() -> server.notices.stream().filter(n -> n.to.equals(idB)).allMatch(n -> n.read));
        assertEquals(View.VISIBLE, notify.findViewById(R.id.add_more_tv).getVisibility());
        click(notify, R.id.add_more_tv);       // 第2页为空：已显示的消息留着
        idleUntil(() -> notify.findViewById(R.id.add_more_tv).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(20, list.getCount());

        ShadowDialog.reset();
        // Position 19 is an old notice; clicking it must open no dialog.
        list.performItemClick(null, 19, 19);   // 已同意的不再询问
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(text(row(list, R.id.item_notify_content)).contains(a));
        assertEquals("同意", text(row(list, R.id.item_notify_state)));
        list.performItemClick(null, 0, 0);
        // Confirming must update row 0's state text, and the server must then hold a watch whose
        // w[1] is a's id and w[2] is b's id.
        dialog().findViewById(R.id.confirm_btn).performClick();
        idleUntil(() -> "已同意".equals(text(row(list, R.id.item_notify_state))));
        assertTrue(server.watches.stream().anyMatch(w -> w[1].equals(idA) && w[2].equals(idB)));
        // One more old notice makes 21, so a fresh NotifyActivity shows 20 and page 2 holds 1.
        addOldNotices(1, idA, idB);
        NotifyActivity more = start(NotifyActivity.class);
        ListView moreList = more.findViewById(R.id.notify_list);
        idleUntil(() -> moreList.getCount() == 20);
        click(more, R.id.add_more_tv);         // 第2页不满20条：加载更多隐藏
        idleUntil(() -> moreList.getCount() == 21);
        // A short page leaves load-more INVISIBLE, while the empty page earlier made it GONE.
        assertEquals(View.INVISIBLE, more.findViewById(R.id.add_more_tv).getVisibility());

        // Back as a, the second tab's person chooser must list b through the accepted watch.
        loginAs(a);
        MainActivity main = start(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.main_tab_rg)).getChildAt(1).performClick();
        click(main, R.id.choose_lay);
        ListView people = popup().getContentView().findViewById(R.id.other_ren_view);
        idleUntil(() -> people.getCount() == 1);
        assertEquals(b, ((PersonBean) people.getAdapter().getItem(0)).getPhone());
        // AddressWarnActivity must show b's name from the server as the current friend.
        TextView name = start(AddressWarnActivity.class).findViewById(R.id.friend_name);
        idleUntil(() -> server.userByPhone(b).name.equals(text(name)));
    }

    @Test
    public void shareSendsWebPageToWeChatFriendAndMoments() throws Exception {
        String a = "13970073001";
        loginAs(a);
        MainActivity main = start(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.main_tab_rg)).getChildAt(2).performClick();
        click(main, R.id.share_lay_warn);
        popup().getContentView().findViewById(R.id.share_friend_tv).performClick();
        allowClick();
        click(main, R.id.share_lay_warn);
        popup().getContentView().findViewById(R.id.share_ciycle_tv).performClick();
        AddUserActivity add = start(AddUserActivity.class);
        click(add, R.id.share_add_lay);
        popup().getContentView().findViewById(R.id.share_friend_tv).performClick();

        // The expected scenes, listed in the order the three shares were made.
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline,
                SendMessageToWX.Req.WXSceneSession};
        assertEquals(scenes.length, WXApiStandIn.sent.size());
        for (int i = 0; i < scenes.length; i++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.sent.get(i);
            assertEquals(scenes[i], req.scene);
            assertEquals(main.getString(R.string.share_url) + a, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("我向你共享了实时位置", req.message.title);
            assertEquals("用定位专家APP，守护家人的安全", req.message.description);
            assertEquals(150, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length)
                    .getWidth());
        }
    }

    /**
     * The activity is built from the captured intent, so extras pass through; setup() takes it to
     * resumed.
     */
    private static <T extends Activity> T open(Activity from, int entry, Class<T> cls) {
        click(from, entry);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The user picks a contact with this number in the phone book (null: backs out without one). */
    private static void pick(AddUserActivity add, String number) {
        // Set before the click so the provider's query returns this number.
        PhoneBook.number = number;
        click(add, R.id.open_user_phonebook);
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // A pick result carries a URI under Data.CONTENT_URI with id 1; PhoneBook ignores the URI
        // and returns its one row anyway. A cancel sends RESULT_CANCELED with no intent.
        shadowOf(add).receiveResult(asked, number == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                number == null ? null : new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1")));
    }


    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View row(ListView list, int id) {
        // Always row 0, built fresh through the adapter, which is where the newest notice sits in
        // the tests above.
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The phone book: the contact picked. */
    public static class PhoneBook extends ContentProvider {
        static String number;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs exactly as many values as the projection has columns, so this works
            // only for a two-column projection, and the number goes in the second column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张三", number});
            return cursor;
        }

        /**
         * onCreate returns true so the provider can be used; writes and type lookups do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void addOldNotices(int count, String from, String to) {
        // The lock on server makes each size read and add happen as one step with respect to other
        // code locking the same object. The uuid uses the current size, so adding two to a list of
        // five gives old+to+5 and old+to+6.
        synchronized (server) {
            for (int i = 0; i < count; i++) {
                StubServer.Notice old = new StubServer.Notice();
                old.uuid = "old" + to + server.notices.size();
                old.from = from;
                old.to = to;
                old.content = "旧消息";
                old.effective = 0;
                server.notices.add(old);
            }
        }
    }
}
