/*
 * Lets the user pick a point and a radius on an AMap map and submit them for the user whose id
 * arrives in the "id_user" extra. After permissions are granted, setView configures the map once
 * and setLatLng listens for device fixes. While no search results have been shown, each fix
 * becomes the selected point, rebuilds the POI list and runs a nearby search. Picking a result row
 * or moving the seek bar redraws a circle and markers around finallat and finallong. Typed text
 * starts keyword searches, and the finish button posts the selection with setDistance as the
 * range. isShowPoi, the final* fields and the markers list are shared by these paths.
 */
package com.rentevan.location.activity.address;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rentevan.location.R;
import com.rentevan.location.adapter.SearchPoiAdapter;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.commonutil.ExampleUtil;
import com.rentevan.location.utils.commonutil.LogUtil;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.commonutil.ToastHelper;
import com.rentevan.location.utils.maputil.AmapUtils;
import com.rentevan.location.utils.netutil.API;
import com.rentevan.location.utils.netutil.ErrorBean;
import com.rentevan.location.utils.netutil.RetrofitManagers;
import com.rentevan.location.utils.netutil.RxManager;
import com.rentevan.location.utils.netutil.RxObserverListener;
import com.rentevan.location.utils.permissutil.KbPermission;
import com.rentevan.location.utils.permissutil.KbPermissionListener;
import com.rentevan.location.utils.permissutil.KbPermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AddressActivity extends AppCompatActivity implements PoiSearch.OnPoiSearchListener,
        SearchView.OnQueryTextListener, SeekBar.OnSeekBarChangeListener {

    private ListView locView;
    private Activity activity;
    private EditText mSearchView;
    private TextView searchTv;
    private AMap mAMap;
    private PoiSearch poisearch;
    private ImageView mLocalIv;
    private MapView mMapView = null;
    private SearchPoiAdapter poiAdapter;
    /**
     * Search rows shown in the list. getPoi always puts an entry for the current device position
     * at index 0, and search results follow it.
     */
    private List<PoiItem> resultData;
    private SeekBar seekBar;
    private TextView distanceTv;
    private TextView wanCheng;
    /**
     * Id of the other user, sent as id_user_zou when the address is submitted.
     */
    private String friendId;
    private RelativeLayout backLay;
    /**
     * Set on a location fix. While it is null, setCircle returns at once, so moving the seek bar
     * before the first fix only updates the text.
     */
    private LatLng locLatlng;
    /**
     * Radius in the same units as the seek bar progress; it starts at 100 and is sent as fanwei.
     */
    private int setDistance = 100;
    /**
     * Becomes true once a search returns results. From then on, location fixes no longer overwrite
     * the selection or rebuild the list. The locate button resets it.
     */
    private boolean isShowPoi;
    /**
     * finallat, finallong, finalAds and finalTitle form the selected place that setAddress
     * submits. They come from a location fix or from a tapped search row.
     */
    private double finallat;
    private double finallong;
    private String finalAds;
    private String finalTitle;
    /**
     * latitude and longtitude hold the latest device fix and are updated on every successful fix.
     * getPoi searches around them, not around the selected point.
     */
    private double latitude;
    private double longtitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        AppUtil.setStatusBarColor(this, R.color.white);
        AppUtil.setBarTextColor(this, true);
        activity = this;
        friendId = getIntent().getStringExtra("id_user");
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        locView = findViewById(R.id.poi_list_view);
        mSearchView =  findViewById(R.id.keyword_poi);
        searchTv = findViewById(R.id.search_tv);
        mLocalIv = findViewById(R.id.local_iv_show);
        backLay = findViewById(R.id.back_lay);
        seekBar =  findViewById(R.id.seekbar);
        distanceTv =  findViewById(R.id.tvdistance_show);
        wanCheng =  findViewById(R.id.wancheng_xuanze);

        mMapView =  findViewById(R.id.address_map);
        // The MapView must receive onCreate with the saved state before getMap is used. The other
        // lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);

        setPermission();

        mSearchView.addTextChangedListener(new EditChangedListener());
        mLocalIv.setOnClickListener(click);
        wanCheng.setOnClickListener(click);
        backLay.setOnClickListener(click);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The progress value is used directly as the radius. For example, progress 250 shows
        // "250m" and redraws the circle with radius 250.
        setDistance = i;
        distanceTv.setText(setDistance+"m");
        setCircle(setDistance);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_lay:
                    finish();
                    break;
                case R.id.local_iv_show:
                    // The locate button clears all overlays and nulls mAMap, so setView repeats
                    // the map setup and starts location again. Resetting isShowPoi lets the next
                    // fix replace the selection and rerun the nearby search.
                    mAMap.clear();
                    mAMap = null;
                    isShowPoi = false;
                    setPermission();
                    break;
                case R.id.wancheng_xuanze:
                    setAddress();
                    break;
            }
        }
    };

    /**
     * When runtime permissions are needed, asks for phone state, coarse location and storage under
     * request code 100. On grant it continues to setView; on cancel it opens settings. The result
     * reaches this callback through onRequestPermissionsResult.
     */
    private void setPermission() {
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.READ_PHONE_STATE
                            , Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .callBack(new KbPermissionListener() {
                        @Override
                        public String onPermit(int requestCode, String... permission) {
                            setView();
                            return null;
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            KbPermissionUtils.goSetting(activity);
                        }
                    })
                    .send();
        } else {
            setView();
        }
    }

    /**
     * Creates a new result list and adapter on each call, with locLatlng passed to the adapter.
     * Every fix handled while isShowPoi is false therefore replaces the list.
     */
    private void setViewData() {
        resultData = new ArrayList<>();
        poiAdapter = new SearchPoiAdapter(activity);
        poiAdapter.setData(resultData, locLatlng);
        locView.setAdapter(poiAdapter);
        locView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Does its work only while mAMap is null, so a second call after setup does nothing. setLatLng
     * is reached even when mMapView is null.
     */
    private void setView() {
        if (mAMap == null) {
            if (mMapView != null) {
                mAMap = mMapView.getMap();
                // Zoom 13, no zoom buttons, my-location updates every 2000 ms, and a custom icon.
                // The stroke and fill colours are fully transparent, so no accuracy circle is
                // drawn.
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(13.0f));
                mAMap.getUiSettings().setZoomControlsEnabled(false);
                mAMap.setMyLocationEnabled(true);
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.interval(2000);
                myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
                myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
                myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_position_start));
                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
                mAMap.setMyLocationStyle(myLocationStyle);
            }
            setLatLng();
        }
    }

    /**
     * Adds a pulsing marker at the point. It fades from 0.5 to 0 alpha and grows from 1x to 3.5x
     * over 2000 ms, repeating forever at a linear rate. The marker is not tracked in markers, so
     * only mAMap.clear removes it.
     */
    private void setHuXi(LatLng latLng) {
        Marker marker = mAMap.addMarker(new MarkerOptions().position(latLng).zIndex(1.0f).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_circle_64)));
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 3.5f, 1, 3.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setInterpolator(new LinearInterpolator());
        marker.setAnimation(animationSet);
        marker.startAnimation();
    }

    /**
     * Redraws the whole overlay: it clears the map and the markers list, then draws a
     * semi-transparent circle with no stroke, the pulsing marker and a pin, and centres the
     * camera. The pin is stored in markers.
     */
    private void setCircle(int progress) {
        if (mAMap == null || locLatlng == null) {
            return;
        }
        mAMap.clear();
        markers.clear();
        // The centre is the selected point, not locLatlng; locLatlng only serves as the readiness
        // check above.
        LatLng latLng = new LatLng(finallat, finallong);
        mAMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(progress)
                .fillColor(Color.parseColor("#7F00FF7F"))
                .strokeColor(Color.parseColor("#7F00FF7F"))
                .strokeWidth(0));
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_ding));
        setHuXi(latLng);
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        markers.add(mAMap.addMarker(markerOptions));
    }

    /**
     * Handles every fix from AmapUtils. Error code 0 stores the coordinates; any other code is
     * only logged. The selection and list are rebuilt only while isShowPoi is false.
     */
    private void setLatLng() {
        AmapUtils.getLatlon(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        latitude = aMapLocation.getLatitude();
                        longtitude = aMapLocation.getLongitude();
                        if (!isShowPoi) {
                            finallat = latitude;
                            finallong = longtitude;
                            finalAds = aMapLocation.getAddress();
                            finalTitle = aMapLocation.getAoiName();
                            locLatlng = new LatLng(latitude, longtitude);
                            setViewData();
                            getPoi("");
                        }
                    } else {
                        LogUtil.log("错误" + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
    }

    /**
     * Does nothing before the first fix has created the adapter. Otherwise it resets the selection
     * to row 0, clears the results and re-adds the current-position entry, then starts an
     * asynchronous search for page 0 with 20 rows per page. A blank keyword limits the search to
     * the nearby bound; a keyword searches without a bound.
     */
    private void getPoi(String keyword) {
        if (poiAdapter == null) {
            return;
        }
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longtitude);
        poiAdapter.setSelectedPosition(0);
        resultData.clear();
        resultData.add(new PoiItem("ID", latLonPoint, "我的位置", latLonPoint.toString()));
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(20);
        query.setPageNum(0);
        poisearch = new PoiSearch(this, query);
        poisearch.setOnPoiSearchListener(this);
        if (ExampleUtil.isEmpty(keyword)) {
            poisearch.setBound(new PoiSearch.SearchBound(latLonPoint, 500, true));// 设置搜索区域为以当前点为圆心，其周围500米范围
        }
        poisearch.searchPOIAsyn();
        // Refreshes at once, so only the current-position row shows until the search returns.
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Each edit starts a new search, so a non-null result from an older query is dropped. A
        // null result skips this check and is handled below.
        if (poiResult != null && !poiResult.getQuery().equals(poisearch.getQuery())) {
            return;
        }
        // Only code 1000 with a non-empty list appends rows. Any other code, or no rows, shows the
        // no-results toast.
        if (i == 1000) {
            if (poiResult != null && poiResult.getPois().size() > 0) {
                // Set here so that later location fixes stop resetting the selection and the list.
                isShowPoi = true;
                ArrayList<PoiItem> pois = poiResult.getPois();
                resultData.addAll(pois);
                poiAdapter.notifyDataSetChanged();
            } else {
                ToastHelper.showCenterToast("无搜索结果");
            }
        } else {
            ToastHelper.showCenterToast("无搜索结果");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Tapping the row that is already selected does nothing. Otherwise the tracked pins
            // are removed, the map is cleared, the row's coordinates and title become the
            // selection, and the address is built from province, city, district and snippet in
            // that order. The circle is then redrawn with radius 100.
            if (i != poiAdapter.getSelectedPosition()) {
                for (Marker marker : markers) {
                    marker.remove();
                }
                PoiItem item = (PoiItem) poiAdapter.getItem(i);
                mAMap.clear();
                finallat = item.getLatLonPoint().getLatitude();
                finallong = item.getLatLonPoint().getLongitude();
                finalAds = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
                finalTitle = item.getTitle();
                setCircle(100);
                poiAdapter.setSelectedPosition(i);
                poiAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (!IsEmptyOrNullString(newText)) {
            getPoi(newText);
        }
        return false;
    }

    /**
     * True for null or for text that is only whitespace. For example, "  " gives true and " a"
     * gives false.
     */
    public static boolean IsEmptyOrNullString(String s) {
        return (s == null) || (s.trim().length() == 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 停止定位
     */
    private void destroyLocation() {
        AmapUtils.destory();
    }

    /**
     * Pins added by setCircle, kept so a row tap can remove them. As a field initializer it is
     * filled when the activity is constructed, before any method uses it.
     */
    private List<Marker> markers = new LinkedList<>();

    /**
     * After each edit, non-blank trimmed text hides the search hint and searches for the untrimmed
     * text. Blank text shows the hint again and does not search, so the last results stay in the
     * list.
     */
    private class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!ExampleUtil.isEmpty(mSearchView.getText().toString().trim())) {
                searchTv.setVisibility(View.GONE);
                getPoi(mSearchView.getText().toString());
            } else {
                searchTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to KbPermission so that the onPermit or onCancel callback set in
        // setPermission runs.
        KbPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Stops location updates after the map view has been destroyed.
        destroyLocation();
    }

    /**
     * Posts the selected place for friendId: longitude as jingdu, latitude as weidu, title,
     * address and setDistance as fanwei. Status "1001" shows a success toast and closes the
     * screen. "1002" shows a retry-later toast, and any other status does nothing.
     */
    private void setAddress() {
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("id_user_zou", friendId);
        params.put("jingdu", String.valueOf(finallong));
        params.put("weidu", String.valueOf(finallat));
        params.put("address_name", finalTitle);
        params.put("address", finalAds);
        params.put("fanwei", String.valueOf(setDistance));
        params.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(params.toString());
        RxManager asyncManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL(API.MYMAINS_URL);
        asyncManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().setWarnAds(params),
                new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String contractListBeans) {

                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        if ("1001".equals(errorBean.getStatus())) {
                            ToastHelper.showCenterToast("设置成功");
                            finish();
                        } else if ("1002".equals(errorBean.getStatus())) {
                            ToastHelper.showCenterToast("设置失败，请稍后重试");
                        }
                    }
                }));
    }
}
