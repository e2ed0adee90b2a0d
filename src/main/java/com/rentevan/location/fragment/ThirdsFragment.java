/*
 * Shows the account tab: a login header, membership status and menu rows that open other screens
 * or dialogs. onActivityCreated finds the views through the host activity, fills the header from
 * cached user data, requests membership info, and then attaches one shared click listener to the
 * rows. The isThirdLoad flag is set when the user leaves (on pause or before certain rows open
 * another screen). onHiddenChanged reads the flag, so the header and membership info are refreshed
 * once when the tab is shown again. Nickname edits go through a dialog whose buttons reuse the
 * same listener, and a confirmed server reply updates both the label and the cached name.
 */
package com.rentevan.location.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.activity.LoginActivity;
import com.rentevan.location.activity.TuiKuanActivity;
import com.rentevan.location.activity.VipServiceActivity;
import com.rentevan.location.activity.address.AddressWarnActivity;
import com.rentevan.location.activity.set.AllH5Activity;
import com.rentevan.location.activity.set.LocalYouActivity;
import com.rentevan.location.activity.set.SetActivity;
import com.rentevan.location.bean.VipBean;
import com.rentevan.location.utils.commonutil.ExampleUtil;
import com.rentevan.location.utils.commonutil.IsAvailable;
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

import java.util.HashMap;
import java.util.Map;

