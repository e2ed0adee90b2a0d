/*
 * Shows a full-screen bottom popup listing people fetched from the server and reports the row the
 * user taps through CallListener.click. showFriend shows the popup first and then calls getShouHu.
 * A non-empty reply fills the list through setData. A null or empty reply, or status 1002, hides
 * the list and closes the popup. The popup, list view, adapter, fetched list and listener are
 * fields shared across these steps.
 */
package com.rentevan.location.utils.dialogutil;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.adapter.AddUserAdapter;
import com.rentevan.location.bean.PersonBean;
import com.rentevan.location.utils.commonutil.LogUtil;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.netutil.API;
import com.rentevan.location.utils.netutil.ErrorBean;
import com.rentevan.location.utils.netutil.RetrofitManagers;
import com.rentevan.location.utils.netutil.RxManager;
import com.rentevan.location.utils.netutil.RxObserverListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetFriendInfoUtil {
    private Activity activity;
    private PopupWindow popupWindow;
    private ListView guanView;
    /**
     * Adapter bound to guanView; replaced each time setData runs.
     */
    private AddUserAdapter adapter;
    /**
     * The last non-empty list received, the same object that is handed to setData.
     */
    private List<PersonBean> personData;
    private PersonBean bean;
    private CallListener listener;

    public GetFriendInfoUtil(Activity activity) {
        this.activity = activity;
    }

    public void showFriend() {
        // Inflated only to pass as the parent argument of showAtLocation.
        View parent = View.inflate(activity, R.layout.activity_address_warn, null);
        View popupView = View.inflate(activity, R.layout.pop_friend_lay, null);
        RelativeLayout bacLay = popupView.findViewById(R.id.pop_sflay);
        guanView = popupView.findViewById(R.id.friend_ren_view);
        TextView cancelTextview = popupView.findViewById(R.id.cancle_tv);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置popWindow弹出窗体可点击
        popupWindow.setTouchable(true);
        // 设置popWindow弹出窗体可聚焦
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Height becomes the display height in pixels, so the popup fills the screen from the
        // bottom edge.
        popupWindow.setHeight(Math.round(screenHeight));
        popupWindow.setAnimationStyle(R.style.pop_shop_anim);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        bacLay.setOnClickListener(click);
        cancelTextview.setOnClickListener(click);
        // Called after showAtLocation, so popupWindow is already assigned when a reply handler
        // dismisses it.
        getShouHu();

    }

    /**
     * Background and cancel taps both only dismiss; neither calls the listener.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.pop_sflay) {
                popupWindow.dismiss();

            } else if (id == R.id.cancle_tv) {
                popupWindow.dismiss();

            }
        }
    };

    /**
     * Sends id_user from the cached user id and versions from the update_version string. The base
     * URL is set on the shared RetrofitManagers instance before getRequestService is called to
     * build the request.
     */
    private void getShouHu() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL(API.MYMAINS_URL);
        rxManager.addObserver(manager.doRequest(manager.getRequestService().getShouHuList(map),
                new RxObserverListener<List<PersonBean>>() {
                    @Override
                    public void onSuccess(List<PersonBean> personBeans) {
                        // Null and empty replies are treated alike: the list is hidden and the
                        // popup closed, so the user is never left with an empty picker.
                        if (personBeans != null) {
                            if (!personBeans.isEmpty()) {
                                guanView.setVisibility(View.VISIBLE);
                                personData = personBeans;
                                setData(personData);

                            } else {
                                guanView.setVisibility(View.GONE);
                                popupWindow.dismiss();

                            }
                        } else {
                            guanView.setVisibility(View.GONE);
                            popupWindow.dismiss();

                        }

                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        // Only status 1002 closes the popup; other statuses leave it open with the
                        // list as it was.
                        if ("1002".equals(errorBean.getStatus())) {
                            guanView.setVisibility(View.GONE);
                            popupWindow.dismiss();

                        }
                    }

                }));
    }

    /**
     * A row tap passes data.get(i) to the listener before dismissing, e.g. the first row gives
     * data.get(0).
     */
    private void setData(final List<PersonBean> data) {
        adapter = new AddUserAdapter(activity, data);
        guanView.setAdapter(adapter);
        guanView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                bean = data.get(i);
                listener.click(bean);
                popupWindow.dismiss();

            }
        });

    }

    /**
     * Must be called before a row can be tapped, since the row handler calls listener.click
     * directly.
     */
    public void setCallListener(CallListener listener) {
        this.listener = listener;
    }

    /**
     * Single callback carrying the chosen person; closing without a choice reports nothing.
     */
    public interface CallListener {
        void click(PersonBean personBean);
    }

}
