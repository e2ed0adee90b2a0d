/*
 * Help screen for keeping location running. The location and battery rows both open
 * NotificationUtil.toSetting, the auto-start row opens SettingUtils.startToAutoStartSetting, and
 * back closes the screen. Every handler works on this activity and keeps no state of its own.
 */
package com.rentevan.location.activity.set;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.utils.NotificationUtil;
import com.rentevan.location.utils.SettingUtils;
import com.rentevan.location.utils.commonutil.AppUtil;

public class LocalYouActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    private RelativeLayout backLay;

    private TextView localTv;
    private TextView dianchiTv;
    private TextView autoTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_you);
        AppUtil.setStatusBarColor(this, R.color.white);
        AppUtil.setBarTextColor(this, true);
        activity = this;
        initView();
    }

    private void initView() {
        backLay =  findViewById(R.id.back_lay);
        localTv =  findViewById(R.id.local_permis_tv);
        dianchiTv =  findViewById(R.id.local_dianchi_tv);
        autoTv =  findViewById(R.id.local_auto_tv);

        backLay.setOnClickListener(this);
        localTv.setOnClickListener(this);
        dianchiTv.setOnClickListener(this);
        autoTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_lay:
                finish();
                break;

            // The location and battery rows go to the same settings target; only their layout ids
            // differ.
            case R.id.local_permis_tv:
                NotificationUtil.toSetting(activity);
                break;

            case R.id.local_dianchi_tv:
                NotificationUtil.toSetting(activity);
                break;

            case R.id.local_auto_tv:
                SettingUtils.startToAutoStartSetting(activity);
                break;
        }

    }
}
