/*
 * Shows a full-screen popup from the bottom of the screen with three choices: pick from the list
 * of cared-for people, type a phone number, or cancel. While the popup opens, it asks the server
 * for that list and hides the list choice if the list is empty or the server returns status 1002.
 * Picking the list opens AddFamilyUtil and passes its success on as CallListener.addOther. A typed
 * number that has 11 digits once spaces are removed goes to CallListener.addPhone. setCallListener
 * has to be called before the user finishes either path, because both reach the listener.
 */
package com.rentevan.location.utils.dialogutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.bean.PersonBean;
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
import java.util.List;
import java.util.Map;

/**
 * 描述：电话添加登录人
 */
public class AddAmbulanceUtil {
    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * Set only by showInputPhone and read when the confirm button is clicked, so it belongs to the
     * dialog that is open at that moment.
     */
    private PhoneEditText phoneEt;
    private Dialog dialog;
    private CallListener listener;
    /**
     * Kept as a field because the asynchronous list response changes its visibility after
     * showAmbulance has returned.
     */
    private TextView friendLay;


    public AddAmbulanceUtil(Activity activity) {
        this.activity = activity;
    }

    //紧急联系人dialog
    public void showAmbulance() {
        // This freshly inflated layout is never attached to a window. It serves only as the view
        // handed to showAtLocation.
        View contant_view = View.inflate(activity, R.layout.activity_contract, null);
        View popView = View.inflate(activity, R.layout.pop_ambulance_lay, null);

        RelativeLayout popLay = popView.findViewById(R.id.pop_lay);
        friendLay = popView.findViewById(R.id.guanxin_friend_tv);
        TextView inputPhoneTv = popView.findViewById(R.id.input_phone_tv);
        TextView cancleTv = popView.findViewById(R.id.cancle_tv);

        // The request starts before the popup is shown, so friendLay may change visibility after
        // the popup is already on screen.
        getShouHu();

        popupWindow = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int hei = dm.heightPixels;
        // Overrides the MATCH_PARENT height with the display's full height in pixels.
        popupWindow.setHeight(Math.round(hei));
        //设置动画
        popupWindow.setAnimationStyle(R.style.pop_shop_anim);
        popupWindow.showAtLocation(contant_view, Gravity.BOTTOM, 0, 0);
        popLay.setOnClickListener(click);
        friendLay.setOnClickListener(click);
        inputPhoneTv.setOnClickListener(click);
        cancleTv.setOnClickListener(click);

    }

    /**
     * 获取关心人
     */
    private void getShouHu() {
        final Map<String, String> params = new HashMap<>();
        // The body carries the cached user id and the app's version string. The base address is
        // set on the getInstance object before the request is built.
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(params.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getShouHuList(params), new RxObserverListener<List<PersonBean>>() {
            @Override
            public void onSuccess(List<PersonBean> value) {
                if (value == null || value.isEmpty()){
                    friendLay.setVisibility(View.GONE);
                }else {
                    friendLay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // Only status "1002" hides the entry. Any other status leaves friendLay as the
                // layout defined it.
                if ("1002".equals(errorBean.getStatus())){
                    friendLay.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * One listener serves both the popup and the input dialog, and it branches on the view id. The
     * two dialog ids can only arrive after showInputPhone has created dialog and phoneEt.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_lay:
                    popupWindow.dismiss();
                    break;
                case R.id.input_phone_tv:
                    //弹dialog，输入手机号
                    showInputPhone();
                    popupWindow.dismiss();
                    break;
                case R.id.guanxin_friend_tv:
                    //关心人列表pop
                    popupWindow.dismiss();
                    // Each tap creates a new AddFamilyUtil. Its success callback is forwarded as
                    // addOther on this object's listener.
                    AddFamilyUtil addFamilyUtil = new AddFamilyUtil(activity);
                    addFamilyUtil.showFamily();
                    addFamilyUtil.setCallListener(new AddFamilyUtil.CallListener() {
                        @Override
                        public void success() {
                            listener.addOther();
                        }
                    });
                    break;
                case R.id.cancle_tv:
                    popupWindow.dismiss();
                    break;

                case R.id.queren_guanlian:
                    if (ExampleUtil.isEmpty(phoneEt.getPhoneText())) {
                        ToastHelper.showCenterToast("请输入联系人手机号");
                    } else if (phoneEt.getPhoneText().replace(" ", "").length() != 11) {
                        ToastHelper.showCenterToast("请输入正确的手机号");
                    } else {
                        dialog.dismiss();
                        listener.addPhone(phoneEt.getPhoneText());
                    }
                    break;
                case R.id.quxiao_guanlian:
                    dialog.dismiss();
                    break;
            }
        }

    };

    //输入手机号Dialog
    private void showInputPhone() {
        // Each call builds a new dialog and replaces the dialog and phoneEt fields that the click
        // listener reads.
        dialog = new Dialog(activity, R.style.Dialog);
        @SuppressLint("InflateParams")
        View layout = View.inflate(activity, R.layout.dialog_input_lay, null);
        TextView queding = layout.findViewById(R.id.queren_guanlian);
        TextView quxiao = layout.findViewById(R.id.quxiao_guanlian);
        phoneEt = layout.findViewById(R.id.phone_addfamily_et);

        queding.setOnClickListener(click);
        quxiao.setOnClickListener(click);
        dialog.setCancelable(true);
        dialog.setContentView(layout);
        dialog.show();

    }


    public void setCallListener(CallListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the owner: addPhone receives a typed number that passed the checks, and
     * addOther reports that a person from the cared-for list was added.
     */
    public interface CallListener {

        void addPhone(String phone);

        void addOther();
    }

}
