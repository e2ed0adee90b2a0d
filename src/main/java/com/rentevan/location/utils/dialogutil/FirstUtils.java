/*
 * Shows a full-screen bottom popup with two tap targets. The outer layout only closes it, while
 * the inner click area closes it and opens CheckGuiJiActivity with the extra "come" set to "0".
 * getPopupWindow builds and shows the popup and stores it in a field that the click handler
 * dismisses, so the handler relies on getPopupWindow having run.
 */
package com.rentevan.location.utils.dialogutil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rentevan.location.R;
import com.rentevan.location.activity.CheckGuiJiActivity;

public class FirstUtils {
    private Activity activity;
    private PopupWindow popupWindow;

    public FirstUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity argument is used to inflate and measure, while the click handler starts the
     * next screen from the activity passed to the constructor.
     */
    public void getPopupWindow(Activity activity) {
        View parent = View.inflate(activity, R.layout.activity_main, null);
        View popupView = View.inflate(activity, R.layout.pop_first_new_lay, null);
        LinearLayout disLay = popupView.findViewById(R.id.new_first_lay);
        LinearLayout clickLay = popupView.findViewById(R.id.click_lay);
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
        // Height becomes the display height in pixels, so the popup covers the whole screen from
        // the bottom edge.
        popupWindow.setHeight(Math.round(screenHeight));
        popupWindow.setAnimationStyle(R.style.pop_shop_anim);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        clickLay.setOnClickListener(click);
        disLay.setOnClickListener(click);
    }

    /**
     * Both branches dismiss first; the navigation branch then launches CheckGuiJiActivity with
     * "come" passed as a string, not an int.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.new_first_lay) {
                popupWindow.dismiss();

            } else if (id == R.id.click_lay) {
                popupWindow.dismiss();
                Intent intent = new Intent();
                intent.setClass(activity, CheckGuiJiActivity.class);
                intent.putExtra("come", "0");
                activity.startActivity(intent);

            }
        }
    };

}
