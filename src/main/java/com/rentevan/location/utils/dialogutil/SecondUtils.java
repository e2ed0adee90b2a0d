/*
 * Shows a full-screen bottom popup with two date steps. Tapping the first date layout hides
 * clickOneLay, tints that layout and reveals the second date layout, and tapping the second date
 * layout closes the popup. getPopupWindow builds the popup and stores the step layouts in fields
 * that the click handler later changes, so the handler relies on getPopupWindow having run.
 */
package com.rentevan.location.utils.dialogutil;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rentevan.location.R;

public class SecondUtils {
    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * Assigned in getPopupWindow; the click handler reads them to change visibility and
     * background.
     */
    private LinearLayout startDateLay, endDateLay, clickOneLay, clickTwoLay;

    public SecondUtils(Activity activity) {
        this.activity = activity;
    }

    public void getPopupWindow(Activity activity) {
        // Inflated only to pass as the parent argument of showAtLocation.
        View parent = View.inflate(activity, R.layout.activity_check_gui_ji, null);
        View popupView = View.inflate(activity, R.layout.pop_second_new_lay, null);
        LinearLayout disLay = popupView.findViewById(R.id.second_new_lay);
        startDateLay = popupView.findViewById(R.id.lay_one_date);
        endDateLay = popupView.findViewById(R.id.lay_two_date);
        clickOneLay = popupView.findViewById(R.id.click_one_lay);
        clickTwoLay = popupView.findViewById(R.id.click_two_lay);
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
        // Only the outer layout and the two date layouts receive taps.
        disLay.setOnClickListener(click);
        startDateLay.setOnClickListener(click);
        endDateLay.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.second_new_lay:
                    popupWindow.dismiss();
                    break;
                // Does not dismiss. It moves the popup to its second step by hiding clickOneLay,
                // darkening startDateLay with a translucent black in #AARRGGBB form and showing
                // endDateLay. Tapping it again repeats the same changes.
                case R.id.lay_one_date:
                    clickOneLay.setVisibility(View.GONE);
                    startDateLay.setBackgroundColor(Color.parseColor("#33000000"));
                    endDateLay.setVisibility(View.VISIBLE);
                    break;
                // The second step closes the popup without reporting anything.
                case R.id.lay_two_date:
                    popupWindow.dismiss();
                    break;
            }
        }
    };

}
