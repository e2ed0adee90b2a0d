/*
 * Settings screen that shows login-dependent rows, opens the agreement, privacy and about pages,
 * checks for a newer app version, and cancels the user's account. Every click, including those on
 * views inside the two dialogs it builds, goes through the single onClick dispatcher. The update
 * flow runs setUpdate, then getVersionData, then showUpdateTan, then a tap on the progress text,
 * then requestDown, then downloadFile, then update. The fields Update_URL, isDown, mProgress and
 * mPro carry state between those steps. Account cancellation runs showZhuxiaoTan, then the confirm
 * button, then zhuXiao, which on success clears the cached login and calls setLay again.
 */
package com.rentevan.location.activity.set;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentevan.location.R;
import com.rentevan.location.base.MyFileProvider;
import com.rentevan.location.bean.UpdateBean;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.commonutil.ExampleUtil;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.commonutil.ToastHelper;
import com.rentevan.location.utils.download.DownloadListener;
import com.rentevan.location.utils.download.DownloadUtil;
import com.rentevan.location.utils.netutil.API;
import com.rentevan.location.utils.netutil.ErrorBean;
import com.rentevan.location.utils.netutil.RetrofitManagers;
import com.rentevan.location.utils.netutil.RxManager;
import com.rentevan.location.utils.netutil.RxObserverListener;
import com.rentevan.location.utils.permissutil.KbPermission;
import com.rentevan.location.utils.permissutil.KbPermissionListener;
import com.rentevan.location.utils.permissutil.KbPermissionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as click listener both for its own layout views and for the buttons inside the update
 * and cancellation dialogs, so their ids must stay distinct across these layouts.
 */
