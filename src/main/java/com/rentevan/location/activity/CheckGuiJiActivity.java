/*
 * Hosts the track-viewing screen: it sets the layout and status-bar color, closes on the back
 * button, and places a SecondsFragment in the guiji_content container. On a fresh start it also
 * queues a date-selection guide popup once the window is ready. Permission results are passed on
 * to KbPermission.
 */
package com.rentevan.location.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.rentevan.location.R;
import com.rentevan.location.fragment.SecondsFragment;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.dialogutil.SecondUtils;
import com.rentevan.location.utils.permissutil.KbPermission;

/**
 * 查看轨迹
 */
public class CheckGuiJiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_gui_ji);
        AppUtil.setStatusBarColor(this, R.color.main_theme);
        findViewById(R.id.back_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null bundle means a first launch rather than a recreation. After recreation the
        // fragment manager restores the existing SecondsFragment, so adding another here would
        // stack two copies, and the guide would show again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.guiji_content, new SecondsFragment())
                    .commitAllowingStateLoss();
            // 窗口就绪后显示选择日期的引导
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // The guide appears only when AppUtil.isDismiss reports true for this
                    // activity.
                    if (AppUtil.isDismiss(CheckGuiJiActivity.this)) {
                        new SecondUtils(CheckGuiJiActivity.this).getPopupWindow(CheckGuiJiActivity.this);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets requests made through KbPermission on this screen receive their grant
        // results.
        KbPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
