/*
 * Shares a web link to WeChat, either to a chat or to the timeline, after the user picks one of
 * the two in a full-screen bottom popup. The constructor creates and registers the IWXAPI instance
 * with the wx_id string. getPopupWindow stores the title and content that shareFriend and
 * shareCircle then put into the message, with fixed texts used when ExampleUtil.isEmpty reports
 * them empty. Both share methods build the same message and differ only in the scene field.
 */
package com.rentevan.location.utils.dialogutil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rentevan.location.R;
import com.rentevan.location.utils.ResourceUtil;
import com.rentevan.location.utils.Util;
import com.rentevan.location.utils.commonutil.ExampleUtil;
import com.rentevan.location.utils.commonutil.SharePManager;

public class ShareUtils {
    private Activity activity;
    PopupWindow popupWindow;
    /**
     * Set by getPopupWindow and read by both share methods; null until getPopupWindow first runs.
     */
    private String titles, contents;
    /**
     * Created and registered in the constructor, so every share call goes through the same
     * instance.
     */
    private IWXAPI api;

    public ShareUtils(Activity activity) {
        this.activity = activity;
        regToWx();
    }

    /**
     * Runs once from the constructor and reads wx_id twice, once to create the API and once to
     * register the app with it.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(activity, ResourceUtil.getVal(activity, R.string.wx_id), true);
        //将应用的appId注册到微信
        api.registerApp(ResourceUtil.getVal(activity, R.string.wx_id));
    }

    /**
     * Scene used by shareFriend: a WeChat chat session.
     */
    private int mTargetScenef = SendMessageToWX.Req.WXSceneSession;

    public void shareFriend() {
        WXWebpageObject webpage = new WXWebpageObject();
        // The link is the share_url string with the cached phone number appended, e.g. if
        // share_url is x/?p= and the phone is 123, the link is x/?p=123.
        webpage.webpageUrl = ResourceUtil.getVal(activity, R.string.share_url) + SharePManager.getCachedPhone();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (ExampleUtil.isEmpty(titles)) {
            msg.title = "我向你共享了实时位置";
        } else {
            msg.title = titles;
        }
        if (ExampleUtil.isEmpty(contents)) {
            msg.description = "用定位专家APP，守护家人的安全";
        } else {
            msg.description = contents;
        }
        // The logo is scaled to 150 by 150 pixels with filtering, and the decoded original is
        // recycled after scaling.
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webpage" followed by the current millisecond time, e.g. millis
        // 5000 gives "webpage5000".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScenef;
        api.sendReq(req);
    }

    /**
     * Scene used by shareCircle: the WeChat timeline.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * Builds the same message as shareFriend; only req.scene differs.
     */
    public void shareCircle() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ResourceUtil.getVal(activity, R.string.share_url) + SharePManager.getCachedPhone();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (ExampleUtil.isEmpty(titles)) {
            msg.title = "我向你共享了实时位置";
        } else {
            msg.title = titles;
        }
        if (ExampleUtil.isEmpty(contents)) {
            msg.description = "用定位专家APP，守护家人的安全";
        } else {
            msg.description = contents;
        }
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);

    }

    /**
     * A null type yields just the millisecond time as text; otherwise the type is used as a
     * prefix, e.g. "webpage" at 42 gives "webpage42".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Stores title and content before showing, so a share chosen from this popup uses them. The
     * activity argument is used for inflation and sizing, while sharing uses the constructor's
     * activity.
     */
    public void getPopupWindow(Activity activity, String title, String content) {
        this.titles = title;
        this.contents = content;
        View parent = View.inflate(activity, R.layout.activity_main, null);
        View popupView = View.inflate(activity, R.layout.pop_share_lay, null);
        RelativeLayout disLay = popupView.findViewById(R.id.dialog_lay);
        TextView friendTextView = popupView.findViewById(R.id.share_friend_tv);
        TextView ciycleTextView = popupView.findViewById(R.id.share_ciycle_tv);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置popWindow弹出窗体可点击
        popupWindow.setTouchable(true);
        // 设置popWindow弹出窗体可聚焦
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Height becomes the display height in pixels, so the popup covers the screen from the
        // bottom edge.
        popupWindow.setHeight(Math.round(screenHeight));
        popupWindow.setAnimationStyle(R.style.pop_shop_anim);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        friendTextView.setOnClickListener(click);
        ciycleTextView.setOnClickListener(click);
        disLay.setOnClickListener(click);

    }

    /**
     * Each share option dismisses the popup before starting its share; the background only
     * dismisses.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dialog_lay:
                    popupWindow.dismiss();
                    break;
                case R.id.share_friend_tv:
                    popupWindow.dismiss();
                    shareFriend();
                    break;
                case R.id.share_ciycle_tv:
                    popupWindow.dismiss();
                    shareCircle();

                    break;
            }

        }
    };

}
