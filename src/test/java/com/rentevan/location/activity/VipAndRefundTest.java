/*
 * Covers buying a membership through the WeChat pay flow, the screen that stores pay results, and
 * the customer service and refund page. Pay requests the app sends collect in WXApiStandIn.sent,
 * and WXApiStandIn.payResultForTest sets the result that WXPayEntryActivity then writes into
 * CacheShare. VipServiceActivity shows the pay toast only after it is paused and resumed. Users,
 * orders and refunds on the server field show what each tap caused.
 */
package com.rentevan.location.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentevan.location.AppTestBase;
import com.rentevan.location.R;
import com.rentevan.location.utils.CacheShare;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.wxapi.WXPayEntryActivity;
import com.rentevan.location.wxpay.WXPayUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipAndRefundTest extends AppTestBase {

    @Test
    public void buyVipPaysOnlyWhenTheTestSaysSo() throws Exception {
        System.setProperty("location.server", "http://127.0.0.1:1/dingwei/"); // 连不上服务器：返回照样能点
        VipServiceActivity offline = start(VipServiceActivity.class);
        settle();
        click(offline, R.id.back_lay);
        assertTrue(offline.isFinishing());
        // The real server address is restored before any further screen starts.
        System.setProperty("location.server", server.baseUrl());

        VipServiceActivity out = start(VipServiceActivity.class);
        TextView outVip = out.findViewById(R.id.vip_is_open);
        // Logged out, the page shows no membership and a login prompt, and the buy button starts
        // LoginActivity through the application context.
        idleUntil(() -> "暂未开通会员".contentEquals(outVip.getText()));
        assertEquals("未登录，点击登录", ((TextView) out.findViewById(R.id.vip_phone)).getText().toString());
        click(out, R.id.bottom_lay);
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        String phone = "13910100001";
        loginAs(phone);
        // A controller is kept so the same screen can be paused and resumed after each payment.
        ActivityController<VipServiceActivity> c = Robolectric.buildActivity(VipServiceActivity.class).setup();
        VipServiceActivity vip = c.get();
        TextView tvVip = vip.findViewById(R.id.vip_is_open);
        ListView plans = vip.findViewById(R.id.pay_guige_list);
        // The phone is shown masked, keeping the first three and last four digits: 13910100001
        // becomes 139****0001. Waiting for the adapter as well ensures the plans have loaded.
        idleUntil(() -> "139****0001".contentEquals(((TextView) vip.findViewById(R.id.vip_phone)).getText())
                && plans.getAdapter() != null);
        assertEquals("暂未开通会员", tvVip.getText().toString());
        assertEquals(View.GONE, vip.findViewById(R.id.csj_lay).getVisibility());
        // Three plans load with the first one chosen; tapping position 1 moves the blue mark to
        // the second.
        assertEquals(3, plans.getAdapter().getCount());
        assertChosen(plans, 0);
        plans.performItemClick(null, 1, 1);
        assertChosen(plans, 1);

        // Without the agreement ticked, the buy button only shows a toast; click_check_lay ticks
        // it.
        click(vip, R.id.bottom_lay);
        assertEquals("请点击勾选并阅读相关服务协议", toast());
        click(vip, R.id.click_check_lay);
        StubServer.User me = server.userByPhone(phone);
        String order1 = pay(vip, me.id);
        // Position 1 is the quarterly plan. Paying leaves the WeChat app id, merchant id and key
        // in SharePManager.
        assertEquals("季度会员", server.orders.get(order1).guigeName);
        assertEquals("wx0000000000000000", SharePManager.getWX_APP_ID());
        assertEquals("1900000000", SharePManager.getWX_SHANGHU_ID());
        assertEquals("0123456789abcdef0123456789abcdef", SharePManager.getWX_ZHIFU_KEY());
        PayReq req = (PayReq) WXApiStandIn.sent.get(WXApiStandIn.sent.size() - 1);
        assertEquals(order1, req.prepayId);
        assertEquals("wx0000000000000000", req.appId);
        assertEquals("1900000000", req.partnerId);
        // The expected signing string lists the request fields in key order, uses the fixed
        // package value Sign=WXPay, and appends the key last.
        String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=Sign=WXPay&partnerid="
                + req.partnerId + "&prepayid=" + order1 + "&timestamp=" + req.timeStamp
                + "&key=0123456789abcdef0123456789abcdef";
        // BigInteger(1, …) reads the digest as positive, and %032X pads it to 32 uppercase hex
        // digits. A digest starting with byte 0x0A therefore still keeps its leading 0 instead of
        // shrinking to 31 digits.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
        assertEquals(md5, req.sign);

        // Before payResultForTest is called, the pay screen stores fail. The page shows 支付失败 only
        // after pause and resume, and the order stays unpaid with no end date.
        assertEquals("fail", payResult());
        c.pause().resume();
        assertEquals("支付失败", toast());
        settle();
        assertEquals("暂未开通会员", tvVip.getText().toString());
        assertFalse(server.orders.get(order1).paid);
        assertEquals("", me.timeTo);

        // Result code 0 makes the pay screen store succesful. The order is marked paid on the
        // server before the result screen runs, so the page then finds a membership.
        WXApiStandIn.payResultForTest(0);
        String order2 = pay(vip, me.id);
        assertTrue(server.payOrder(order2));
        assertEquals("succesful", payResult());
        c.pause().resume();   // 友盟 __finish_payment 经真实 MobclickAgent
        assertEquals("支付成功", toast());
        // me is the same user object read earlier, so its timeTo now holds the end date set by the
        // payment, which the page must show.
        idleUntil(() -> ("有效期至:" + me.timeTo).contentEquals(tvVip.getText()));
        assertEquals(1, SharePManager.getCachedVip());
    }

    private static void assertChosen(ListView plans, int chosen) {
        // Each row is rendered afresh through getView, and its tick icon is compared by resource:
        // blue for the chosen index, grey otherwise. The loop expects exactly three plans.
        for (int i = 0; i < 3; i++) {
            ImageView iv = plans.getAdapter().getView(i, null, plans).findViewById(R.id.item_guige_choose);
            assertEquals(i == chosen ? R.mipmap.ic_choose_blue : R.mipmap.ic_choose_grey,
                    shadowOf(iv.getDrawable()).getCreatedFromResId());
        }
    }

    /** Taps 开通 and waits for the new order of the user; returns its number. */
    private static String pay(VipServiceActivity vip, String idUser) {
        // Counting the sent requests first lets the wait stop as soon as this tap's request
        // arrives.
        int before = WXApiStandIn.sent.size();
        click(vip, R.id.bottom_lay);
        idleUntil(() -> WXApiStandIn.sent.size() > before);
        String last = null;
        // Keeps the last of the user's orders met while iterating server.orders; the result is
        // null if the user has none.
        for (StubServer.Order o : server.orders.values()) if (o.idUser.equals(idUser)) last = o.orderNo;
        return last;
    }

    /** Runs the pay-result screen WeChat started; returns what it stored. */
    private static String payResult() {
        // WXPayEntryActivity is started from the application context and finishes itself during
        // setup, after saving the outcome.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), started.getComponent().getClassName());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, started).setup().get();
        assertTrue(entry.isFinishing());
        return CacheShare.getValue(app(), "dingapp_pay", "dingapp_payres", "");
    }

    @Test
    public void payResultScreenStoresEachOutcome() {
        // Result codes 0, -2 and -1 are stored as succesful, cancle and fail, in that order. Pay
        // is called directly with per-loop ids because only the stored outcome is checked.
        int[] codes = {0, -2, -1};
        String[] stored = {"succesful", "cancle", "fail"};
        for (int i = 0; i < codes.length; i++) {
            WXApiStandIn.payResultForTest(codes[i]);
            WXPayUtils.Pay("prepay" + i, "nonce" + i);
            assertEquals(stored[i], payResult());
        }
    }

    @Test
    public void customerServiceAndRefund() {
        TuiKuanActivity out = start(TuiKuanActivity.class);
        View phoneRow = out.findViewById(R.id.dianhua_kefu_lay);   // 非会员先隐藏，get_kefu 打开
        TextView link = out.findViewById(R.id.tuikuan_tv);
        // Logged out, the phone row and refund link appear once the page loads, and the refund
        // link starts LoginActivity.
        idleUntil(() -> phoneRow.getVisibility() == View.VISIBLE && link.getVisibility() == View.VISIBLE);
        tapRefund(link);
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        String phone = "13910100002";
        loginAs(phone);
        TuiKuanActivity plain = start(TuiKuanActivity.class);
        TextView plainLink = plain.findViewById(R.id.tuikuan_tv);
        // A logged-in user who is not a member gets a toast and no refund dialog.
        idleUntil(() -> plainLink.getVisibility() == View.VISIBLE);
        tapRefund(plainLink);
        assertEquals("您还不是会员无法使用此功能", toast());
        assertNull(ShadowDialog.getLatestDialog());

        // Making the user a member and logging in again gives the full page, with csj_lay hidden.
        server.makeMember(server.userByPhone(phone).id, "2099-12-31");
        loginAs(phone);
        TuiKuanActivity tk = start(TuiKuanActivity.class);
        View qq = tk.findViewById(R.id.qq_kefu_lay), gzh = tk.findViewById(R.id.gongzhonghao_kefu_lay);
        idleUntil(() -> ReflectionHelpers.getField(tk, "kefubean") != null);   // 两行先已显示，等 get_kefu 答复
        assertTrue(qq.getVisibility() == View.VISIBLE && gzh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tk.findViewById(R.id.csj_lay).getVisibility());
        // QQ and the official account are each checked without and then with their app installed;
        // the phone row then dials the service number.
        contact(tk, qq, "QQ号复制成功", "800000000", "请先安装QQ", "com.tencent.mobileqq");
        contact(tk, gzh, "公众号复制成功", "位置守护服务号", "请先安装微信", "com.tencent.mm");
        click(tk, R.id.dianhua_kefu_lay);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        TextView tkLink = tk.findViewById(R.id.tuikuan_tv);
        idleUntil(() -> tkLink.getVisibility() == View.VISIBLE);
        tapRefund(tkLink);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText reason = dialog.findViewById(R.id.tuikuan_edittv);
        View confirm = dialog.findViewById(R.id.tuikuan_confirm_tv);
        confirm.performClick();
        assertEquals("请填写退款理由", toast());
        // The reason filter drops symbols: 定位不准确@# becomes 定位不准确, five characters, which is under
        // the 30 required. The longer reason has 43 characters and passes.
        reason.setText("定位不准确@#");
        assertEquals("定位不准确", reason.getText().toString());
        confirm.performClick();
        assertEquals("退款理由字数不够30字哦", toast());
        String text = "开通会员后发现家人的位置一直定位不准确，轨迹也经常断开，无法满足我的使用需求，申请退款";
        reason.setText(text);
        confirm.performClick();
        // A valid reason closes the dialog, and the server records the user id, the phone and the
        // text.
        assertFalse(dialog.isShowing());
        idleUntil(() -> "退款申请已提交，我们会在3个工作日内处理".equals(toast()));
        assertEquals(server.userByPhone(phone).id + " " + phone + ": " + text,
                server.refunds().get(server.refunds().size() - 1));
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void tapRefund(TextView link) {
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
    }

    /** Not installed: copies and asks to install; installed: copies and opens the app. */
    private static void contact(TuiKuanActivity tk, View row, String copied, String value, String install, String pkg) {
        // First tap, with the package not installed: the value is copied, an install toast shows
        // and nothing starts.
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        row.performClick();
        assertEquals(install, toast());
        assertEquals(value, clip.getText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Registering the package with a launcher activity lets the app find a launch intent for
        // it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        try {
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Clearing the clipboard proves that the second tap copies the value again.
        clip.setText("");
        row.performClick();
        assertEquals(copied, toast());
        assertEquals(value, clip.getText().toString());
        // The started intent must target the newly installed package.
        assertEquals(pkg, shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
    }
}
