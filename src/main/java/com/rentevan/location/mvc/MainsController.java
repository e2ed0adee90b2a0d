/*
 * Drives the main screen: it builds the three tab fragments, switches tabs on request and, when
 * constructed, asks the server about app updates. An update reply stores the download URL, sets
 * isDown and shows a progress dialog. Tapping the progress text checks storage permission and
 * downloads the package, then verifies its package name and signatures against the installed app
 * before starting the system installer. A status reply of "1002" instead shows the user-agreement
 * dialog if the agreement has not been accepted yet. The isDown flag gates downloads, so taps
 * during a download do nothing, and it is set again after a failed download or check.
 */
package com.rentevan.location.mvc;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rentevan.location.R;
import com.rentevan.location.activity.MainActivity;
import com.rentevan.location.activity.set.XieYiActivity;
import com.rentevan.location.adapter.FragmentTabsAdapter;
import com.rentevan.location.base.MyFileProvider;
import com.rentevan.location.bean.UpdateBean;
import com.rentevan.location.fragment.FirstsFragment;
import com.rentevan.location.fragment.SecondsFragment;
import com.rentevan.location.fragment.ThirdsFragment;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.commonutil.SharePManager;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainsController  {

    /**
     * List order fixes the tab index: 0 is FirstsFragment, 1 is SecondsFragment, 2 is
     * ThirdsFragment.
     */
    private List<Fragment> list = new ArrayList<Fragment>();

    private MainsView mMainView;
    private MainActivity mContext;
    private String come;
    /**
     * Agreement dialog. Once created it stays non-null, which stops showXieYi from building
     * another.
     */
    private Dialog dialogs;
    private TextView mPro;
    private ProgressBar mProgress;//下载更新进度
    /**
     * True when a download may start. It is set when update info arrives and after any failure,
     * and cleared just before downloadFile runs, so extra taps are ignored.
     */
    private boolean isDown;
    /**
     * Starts as the download_url resource and is replaced by the server's download_url when an
     * update reply arrives.
     */
    private String Update_URL;
    /**
     * SD卡目录
     */
    private String saveFileName = Environment.getExternalStorageDirectory()
            + "/DownloadFiles/" + "UpdateDaShi.apk";


    public MainsController(MainsView mainView, String come, MainActivity mContext) {

        this.mMainView = mainView;
        this.mContext = mContext;
        this.come = come;
        Update_URL = mContext.getString(R.string.download_url);
        // The fragment list is filled before the update request is sent.
        setLayout();

        setUpdate();

    }

    private Dialog dialogb;
    private void showXieYi() {
        // At most one agreement dialog per controller; later "1002" replies stop here.
        if (dialogs != null) {
            return;
        }
        dialogs = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.dialog_xieyi_lay, null);
        TextView buTv = view.findViewById(R.id.no_tv);
        TextView yesTv = view.findViewById(R.id.yes_tv);
        TextView uTv = view.findViewById(R.id.yonghu_check_tv);
        callService("您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。", uTv);

        buTv.setOnClickListener(click);
        yesTv.setOnClickListener(click);
        // Back press cannot close it; only the agree button dismisses it.
        dialogs.setCancelable(false);

        dialogs.setContentView(view);
        // The dialog is always built, but shown only when AppUtil.isDismiss returns true.
        boolean isDis = AppUtil.isDismiss(mContext);
        if (isDis) {
            dialogs.show();
        }
    }
    private void showButongyi() {
        // Notice stacked on top of the agreement dialog after the user declines.
        dialogb = new Dialog(mContext, R.style.MyDialog_progress);
        View view = View.inflate(mContext, R.layout.dialog_tishi_lay, null);
        TextView haodeTv = view.findViewById(R.id.haode_tv);
        haodeTv.setOnClickListener(click);
        dialogb.setCancelable(false);
        dialogb.setContentView(view);
        boolean isDis = AppUtil.isDismiss(mContext);
        if (isDis) {
            dialogb.show();
        }

    }
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.no_tv:


                    // Declining does not dismiss the agreement dialog, so the user is back at the
                    // agreement after closing the notice.
                    showButongyi();

                    break;
                case R.id.haode_tv:
                    dialogb.dismiss();
                    break;

                    case R.id.yes_tv:
                        //进入
                        SharePManager.setIS_READ_XIEYI(true);
                        // The accepted flag is stored before dismissing, so later "1002" replies
                        // skip the dialog.
                        dialogs.dismiss();

                    break;
                    case R.id.update_progress_info:
                    // Tapping the progress text starts the download only while isDown is true.
                    if(isDown){
                        requestDown();
                    }

                    break;

                    case R.id.middle_lay:
                    // Index 2 is ThirdsFragment in the list order set by setLayout.
                    setCurrentItem(2);
                    break;
            }
        }


    };


    /**
     * 加载布局
     */

    private void setLayout() {

        FirstsFragment firstsFragment  = new FirstsFragment();
        SecondsFragment secondsFragment  = new SecondsFragment();
        ThirdsFragment thirdsFragment  = new ThirdsFragment();

        list.add(firstsFragment);
        list.add(secondsFragment);
        list.add(thirdsFragment );
    }

    /**
     * 开始更新操作.
     */
    private void setUpdate() {
        Map<String, String> map = new HashMap<>();
        // The app version string is the only parameter sent.
        map.put("versions",mContext.getString(R.string.update_version ));
        getVersionData(map);

    }

    private void getVersionData(Map<String, String> map) {
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        // The base URL is set on the manager before the request service is fetched from it.
        manager.setHEADER_URL(API.MYMAINS_URL);
        rxManager.addObserver(manager.doRequest(manager.getRequestService().getUpdateUrl(map), new RxObserverListener<UpdateBean>() {
                @Override
                public void onSuccess(UpdateBean bean) {
                   // Any non-null reply counts as an available update. The URL is saved and isDown
                   // enabled before the dialog appears, so its tap handler can act.
                   if(bean!=null){
                       Update_URL =  bean.getDownload_url();

                        isDown = true;
                        boolean isDis = AppUtil.isDismiss(mContext);
                        if (isDis) {
                            showUpdateTan(bean.getMsg());
                        }
                    }
                }

                @Override
                public void onStatus(ErrorBean bean) {

                    // Only status "1002" leads to the agreement check; other statuses are ignored.
                    if ("1002".equals(bean.getStatus())) {
                        boolean res = SharePManager.getIS_READ_XIEYI();
                        if (!res) {
                            boolean isDis = AppUtil.isDismiss(mContext);
                            if (isDis) {
                                showXieYi();
                            }
                        } else {
                            // The agreement was already accepted; the isDismiss result is not used
                            // here.
                            AppUtil.isDismiss(mContext);
                        }
                    }
                }
            }));
    }

    public void setCurrentItem(int i) {
        boolean isDis = AppUtil.isDismiss(mContext);
        if (isDis ) {

             // Builds a new FragmentTabsAdapter over the same fragment list with i as the selected
             // index, so 2 selects ThirdsFragment. Nothing happens when isDismiss returns false.
             new FragmentTabsAdapter(mContext, list,
                     R.id.tab_content, mMainView, i)
                     .setOnRgsExtraCheckedChangedListener(new FragmentTabsAdapter.OnRgsExtraCheckedChangedListener() {
                         @Override
                         public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
                                 int checkedId, int index) {
                             // Only forwards to the base implementation.
                             super.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
                         }
                     });
        }




    }
    /**
     * 请求存储权限
     */
    private void requestDown() {
        // Storage permission is requested only when KbPermissionUtils.needRequestPermission says
        // so; otherwise the download starts directly.
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(mContext).requestCode(
                    100).permission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE).callBack(
                    new KbPermissionListener() {
                        @Override
                        public String onPermit(int requestCode, String... permission) {
                            if (isDown) {
                                // The flag is cleared before downloading, so a second grant
                                // callback cannot start a duplicate download.
                                isDown = false;
                                downloadFile();
                            }
                            return null;
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            // A refused request opens the settings page. isDown stays true, so a
                            // later tap can retry.
                            KbPermissionUtils.goSetting(mContext);
                        }

                    }).send();
        } else {
            if (isDown) {
                isDown = false;
                downloadFile();
            }
        }
    }
    /**
     * 下载文件
     */
    private void downloadFile() {
        DownloadUtil downloadHelper = new DownloadUtil();
        downloadHelper.downloadFile(Update_URL, new DownloadListener() {

            @Override
            public void onStart() {

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onProgress(final int currengProgress) {
                // Each callback posts its work with runOnUiThread before it touches views or shows
                // toasts.
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mProgress.setProgress(currengProgress);
                        // The text turns white above 50 percent and red otherwise, so 51 gives
                        // white and 50 gives red. The text is then set to the number followed by a
                        // percent sign.
                        if (currengProgress > 50) {
                            mPro.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            mPro.setTextColor(Color.parseColor("#f71a1a"));
                        }
                        mPro.setText(currengProgress + "%");
                    }
                });

            }

            @Override
            public void onFinish(String filepath) {

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // update checks the fixed saveFileName path, not the filepath argument.
                        update();
                    }
                });
            }

            @Override
            public void onFailure(final String erroInfo) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabling isDown lets the user retry by tapping the progress text
                        // again.
                        isDown = true;
                        Toast.makeText(mContext, erroInfo, Toast.LENGTH_SHORT)
                                .show();

                    }
                });

            }
        });
    }

    /**
     * 跳转系统自动安装
     */
    private void update() {
        File file = new File(saveFileName);
        // A missing file, or a failed check below, re-enables isDown so the download can be
        // retried.
        if (!file.exists()) {
            isDown = true;
            Toast.makeText(mContext, "安装包不存在，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasSameSignature(file)) {
            isDown = true;
            Toast.makeText(mContext, "安装包校验失败，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }
        //在7.0的时候我们会遇到一个奔溃错误
        //android.os.FileUriExposedException: file:///mnt/sdcard/xx.apk exposed beyond app through Intent.getData()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 如果SDK版本>=7.0

            // On Android N and later, the file is shared through MyFileProvider as a content URI
            // under the given authority, and read permission is granted to the installer. The path
            // is built from the same directory and file name as saveFileName.
            Uri apkUri = MyFileProvider.getUriForFile(mContext,
                    "com.rentevan.location.myfileprovider",
                    new File(Environment.getExternalStorageDirectory() + "/DownloadFiles/", "UpdateDaShi.apk"));
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            mContext.startActivity(install);

        } else {

            // Older versions get a plain file URI to the same file.
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent1);
        }
    }
    /**
     * 校验安装包与当前应用的包名及签名一致
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // Reads the package name and signatures from the downloaded archive without installing
            // it; a null result means the file could not be parsed as a package.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            // The archive must carry signatures and the same package name as this app.
            if (archive == null || archive.signatures == null
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Sets make the comparison ignore order and duplicates. An empty archive set fails
            // even when the installed set is also empty.
            Set<Signature> archiveSigs = new HashSet<>(Arrays.asList(archive.signatures));
            Set<Signature> installedSigs = new HashSet<>(Arrays.asList(installed.signatures));
            return !archiveSigs.isEmpty() && archiveSigs.equals(installedSigs);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * 显示更新进度
     */
    private void showUpdateTan(String msg) {
        // Each call builds a new dialog and replaces mProgress and mPro, the views that the
        // download callbacks update.
        Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.dialog_update_lay, null);
        mProgress = view.findViewById(R.id.update_progress);
        mPro = view.findViewById(R.id.update_progress_info);
        TextView textView = view.findViewById(R.id.update_info);
        textView.setText(msg);
        mPro.setOnClickListener(click);
        // Not cancelable, and this class never dismisses it, so it stays open.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * 跳转页面
     *
     * @param otherClass
     */
    private void toOther(Class<?> otherClass) {
        // Starts the given activity with no extras, using the main activity as context.
        Intent intent = new Intent(mContext, otherClass);
        mContext.startActivity(intent);
    }
    /**
     * 使TV内容变色并添加跳转链接
     *
     * @param text
     */
    private void callService(String text, TextView textView) {
        // In the agreement text, characters 4 to 9 are the bracketed user-agreement title (end 10,
        // exclusive) and 11 to 16 are the bracketed privacy-policy title (end 17). Changing the
        // text means changing these four offsets to match.
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.blue));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, XieYiActivity.class);
                // The first link opens XieYiActivity with type "1"; the second link below passes
                // "2".
                intent.putExtra("type", "1");
                mContext.startActivity(intent);
            }
        }, 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext. getResources().getColor(R.color.blue));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, XieYiActivity.class);
                intent.putExtra("type", "2");
                mContext.startActivity(intent);
            }
        }, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight hides the tap flash. LinkMovementMethod is what makes the
        // ClickableSpans respond to taps.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(style);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
