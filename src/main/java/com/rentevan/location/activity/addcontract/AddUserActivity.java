/*
 * Lets the user enter or pick a phone number and send a request to add that person, but only for a
 * logged-in user whose cached VIP flag is 1. The contact picker fills the PhoneEditText: openBook
 * starts a pick for request code 0, onActivityResult reads the chosen row through
 * contactsListResult, then normalises and checks the number. The add button runs a chain of checks
 * in onClick before addPerson sends the request. The server status decides whether showError
 * builds a modal dialog, whose buttons route back into onClick. isShow tells onResume to refresh
 * the VIP label after the VIP screen or dialog may have changed it.
 */
package com.rentevan.location.activity.addcontract;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.activity.LoginActivity;
import com.rentevan.location.activity.VipServiceActivity;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.commonutil.ExampleUtil;
import com.rentevan.location.utils.commonutil.LogUtil;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.commonutil.ToastHelper;
import com.rentevan.location.utils.dialogutil.ShareUtils;
import com.rentevan.location.utils.dialogutil.VipServiceUtil;
import com.rentevan.location.utils.netutil.API;
import com.rentevan.location.utils.netutil.ErrorBean;
import com.rentevan.location.utils.netutil.RetrofitManagers;
import com.rentevan.location.utils.netutil.RxManager;
import com.rentevan.location.utils.netutil.RxObserverListener;
import com.rentevan.location.utils.permissutil.KbPermission;
import com.rentevan.location.utils.permissutil.KbPermissionListener;
import com.rentevan.location.utils.permissutil.KbPermissionUtils;
import com.rentevan.location.view.PhoneEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddUserActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    /**
     * Set by openBook when the picker is launched and cleared when the pick result arrives;
     * onPermit reads it so a permission grant does not open the picker a second time while one is
     * pending.
     */
    private boolean isClcik;
    private PhoneEditText tvPhone;
    private Dialog dialog;
    /**
     * Raised whenever the user is sent to the VIP screen or dialog, so onResume re-reads the
     * cached VIP flag once and then clears it.
     */
    private boolean isShow;
    private TextView tvVipShow;
    /**
     * Holds the last pick result as alternating name and number entries, one pair per cursor row.
     */
    List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        activity = this;
        AppUtil.setStatusBarColor(this, R.color.main_theme);
        TextView addPerson = findViewById(R.id.add_person_tv);
        tvPhone = findViewById(R.id.phone_add_et);
        ImageView openBook = findViewById(R.id.open_user_phonebook);
        tvVipShow = findViewById(R.id.huiyuan_showinfo);
        LinearLayout shareAdd = findViewById(R.id.share_add_lay);
        LinearLayout jsVip = findViewById(R.id.jiesuo_huiyuan_add);
        RelativeLayout backLay = findViewById(R.id.back_lay);

        addPerson.setOnClickListener(this);
        backLay.setOnClickListener(this);
        shareAdd.setOnClickListener(this);
        jsVip.setOnClickListener(this);
        // Label text is chosen from the cached VIP flag here and again in onResume after a VIP
        // flow.
        setShow();
        openBook.setOnClickListener(this);
    }

    /**
     * Picks the VIP entry label: one text when the cached VIP flag equals 1, the other text for
     * any other value.
     */
    private void setShow() {
        if (SharePManager.getCachedVip() == 1) {
            tvVipShow.setText("续费会员");
        } else {
            tvVipShow.setText("解锁黑科技");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one openBook uses; results for other codes are ignored here.
        if (requestCode == 0) {
            isClcik = false;
            // contactsListResult returns null when there is no result intent or the query returns
            // no cursor, and that null takes the "no contact chosen" toast branch below.
            list = contactsListResult(data);
            if (list != null) {
                // Index 1 is the number of the first row, since the list stores name then number
                // for each row.
                String phone = list.get(1);
                // Numbers longer than 11 characters may carry a +86 prefix: "+86 123 4567 8901"
                // loses the prefix, then its spaces, and leaves 11 digits, so it is accepted.
                // Every other branch accepts a number only if it has exactly 11 characters once
                // spaces are removed.
                if (phone.length() > 11) {
                    if (phone.contains("+86")) {
                        String str = phone.replace("+86", "");
                        if (str.replace(" ", "").length() == 11) {
                            tvPhone.setText(str.replace(" ", ""));
                        } else {
                            ToastHelper.showCenterToast("手机号不合法,请重新选择");
                        }
                    } else {
                        if (phone.replace(" ", "").length() == 11) {
                            tvPhone.setText(phone.replace(" ", ""));
                        } else {
                            ToastHelper.showCenterToast("手机号不合法,请重新选择");
                        }
                    }

                } else {
                    if (phone.replace(" ", "").length() == 11) {
                        tvPhone.setText(phone.replace(" ", ""));
                    } else {
                        ToastHelper.showCenterToast("手机号不合法,请重新选择");
                    }
                }
            } else {
                ToastHelper.showCenterToast("未选择联系人,请输入手机号");
            }
        }
    }


    /**
     * Queries the picked URI for display name and number and flattens every returned row into a
     * list of [name, number, name, number, ...]. It returns an empty list when the intent carries
     * no URI.
     */
    private List<String> contactsListResult(Intent data) {
        List<String> list = new ArrayList<>();
        if (data == null) {
            return null;
        }

        Uri uri = data.getData();
        if (uri != null) {
            String name = null;
            ContentResolver cr = activity.getContentResolver();
            Cursor cursor = cr.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract
                    .CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor == null) {
                return null;
            }
            // The count check guards the do/while, which reads the first row before it advances,
            // so an empty cursor is never read.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    name = cursor.getString(0);
                    String number = cursor.getString(1);
                    list.add(name);
                    list.add(number);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // zhidaole_btn, weixi_yaoqing and know_1004_yaoqing are views in the dialog built by
        // showError, and they can only be clicked while that dialog exists. The other ids are
        // views in this activity's layout.
        switch (v.getId()) {
            case R.id.zhidaole_btn:
                dialog.dismiss();
                break;
            case R.id.weixi_yaoqing:
                dialog.dismiss();
                ShareUtils aUtil = new ShareUtils(activity);
                aUtil.getPopupWindow(activity, "", "");
                break;
            // This button shows only in the status-1001 dialog, and it closes the dialog and the
            // screen together.
            case R.id.know_1004_yaoqing:
                dialog.dismiss();
                finish();
                break;
            case R.id.back_lay:
                finish();
                break;
            case R.id.jiesuo_huiyuan_add:
                isShow = true;
                startActivity(new Intent(activity, VipServiceActivity.class));
                break;
            case R.id.add_person_tv:
                // Checks run in a fixed order and the first failure stops the add: no cached user
                // id, then VIP flag not 1 (both open the VIP dialog), then an empty number, then a
                // number that is not 11 characters once spaces are removed. Each returns before
                // the request is sent.
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
                    isShow = true;
                    VipServiceUtil vipServiceUtil = new VipServiceUtil(activity);
                    vipServiceUtil.showVipService();
                    return;
                }
                if (SharePManager.getCachedVip() != 1) {
                    isShow = true;
                    VipServiceUtil vipServiceUtil = new VipServiceUtil(activity);
                    vipServiceUtil.showVipService();
                    return;
                }
                if (ExampleUtil.isEmpty(tvPhone.getPhoneText())) {
                    ToastHelper.showCenterToast("请填写手机号");
                    return;
                }
                if (tvPhone.getPhoneText().replace(" ", "").length() != 11) {
                    ToastHelper.showCenterToast("请输入正确的手机号");
                    return;
                }

                // Without a cached phone the user is sent to login and this screen closes, so
                // after logging in they come back through a new instance.
                if (ExampleUtil.isEmpty(SharePManager.getCachedPhone())) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                addPerson();
                break;
            case R.id.share_add_lay:
                ShareUtils util = new ShareUtils(activity);
                util.getPopupWindow(activity, "", "");
                break;
            case R.id.open_user_phonebook:
                setOpen();
                break;
        }
    }

    /**
     * Before the picker opens, asks for the contacts permissions when KbPermissionUtils reports
     * they must be requested at runtime. Otherwise it opens the picker straight away.
     */
    private void setOpen() {
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CONTACTS)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public String onPermit(int requestCode, String... permission) {
                            LogUtil.log("onPermit");
                            // Skips the launch when a pick is already pending, as marked by
                            // isClcik.
                            if (!isClcik) {
                                openBook();
                            }
                            return null;
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            // On refusal the user is sent to settings, and the picker is not
                            // opened.
                            KbPermissionUtils.goSetting(activity);
                        }
                    })
                    .send();
        } else {
            openBook();
        }
    }

    /**
     * Launches the system picker filtered to phone-number rows; the result returns to
     * onActivityResult with request code 0.
     */
    private void openBook() {
        isClcik = true;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(Uri.parse("content://contacts"));
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 0);
    }

    /**
     * Sends the add request with user_type "0", the cached user id and the number from the field.
     */
    private void addPerson() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("phone", tvPhone.getPhoneText());
        map.put("user_type", "0");
        map.put("versions", this.getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before its request service
        // is fetched for this call.
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().addPersonGuiJi(map), new RxObserverListener<String>() {
            // Left empty: this screen reacts only through onStatus, which receives the server's
            // status code.
            @Override
            public void onSuccess(String bean) {

            }

            @Override
            public void onStatus(ErrorBean bean) {
                // Statuses 1001 and 1002 each open the modal dialog with their own layout. Any
                // other status shows the server message, or a fixed failure text when that message
                // is empty.
                if ("1001".equals(bean.getStatus())) {
                    showError("1001");
                } else if ("1002".equals(bean.getStatus())) {
                    showError("1002");
                } else {
                    if (ExampleUtil.isEmpty(bean.getMessage())) {
                        ToastHelper.showCenterToast("添加好友失败");
                    } else {
                        ToastHelper.showCenterToast(bean.getMessage());
                    }
                }
            }

        }));
    }

    /**
     * Builds a new modal dialog for each call and stores it in the dialog field, and the dialog's
     * button handlers in onClick dismiss it through that field.
     */
    private void showError(String flag) {
        dialog = new Dialog(activity, R.style.Dialog);
        @SuppressLint("InflateParams") View view = View.inflate(activity, R.layout.dialog_error_lay, null);
        LinearLayout btnLay = view.findViewById(R.id.btn_lay);
        TextView knowBtn = view.findViewById(R.id.know_1004_yaoqing);
        TextView tv1 = view.findViewById(R.id.user_warn_tv1);
        TextView tv2 = view.findViewById(R.id.user_warn_tv2);
        TextView tv3 = view.findViewById(R.id.user_warn_tv3);
        ImageView iv1 = view.findViewById(R.id.user_warn_iv1);
        ImageView iv2 = view.findViewById(R.id.user_warn_iv2);
        TextView weixiBtn = view.findViewById(R.id.weixi_yaoqing);
        TextView zhidaoleBtn = view.findViewById(R.id.zhidaole_btn);

        // For 1002 the know button and the second icon are hidden, which leaves the button row
        // with the share and dismiss buttons. For any other flag the row and first icon are
        // hidden, the three texts are replaced, and only the know button remains.
        if ("1002".equals(flag)) {
            knowBtn.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
        } else {
            btnLay.setVisibility(View.GONE);
            knowBtn.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.GONE);
            tv1.setText("申请成功");
            tv2.setText("对方打开 首页-消息中心");
            tv3.setText("点击同意后即可添加成功");
        }
        weixiBtn.setOnClickListener(this);
        zhidaoleBtn.setOnClickListener(this);
        knowBtn.setOnClickListener(this);

        // Back press cannot close the dialog; one of its buttons must.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to KbPermission so the request sent in setOpen gets its
        // outcome.
        KbPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label is refreshed only after a VIP flow, not on every resume.
        if (isShow) {
            isShow = false;
            setShow();
        }
    }
}
