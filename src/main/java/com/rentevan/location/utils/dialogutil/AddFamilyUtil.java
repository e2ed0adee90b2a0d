/*
 * Shows a full-screen popup from the bottom of the screen that lists the user's cared-for people
 * fetched from the server, and adds a tapped person as a contact. The list request starts once the
 * popup is shown; an empty list or status 1002 hides the list and closes the popup. Tapping a row
 * stores that person in bean and sends it through addPerson. On status 1001, the listener's
 * success is called and every entry with the same id_user is removed from personData, and the
 * popup closes once none remain.
 */
package com.rentevan.location.utils.dialogutil;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.adapter.AddUserAdapter;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFamilyUtil {
    private Activity activity;
    private PopupWindow popupWindow;

    private CallListener listener;
    //关心人ListAdapter
    private AddUserAdapter adapter;
    /**
     * Holds the list the server returned. changeList removes entries from it after each successful
     * add.
     */
    private List<PersonBean> personData;
    private ListView guanView;
    /**
     * The most recently tapped person. addPerson sends it to the server, and changeList later
     * matches its id_user.
     */
    private PersonBean bean;

    public AddFamilyUtil(Activity activity) {
        this.activity = activity;
    }

    //紧急联系人dialog
    public void showFamily() {
        View contant_view = View.inflate(activity, R.layout.activity_contract, null);
        View popView = View.inflate(activity, R.layout.pop_family_lay, null);

        RelativeLayout popLay = popView.findViewById(R.id.pop_lay);
        guanView = popView.findViewById(R.id.guanxin_ren_view);
        TextView cancleTv = popView.findViewById(R.id.cancle_tv);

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
        cancleTv.setOnClickListener(click);
        // The request is made only after showAtLocation, so the response callbacks can dismiss a
        // popup that is already showing.
        getShouHu();
    }

    /**
     * 点击事件
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the background area and the cancel button are handled, and both simply dismiss
            // the popup.
            switch (v.getId()) {
                case R.id.pop_lay:
                    popupWindow.dismiss();
                    break;
                case R.id.cancle_tv:
                    popupWindow.dismiss();
                    break;
            }
        }
    };

    public void setCallListener(CallListener listener) {
        this.listener = listener;
    }
    /**
     * 获取关心人
     */
    private void getShouHu() {
        final Map<String, String> params = new HashMap<>();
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
                    guanView.setVisibility(View.GONE);
                    popupWindow.dismiss();
                }else {
                    guanView.setVisibility(View.VISIBLE);
                    // The response list is kept so that changeList can remove added people from
                    // the same list the rows were built from.
                    personData = value;
                    setData(personData);
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if ("1002".equals(errorBean.getStatus())){
                    guanView.setVisibility(View.GONE);
                    popupWindow.dismiss();
                }
            }
        }));
    }

    //监护list数据
    private void setData(final List<PersonBean> data) {

        adapter = new AddUserAdapter(activity, data);
        guanView.setAdapter(adapter);

        guanView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position i is used directly as an index into data.
                bean = data.get(i);
                addPerson();
            }
        });
    }

    /**
     * 添加联系人
     */
    private void addPerson() {
        final Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("name", bean.getName());
        params.put("phone", bean.getPhone());
        // user_type is fixed to "1". Name and phone come from the tapped bean.
        params.put("user_type", "1");
        params.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(params.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().addPerson(params), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String value) {
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if ("1001".equals(errorBean.getStatus())) {
                    ToastHelper.showCenterToast("添加联系人成功");
                    listener.success();
                    changeList();
                } else {
                    // The server's message is shown when it is non-empty; otherwise a generic
                    // failure text is shown.
                    if (ExampleUtil.isEmpty(errorBean.getMessage())){
                        ToastHelper.showCenterToast("添加联系人失败");
                    }else {
                        ToastHelper.showCenterToast(errorBean.getMessage());
                    }
                }
            }
        }));
    }

    //去掉添加过的联系人
    private void changeList(){
        // The loop walks backwards so that removing index i does not shift entries still to be
        // checked. For ids [A,B,A] with bean A, it removes index 2 and then index 0, leaving [B].
        for (int i = personData.size() - 1; i >=0;i--){
            if (bean.getId_user().equals(personData.get(i).getId_user())){
                personData.remove(i);
            }
        }
        // A new adapter is built over the reduced list. If no one is left, the popup closes
        // instead.
        if (!personData.isEmpty()) {
            adapter = new AddUserAdapter(activity, personData);
            guanView.setAdapter(adapter);
        }else {
            popupWindow.dismiss();
        }
    }

    /**
     * success() is called once for each add that returns status 1001.
     */
    public interface CallListener  {
        void success();
    }

}
