/*
 * Shows a dialog that offers membership. The open button closes it and starts VipServiceActivity,
 * and the cancel button only closes it. Both buttons share one listener that branches on the
 * clicked view's id.
 */
package com.rentevan.location.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.rentevan.location.R;
import com.rentevan.location.activity.VipServiceActivity;

/**
 * 需要会员的功能：提示开通会员
 */
public class VipServiceUtil {

    private Activity activity;
    private Dialog dialog;

    public VipServiceUtil(Activity activity) {
        this.activity = activity;
    }

    public void showVipService() {
        // Each call builds a new dialog and replaces the field, so the shared listener always
        // dismisses the most recent dialog.
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_vip_lay, null);
        view.findViewById(R.id.vip_open_tv).setOnClickListener(click);
        view.findViewById(R.id.vip_cancle_tv).setOnClickListener(click);
        dialog.setContentView(view);
        dialog.show();
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons dismiss before branching, so the dialog is gone in either case.
            dialog.dismiss();
            if (v.getId() == R.id.vip_open_tv) {
                activity.startActivity(new Intent(activity, VipServiceActivity.class));
            }
        }
    };
}
