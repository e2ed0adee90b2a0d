/*
 * Shows the user's membership status and the list of paid service options, and runs the purchase
 * flow that leads to a WeChat Pay request. Startup shows the layout, loads a banner ad, fetches
 * membership status and fetches the options; selecting an option stores it in chooseBean. The pay
 * button requires login, a ticked agreement box and a selected option, then chains getWxConfig
 * into toPayPre into WXPayUtils.Pay. The payment outcome comes back through a cached string that
 * onResume reads, reports once and resets. A success refreshes membership and sends an analytics
 * event built from orderNum and chooseBean.
 */
package com.rentevan.location.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.umeng.analytics.MobclickAgent;
import com.rentevan.location.R;
import com.rentevan.location.activity.set.XieYiActivity;
import com.rentevan.location.adapter.PayGuiGeAdapter;
import com.rentevan.location.bean.PayBean;
import com.rentevan.location.bean.VipBean;
import com.rentevan.location.utils.CacheShare;
import com.rentevan.location.utils.ResourceUtil;
import com.rentevan.location.utils.ad.TTAdManagerHolder;
import com.rentevan.location.utils.ad.TTBanneAdUtil;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.commonutil.ExampleUtil;
import com.rentevan.location.utils.commonutil.LogUtil;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.commonutil.StringReplaceUtil;
import com.rentevan.location.utils.commonutil.StringUtil;
import com.rentevan.location.utils.commonutil.ToastHelper;
import com.rentevan.location.utils.netutil.ErrorBean;
import com.rentevan.location.utils.netutil.RetrofitManagers;
import com.rentevan.location.utils.netutil.RxManager;
import com.rentevan.location.utils.netutil.RxObserverListener;
import com.rentevan.location.view.MyListView;
import com.rentevan.location.wxpay.PrepayIdInfo;
import com.rentevan.location.wxpay.WXPayUtils;
import com.rentevan.location.wxpay.WeiXinConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高级服务界面
 */
