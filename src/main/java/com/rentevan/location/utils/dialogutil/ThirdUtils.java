/*
 * Shows the share layout as a full-screen bottom popup in which each of the three tap targets only
 * closes it, and no callback is made. getPopupWindow builds the popup and keeps it in a field that
 * the click handler dismisses, so the handler relies on getPopupWindow having run.
 */
package com.rentevan.location.utils.dialogutil;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevan.location.R;

public class ThirdUtils {
    private Activity activity;
    private PopupWindow popupWindow;

    public ThirdUtils(Activity activity) {
        this.activity = activity;
    }

    public void getPopupWindow(Activity activity) {
        // Inflated only to pass as the parent argument of showAtLocation.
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
        // The background drawable lets the outside touches enabled above dismiss the popup.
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
     * Every case just dismisses, so the three views act alike. Touches outside the popup are
     * handled by the outside-touch setting above.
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
                    break;
                case R.id.share_ciycle_tv:
                    popupWindow.dismiss();
                    break;
            }
        }
    };

}