public class ThirdsFragment extends Fragment {
    private Activity activity;
    private LinearLayout loginLay,openVipLay;
    private LinearLayout loginInfoLay,didianWarnLay,keFuLay,jiaoChengLay,shareLay,youhuaLay,setLay,editLay;
    private TextView tvName,tvLogin,tvDead,tvJiesuo;
    /**
     * Set to true whenever the tab may hold stale data: on pause, or before opening login,
     * settings or the VIP screen. onHiddenChanged consumes and clears it, so each return triggers
     * one refresh.
     */
    private boolean isThirdLoad ;
    /**
     * Promotional block that setInfo hides for members and shows for everyone else.
     */
    private LinearLayout infoLay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.afragment_third, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored before initview, which needs the activity for every view lookup.
        activity = getActivity();
        // Views must be looked up before initListener, which calls setOnClickListener on them;
        // reversing these two calls would hit null fields.
        initview();
        initListener();
    }

    private void initListener() {
        loginLay.setOnClickListener(click);
        didianWarnLay.setOnClickListener(click);
        keFuLay.setOnClickListener(click);
        jiaoChengLay.setOnClickListener(click);
        shareLay.setOnClickListener(click);
        youhuaLay.setOnClickListener(click);
        setLay.setOnClickListener(click);
        openVipLay.setOnClickListener(click);
        editLay.setOnClickListener(click);
    }

    private void initview() {
        // Views are found through the host activity, so this relies on the fragment's inflated
        // layout already being part of the activity's view hierarchy; an id not found there comes
        // back null.
        loginInfoLay = activity.findViewById(R.id.login_info_lay);
        openVipLay = activity.findViewById(R.id.jiesuo_huiyuan_third);
        tvName = activity.findViewById(R.id.login_name_tv);
        tvLogin = activity.findViewById(R.id.text_login);
        editLay = activity.findViewById(R.id.edit_lay);
        loginLay = activity.findViewById(R.id.login_my_lay);
        didianWarnLay = activity.findViewById(R.id.daoda_didian_warn);
        keFuLay = activity.findViewById(R.id.zaixian_kefu);
        jiaoChengLay = activity.findViewById(R.id.shiyong_jiaocheng);
        shareLay = activity.findViewById(R.id.share_lay_warn);
        youhuaLay = activity.findViewById(R.id.dingwei_youhua);
        setLay = activity.findViewById(R.id.shezhi_my_lay);
        tvDead = activity. findViewById(R.id.show_dead_time);
        tvJiesuo = activity. findViewById(R.id.jiesuo_thirdtv);
        infoLay = activity. findViewById(R.id.info_third_lay);

        // An empty cached user id means logged out, so the name block is hidden and the login
        // prompt is shown. Otherwise the cached name fills the header.
        if(ExampleUtil.isEmpty(SharePManager.getCachedUserid())){
            loginInfoLay.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
        }else{
            loginInfoLay.setVisibility(View.VISIBLE);
            tvLogin.setVisibility(View.GONE);
            tvName.setText(SharePManager.getCachedUserName());
        }
        // Membership state is not read from cache here; it is fetched on every call and applied by
        // setInfo when the reply arrives.
        getIsVip();

    }

    /**
     * Serves both the menu rows and the two buttons of the nickname dialog. Each row's action is
     * skipped when IsAvailable.isNotFastClick returns false.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_my_lay:
                    if(IsAvailable.isNotFastClick()){
                    // The login row only acts when no user id is cached, so for a logged-in user
                    // the tap does nothing. isThirdLoad is set so the header refreshes after
                    // returning from login.
                    if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
                        isThirdLoad = true;
                        toOther(LoginActivity.class);
                    }}
                    break;
                case R.id.daoda_didian_warn:
                    if(IsAvailable.isNotFastClick()){
                    // Only a cached VIP value of exactly 1 opens the address alert screen; any
                    // other value shows the VIP sales dialog instead.
                    if ( SharePManager.getCachedVip() == 1) {
                        toOther(AddressWarnActivity.class);
                    } else {
                        new VipServiceUtil(activity).showVipService();
                    }
                    }
                    break;
                case R.id.zaixian_kefu:
                    if(IsAvailable.isNotFastClick()){
                    // VIP users (cached value 1) go to TuiKuanActivity, and everyone else goes to
                    // the VIP service screen.
                    if ( SharePManager.getCachedVip() == 1) {
                        toOther(TuiKuanActivity.class);
                    } else {
                        toOther(VipServiceActivity.class);
                    }}
                    break;
                case R.id.shiyong_jiaocheng:
                    if(IsAvailable.isNotFastClick()){
                        toIntent("1");
                    }
                    break;
                case R.id.share_lay_warn:
                    if(IsAvailable.isNotFastClick()){
                    new ShareUtils(activity).getPopupWindow(activity, "",
                            "");
                    }
                    break;
                case R.id.dingwei_youhua:
                    if(IsAvailable.isNotFastClick()){
                    toOther(LocalYouActivity.class);
                    }
                    break;
                case R.id.shezhi_my_lay:
                    if(IsAvailable.isNotFastClick()){
                        // Flagged so the header and membership info reload when this tab becomes
                        // visible again after the settings screen.
                        isThirdLoad = true;
                    toOther(SetActivity.class);
                    }
                    break;
                case R.id.jiesuo_huiyuan_third:
                    if(IsAvailable.isNotFastClick()){
                        // Flagged so membership info is fetched again after returning from the VIP
                        // screen.
                        isThirdLoad = true;
                        toOther(VipServiceActivity.class);
                    }
                    break;
                case R.id.edit_lay:
                    if(IsAvailable.isNotFastClick()){

                        // The current label is passed so the dialog can use it as the input hint.
                        showInputName(tvName.getText().toString());

                    }
                    break;
                // The two dialog-button cases are reached only after showInputName has created
                // dialog and nickEt and attached this listener to them.
                case R.id.quxiao_user_xiugai:
                    dialog.dismiss();
                    break;
                case R.id.queren_user_xiugai:
                    String nickname = nickEt.getText().toString();
                    // An empty nickname keeps the dialog open and shows a prompt toast; return
                    // leaves onClick without dismissing.
                    if(ExampleUtil.isEmpty(nickname)){
                        ToastHelper.showCenterToast("请输入你的昵称");
                        return;
                    }
                    dialog.dismiss();
                    // The dialog is dismissed before the request is sent; the label changes only
                    // later, if the server confirms.
                    updateName(nickname);
                    break;
            }
        }
    };
    /**
     * Assigned by showInputName each time the dialog opens, and read by the confirm-button case.
     */
    private EditText nickEt;

    /**
     * is_member equal to 1 shows the expiry date and a renew label and hides the promo block. Any
     * other value clears the date and shows the promo block with the unlock label.
     */
    private void setInfo(VipBean bean){
        if(bean .getIs_member() == 1){
            tvDead.setText("有效期至:"+bean.getTime_to());
            tvJiesuo.setText("续费会员");
            infoLay.setVisibility(View.GONE);
        }else{
            tvDead.setText("");
            tvJiesuo.setText("解锁黑科技");
            infoLay.setVisibility(View.VISIBLE);
        }
    }

    private void toIntent(String type) {

        // The tutorial row passes "1" here as the "type" extra for AllH5Activity.
        Intent intent = new Intent(activity, AllH5Activity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    /**
     * Starts the given activity class with no extras, using the host activity as context.
     */
    private void toOther( Class acctivity) {
        Intent intent = new Intent(activity, acctivity);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The system does not call onHiddenChanged when the user returns from another activity, so
        // it is called here by hand to run the pending refresh when the tab is visible.
        if (isVisible()) {
            this.onHiddenChanged(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, including opening another activity, marks the tab for refresh on its next
        // show.
        isThirdLoad = true;

    }

    @Override

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 通过hidden判断出fragment是隐藏还是展示
        if (!hidden) {
            // The refresh runs only if a leave was recorded. Clearing the flag first means
            // repeated show events do nothing until the next pause or flagged navigation.
            if(isThirdLoad){
                isThirdLoad = false;
                getIsVip();
            // Same header logic as initview, run again because login or logout may have happened
            // on another screen.
            if(ExampleUtil.isEmpty(SharePManager.getCachedUserid())){
                loginInfoLay.setVisibility(View.GONE);
                tvLogin.setVisibility(View.VISIBLE);
            }else{
                loginInfoLay.setVisibility(View.VISIBLE);
                tvLogin.setVisibility(View.GONE);
                tvName.setText(SharePManager.getCachedUserName());
            }}
        }
    }

    private void updateName(final String nickname) {
            // Request parameters are the cached user id, the new name and the version string from
            // resources.
            Map<String, String> map = new HashMap<>();
            map.put("id_user", SharePManager.getCachedUserid());
            map.put("name", nickname);
            map.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(map.toString());
            RxManager rxManager = new RxManager();
            RetrofitManagers manager = RetrofitManagers.getInstance();
            // The base URL is set on the manager returned by getInstance before getRequestService
            // builds the call.
            manager.setHEADER_URL(API.MYMAINS_URL);
            rxManager.addObserver(manager.doRequest(manager.getRequestService().updateSelfName(map), new RxObserverListener<String>() {
                        // Left empty; confirmation of the change is handled in onStatus.
                        @Override
                        public void onSuccess(String version) {

                        }

                        @Override
                        public void onStatus(ErrorBean bean) {
                                // Only status "1001" counts as success, and then both the label
                                // and the cached name take the submitted nickname. Other statuses
                                // change nothing and show no message.
                                if ("1001".equals(bean.getStatus())) {
                                    ToastHelper.showCenterToast("修改成功");
                                    tvName.setText(nickname);
                                    SharePManager.setCachedUserName(nickname);
                                }

                        }
                    }));

    }


    private void getIsVip() {
        Map<String, String> map = new HashMap<>();
        // The cached user id is sent as it is, even when empty.
        map.put("id_user", SharePManager .getCachedUserid());
        map.put("versions",  getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        // Changes the base URL of the manager returned by getInstance. updateName and the
        // controller's update check each set their own base URL before their requests.
        manager .setHEADER_URL("https://203.0.113.10/dingwei/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().isVip(map), new RxObserverListener<VipBean>() {
                @Override
                public void onSuccess( VipBean bean) {

                // A null body is ignored, so the previous membership display stays in place.
                if(bean!=null){
                    setInfo(bean );

                }
                }

                @Override
                public void onStatus(ErrorBean bean) {
                }
            }));

    }



    /**
     * Recreated by each showInputName call; the cancel and confirm cases act on the latest dialog.
     */
    private Dialog dialog;
    private  void showInputName(String myName){
        // A new dialog and EditText are built on every call, replacing the references that the
        // listener reads.
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout. dialog_username_lay, null);
        TextView queTv = view.findViewById(R.id.queren_user_xiugai);
        TextView quxTv = view.findViewById(R.id.quxiao_user_xiugai);
        nickEt = view.findViewById(R.id. user_name_et);
        // The current name becomes the hint, not the text, so the field opens empty. With no name,
        // a prompt hint is used instead.
        if( ExampleUtil.isEmpty(myName)){
            nickEt.setHint("请输入你的昵称");
        }else{
            nickEt.setHint(myName);
        }

        queTv.setOnClickListener(click);
        quxTv.setOnClickListener(click);
        // Not cancelable, so the dialog closes only through its two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

}
