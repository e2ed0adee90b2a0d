/*
 * Shows the saved addresses for one person. That person comes from the "model" extra, or if it is
 * missing, from the first entry of a list fetched in getShouHu. setModel is the single path that
 * writes the name and calls getAddress, and the result either fills the ListView through
 * AddressAdapter or shows the empty text. personModel is shared by the fetched list, the picker
 * from showPop, the add button and onResume. Once the add button has opened AddressActivity, every
 * later resume reloads the addresses, so entries added there appear on return.
 */
package com.rentevan.location.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.adapter.AddressAdapter;
import com.rentevan.location.bean.AddressBean;
import com.rentevan.location.bean.PersonBean;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.commonutil.IsAvailable;
import com.rentevan.location.utils.commonutil.LogUtil;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.dialogutil.GetFriendInfoUtil;
import com.rentevan.location.utils.netutil.ErrorBean;
import com.rentevan.location.utils.netutil.RetrofitManagers;
import com.rentevan.location.utils.netutil.RxManager;
import com.rentevan.location.utils.netutil.RxObserverListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressWarnActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    private RelativeLayout backLay;
    private LinearLayout userNameLay;
    private ListView addressView;
    private TextView nameTv;
    private TextView emptyView;

    private TextView tvAdd;
    private ImageView ivIndrect;
    /**
     * Person whose addresses are shown. It stays null until the intent extra, the server list or
     * the picker supplies one, and the add button does nothing while it is null.
     */
    private PersonBean personModel;
    /**
     * Set true the first time the add button opens AddressActivity and never reset, so from then
     * on every onResume refetches the addresses.
     */
    private boolean isUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_warn);
        AppUtil.setStatusBarColor(this, R.color.bgMain);
        AppUtil.setBarTextColor(this, true);
        activity = this;
        // Null when the caller sent no "model" extra; initView then falls back to the server list.
        personModel = (PersonBean) getIntent().getSerializableExtra("model");
        initView();
    }

    private void initView() {
        backLay =  findViewById(R.id.back_lay);
        userNameLay =  findViewById(R.id.get_friend_lay);
        nameTv =  findViewById(R.id.friend_name);
        addressView = findViewById(R.id.user_address_view);
        ivIndrect =  findViewById(R.id.image_indrect);
        tvAdd = findViewById(R.id.add_address_phone);
        emptyView = findViewById(R.id.empty_tv);

        if (personModel != null) {
            setModel(personModel);
        } else {
            getShouHu();
        }

        backLay.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        userNameLay.setOnClickListener(this);
    }

    private void setModel(PersonBean model) {
        if (model != null) {
            nameTv.setText(model.getName());
            getAddress(model);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.back_lay:
                finish();
                break;

            case R.id.get_friend_lay:
                showPop();
                break;

            case R.id.add_address_phone:

                if (IsAvailable.isNotFastClick()) {
                    // No screen is started without a person, because that person's id_user is the
                    // only extra AddressActivity receives.
                    if (personModel != null) {
                        isUp = true;
                        Intent intent = new Intent(activity, AddressActivity.class);
                        intent.putExtra("id_user", personModel.getId_user());
                        startActivity(intent);
                    }

                }
                break;

        }

    }

    /**
     * Sends the cached user id and the version string. An empty or null list hides the name row,
     * the list and the add button and shows the empty text. Otherwise the first person becomes
     * personModel and their addresses load; for a list of three people, index 0 is shown.
     */
    private void getShouHu() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager mRxManager = new RxManager();
        RetrofitManagers mRetrofitManagers = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before every request built
        // here.
        mRetrofitManagers.setHEADER_URL("https://203.0.113.1/dingwei/");

        mRxManager.addObserver(mRetrofitManagers.doRequest(mRetrofitManagers.getRequestService().getShouHuList(map), new RxObserverListener<List<PersonBean>>() {
            @Override
            public void onSuccess(List<PersonBean> bean) {
                if (bean == null || bean.isEmpty()) {
                    userNameLay.setVisibility(View.GONE);
                    addressView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    tvAdd.setVisibility(View.GONE);
                } else {
                    userNameLay.setVisibility(View.VISIBLE);
                    addressView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    tvAdd.setVisibility(View.VISIBLE);
                    personModel = bean.get(0);
                    setModel(personModel);

                }

            }

            @Override
            public void onStatus(ErrorBean pEerrorBean) {
                // Status "1002" gets the same empty layout as an empty list; any other status
                // leaves the views unchanged.
                if ("1002".equals(pEerrorBean.getStatus())) {
                    userNameLay.setVisibility(View.GONE);
                    addressView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    tvAdd.setVisibility(View.GONE);
                }

            }

        }));

    }

    /**
     * Asks for the addresses of the given person (id_user_zou) on behalf of the cached user. Only
     * the list and the empty text are toggled, so the name row and the add button keep whatever
     * state getShouHu gave them.
     */
    private void getAddress(PersonBean personModel) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_user_zou", personModel.getId_user());
        map.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(map.toString());


        RxManager mRxManager = new RxManager();
        RetrofitManagers mRetrofitManagers = RetrofitManagers.getInstance();
        mRetrofitManagers.setHEADER_URL("https://203.0.113.1/dingwei/");

        mRxManager.addObserver(mRetrofitManagers.doRequest(mRetrofitManagers.getRequestService().getSetAds(map), new RxObserverListener<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> bean) {
                if (bean == null || bean.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    addressView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    addressView.setVisibility(View.VISIBLE);
                    setData(bean);
                }
            }

            @Override
            public void onStatus(ErrorBean pEerrorBean) {
                // As in getShouHu, only "1002" switches to the empty view; other statuses leave
                // the previous list showing.
                if ("1002".equals(pEerrorBean.getStatus())) {
                    emptyView.setVisibility(View.VISIBLE);
                    addressView.setVisibility(View.GONE);
                }
            }

        }));
    }

    /**
     * A new adapter is built on each load, so the list always shows exactly the latest response
     * rather than a merged one.
     */
    private void setData(List<AddressBean> list) {
        AddressAdapter adapter = new AddressAdapter(activity,list);
        addressView.setAdapter(adapter);
    }

    /**
     * The person picked in the dialog replaces personModel, so the add button and later resumes
     * target that person.
     */
    private void showPop() {
        GetFriendInfoUtil util = new GetFriendInfoUtil(activity);
        util.showFriend();
        util.setCallListener(new GetFriendInfoUtil.CallListener() {
            @Override
            public void click(PersonBean personBean) {
                personModel = personBean;
                setModel(personModel);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, but isUp is still false then, so the request
        // started by initView is not duplicated.
        if(isUp){
            setModel(personModel);
        }
    }
}