public class VipServiceActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept so listeners and anonymous callbacks can use the activity as their Context.
     */
    private Activity activity;
    private RelativeLayout mLay, clickLay, infoLay, backLay;
    private LinearLayout payLay;
    private TextView tvPhone, tvVip, tvYong, tvVipXie;
    private ImageView ivGou;
    private FrameLayout mContainer;
    private TTAdNative mTTAdNative;

    private MyListView myView;
    /**
     * Agreement checkbox state, toggled only by setImage; the pay button refuses to proceed while
     * it is false.
     */
    private boolean isGouXuan = false;
    /**
     * Stays null until setData runs with a non-empty list, which is why the pay button checks it
     * before starting the payment chain.
     */
    private PayBean chooseBean;
    /**
     * Filled from the pre-pay response and read later by umengEvent once a success is seen in
     * onResume.
     */
    private String orderNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_service);
        AppUtil.setStatusBarColor(this, R.color.gray);
        activity = this;
        initView();
        initRewardVideo();
        // The option list is requested in parallel with the membership request started inside
        // initView; neither waits for the other.
        getPayGuiGe();
    }

    private void initView() {
        mLay = findViewById(R.id.csj_lay);
        mContainer = findViewById(R.id.csj_ad_container);
        clickLay = findViewById(R.id.click_check_lay);
        infoLay = findViewById(R.id.show_info_lay);
        backLay = findViewById(R.id.back_lay);
        payLay = findViewById(R.id.bottom_lay);

        tvPhone = findViewById(R.id.vip_phone);
        tvVip = findViewById(R.id.vip_is_open);
        ivGou = findViewById(R.id.gouxuan_iv);
        tvYong = findViewById(R.id.yonghuxieyi_tv);
        tvVipXie = findViewById(R.id.dingwei_vip_tv);
        myView = findViewById(R.id.pay_guige_list);
        backLay.setOnClickListener(this);
        infoLay.setOnClickListener(this);
        payLay.setOnClickListener(this);
        clickLay.setOnClickListener(this);
        tvYong.setOnClickListener(this);
        tvVipXie.setOnClickListener(this);
        // Membership is first requested here, before the ad is set up; onResume requests it again
        // after a successful payment.
        getIsVip();
    }

    /**
     * 初始化穿山甲广告
     */
    private void initRewardVideo() {
        TTAdManager mTTAdManager = TTAdManagerHolder.get();
        // Permissions are requested through the shared manager before the ad native is created and
        // the banner load starts.
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        mTTAdNative = mTTAdManager.createAdNative(activity);
        loadCsjBannerAd();
    }

    /**
     * 加载穿山甲banner广告
     */
    private void loadCsjBannerAd() {
        String csjBannerId = ResourceUtil.getVal(activity, R.string.csj_banner_code);//穿山甲广告ID
        // The helper gets both the container and its parent layout, so what to show or hide when
        // the ad loads is left to that helper.
        TTBanneAdUtil ttAdUtil = new TTBanneAdUtil(activity, mContainer, mLay, mTTAdNative);
        ttAdUtil.loadExpressAd(csjBannerId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.show_info_lay:
                // Tapping the info area only does something when no phone number is cached: it
                // opens login and closes this screen. A logged-in tap does nothing.
                if (ExampleUtil.isEmpty(SharePManager.getCachedPhone())) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.bottom_lay:
                if (ExampleUtil.isEmpty(SharePManager.getCachedPhone())) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Checks run in order: login, then the agreement tick, then a chosen option.
                    // Only when all pass does the pay chain start with the payment configuration
                    // request.
                    if (isGouXuan) {
                        if (chooseBean != null) {
                            getWxConfig();
                        } else {
                            ToastHelper.showCenterToast("请选择服务类型");
                        }
                    } else {
                        ToastHelper.showCenterToast("请点击勾选并阅读相关服务协议");
                    }
                }
                break;
            case R.id.click_check_lay:
                setImage();
                break;
            case R.id.yonghuxieyi_tv:
                // The string is passed to XieYiActivity unchanged as the "type" extra.
                toIntent("1");
                break;
            case R.id.dingwei_vip_tv:
                toIntent("3");
                break;
        }
    }

    private void setImage() {
        // Flips the tick state and swaps the icon to match, so the image always reflects
        // isGouXuan.
        isGouXuan = !isGouXuan;
        if (isGouXuan) {
            ivGou.setImageResource(R.mipmap.ic_choose_blue);
        } else {
            ivGou.setImageResource(R.mipmap.ic_choose_grey);
        }
    }

    /**
     * 跳转至协议
     */
    private void toIntent(String serviceType) {
        Intent intent = new Intent(activity, XieYiActivity.class);
        intent.putExtra("type", serviceType);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The payment outcome is read from a cache entry that defaults to "error" when nothing is
        // stored. Each recognised outcome shows one toast and then writes "error" back, so a later
        // resume does not repeat the message.
        String reusltPay = CacheShare.getValue(activity, "dingapp_pay", "dingapp_payres", "error");
        if ("succesful".equals(reusltPay)) {
            ToastHelper.showCenterToast("支付成功");
            // After a success, membership is fetched again so the expiry date shown is refreshed,
            // and the finish event is logged.
            getIsVip();
            umengEvent();
            CacheShare.putValue(activity, "dingapp_pay", "dingapp_payres", "error");
        } else if ("fail".equals(reusltPay)) {
            ToastHelper.showCenterToast("支付失败");
            CacheShare.putValue(activity, "dingapp_pay", "dingapp_payres", "error");
        } else if ("cancle".equals(reusltPay)) {
            ToastHelper.showCenterToast("取消支付");
            CacheShare.putValue(activity, "dingapp_pay", "dingapp_payres", "error");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cached payment result when the screen goes away, so a stale outcome is not
        // shown the next time it opens.
        CacheShare.putValue(activity, "dingapp_pay", "dingapp_payres", "error");
    }

    /**
     * 获取支付规格
     */
    private void getPayGuiGe() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));

        LogUtil.log(map.toString());
        RxManager mRxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        // Each request sets the base address on the shared RetrofitManagers instance just before
        // building its call, so the instance points here whatever it was set to before.
        manager.setHEADER_URL("https://203.0.113.10/dingwei/");
        mRxManager.addObserver(manager.doRequest(manager.getRequestService().getPayGuiGe(map), new RxObserverListener<List<PayBean>>() {
            @Override
            public void onSuccess(List<PayBean> data) {
                // A null or empty list is ignored, leaving chooseBean null; the pay button then
                // reports that no option is chosen.
                if (data != null && !data.isEmpty()) {
                    setData(data);
                }
            }

            @Override
            public void onStatus(ErrorBean response_Error) {

            }
        }));
    }


    /**
     * 获取微信预支付订单
     */
    private void toPayPre(String sysId) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        // chooseBean is dereferenced here; the only caller path starts in onClick after its null
        // check.
        map.put("guige_name", chooseBean.getGuige_name());
        map.put("id_sys_wx_config", sysId);
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("device", "android");
        map.put("versions", getString(R.string.update_version));

        LogUtil.log(map.toString());
        RxManager mRxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://203.0.113.10/dingwei/");
        mRxManager.addObserver(manager.doRequest(manager.getRequestService().toPrePay(map), new RxObserverListener<PrepayIdInfo>() {
            @Override
            public void onSuccess(PrepayIdInfo data) {
                if (data != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", SharePManager.getCachedPhone());
                    map.put("orderid", data.getOrderNo());
                    map.put("item", chooseBean.getGuige_name());
                    map.put("amount", chooseBean.getZhekou_money());
                    // The submit event is sent before the payment call, using the server's order
                    // number and the chosen option's name and discounted amount.
                    MobclickAgent.onEvent(activity, "__submit_payment", map);
                    // The order number is kept so the finish event in onResume can quote it.
                    orderNum = data.getOrderNo();
                    // Pay is static; the instance created on this line is not kept or used.
                    new WXPayUtils();
                    WXPayUtils.Pay(data.getOrderNo(), data.getNonce_str());
                }
            }

            @Override
            public void onStatus(ErrorBean response_Error) {

            }
        }));
    }

    /**
     * 获取是否为vip
     */
    private void getIsVip() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));

        RxManager mRxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://203.0.113.10/dingwei/");
        mRxManager.addObserver(manager.doRequest(manager.getRequestService().isVip(map), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean data) {
                if (data != null) {
                    // The member flag is cached before the views update, so other code reading
                    // SharePManager sees the latest value.
                    SharePManager.setCachedVip(data.getIs_member());
                    setInfo(data);
                }
            }

            @Override
            public void onStatus(ErrorBean response_Error) {

            }
        }));
    }

    private void setInfo(VipBean data) {
        // Without a cached phone, the placeholder texts are shown whatever the server returned.
        // With one, an expiry line appears only when is_member equals 1, and the phone goes
        // through StringReplaceUtil.replace with 3 and 4 before display.
        if (ExampleUtil.isEmpty(SharePManager.getCachedPhone())) {
            tvPhone.setText(getString(R.string.service_unlogin_phone));
            tvVip.setText(getString(R.string.service_unlogin_vip));
        } else {
            if (data.getIs_member() == 1) {
                String strVip = "有效期至:" + data.getTime_to();
                tvVip.setText(strVip);
            } else {
                tvVip.setText(getString(R.string.service_unlogin_vip));
            }
            String strPhone = StringReplaceUtil.replace(SharePManager.getCachedPhone(), 3, 4);
            tvPhone.setText(strPhone);
        }
    }

    private void setData(final List<PayBean> data) {
        final PayGuiGeAdapter adapter = new PayGuiGeAdapter(activity, data);
        // The first option is preselected and stored in chooseBean, so paying right after the list
        // loads uses item 0. A tap updates both the adapter highlight and chooseBean.
        adapter.setSelect(0);
        myView.setAdapter(adapter);
        chooseBean = data.get(0);
        myView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelect(position);
                // The list is redrawn so the highlight moves to the tapped row at the same time
                // chooseBean changes.
                adapter.notifyDataSetChanged();
                chooseBean = data.get(position);
            }
        });
    }

    /**
     * 获取微信支付配置
     */
    private void getWxConfig() {

        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));

        LogUtil.log(map.toString());
        RxManager mRxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://203.0.113.10/dingwei/");
        mRxManager.addObserver(manager.doRequest(manager.getRequestService().getWxConfig(map), new RxObserverListener<WeiXinConfig>() {
            @Override
            public void onSuccess(WeiXinConfig data) {
                if (data != null) {
                    // The app id, merchant id and key from the response are cached before the
                    // pre-pay request starts, and the config id is passed on to it.
                    SharePManager.setWX_APP_ID(data.getAppid());
                    SharePManager.setWX_SHANGHU_ID(data.getMchid());
                    SharePManager.setWX_ZHIFU_KEY(data.getKey());
                    toPayPre(data.getId_sys_wx_config());
                }
            }

            @Override
            public void onStatus(ErrorBean response_Error) {
                // On status "1002" the request is sent again whenever AppUtil.isDismiss returns
                // true for this activity. No retry limit is kept, so a server that keeps answering
                // "1002" keeps triggering new requests.
                if ("1002".equals(response_Error.getStatus())) {
                    if (AppUtil.isDismiss(activity)) {
                        getWxConfig();
                    }
                }
            }
        }));
    }

    private void umengEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SharePManager.getCachedPhone());
        // orderNum passes through StringUtil.toVoidNull, and the item and amount come from the
        // current chooseBean, which may differ from the option that was paid for if the user
        // tapped another row after paying.
        map.put("orderid", StringUtil.toVoidNull(orderNum));
        map.put("item", chooseBean.getGuige_name());
        map.put("amount", chooseBean.getZhekou_money());
        MobclickAgent.onEvent(activity, "__finish_payment", map);
    }
}
