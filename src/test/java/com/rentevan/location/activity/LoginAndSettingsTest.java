/*
 * Drives the login, Mine tab, settings, feedback, web page and location-help screens under
 * Robolectric, checking toasts, started intents, records on the server field and the SharePManager
 * cache. Each test uses its own phone number. AppTestBase helpers (start, click, toast, idleUntil,
 * text) run the screens and wait on the main looper. The two local helpers fill fields and pop
 * started intents in the order the clicks produced them.
 */
package com.rentevan.location.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentevan.location.AppTestBase;
import com.rentevan.location.R;
import com.rentevan.location.activity.set.AboutAppActivity;
import com.rentevan.location.activity.set.AllH5Activity;
import com.rentevan.location.activity.set.FeedActivity;
import com.rentevan.location.activity.set.LocalYouActivity;
import com.rentevan.location.activity.set.SetActivity;
import com.rentevan.location.activity.set.XieYiActivity;
import com.rentevan.location.utils.commonutil.SharePManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginAndSettingsTest extends AppTestBase {


    /**
     * Replaces the whole text of the EditText with the given id; setText still passes through any
     * input filters on the field.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Pops the next intent the activity queued and checks that it targets cls. Each call consumes
     * one entry, so calls must follow the clicks in the same order. The intent is returned so its
     * extras can be checked.
     */
    private static Intent next(Activity a, Class<?> cls) {
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void loginGetsCodeCountsDownAndFillsUser() {
        String phone = "13960060001";
        loginAs(phone);
        // Membership is granted before the screen logs in, which is why the cached vip flag read
        // at the end is 1.
        server.makeMember(server.userByPhone(phone).id, "2099-12-31");
        // Emptying the cache means the values asserted at the end can only come from the login
        // screen's own request.
        SharePManager.clearCache();

        LoginActivity login = start(LoginActivity.class);
        // The input rules are checked in order: an empty phone, then a seven-digit phone that is
        // not valid, then a valid phone with no code.
        click(login, R.id.get_code_tv);
        assertEquals("请输入手机号", toast());
        type(login, R.id.login_phone_et, "1396006");
        click(login, R.id.login_tv);
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.login_phone_et, phone);
        click(login, R.id.login_tv);
        assertEquals("请输入验证码", toast());

        TextView getCode = login.findViewById(R.id.get_code_tv);
        click(login, R.id.get_code_tv);
        // The countdown label appears only after the code request answers, so the test waits for
        // it. It starts at 60 seconds, and the button is not clickable while it runs.
        idleUntil(() -> getCode.getText().toString().endsWith("秒后重新获取"));
        assertEquals("60秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        String code = server.lastCode(phone);
        assertEquals(6, code.length());

        // Picks a code that must differ from the real one: if the real code is 000000 it types
        // 111111, otherwise 000000 (for example, 482913 gives 000000).
        type(login, R.id.login_code_et, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.login_tv);
        idleUntil(() -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());

        // Advancing the main looper by 60 seconds runs the countdown to its end, after which the
        // button can be tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(login, R.id.login_code_et, code);
        click(login, R.id.login_tv);
        // A correct code finishes the activity. The expected cached name ends with the phone's
        // last four digits: 13960060001 gives 用户0001.
        idleUntil(login::isFinishing);
        assertEquals(server.userByPhone(phone).id, SharePManager.getCachedUserid());
        assertEquals(phone, SharePManager.getCachedPhone());
        assertEquals("用户0001", SharePManager.getCachedUserName());
        assertEquals(1000, SharePManager.getCachedSid());
        assertEquals(1, SharePManager.getCachedVip());
    }

    @Test
    public void mineTabLogsInShowsMembershipAndRenames() {
        // Location permissions are granted and the agreement is marked as read before setup.
        // Without the read flag, MainActivity opens the first-run agreement dialog, as
        // MainActivityTest shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SharePManager.setIS_READ_XIEYI(true);
        // A controller is kept so the same activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((RadioGroup) main.findViewById(R.id.main_tab_rg)).getChildAt(2).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login_info_lay).getVisibility());
        click(main, R.id.login_my_lay);
        // Tapping the login row only starts LoginActivity; the login itself is done with loginAs,
        // outside the screen.
        next(main, LoginActivity.class);

        String phone = "13960060002";
        loginAs(phone);
        server.makeMember(server.userByPhone(phone).id, "2099-12-31");
        // Pausing and resuming makes the tab pick up the login made outside it. The test then
        // waits for the membership date to show.
        controller.pause().resume();
        idleUntil(() -> "有效期至:2099-12-31".equals(text(main, R.id.show_dead_time)));
        assertEquals("续费会员", text(main, R.id.jiesuo_thirdtv));
        assertEquals("用户0002", text(main, R.id.login_name_tv));
        assertEquals(View.GONE, main.findViewById(R.id.text_login).getVisibility());

        click(main, R.id.edit_lay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty name shows a toast and keeps the dialog open. With a name, the
        // dialog closes and the new name reaches the server, the label and the cache.
        dialog.findViewById(R.id.queren_user_xiugai).performClick();
        assertEquals("请输入你的昵称", toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.user_name_et)).setText("小明");
        dialog.findViewById(R.id.queren_user_xiugai).performClick();
        assertFalse(dialog.isShowing());
        idleUntil(() -> "修改成功".equals(toast()));
        assertEquals("小明", server.userByPhone(phone).name);
        assertEquals("小明", text(main, R.id.login_name_tv));
        assertEquals("小明", SharePManager.getCachedUserName());

        click(start(SetActivity.class), R.id.tuichu_login); // 退出后不留会员期限，重新显示开通会员
        controller.pause().resume();
        // After logout, the tab falls back to the unlock label with an empty date line.
        idleUntil(() -> "解锁黑科技".equals(text(main, R.id.jiesuo_thirdtv)));
        assertEquals("", text(main, R.id.show_dead_time));
        assertEquals(View.VISIBLE, main.findViewById(R.id.info_third_lay).getVisibility());
    }

    @Test
    public void settingsOpensPagesLogsOutAndDeletesAccount() {
        String phone = "13960060003";
        loginAs(phone);
        SetActivity set = start(SetActivity.class);
        assertEquals("当前版本1.0.0", text(set, R.id.version_show_tv));
        // Each settings row is checked by the intent it starts: type 1 for the user agreement and
        // 2 for the privacy policy, matching the titles checked in
        // webPagesAndLocationOptimisation.
        click(set, R.id.yonghu_xieyi);
        assertEquals("1", next(set, XieYiActivity.class).getStringExtra("type"));
        click(set, R.id.yonghu_yisi);
        assertEquals("2", next(set, XieYiActivity.class).getStringExtra("type"));
        click(set, R.id.guanyu_jike);
        // AboutAppActivity is built from the intent SetActivity queued, so its own clicks can be
        // checked the same way.
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, next(set, AboutAppActivity.class))
                .setup().get();
        click(about, R.id.about_gongneng);
        assertEquals("1", next(about, AllH5Activity.class).getStringExtra("type"));
        click(about, R.id.about_feed);
        next(about, FeedActivity.class);

        // Logging out finishes the screen and empties the cached id and phone, but the account
        // stays on the server.
        click(set, R.id.tuichu_login);
        assertTrue(set.isFinishing());
        assertEquals("", SharePManager.getCachedUserid());
        assertEquals("", SharePManager.getCachedPhone());
        assertTrue(server.userByPhone(phone) != null);

        loginAs(phone);
        set = start(SetActivity.class);
        click(set, R.id.yonghu_zhuxiao);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The zaixiang_zhuxiao button only closes the dialog. The account is removed only after
        // queren_zhuxiao is tapped on a freshly opened dialog.
        ask.findViewById(R.id.zaixiang_zhuxiao).performClick();
        assertFalse(ask.isShowing());
        click(set, R.id.yonghu_zhuxiao);
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.queren_zhuxiao).performClick();
        idleUntil(() -> "注销成功".equals(toast()));
        // Deletion removes the user from the server, clears the cached id and hides both the
        // logout and delete rows.
        assertNull(server.userByPhone(phone));
        assertFalse(ask.isShowing());
        assertEquals("", SharePManager.getCachedUserid());
        assertEquals(View.GONE, set.findViewById(R.id.tuichu_login).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.yonghu_zhuxiao).getVisibility());
    }

    @Test
    public void feedbackChecksFiltersAndSends() {
        String phone = "13960060004";
        loginAs(phone);
        FeedActivity feed = start(FeedActivity.class);
        EditText field = feed.findViewById(R.id.feed_edit);
        click(feed, R.id.tijiao_feed);
        assertEquals("反馈内容不能为空", toast());

        // The field's filter drops the # and the two trailing spaces but keeps the Chinese comma
        // and the ASCII exclamation mark, and it shows a toast about the removed characters.
        field.setText("定位很准，谢谢!#  ");
        assertEquals("定位很准，谢谢!", field.getText().toString());
        assertEquals("只能输入汉字字母数字及常用标点", toast());
        allowClick();
        click(feed, R.id.tijiao_feed);
        idleUntil(() -> "提交成功".equals(toast()));
        // A successful submit clears the field. The server records the feedback as the user id, a
        // colon and a space, then the text.
        assertEquals("", field.getText().toString());
        assertTrue(server.feedbacks().contains(server.userByPhone(phone).id + ": 定位很准，谢谢!"));
    }

    @Test
    public void webPagesAndLocationOptimisation() {
        // Each row lists the page class, its type extra, the expected title and the string
        // resource that holds the URL the page should load.
        Object[][] pages = {{AllH5Activity.class, "1", "使用教程", R.string.shiyong_jiaocheng},
                {AllH5Activity.class, "2", "常见问题", R.string.zaixian_kefu},
                {XieYiActivity.class, "1", "用户协议", R.string.yonghuxieyi_url},
                {XieYiActivity.class, "2", "隐私政策", R.string.yinsixieyi_url},
                {XieYiActivity.class, "3", "会员协议", R.string.vip_xieyi}};
        for (Object[] p : pages) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) p[0]).putExtra("type", (String) p[1]);
            Activity page = Robolectric.buildActivity((Class<? extends Activity>) p[0], intent).setup().get();
            assertEquals(p[2], text(page, R.id.page_title));
            ViewGroup lay = page.findViewById(R.id.id_web_wv_lay);
            // The WebView is taken as the last child of id_web_wv_lay, and its last loaded URL
            // must equal that row's string resource.
            WebView web = (WebView) lay.getChildAt(lay.getChildCount() - 1);
            assertEquals(page.getString((Integer) p[3]), shadowOf(web).getLastLoadedUrl());
        }

        LocalYouActivity local = start(LocalYouActivity.class);
        // When nothing else resolves, each of the three rows opens the app's details page in
        // system settings, addressed by a package: URI.
        for (int id : new int[]{R.id.local_permis_tv, R.id.local_dianchi_tv, R.id.local_auto_tv}) {
            click(local, id);
            Intent started = shadowOf(local).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
            assertEquals("package:com.rentevan.location", started.getDataString());
        }
        // Once the package manager can resolve the ignore-battery-optimisation action,
        // local_auto_tv starts that intent instead of the details page.
        Intent auto = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Settings";
        shadowOf(local.getPackageManager()).addResolveInfoForIntent(auto, info);
        click(local, R.id.local_auto_tv);
        assertEquals(auto.getAction(), shadowOf(local).getNextStartedActivity().getAction());
    }
}
