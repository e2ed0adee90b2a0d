/*
 * Shows the cached user's notifications as a paged list and lets the user confirm an item whose
 * is_effective flag is 1. onCreate builds the views and loads page 1 through getNotify, then fires
 * changeNotify without using its result. Each "add more" tap raises page and appends the next
 * batch to allList, and the list is rebuilt over everything loaded so far. Tapping an eligible row
 * stores its position and bean, then opens a confirm dialog. Confirming sends toGunalian with that
 * bean's uuid behind a progress dialog, and a "1001" status marks the row as no longer effective.
 */
package com.rentevan.location.activity.addcontract;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.adapter.NotifyAdapter;
import com.rentevan.location.bean.NotifyBean;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.commonutil.LogUtil;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.commonutil.ToastHelper;
import com.rentevan.location.utils.netutil.API;
import com.rentevan.location.utils.netutil.ErrorBean;
import com.rentevan.location.utils.netutil.RetrofitManagers;
import com.rentevan.location.utils.netutil.RxManager;
import com.rentevan.location.utils.netutil.RxObserverListener;
import com.rentevan.location.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    private TextView tvAdd;
    private TextView emptyTv;
    private MyListView myView;
    private Dialog dialog;
    /**
     * Page number sent to the server; starts at 1 and is raised only by the "add more" tap.
     * setView checks it to tell an empty first page from running out of later pages.
     */
    private int page = 1;
    private ProgressDialog waitingDialog;
    /**
     * Holds every notification loaded across all pages, in arrival order. Row positions from item
     * clicks and the index used after confirmation refer to this list.
     */
    private List<NotifyBean> allList = new ArrayList<>();
    /**
     * Set together with index when an eligible row is tapped, and read by toGunalian after the
     * user confirms.
     */
    private NotifyBean notifyBean;
    private NotifyAdapter adapter;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        AppUtil.setStatusBarColor(this, R.color.bgMain);
        AppUtil.setBarTextColor(this, true);
        activity = this;
        initView();
        // Runs after initView, so the page-1 list request has already been issued when this call
        // is made.
        changeNotify();
    }

    private void initView() {
        RelativeLayout backLay = findViewById(R.id.back_lay);
        myView = findViewById(R.id.notify_list);
        tvAdd = findViewById(R.id.add_more_tv);
        emptyTv = findViewById(R.id.empty_tv);
        // Loads page 1 here, since page still holds its initial value.
        getNotify();

        backLay.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.add_more_tv:
                // page is raised before the request so it asks for the next batch; the results are
                // appended, not swapped in.
                page += 1;
                getNotify();
                break;
            // confirm_btn and cancle_btn live in the dialog built by showAddWarn, which registers
            // this activity as their click listener. The dialog is closed first, then the progress
            // dialog is shown while the commit request runs.
            case R.id.confirm_btn:
                dialog.dismiss();
                showDialog();
                toGunalian();
                break;
            case R.id.cancle_btn:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Asks for one page of notifications for the cached user id. A null or empty list goes to
     * setView, a non-empty one to setData, and status "1002" is also handled by setView.
     */
    private void getNotify() {
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("page", page + "");
        params.put("versions", getString(R.string.update_version));
        LogUtil.log(params.toString());
        RxManager asyncManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before every request,
        // because each method builds its own request.
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        asyncManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getNotify(params),
                new RxObserverListener<List<NotifyBean>>() {
                    @Override
                    public void onSuccess(List<NotifyBean> notifyBeans) {
                        if (notifyBeans == null || notifyBeans.isEmpty()) {
                            setView();
                        } else {
                            setData(notifyBeans);
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {

                        if ("1002".equals(errorBean.getStatus())) setView();
                    }
                }));
    }

    /**
     * Submits the selected notification's uuid. onStatus always dismisses the progress dialog
     * first. On "1001" the row at index gets is_effective 0, so later taps on it no longer open
     * the dialog, and the adapter is told about that position. Any other status shows the server
     * message as a toast.
     */
    private void toGunalian() {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", notifyBean.getUuid());
        params.put("versions", getString(R.string.update_version));
        LogUtil.log(params.toString());
        RxManager asyncManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        asyncManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().passCommit(params),
                new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String contractListBeans) {

                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        dismissDialog();
                        if ("1001".equals(errorBean.getStatus())) {
                            allList.get(index).setIs_effective(0);
                            adapter.setSelect(index);
                        } else {
                            ToastHelper.showCenterToast(errorBean.getMessage());
                        }
                    }
                }));
    }

    /**
     * 发送 changeNotify 请求，结果不做处理
     */
    private void changeNotify() {
        // Sends only the user id and version and no page number, unlike getNotify.
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("versions", getString(R.string.update_version));
        LogUtil.log(params.toString());
        RxManager asyncManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        asyncManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().changeNotify(params),
                new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String contractListBeans) {

                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {

                    }
                }));
    }

    /**
     * Builds a new dialog on every eligible tap and replaces the dialog field. It cannot be
     * cancelled, so it closes only through its confirm or cancel button.
     */
    private void showAddWarn() {
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_adduser_lay, null);

        TextView confirmTv = view.findViewById(R.id.confirm_btn);
        TextView cancleTv = view.findViewById(R.id.cancle_btn);

        confirmTv.setOnClickListener(this);
        cancleTv.setOnClickListener(this);

        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * For an empty page 1, hides the list and shows the empty text. For a later empty page, the
     * rows already loaded stay visible. In both cases the "add more" control is hidden.
     */
    private void setView() {
        if (page == 1) {
            myView.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        }
        tvAdd.setVisibility(View.GONE);
    }

    private void setData(List<NotifyBean> notifyBeans) {
        allList.addAll(notifyBeans);
        myView.setVisibility(View.VISIBLE);
        emptyTv.setVisibility(View.GONE);

        // A batch shorter than 20 is treated as the last page. For example, 12 rows hide "add
        // more", while exactly 20 keep it visible. INVISIBLE keeps the view's space in the layout.
        if (notifyBeans.size() < 20) tvAdd.setVisibility(View.INVISIBLE);
        // A new adapter over the whole of allList is set on each successful load, so the list
        // shows all pages loaded so far.
        adapter = new NotifyAdapter(activity,allList);
        myView.setAdapter(adapter);
        myView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only rows whose is_effective is 1 react to a tap. The others are ignored.
                if (allList.get(i).getIs_effective()==1){
                    index = i;
                    notifyBean = allList.get(i);
                    showAddWarn();
                }
            }
        });
    }

    /**
     * Posts to the main looper so the dialog is touched only on the UI thread. One ProgressDialog
     * is created lazily and reused. It is shown only if it is not already showing and the activity
     * has not been destroyed.
     */
    private synchronized void showDialog() {
        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (waitingDialog == null) {
                    waitingDialog = new ProgressDialog(activity);
                    waitingDialog.setIndeterminate(true);
                    waitingDialog.setCancelable(false);
                }
                if (waitingDialog != null && !waitingDialog.isShowing() && !activity.isDestroyed()) {
                    waitingDialog.show();
                }
            }
        });
    }

    /**
     * Also posts to the main looper, and dismisses only a dialog that exists, is showing, and
     * belongs to a live activity.
     */
    private synchronized void dismissDialog() {
        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (waitingDialog != null && waitingDialog.isShowing() && !activity.isDestroyed()) {
                    waitingDialog.dismiss();
                }
            }
        });
    }
}
