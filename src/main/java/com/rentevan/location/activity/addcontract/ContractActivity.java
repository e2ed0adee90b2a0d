/*
 * Manages the user's emergency contacts, loads them from the server, and sends a help request that
 * includes the last known address. onCreate builds the views and a looping pulse animation,
 * fetches the contact list, and asks for permissions, and a grant starts a single AMap location
 * fix. onLocationChanged stores the resolved address in a field and in SharePManager, and
 * callContracts sends that field or falls back to the cached value. Adding, deleting or reloading
 * contacts all end in getContracts, which hands the list to setInfo to show it. The list view
 * being visible is the signal that contacts exist, and the help button only sends when it is
 * visible.
 */
package com.rentevan.location.activity.addcontract;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.rentevan.location.R;
import com.rentevan.location.activity.LoginActivity;
import com.rentevan.location.adapter.AmbulanceAdapter;
import com.rentevan.location.base.MyApp;
import com.rentevan.location.bean.PersonBean;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.commonutil.ExampleUtil;
import com.rentevan.location.utils.commonutil.LogUtil;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.commonutil.ToastHelper;
import com.rentevan.location.utils.dialogutil.AddAmbulanceUtil;
import com.rentevan.location.utils.dialogutil.VipServiceUtil;
import com.rentevan.location.utils.netutil.API;
import com.rentevan.location.utils.netutil.ErrorBean;
import com.rentevan.location.utils.netutil.RetrofitManagers;
import com.rentevan.location.utils.netutil.RxManager;
import com.rentevan.location.utils.netutil.RxObserverListener;
import com.rentevan.location.utils.permissutil.KbPermission;
import com.rentevan.location.utils.permissutil.KbPermissionListener;
import com.rentevan.location.utils.permissutil.KbPermissionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractActivity extends AppCompatActivity implements View.OnClickListener, AMapLocationListener{
    private Activity activity;
    /**
     * The list last shown by setInfo; the item click reads it by position, so it must match the
     * adapter currently set.
     */
    private List<PersonBean> amData;
    private ListView myView;
    private TextView tvAdd;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Address from the last successful location fix, or null when no fix has arrived.
     */
    private String address;
    private ScaleAnimation scaleAnimation;
    private AlphaAnimation alphaAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        activity = this;
        AppUtil.setStatusBarColor(this, R.color.bgMain);
        AppUtil.setBarTextColor(this, true);
        initView();
        getContracts();
        setPermission();
    }

    private void initView() {
        myView = findViewById(R.id.ambulance_listview);
        tvAdd = findViewById(R.id.add_family_phone);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        TextView tvSend = findViewById(R.id.send_tv);
        ImageView showIv = findViewById(R.id.image_show);

        tvAdd.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        backLay.setOnClickListener(this);

        // Tapping a row sends a delete for that contact's uuid at once, and the list is then
        // reloaded.
        myView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                deleteContracts(amData.get(position).getUuid());
            }
        });

        // Both animations scale and fade the image about its centre over 1500 ms, with a linear
        // interpolator and endless repeats, so the image pulses from scale 1 and alpha 1 to scale
        // 2.3 and alpha 0.
        AnimationSet animationSet = new AnimationSet(true);
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        scaleAnimation = new ScaleAnimation(1, 2.3f, 1, 2.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1500);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setInterpolator(new LinearInterpolator());

        showIv.startAnimation(animationSet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_family_phone:
                // Only when the cached VIP flag equals 1 does this open the add dialog, after
                // confirming that a phone is cached. Other values open the VIP dialog.
                if (SharePManager.getCachedVip() == 1) {
                    if (ExampleUtil.isEmpty(SharePManager.getCachedPhone())) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    AddAmbulanceUtil aUtil = new AddAmbulanceUtil(activity);
                    aUtil.showAmbulance();
                    // The dialog calls back addPhone with a number to add, or addOther to trigger
                    // a list reload.
                    aUtil.setCallListener(new AddAmbulanceUtil.CallListener() {
                        @Override
                        public void addPhone(String phone) {
                            addPerson(phone);
                        }

                        @Override
                        public void addOther() {
                            getContracts();
                        }
                    });
                } else {
                    VipServiceUtil util = new VipServiceUtil(activity);
                    util.showVipService();
                }

                break;
            case R.id.back_lay:
                finish();
                break;
            case R.id.send_tv:
                if (myView.getVisibility() == View.VISIBLE) {
                    callContracts();
                } else {
                    ToastHelper.showCenterToast("请先添加紧急联系人");
                }
                break;
            default:
                break;

        }
    }

    /**
     * 添加紧急联系人
     *
     * @param phone 联系人电话
     */
    private void addPerson(String phone) {
        // Sent with user_type "1"; a 1001 status is treated as success and reloads the list.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("phone", phone);
        map.put("user_type", "1");
        map.put("versions", this.getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().addPerson(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String bean) {

            }

            @Override
            public void onStatus(ErrorBean bean) {
                if ("1001".equals(bean.getStatus())) {
                    ToastHelper.showCenterToast("添加联系人成功");
                    getContracts();
                } else {
                    if (ExampleUtil.isEmpty(bean.getMessage())) {
                        ToastHelper.showCenterToast("添加联系人失败");
                    } else {
                        ToastHelper.showCenterToast(bean.getMessage());
                    }
                }
            }

        }));
    }

    /**
     * 动态权限
     */
    private void setPermission() {
        // Asks at runtime for phone state, coarse location and storage. On a grant, or when no
        // runtime request is needed, it starts the location fix; on refusal it opens settings
        // instead.
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public String onPermit(int requestCode, String... permission) {
                            init();
                            return null;
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            KbPermissionUtils.goSetting(activity);
                        }
                    })
                    .send();
        } else {
            init();
        }
    }

    private void init() {

        // Created with the application context rather than this activity, and released in
        // onDestroy.
        mlocationClient = new AMapLocationClient(MyApp.getContext());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);

        // A single fix is requested; its result arrives once in onLocationChanged.
        mLocationOption.setOnceLocation(true);

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setInterval(1000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means success; only then is the address kept in the field and cached
        // for later help requests. Failures are only logged.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                address = aMapLocation.getAddress();
                SharePManager.setAMBULANSE_ADDRESS(address);
            } else {
                Log.i("denies", aMapLocation.getErrorInfo());
            }
        } else {
            Log.i("denies", "location为空");
        }
    }

    /**
     * 获取联系人信息
     */
    private void getContracts() {
        // Reloads the contacts for the cached user id. An empty or null list and a 1002 status
        // both hide the list and show the add button; other statuses leave the screen as it is.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", this.getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getContracts(map), new RxObserverListener<List<PersonBean>>() {
            @Override
            public void onSuccess(List<PersonBean> bean) {
                if (bean == null || bean.isEmpty()) {
                    myView.setVisibility(View.GONE);
                    tvAdd.setVisibility(View.VISIBLE);
                } else {
                    setInfo(bean);
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {
                if ("1002".equals(bean.getStatus())) {
                    myView.setVisibility(View.GONE);
                    tvAdd.setVisibility(View.VISIBLE);
                }
            }

        }));
    }

    /**
     * 删除联系人信息
     *
     * @param id_contacts 联系人id
     */
    private void deleteContracts(String id_contacts) {

        // Deletes by uuid and reloads the list whatever status comes back, so the screen follows
        // the server state. Non-1001 statuses show the server message.
        Map<String, String> map = new HashMap<>();
        map.put("uuid", id_contacts);
        map.put("versions", this.getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().deleteContracts(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String bean) {

            }

            @Override
            public void onStatus(ErrorBean bean) {
                if ("1001".equals(bean.getStatus())) {
                    ToastHelper.showCenterToast("删除紧急联系人成功");
                } else {
                    ToastHelper.showCenterToast(bean.getMessage());
                }
                getContracts();
            }
        }));

    }

    /**
     * 一键求助
     */
    private void callContracts() {
        // Uses the address from this session's fix when there is one, else the cached address, and
        // sends an empty string if both are null.
        if (ExampleUtil.isEmpty(address)) {
            address = SharePManager.getAMBULANSE_ADDRESS();
        }
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("address", address == null ? "" : address);
        map.put("versions", this.getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().callContracts(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String bean) {

            }

            @Override
            public void onStatus(ErrorBean bean) {
                if ("1001".equals(bean.getStatus())) {
                    ToastHelper.showCenterToast("求助信息发送成功");
                } else {
                    ToastHelper.showCenterToast(bean.getMessage());
                }

            }

        }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes the permission outcome into KbPermission so the callbacks set in setPermission
        // run.
        KbPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * 判断是否显示列表
     *
     * @param info 联系人列表
     */
    private void setInfo(List<PersonBean> info) {
        // Shows the list and the add button only while there are at most 3 contacts. For example,
        // 3 contacts keep the add button visible and 4 hide it. A fresh adapter is set on every
        // reload.
        if (info == null || info.isEmpty()) {
            myView.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);
            return;
        }
        amData = info;
        myView.setVisibility(View.VISIBLE);
        if (info.size() > 3) {
            tvAdd.setVisibility(View.GONE);
        } else {
            tvAdd.setVisibility(View.VISIBLE);
        }

        AmbulanceAdapter adapter = new AmbulanceAdapter(activity, info);
        myView.setAdapter(adapter);
    }

    /**
     * 取消动画，停止定位
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client and stops both repeating animations; the null checks cover
        // a client never created because permission was not granted.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
            alphaAnimation = null;
        }
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
            scaleAnimation = null;
        }
    }
}
