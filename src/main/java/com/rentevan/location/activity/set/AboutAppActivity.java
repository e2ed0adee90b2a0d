/*
 * About screen with three rows: back closes the screen, one row opens AllH5Activity and the other
 * opens FeedActivity, both through toIntent.
 */
package com.rentevan.location.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentevan.location.R;
import com.rentevan.location.utils.commonutil.AppUtil;

public class AboutAppActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        AppUtil.setStatusBarColor(this, R.color.bgMain);
        AppUtil.setBarTextColor(this, true);
        activity = this;

        RelativeLayout backLay =  findViewById(R.id.back_lay);
        LinearLayout gongNengLay =  findViewById(R.id.about_gongneng);
        LinearLayout feedLay =  findViewById(R.id.about_feed);

        backLay.setOnClickListener(this);
        gongNengLay.setOnClickListener(this);
        feedLay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_lay:
                finish();
                break;

            case R.id.about_gongneng:
                toIntent(AllH5Activity.class);
                break;

            case R.id.about_feed:
                toIntent(FeedActivity.class);
                break;

        }

    }

    /**
     * Every target gets the extra "type" = "1". AllH5Activity reads it to pick the tutorial page
     * and title. FeedActivity does not read it.
     */
    private void toIntent(Class activityClass) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra("type", "1");
        startActivity(intent);

    }
}
