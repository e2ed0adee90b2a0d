/*
 * Shows a full-screen bottom popup where the user picks either themselves or one person from a
 * list fetched from the server, and reports the choice through CallListener. showAllPerson
 * inflates the popup, starts the list request through getShouHu and wires three tap targets. When
 * the request returns a non-empty list, setData fills the ListView and makes each row report its
 * PersonBean. The popup, list view and listener are fields shared by these steps. setCallListener
 * must run before the user taps the self option or a row, since both paths call the listener
 * directly.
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

public class ChooseUserUtil {
    private Activity activity;
    private ListView personView;
    /**
     * Last person picked from the list; set in the row click handler just before it is passed to
     * checkOther.
     */
    private PersonBean bean;
    private PopupWindow popupWindow;
    private CallListener listener;

    public ChooseUserUtil(Activity activity) {
        this.activity = activity;
    }

    public void showAllPerson() {
        // Inflated only to pass as the parent argument of showAtLocation; it is not otherwise
        // shown or kept.
        View parent = View.inflate(activity, R.layout.activity_main, null);
        View popupView = View.inflate(activity, R.layout.pop_chooseuser_lay, null);
        RelativeLayout bacLay = popupView.findViewById(R.id.pop_choose_lay);
        TextView selfTextView = popupView.findViewById(R.id.self_guiji_tv);
        personView = popupView.findViewById(R.id.other_ren_view);
        TextView cacleTextView = popupView.findViewById(R.id.cancle_choose_tv);
        // Started before the popup is built; the reply handlers touch only personView, which is
        // assigned above, and never popupWindow.
        getShouHu();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置popWindow弹出窗体可点击
        popupWindow.setTouchable(true);
        // 设置popWindow弹出窗体可聚焦
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that the outside touches enabled on the line above can
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Replaces the MATCH_PARENT height with the display height in pixels; Math.round on an int
        // leaves the value as it is, e.g. 1920 stays 1920.
        popupWindow.setHeight(Math.round(screenHeight));
        popupWindow.setAnimationStyle(R.style.pop_shop_anim);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The background, the self option and the cancel option share one handler that tells them
        // apart by view id.
        bacLay.setOnClickListener(click);
        selfTextView.setOnClickListener(click);
        cacleTextView.setOnClickListener(click);
    }

    /**
     * Every branch dismisses the popup; only the self option then notifies the listener, and it
     * does so after dismissing.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.pop_choose_lay) {
                popupWindow.dismiss();

            } else if (id == R.id.self_guiji_tv) {
                popupWindow.dismiss();
                listener.checkSelf();

            } else if (id == R.id.cancle_choose_tv) {
                popupWindow.dismiss();

            }
        }
    };

    /**
     * Sends id_user from the cached user id and versions from the update_version string, then
     * shows or hides the list from the reply. The base URL is set on the shared RetrofitManagers
     * instance before getRequestService is called to build the request.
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
                        // A null or empty reply hides the list but leaves the popup open, so only
                        // the self and cancel options remain.
                        if (personBeans != null) {
                            if (!personBeans.isEmpty()) {
                                personView.setVisibility(View.VISIBLE);
                                setData(personBeans);

                            } else {
                                personView.setVisibility(View.GONE);
                            }
                        } else {
                            personView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        // Only status 1002 hides the list; any other status leaves its visibility
                        // unchanged.
                        if ("1002".equals(errorBean.getStatus())) {
                            personView.setVisibility(View.GONE);
                        }
                    }

                }));
    }

    /**
     * Binds a new AddUserAdapter over data, and the row index picks the same element from data,
     * e.g. tapping the third row passes data.get(2) to checkOther.
     */
    private void setData(final List<PersonBean> data) {
        AddUserAdapter addUserAdapter = new AddUserAdapter(activity, data);
        personView.setAdapter(addUserAdapter);
        personView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                popupWindow.dismiss();
                bean = data.get(i);
                listener.checkOther(bean);
            }
        });

    }

    /**
     * Replaces any earlier listener; the one set last is the one called.
     */
    public void setCallListener(CallListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the two outcomes: checkSelf for the self option, checkOther with the picked
     * PersonBean for a list row. Cancel and background taps report nothing.
     */
    public interface CallListener {
        void checkSelf();

        void checkOther(PersonBean personBean);
    }

}
