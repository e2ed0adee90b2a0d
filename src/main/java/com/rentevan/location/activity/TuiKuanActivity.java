/*
 * Customer-service and refund screen. On creation it loads a banner ad and makes two server
 * requests: one for the refund switch, the other for contact details that decide which contact
 * rows are shown. Tapping a contact row copies an account or phone number, then opens the matching
 * app, dialer or web page. When the server enables refunds, a link opens a dialog that filters the
 * typed reason and posts it once it has at least 30 characters. The contact data and the dialog's
 * views are shared fields that are filled later and read by the single click handler.
 */
package com.rentevan.location.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.rentevan.location.R;
import com.rentevan.location.activity.set.AllH5Activity;
import com.rentevan.location.bean.ControlBean;
import com.rentevan.location.bean.KeFuBean;
import com.rentevan.location.utils.CommonUtil;
import com.rentevan.location.utils.ResourceUtil;
import com.rentevan.location.utils.ad.TTAdManagerHolder;
import com.rentevan.location.utils.ad.TTBanneAdUtil;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.commonutil.ExampleUtil;
import com.rentevan.location.utils.commonutil.LogUtil;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.commonutil.StringUtil;
import com.rentevan.location.utils.commonutil.ToastHelper;
import com.rentevan.location.utils.netutil.API;
import com.rentevan.location.utils.netutil.ErrorBean;
import com.rentevan.location.utils.netutil.RetrofitManagers;
import com.rentevan.location.utils.netutil.RxManager;
import com.rentevan.location.utils.netutil.RxObserverListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TuiKuanActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Kept as a field so anonymous listeners and helper calls can use the screen as their Context
     * without qualifying `this`.
     */
    private Activity activity;

    private RelativeLayout mBackLay;
    private LinearLayout phoneKeFu;
    private FrameLayout mContainer;
    private RelativeLayout mLay;
    private LinearLayout onLineS;
    private LinearLayout gongzhongFu;
    private LinearLayout qqKeFu;
    private TextView tvTuiKuan;
    /**
     * Null until the contact request succeeds, so each click path that reads it checks for null
     * first.
     */
    private KeFuBean kefubean;
    private TTAdNative mTTAdNative;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuikuan);
        AppUtil.setStatusBarColor(this, R.color.bgMain);
        AppUtil.setBarTextColor(this, true);
        activity = this;
        initView();
        initRewardVideo();
        getKeFu();

    }
    private void initView() {
        mLay = findViewById(R.id.csj_lay);
        mContainer = findViewById(R.id.csj_ad_container);
        tvTuiKuan = findViewById(R.id.tuikuan_tv);
        mBackLay = findViewById(R.id.back_lay);
        onLineS = findViewById(R.id.online_kefu_lay);
        qqKeFu = findViewById(R.id.qq_kefu_lay);
        phoneKeFu = findViewById(R.id.dianhua_kefu_lay);
        gongzhongFu = findViewById(R.id.gongzhonghao_kefu_lay);
        // First guess for the phone row, from the cached VIP flag. The contact response can
        // override it later.
        if (SharePManager.getCachedVip() == 1) {
            phoneKeFu.setVisibility(View.VISIBLE);
        } else {
            phoneKeFu.setVisibility(View.GONE);
        }
        // Starts the refund-switch request. Its callback shows or hides the refund link.
        isShow();
        phoneKeFu.setOnClickListener(this);
        gongzhongFu.setOnClickListener(this);
        mBackLay.setOnClickListener(this);
        onLineS.setOnClickListener(this);
        qqKeFu.setOnClickListener(this);
    }

    private void initRewardVideo() {
        //step1:获取TTAdManager
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //step2:申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);

        //step3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(activity);
        // Needs `mTTAdNative` from the line above, which is why loading happens at the end of this
        // method.
        loadCsjBannerAd();
    }
    private void loadCsjBannerAd() {
        String codeid = ResourceUtil.getVal(activity, R.string.csj_banner_code);
        // The helper gets both the ad container and its parent layout, so the ad utility decides
        // what is shown or hidden around the ad.
        TTBanneAdUtil ttBanneAdUtil = new TTBanneAdUtil(activity, mContainer, mLay, mTTAdNative);
        ttBanneAdUtil.loadExpressAd(codeid);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.close_tv:
                dismiss();
                break;
            case R.id.dianhua_kefu_lay:
                toPhone();
                break;
            case R.id.qq_kefu_lay:
                // The account is copied only if the contact data has arrived, but the app is
                // launched either way.
                if (kefubean != null) {
                    ToastHelper.showCenterToast("QQ号复制成功");
                    StringUtil.copyStr(activity, kefubean.getQq());
                }
                toQQ();
                break;
            case R.id.gongzhonghao_kefu_lay:
                if (kefubean != null) {
                    ToastHelper.showCenterToast("公众号复制成功");
                    StringUtil.copyStr(activity, kefubean.getGongzhonghao());
                }
                toWx();
                break;
            case R.id.tuikuan_cancle_tv:
                dismiss();
                break;
            case R.id.tuikuan_confirm_tv:
                // Spaces are stripped before both checks. For example, a reason of 29 characters
                // shows the too-short toast, while 30 characters closes the dialog and submits.
                if (ExampleUtil.isEmpty(tuikuanEt.getText().toString().replace(" ",""))) {
                    ToastHelper.showCenterToast("请填写退款理由");
                } else if (tuikuanEt.getText().toString().replace(" ","").length() >= 30) {
                    // Dismissing first is harmless: `dismiss` clears only `dialogs`, and
                    // `tuikuanEt` still holds the text that `commitTuiKuan` reads.
                    dismiss();
                    commitTuiKuan();
                } else {
                    ToastHelper.showCenterToast("退款理由字数不够30字哦");
                }

                break;
            case R.id.online_kefu_lay:
                toIntentOnLine();
                break;
            default:
                break;
        }
    }

    private void toWx() {
        // Launches the app by its package's launcher intent. The empty catch swallows any failure
        // to start it, so the tap then does nothing.
        if (CommonUtil.isPkgInstalled(activity, "com.tencent.mm")) {
            try {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                activity.startActivity(intent);
            } catch (Throwable t) {

            }
        } else {
            ToastHelper.showCenterToast("请先安装微信");
        }
    }

    private void toQQ() {
        if (CommonUtil.isPkgInstalled(activity, "com.tencent.mobileqq")) {
            try {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                activity.startActivity(intent);
            } catch (Throwable t) {

            }
        } else {
            ToastHelper.showCenterToast("请先安装QQ");
        }
    }

    /**
     * Does nothing until contact data arrives. ACTION_DIAL only fills in the dialer and places no
     * call. For example, "400-123-4567" becomes "tel:4001234567".
     */
    private void toPhone() {
        if (kefubean != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + kefubean.getPhone().replace("-", "")));
            activity.startActivity(intent);
        }
    }
    /**
     * Nulling the field lets `showTuiKuan` build a fresh dialog next time. Repeated calls are
     * no-ops.
     */
    private void dismiss() {
        if (dialogs != null) {
            dialogs.dismiss();
            dialogs = null;
        }
    }

    Dialog dialogs;
    /**
     * The null guard keeps at most one refund dialog open, however often the link is tapped.
     */
    public void showTuiKuan() {
        if (dialogs != null) {
            return;
        }
        dialogs = new Dialog(activity, R.style.MyDialog_progress);
        View view = View.inflate(activity, R.layout.dialog_totuikuan_lay, null);
        RelativeLayout mLaybg = view.findViewById(R.id.dialog_lay);
        TextView closeTv =view.findViewById(R.id.close_tv);
        TextView cancleTv = view.findViewById(R.id.tuikuan_cancle_tv);
        TextView confirmTv = view.findViewById(R.id.tuikuan_confirm_tv);
        // Stored in a field so the confirm branch of `onClick` and `commitTuiKuan` can read the
        // text after the dialog is gone.
        tuikuanEt = view.findViewById(R.id.tuikuan_edittv);
        controlContent();
        closeTv.setOnClickListener(this);
        cancleTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        // The background's id has no case in `onClick`, so taps on it reach the default branch and
        // do nothing.
        mLaybg.setOnClickListener(this);
        // 设置返回按钮不可用
        dialogs.setCancelable(false);
        // Because the dialog is not cancelable, only the close, cancel or confirm buttons remove
        // it.
        dialogs.setContentView(view);
        dialogs.show();
    }
    EditText tuikuanEt;

    /**
     * Sends the raw text, which the watcher has already filtered and trimmed. On success nothing
     * happens; only a non-empty status message is shown.
     */
    private void commitTuiKuan() {
        Map<String, String> mapTuiKuan = new HashMap<>();
        mapTuiKuan.put("phone",SharePManager.getCachedPhone());
        mapTuiKuan.put("comments",tuikuanEt.getText().toString());
        mapTuiKuan.put("id_user",SharePManager.getCachedUserid());
        mapTuiKuan.put("versions", getString(R.string.update_version));
        LogUtil.log(mapTuiKuan.toString());
        RxManager manager_tuikuan = new RxManager();
        RetrofitManagers retrofitManager_tuikuan = RetrofitManagers.getInstance();
        // The base URL is set on the shared singleton before each request. Each of the three
        // requests here sets the same value, so their order does not matter.
        retrofitManager_tuikuan.setHEADER_URL(API.MYMAINS_URL);
        manager_tuikuan.addObserver(retrofitManager_tuikuan.doRequest(retrofitManager_tuikuan.getRequestService().tuikuan(mapTuiKuan), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String _result) {
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if (!ExampleUtil.isEmpty(errorBean.getMessage())) {
                    ToastHelper.showCenterToast(errorBean.getMessage());
                }
            }
        }));

    }

    private void getKeFu() {
        Map<String, String> getKeFuBean = new HashMap<>();
        getKeFuBean.put("phone",SharePManager.getCachedPhone());
        getKeFuBean.put("id_user",SharePManager.getCachedUserid());
        getKeFuBean.put("versions", getString(R.string.update_version));
        LogUtil.log(getKeFuBean.toString());
        RxManager manager_keFuBean = new RxManager();
        RetrofitManagers retrofitManager_keFuBean = RetrofitManagers.getInstance();
        retrofitManager_keFuBean.setHEADER_URL(API.MYMAINS_URL);
        manager_keFuBean.addObserver(retrofitManager_keFuBean.doRequest(retrofitManager_keFuBean.getRequestService().getKeFu(getKeFuBean), new RxObserverListener<KeFuBean>() {
            @Override
            public void onSuccess(KeFuBean kefubean1) {
                // The fresh response replaces the VIP-based choice from `initView` for the phone
                // row. A value of 0 hides a row; any other value shows it.
                kefubean = kefubean1;
                if(kefubean != null) {
                    if (kefubean.getIs_show_gzh() == 0) {
                        gongzhongFu.setVisibility(View.GONE);
                    } else {
                        gongzhongFu.setVisibility(View.VISIBLE);
                    }
                    if (kefubean.getIs_show_qq() ==0) {
                        qqKeFu.setVisibility(View.GONE);
                    } else {
                        qqKeFu.setVisibility(View.VISIBLE);
                    }
                    if (kefubean.getIs_show_phone() == 0) {
                        phoneKeFu.setVisibility(View.GONE);
                    } else {
                        phoneKeFu.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // On status "1002" the phone row is hidden. Other statuses leave the rows as they
                // are.
                if ("1002".equals(errorBean.getStatus())) {
                    phoneKeFu.setVisibility(View.GONE);
                }
            }
        }));
    }
    private void isShow() {

        Map<String, String> map = new HashMap<>();
        map.put("phone",SharePManager.getCachedPhone());
        map.put("id_user",SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().isShowTK(map), new RxObserverListener<ControlBean>() {
            @Override
            public void onSuccess(ControlBean bean) {
                if (bean != null) {
                    // A value of 0 hides the refund link. Any other value shows it and turns its
                    // text into the clickable link.
                    if (bean.getIs_open_tousu() == 0) {
                        tvTuiKuan.setVisibility(View.GONE);
                    } else {
                        tvTuiKuan.setVisibility(View.VISIBLE);
                        callService(tvTuiKuan);
                    }

                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if ("1002".equals(errorBean.getStatus())) {
                    tvTuiKuan.setVisibility(View.GONE);
                }
            }
        }));
    }


    // 控制只能输入汉字字母数字及常用标点
    private void controlContent() {
        tuikuanEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so pasted text is filtered
                // in one pass.
                String editable = tuikuanEt.getText().toString();
                String str = stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    // `setText` fires this watcher again. On that pass the text already equals its
                    // filtered form, so no further change happens and the loop stops.
                    tuikuanEt.setText(str);
                    //设置新的光标所在位置
                    tuikuanEt.setSelection(str.length());
                    ToastHelper.showToast("只能输入汉字字母数字及常用标点");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 去掉汉字、字母、数字及常用标点以外的字符，并去掉首尾空白
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        // Removes every character outside ASCII letters and digits, the CJK range 4E00–9FA5 and
        // the listed punctuation; ASCII spaces are removed too. For example, "ab c#1" becomes
        // "abc1".
        String regEx= "[^a-zA-Z0-9\u4e00-\u9fa5，。“”,./<>?？!！（）();；‘：:’《》……]";  // 保留中英文及数字 ,./<>?？!！（）();；‘：:’《》……
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // `trim` then drops any remaining leading or trailing whitespace.
        return m.replaceAll("").trim();
    }

    private void callService(TextView view) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder("退款申请 >");
        // The span runs from 0 to 6, the full length of the six-character label, so the whole
        // label is clickable.
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Without a cached user id the tap opens login. A logged-in user who is not VIP
                // gets a toast instead of the dialog.
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
                    Intent toLogin = new Intent(activity, LoginActivity.class);
                    startActivity(toLogin);
                } else {
                    if (SharePManager.getCachedVip() == 1) {
                        showTuiKuan();
                    } else {
                        ToastHelper.showCenterToast("您还不是会员无法使用此功能");
                    }
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link color with gray while keeping the underline.
                ds.setColor(activity.getResources().getColor(R.color.gray));
                ds.setUnderlineText(true);
            }
        }, 0, 6 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The transparent highlight stops a colored block flashing over the link when it is
        // pressed.
        view.setHighlightColor(Color.TRANSPARENT);
        view.setText(spanStr);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open refund dialog so it is not left showing on a destroyed screen.
        dismiss();
    }

    private void toIntentOnLine() {
        Intent onLineIntent = new Intent(activity, AllH5Activity.class);
        // The "2" extra is the type value the shared web page screen receives for this entry.
        onLineIntent.putExtra("type","2");
        startActivity(onLineIntent);
    }
}
