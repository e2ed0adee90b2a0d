/*
 * Runs SMS-code login. Both buttons first validate the phone field. "Get code" posts the phone and
 * app version and, on success or status "1001", starts a 60-second countdown on the button.
 * "Login" also needs a non-empty code; it posts phone, code and version, caches the returned user
 * fields in SharePManager, then finishes. Each request sets the shared RetrofitManagers base URL
 * before it is built. The countdown is cancelled when the screen is destroyed.
 */
package com.rentevan.location.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.bean.UserBean;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.commonutil.CodeTimerUtil;
import com.rentevan.location.utils.commonutil.ExampleUtil;
import com.rentevan.location.utils.commonutil.LogUtil;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.commonutil.ToastHelper;
import com.rentevan.location.utils.netutil.API;
import com.rentevan.location.utils.netutil.ErrorBean;
import com.rentevan.location.utils.netutil.RetrofitManagers;
import com.rentevan.location.utils.netutil.RxManager;
import com.rentevan.location.utils.netutil.RxObserverListener;
import com.rentevan.location.view.PhoneEditText;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private PhoneEditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    /**
     * Kept so a new countdown can cancel the running one, and so onDestroy can stop it.
     */
    private CodeTimerUtil codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        AppUtil.setStatusBarColor(this, R.color.main_theme);
        etPhone = findViewById(R.id.login_phone_et);
        etCode = findViewById(R.id.login_code_et);
        tvGetCode = findViewById(R.id.get_code_tv);
        findViewById(R.id.back_lay).setOnClickListener(this);
        findViewById(R.id.login_tv).setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.get_code_tv:
                // The code request is sent only when the phone number passes validation; otherwise
                // checkPhone has already shown a toast.
                if (checkPhone()) {
                    getCode(etPhone.getPhoneText());
                }
                break;
            case R.id.login_tv:
                if (!checkPhone()) {
                    return;
                }
                String code = etCode.getText().toString().trim();
                // The code is trimmed first, so input made only of spaces counts as empty.
                if (ExampleUtil.isEmpty(code)) {
                    ToastHelper.showCenterToast("请输入验证码");
                    return;
                }
                toLogin(etPhone.getPhoneText(), code);
                break;
        }
    }

    /**
     * Returns true only for a non-empty value of exactly 11 characters, checked on the text
     * PhoneEditText reports. For example, a 10-digit entry gets the "请输入正确的手机号" toast and false.
     */
    private boolean checkPhone() {
        String phone = etPhone.getPhoneText();
        if (ExampleUtil.isEmpty(phone)) {
            ToastHelper.showCenterToast("请输入手机号");
            return false;
        }
        if (phone.length() != 11) {
            ToastHelper.showCenterToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * Cancelling the previous timer first stops two countdowns from writing to the same button.
     * The arguments are 60000 ms in total with a 1000 ms tick, which gives 60 one-second steps.
     */
    private void startTimer() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        codeTimer = new CodeTimerUtil(tvGetCode, 60000, 1000);
        codeTimer.start();
    }

    private void getCode(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        // RetrofitManagers is a shared instance, so the base URL is set on it before
        // getRequestService builds this request.
        manager.setHEADER_URL(API.MYMAINS_URL);
        rxManager.addObserver(manager.doRequest(manager.getRequestService().getCode(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String s) {
                startTimer();
            }

            @Override
            public void onStatus(ErrorBean bean) {
                // Status "1001" is handled like success and starts the countdown. Other statuses
                // show the server message, or a default text when that message is empty.
                if ("1001".equals(bean.getStatus())) {
                    startTimer();
                } else if (ExampleUtil.isEmpty(bean.getMessage())) {
                    ToastHelper.showCenterToast("获取验证码失败");
                } else {
                    ToastHelper.showCenterToast(bean.getMessage());
                }
            }
        }));
    }

    /**
     * phone is final because the success callback reads it as a fallback.
     */
    private void toLogin(final String phone, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL(API.MYMAINS_URL);
        rxManager.addObserver(manager.doRequest(manager.getRequestService().toLogin(map), new RxObserverListener<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                SharePManager.setCachedUserid(bean.getId_user());
                // If the server returns an empty phone, the number the user typed is cached
                // instead.
                SharePManager.setCachedPhone(ExampleUtil.isEmpty(bean.getPhone()) ? phone : bean.getPhone());
                SharePManager.setCachedUserName(bean.getName());
                // sid and is_member arrive as strings and are stored as ints through toInt.
                SharePManager.setCachedSid(toInt(bean.getSid()));
                SharePManager.setCachedVip(toInt(bean.getIs_member()));
                activity.finish();
            }

            @Override
            public void onStatus(ErrorBean bean) {
                if (ExampleUtil.isEmpty(bean.getMessage())) {
                    ToastHelper.showCenterToast("登录失败");
                } else {
                    ToastHelper.showCenterToast(bean.getMessage());
                }
            }
        }));
    }

    /**
     * An empty value maps to 0; otherwise the string is parsed, so "1" gives 1.
     */
    private int toInt(String s) {
        return ExampleUtil.isEmpty(s) ? 0 : Integer.parseInt(s);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates tvGetCode after the screen is gone.
        super.onDestroy();
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }
}
