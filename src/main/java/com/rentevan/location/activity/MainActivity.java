/*
 * Hosts the bottom-tab main screen. It exposes its RadioGroup through the MainsView interface and
 * hands itself, the launching intent's "come" extra and the view to a MainsController, which is
 * asked to show tab 0. Permission results are forwarded to KbPermission.
 */
package com.rentevan.location.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.rentevan.location.R;
import com.rentevan.location.mvc.MainsController;
import com.rentevan.location.mvc.MainsView;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.permissutil.KbPermission;

public class MainActivity extends AppCompatActivity implements MainsView {
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUtil.setStatusBarColor(this, R.color.main_theme);
        radioGroup = findViewById(R.id.main_tab_rg);
        // radioGroup is assigned before the controller is built, so getRadioGroup returns the tab
        // bar by the time the controller can ask for it.
        MainsController controller = new MainsController(this, getIntent().getStringExtra("come"), this);
        controller.setCurrentItem(0);
    }

    @Override
    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so permission requests made through KbPermission from the tabs get
        // their callbacks.
        KbPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