public class SetActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rlBack;//回退
    private TextView tvExit;//退出登录
    private LinearLayout xieyiLay;//用户协议
    private LinearLayout yinsiLay;//隐私条款
    private LinearLayout jieshaoLay;//关于
    private LinearLayout checkVersionLay;//检查更新
    private LinearLayout zhuxiaoLay;//注销

    /**
     * Replaced with a fresh dialog on each showZhuxiaoTan call; zhuXiao dismisses whichever one is
     * current.
     */
    private Dialog dialogZhu;//注销弹框
    private Activity activity;
    /**
     * update() checks for the installer at this fixed path rather than at the path reported by the
     * download callback.
     */
    private String saveFileName = Environment.getExternalStorageDirectory() + "/DownloadFiles/UpdateDaShi.apk";//保存文件的名称

    // 下载的url
    private String Update_URL;//请求网络得到的下载连接

    //用于更新
    private ProgressBar mProgress;
    /**
     * Holds the progress text view from the latest update dialog; download callbacks write into it
     * and it also acts as the download button.
     */
    private TextView mPro;
    /**
     * Gate against starting two downloads: set true when an update is offered, cleared right
     * before a download starts, and set true again after a failed download or a missing installer
     * so the user can retry.
     */
    private boolean isDown;//是否允许开始下载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        AppUtil.setStatusBarColor(SetActivity.this, R.color.bgMain);//顶部标题栏变成原来的颜色
        AppUtil.setBarTextColor(SetActivity.this, true);//改变顶部文字颜色为黑色
        activity = SetActivity.this;

        Update_URL = "";
        initView();
    }

    //初始化控件
    private void initView() {
        rlBack = findViewById(R.id.back_lay);
        tvExit = findViewById(R.id.tuichu_login);
        xieyiLay = findViewById(R.id.yonghu_xieyi);
        yinsiLay = findViewById(R.id.yonghu_yisi);
        jieshaoLay = findViewById(R.id.guanyu_jike);
        checkVersionLay = findViewById(R.id.jiancha_gengxin);
        zhuxiaoLay = findViewById(R.id.yonghu_zhuxiao);

        TextView versionShowTv = findViewById(R.id.version_show_tv);
        versionShowTv.setText("当前版本" + getResources().getString(R.string.app_version));
        //控件的监听
        rlBack.setOnClickListener(this);
        setListener();
    }

    private void setListener() {
        setLay();
        xieyiLay.setOnClickListener(this);
        yinsiLay.setOnClickListener(this);
        jieshaoLay.setOnClickListener(this);
        checkVersionLay.setOnClickListener(this);
    }

    //判断用户显示布局
    private void setLay() {
        // A missing or empty cached user id counts as logged out. In that case the logout and
        // cancel rows are hidden and get no click listener at all.
        if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
            //说明用户还未登录
            tvExit.setVisibility(View.GONE);
            zhuxiaoLay.setVisibility(View.GONE);
        } else {
            tvExit.setVisibility(View.VISIBLE);
            zhuxiaoLay.setVisibility(View.VISIBLE);
            tvExit.setOnClickListener(this);
            zhuxiaoLay.setOnClickListener(this);
        }
    }

    //控件的监听
    @Override
    public void onClick(View v) {
        // Handles the screen's rows as well as the dialog buttons zaixiang_zhuxiao, queren_zhuxiao
        // and update_progress_info.
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.tuichu_login:
                //退出登录
                SharePManager.clearCache();
                finish();
                break;
            case R.id.yonghu_xieyi:
                //用户协议
                toOther("1");
                break;
            case R.id.jiancha_gengxin:
                //检查更新
                setUpdate();
                break;
            case R.id.yonghu_zhuxiao:
                //点击注销弹框
                showZhuxiaoTan();
                break;
            case R.id.zaixiang_zhuxiao:
                //dialog在想想注销
                dialogZhu.dismiss();
                break;
            case R.id.queren_zhuxiao:
                //确认注销
                zhuXiao();
                break;
            case R.id.update_progress_info:
                //下载按钮
                if (isDown) {
                    requestDown();
                }
                break;
            case R.id.yonghu_yisi:
                //隐私条款
                toOther("2");
                break;
            case R.id.guanyu_jike:
                //关于
                toIntent(AboutAppActivity.class);
                break;
        }
    }

    //******************************************检查更新***************************************

    private void setUpdate() {
        Map<String, String> map = new HashMap<>();
        // The server compares this "versions" value, read from a string resource, to decide
        // whether an update exists.
        map.put("versions", getString(R.string.update_version));
        getVersionData(map);
    }

    //调接口，检查APP是否进行了更新
    private void getVersionData(Map<String, String> map) {
        RxManager mRxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // Points the shared RetrofitManagers instance at the main API base before building the
        // request. Any later request made through the singleton sees this base too.
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        mRxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getUpdateUrl(map), new RxObserverListener<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean data) {
                if (data != null) {
                    // A non-null response counts as "update available"; its download link and
                    // message drive the rest of the flow.
                    Update_URL = data.getDownload_url();
                    isDown = true;
                    // The dialog is only shown when AppUtil.isDismiss reports true for this
                    // activity.
                    if (AppUtil.isDismiss(activity)) {
                        showUpdateTan(data.getMsg());
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean error) {
                // Status "1002" means no newer version exists. Any other status is ignored without
                // feedback.
                if ("1002".equals(error.getStatus())) {
                    //当前版本已是最新版本
                    ToastHelper.showCenterToast("当前已是最新版本");
                }
            }
        }));
    }

    private void showUpdateTan(String msg) {
        Dialog dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_update_lay, null);
        // Progress views are captured here, so download callbacks can only touch them after this
        // dialog exists. requestDown is reached only by tapping mPro, which guarantees that order.
        mProgress = view.findViewById(R.id.update_progress);
        mPro = view.findViewById(R.id.update_progress_info);
        TextView updateInfo = view.findViewById(R.id.update_info);
        updateInfo.setText(msg);
        //设置监听
        mPro.setOnClickListener(this);
        // The dialog cannot be dismissed with Back, so it stays up while the download runs.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    private void requestDown() {
        //判断当前手机权限
        if (KbPermissionUtils.needRequestPermission()) {
            // When KbPermissionUtils says a runtime request is needed, storage read and write are
            // requested with code 100. The result comes back through onRequestPermissionsResult.
            KbPermission.with(activity).requestCode(100).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public String onPermit(int requestCode, String... permission) {
                            // isDown is checked again because the grant arrives asynchronously and
                            // a download may already have been started.
                            if (isDown) {
                                isDown = false;
                                downloadFile();
                            }
                            return null;
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            //跳转到系统设置权限页面
                            KbPermissionUtils.goSetting(activity);
                        }
                    }).send();
        } else {
            if (isDown) {
                isDown = false;
                downloadFile();
            }
        }
    }

    //下载最新的APP
    private void downloadFile() {
        new DownloadUtil().downloadFile(Update_URL, new DownloadListener() {
            public void onStart() {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }

            public void onProgress(final int currentLength) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        mProgress.setProgress(currentLength);
                        // Text colour switches on the percentage: 30 gives red "30%", while 75
                        // gives white "75%".
                        if (currentLength > 50) {
                            mPro.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            mPro.setTextColor(Color.parseColor("#f71a1a"));
                        }
                        mPro.setText(currentLength + "%");
                    }
                });
            }

            public void onFinish(String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ignores the reported path and installs from saveFileName.
                        update();
                    }
                });
            }

            public void onFailure(final String erroInfo) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        isDown = true;
                        Toast.makeText(activity, erroInfo, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void update() {
        File apkfile = new File(saveFileName);
        // Re-enables the download button so a missing installer can be fetched again.
        if (!apkfile.exists()) {
            isDown = true;
            Toast.makeText(activity, "安装包不存在，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = MyFileProvider.getUriForFile(activity, "com.rentevan.location.myfileprovider", new File(Environment.getExternalStorageDirectory() + "/DownloadFiles/", "UpdateDaShi.apk"));
            Intent install = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the package installer start in its own task.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            startActivity(i);
        }
    }

    //*********************************************注销**************************************

    private void zhuXiao() {

        Map<String, String> map = new HashMap<>();
        // The cancellation request sends the cached user id along with the same version string
        // used for update checks.
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));

        RxManager mRxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        mRxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().zhuxiao(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onStatus(ErrorBean error) {
                // Success arrives as status "1001" through onStatus, not through onSuccess.
                if ("1001".equals(error.getStatus())) {
                    //注销成功
                    ToastHelper.showCenterToast("注销成功");
                    if (dialogZhu != null) {
                        dialogZhu.dismiss();
                        // Clearing the cache before setLay makes the user id empty, so the logout
                        // and cancel rows are hidden while the screen stays open.
                        SharePManager.clearCache();
                        setLay();
                    }

                } else {
                    // Shows the fallback text when the server sends no message.
                    if (ExampleUtil.isEmpty(error.getMessage())) {
                        ToastHelper.showCenterToast("请再次点击获取");
                    } else {
                        ToastHelper.showCenterToast(error.getMessage());
                    }
                }
            }
        }));
    }

    //注销确认弹框
    private void showZhuxiaoTan() {
        dialogZhu = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_zhuxiao_lay, null);
        TextView queren = view.findViewById(R.id.queren_zhuxiao);
        TextView zaixiang = view.findViewById(R.id.zaixiang_zhuxiao);
        // Both buttons route through onClick: queren_zhuxiao calls zhuXiao and zaixiang_zhuxiao
        // only dismisses.
        queren.setOnClickListener(this);
        zaixiang.setOnClickListener(this);
        dialogZhu.setCancelable(false);
        dialogZhu.setContentView(view);
        dialogZhu.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes system permission results on to KbPermission, including those for request code
        // 100 from requestDown.
        KbPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    //******************************************跳转页面****************************************
    private void toOther(String tag) {
        Intent intent = new Intent(activity, XieYiActivity.class);
        // The "type" extra picks the page XieYiActivity loads: "1" is the user agreement and "2"
        // is the privacy policy.
        intent.putExtra("type", tag);
        startActivity(intent);
    }

    private void toIntent(Class cls) {
        startActivity(new Intent(activity, cls));
    }
}
