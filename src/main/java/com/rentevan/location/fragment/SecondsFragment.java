/*
 * Shows a map tab that locates the device once, marks that spot with a pulsing ring, and draws one
 * person's recorded track for a chosen time window that must fall within a single day. The flow
 * starts in onActivityCreated: it binds the views, sets the default window, loads the person list,
 * creates the map view and then asks for permissions, which leads to setView. setView sets up the
 * map and location only once. A VIP tap runs searchGuiJiDian, which looks up the terminal and then
 * one page of history, and hands the points to drawTrackOnMap. SERVICE_ID, TERMINAL_NAME,
 * startSys, endSys and page are shared by the click handlers, the pickers and the query callbacks;
 * every failed or empty query moves page forward.
 */
package com.rentevan.location.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.TrackPoint;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.rentevan.location.R;
import com.rentevan.location.activity.VipServiceActivity;
import com.rentevan.location.activity.set.AllH5Activity;
import com.rentevan.location.base.MyApp;
import com.rentevan.location.bean.PersonBean;
import com.rentevan.location.utils.commonutil.ExampleUtil;
import com.rentevan.location.utils.commonutil.LogUtil;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.commonutil.ToastHelper;
import com.rentevan.location.utils.dialogutil.ChooseUserUtil;
import com.rentevan.location.utils.dialogutil.VipServiceUtil;
import com.rentevan.location.utils.maputil.SimpleOnTrackListener;
import com.rentevan.location.utils.netutil.API;
import com.rentevan.location.utils.netutil.DataUtils;
import com.rentevan.location.utils.netutil.ErrorBean;
import com.rentevan.location.utils.netutil.RetrofitManagers;
import com.rentevan.location.utils.netutil.RxManager;
import com.rentevan.location.utils.netutil.RxObserverListener;
import com.rentevan.location.utils.permissutil.KbPermission;
import com.rentevan.location.utils.permissutil.KbPermissionListener;
import com.rentevan.location.utils.permissutil.KbPermissionUtils;
import com.rentevan.location.view.pickerview.TimePickerView;
import com.rentevan.location.view.pickerview.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Receives the one-shot device location through AMapLocationListener; the client that calls it is
 * created in init.
 */
public class SecondsFragment extends Fragment implements AMapLocationListener {
    // 定位需要的声明
    public AMapLocationClient mlocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    // 轨迹服务客户端
    private AMapTrackClient aMapTrackClient;
    // 服务ID
    public long SERVICE_ID;
    // 需要查询的终端名称
    public String TERMINAL_NAME = "shouhu";

    /**
     * Assigned once in setView, and only after permissions are granted or not needed; its null
     * check there keeps the map from being set up twice.
     */
    private AMap mAMap;
    private MapView mMapView;
    /**
     * Query window bounds in epoch milliseconds; setInitTime sets them first, the two pickers
     * change them later, and the VIP click searches only while startSys is less than endSys.
     */
    private long startSys;
    private Marker marker;
    private long endSys;
    /**
     * Set true in onPause, so onHiddenChanged reloads only after the fragment has been paused at
     * least once.
     */
    private boolean isSecondLoad;
    /**
     * Cached host activity; every view here is looked up through it, not through the fragment's
     * own view.
     */
    private Activity activity;
    private TextView checkTv,noInfoTv, nameTv;
    private RelativeLayout chooseLay;
    private LinearLayout switchLay;
    // 控制vip控价状态
    private TextView warnTv1,warnTv2;
    private ImageView ivShowVip;
    /**
     * Filled only by a successful location result, and used by setHuXi right after.
     */
    private Double latitude;
    private Double longitude;
    /**
     * History page sent with each track query; reset to 1 whenever the person, the window or the
     * lifecycle (onPause) changes, and moved up by one after each empty or failed result, so the
     * next tap asks for the next page.
     */
    private int page = 1;
    private TextView startTime;
    private LinearLayout startLay;
    private TextView endTime;
    private LinearLayout endLay;
    private LinearLayout openVipLay;


    /**
     * The one error dialog; a non-null value means it is showing, and showError then does nothing.
     * The two dialog buttons set it back to null.
     */
    Dialog dialogs;
    // 画轨迹线和定位点
    private List<Polyline> polylines = new LinkedList<>();
    private List<Marker> endMarkers = new LinkedList<>();
    /**
     * Created on the first track with more than two points and reused for later tracks with new
     * points.
     */
    MovingPointOverlay smoothMarker;
    // 画定位呼吸圈
    Marker breatheMarker;
    /**
     * Plain location icon drawn above the pulsing ring at the same spot; it has no animation.
     */
    Marker breatheMarker_center;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.afragment_second, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Everything below needs the activity, so a detached fragment skips setup entirely.
        activity = getActivity();
        if (activity != null) {
            // Must run before setInitTime, which writes into startTime and endTime.
            initView();
            setInitTime();
            // 读取缓存的服务ID和用户ID
            SERVICE_ID = SharePManager.getCachedSid();
            TERMINAL_NAME = SharePManager.getCachedUserid();
            getList();
            // The map view has to exist before setPermission, because setView only builds the map
            // when mMapView is not null.
            mMapView = activity.findViewById(R.id.second_map);
            mMapView.onCreate(savedInstanceState);
            //创建轨迹服务类
            aMapTrackClient = new AMapTrackClient(MyApp.getContext());

            setPermission();
        }
    }

    /**
     * Sets the default window from local midnight today to now.
     */
    private void setInitTime() {
        endSys = System.currentTimeMillis();
        String endStr = DataUtils.getDateToYMDHMS(endSys);
        long time = System.currentTimeMillis();
        int offset = TimeZone.getDefault().getRawOffset();
        // Time since local midnight: adding the zone's raw offset and taking the remainder of a
        // day (86,400,000 ms, which fits in an int) gives it. At UTC+8 and 09:30 local time,
        // newTime is 34,200,000, so startSys is 9.5 hours before now.
        long newTime = (time + offset) % (60 * 60 * 24 * 1000);
        startSys = time - newTime;

        String startStr = DataUtils.getDateToYMDHMS(startSys);
        startTime.setText(startStr);
        endTime.setText(endStr);
    }

    private void setPermission() {
        // Asks for phone state, coarse location and storage only when the helper says a runtime
        // request is needed. A grant leads to setView; a cancel opens the app settings instead.
        if (KbPermissionUtils.needRequestPermission()){
            KbPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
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
                    }).send();

        } else {
            setView();
        }
    }

    /**
     * Sets the VIP look of the panel, then builds the map and starts location on the first
     * successful call only. Later calls (from onHiddenChanged) just refresh the VIP views.
     */
    private void setView() {
        // 初始化陪护vip功能
        if (1 == SharePManager.getCachedVip()) {
            if (warnTv1 != null &&
                    warnTv2 != null &&
                    ivShowVip != null &&
                    checkTv != null) {
                warnTv1.setVisibility(View.GONE);
                warnTv2.setVisibility(View.GONE);
                ivShowVip.setImageResource(R.mipmap.icon_location_trace);
                checkTv.setTextColor(Color.parseColor("#4088FF"));
            }
        } else {
            if (warnTv1 != null &&
                    warnTv2 != null &&
                    ivShowVip != null &&
                    checkTv != null) {
                warnTv1.setVisibility(View.VISIBLE);
                warnTv2.setVisibility(View.VISIBLE);
                ivShowVip.setImageResource(R.mipmap.icon_open_vip);
                checkTv.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        // 初始化地图，开始定位
        if (mAMap == null && mMapView != null) {
            mAMap = mMapView.getMap();
            // 地图默认等级
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(13));
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.setMyLocationEnabled(true);

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // The my-location layer refreshes every 600,000 ms (ten minutes); its stroke and fill
            // are fully transparent, so only the icon shows.
            myLocationStyle.interval(1000 * 60 * 10);
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_position_start));
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW);

            mAMap.setMyLocationStyle(myLocationStyle);
            // Starts the one-shot location, whose result lands in onLocationChanged; this needs
            // mAMap to be set first, because setHuXi adds markers to it.
            init();
        }
    }

    /**
     * Draws one page of history: optional start and end markers, a blue polyline through all
     * points, a camera move to fit them, and a moving marker when there are more than two points.
     * An empty point list counts as a failure.
     */
    private void drawTrackOnMap(List<Point> mapList, TrackPoint startP,
                                TrackPoint endP) {
        LatLngBounds.Builder boundsbuilder = new LatLngBounds.Builder();
        // 绘制轨迹线
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.BLUE).width(10);

        if (startP != null && startP.getLocation() != null) {
            LatLng latLng = new LatLng(startP.getLocation().getLat(), startP.getLocation().getLng());
            String snippet = DataUtils.getDateToStringYYYYMMDDHHMM(startP.getLocatetime());
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .title("开始")
                    .snippet(snippet)
                    .visible(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_position_start));
            Marker marker = mAMap.addMarker(markerOptions);
            // Start and end markers both go into endMarkers so the next search removes them too.
            endMarkers.add(marker);
        }
        if (endP != null && endP.getLocation() != null) {
            LatLng latLng = new LatLng(endP.getLocation().getLat(), endP.getLocation().getLng());
            String snippet = DataUtils.getDateToStringYYYYMMDDHHMM(endP.getLocatetime());
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .title("结束")
                    .snippet(snippet)
                    .visible(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_position_end));
            Marker marker = mAMap.addMarker(markerOptions);
            endMarkers.add(marker);
        }
        List<LatLng> list = new ArrayList<>();
        // Each point feeds three things at once: the polyline, the list for the moving marker, and
        // the camera bounds.
        for (Point point : mapList) {
            LatLng latLng = new LatLng(point.getLat(), point.getLng());
            polylineOptions.add(latLng);
            list.add(latLng);
            boundsbuilder.include(latLng);
        }
        Polyline mPolyline = mAMap.addPolyline(polylineOptions);
        polylines.add(mPolyline);
        // Fits the whole track with 30 px padding; when there are more than two points, the second
        // animation below replaces it with the bounds of the first and second-to-last points.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsbuilder.build(), 30));

        if (list.size() > 2) {
            LatLngBounds.Builder boundsbuilder2 = new LatLngBounds.Builder();
            boundsbuilder2.include(list.get(0));
            boundsbuilder2.include(list.get(list.size() - 2));
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsbuilder2.build(), 50));

            if (smoothMarker == null) {
                marker = mAMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.point6)).anchor(0.5f, 0.5f));
                smoothMarker = new MovingPointOverlay(mAMap, marker);
            }
            LatLng drivePoint = list.get(0);
            // Finds the index in the path closest to the first point and puts that point there;
            // the overlay then runs from that index to the end. subList is a view of list, so the
            // set must happen before it.
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(list, drivePoint);
            list.set(pair.first, drivePoint);
            List<LatLng> subList = list.subList(pair.first, list.size());
            smoothMarker.setPoints(subList);
            // 平滑移动的总时长
            smoothMarker.setTotalDuration(40);

            smoothMarker.setMoveListener(new MovingPointOverlay.MoveListener() {
                @Override
                public void move(final double distance) {
                }
            });
            smoothMarker.startSmoothMove();
        } else if (list.isEmpty()) {
            page++;
            showError();
        }


    }

    //清理本地轨迹
    private void clearTracksOnMap() {
        // Removes the drawn objects from the map before emptying the lists; the moving marker is
        // kept for reuse.
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        for (Marker marker : endMarkers) {
            marker.remove();
        }
        endMarkers.clear();
        polylines.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Going to the background resets paging and allows the reload in onHiddenChanged.
        page = 1;
        isSecondLoad = true;
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        // When the fragment comes back in view, this reuses the hidden-state path so a resume
        // refreshes the same way a tab switch does.
        if (isVisible()) {
            onHiddenChanged(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On a show after a pause, this refreshes the VIP look. The person list is reloaded only
        // while the label reads the self entry, because getList resets SERVICE_ID and
        // TERMINAL_NAME to the cached own values and would otherwise replace a chosen other
        // person.
        if (!hidden && isSecondLoad) {
            setPermission();
            if ("我自己".equals(nameTv.getText().toString())) {
                getList();
            }
        }
    }

    /**
     * 初始化参数,控件
     */
    private void initView() {
        // Looks these ids up in the activity's view tree, which already holds this fragment's
        // layout by onActivityCreated. All five click targets share the one click listener.
        checkTv = activity.findViewById(R.id.chakan_guiji);
        noInfoTv = activity.findViewById(R.id.kefu_info);
        chooseLay = activity.findViewById(R.id.choose_lay);
        switchLay = activity.findViewById(R.id.user_switch_lay);
        nameTv = activity.findViewById(R.id.check_name_tv);
        warnTv1 = activity.findViewById(R.id.vip_show_warn1);
        warnTv2 = activity.findViewById(R.id.vip_show_warn2);
        startLay = activity.findViewById(R.id.start_guiji_lay);
        startTime = activity.findViewById(R.id.guiji_start_time);
        endLay = activity.findViewById(R.id.end_guiji_lay);
        endTime = activity.findViewById(R.id.guiji_end_time);
        openVipLay = activity.findViewById(R.id.open_huiyuan_vip);
        ivShowVip = activity.findViewById(R.id.open_vip_show_iv);

        startLay.setOnClickListener(click);
        endLay.setOnClickListener(click);
        openVipLay.setOnClickListener(click);
        chooseLay.setOnClickListener(click);
        noInfoTv.setOnClickListener(click);
    }

    /**
     * 初始化定位
     */
    private void init() {
        //初始化client
        mlocationClient = new AMapLocationClient(MyApp.getContext());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 只定位一次。
        mLocationOption.setOnceLocation(true);
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位时间间隔(2000ms)
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    // 获取定位监听信息
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 is a successful fix; any other code only logs the error text.
            if (aMapLocation.getErrorCode() == 0) {
                // 可在其中解析amapLocation获取相应内容。
                latitude = aMapLocation.getLatitude();//获取纬度
                longitude = aMapLocation.getLongitude();//获取经度
                setHuXi();
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                Log.i("denies", aMapLocation.getErrorInfo());
            }
        } else {
            Log.i("denies", "location为空");
        }
    }

    // 呼吸圈
    private void setHuXi(){
        // Adds the ring and the center marker at the first fix only; later calls leave them where
        // they are but give the ring a fresh animation.
        if (breatheMarker == null) {
            LatLng mLatlng = new LatLng(latitude, longitude);

            breatheMarker = mAMap.addMarker(new MarkerOptions().
                    position(mLatlng).
                    zIndex(1.0f).
                    anchor(0.5f, 0.5f).
                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_circle_64)));

            breatheMarker_center = mAMap.addMarker(new MarkerOptions().
                    position(mLatlng).
                    zIndex(2.0f).
                    anchor(0.5f, 0.5f).
                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_position_start)));

        }
        // Each 2000 ms cycle fades the ring from 0.5 alpha to 0 while scaling it from 1x to 3.5x,
        // with a linear speed, and repeats without end.
        int duration = 2000;
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation;
        alphaAnimation = new AlphaAnimation(0.5f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        ScaleAnimation animation = new ScaleAnimation(1.0f, 3.5f, 1.0f, 3.5f);
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE);
        set.addAnimation(alphaAnimation);
        set.addAnimation(animation);
        set.setInterpolator(new LinearInterpolator());
        breatheMarker.setAnimation(set);
        // 启动呼吸动画
        breatheMarker.startAnimation();
    }

    // 查轨迹点
    private void searchGuiJiDian() {
        // 清除已有轨迹后查询终端
        clearTracksOnMap();
        // Two chained calls: first the terminal is found by service id and name, then its history
        // is asked for with that tid, the current window, the current page and up to 100 records
        // per page. Any of four failures (terminal query, missing terminal, history query, empty
        // history) opens the error dialog and moves page forward.
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(
                        // 服务ID
                        SERVICE_ID,
                        // 要查询的终端名称
                        TERMINAL_NAME),
                new SimpleOnTrackListener() {
                    @Override
                    public void onQueryTerminalCallback(QueryTerminalResponse response) {
                        if (response.isSuccess()) {
                            if (response.isTerminalExist()) {
                                long terminalId = response.getTid();
                                LogUtil.log("tid" + terminalId);


                                HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(SERVICE_ID,
                                        // 要查询的终端id
                                        terminalId,
                                        // 要查询的轨迹开始时间
                                        startSys,
                                        // 要查询的轨迹结束时间
                                        endSys,
                                        0,
                                        0,
                                        5000,
                                        0,
                                        // 返回结果的页数
                                        page,
                                        // 每页包含的最大记录数
                                        100,
                                        "");

                                aMapTrackClient.queryHistoryTrack(historyTrackRequest, new SimpleOnTrackListener() {
                                    @Override
                                    public void onHistoryTrackCallback(HistoryTrackResponse response) {
                                        if (response.isSuccess()) {
                                            HistoryTrack historyTrack = response.getHistoryTrack();
                                            // A null track or a zero count is handled like a
                                            // failed query.
                                            if (historyTrack == null || historyTrack.getCount() == 0) {
                                                showError();
                                                page++;
                                                return;
                                            }
                                            List<Point> mapList;
                                            mapList = historyTrack.getPoints();
                                            // 开始点和结束点
                                            drawTrackOnMap(mapList,historyTrack.getStartPoint(), historyTrack.getEndPoint());
                                        } else {
                                            showError();
                                            page++;
                                        }
                                    }
                                });
                            } else {
                                showError();
                                page++;
                            }
                        } else {
                            showError();
                            page++;
                        }
                    }
                });
    }

    // 点击事件处理函数
    View.OnClickListener click = new View.OnClickListener() {
        // One handler for the panel and for the error dialog buttons, chosen by view id.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.kefu_info:
                    Intent intent2 = new Intent(activity, AllH5Activity.class);
                    intent2.putExtra("type", "2");
                    startActivity(intent2);
                    break;
                // This id and the next one belong to the error dialog. Both dismiss it and clear
                // dialogs, so a later failure can show it again.
                case R.id.check_usersec_jiaocheng:
                    Intent intent = new Intent(activity, AllH5Activity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    if (dialogs != null) {
                        dialogs.dismiss();
                        dialogs = null;
                    }
                    break;
                case R.id.know_usersec_btn:
                    if (dialogs!=null) {
                        dialogs.dismiss();
                        dialogs=null;
                    }
                    break;
                case R.id.open_huiyuan_vip:
                    // No cached user id opens the VIP service dialog, and a VIP flag of 0 opens
                    // the VIP screen. Any other flag runs the search, but only while the start is
                    // earlier than the end.
                    if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
                        VipServiceUtil vipServiceUtil = new VipServiceUtil(activity);
                        vipServiceUtil.showVipService();
                    } else {
                        if (SharePManager.getCachedVip() == 0) {
                            Intent intent0 = new Intent(activity, VipServiceActivity.class);
                            startActivity(intent0);
                        } else {
                            if (startSys < endSys) {
                                searchGuiJiDian();
                            } else {
                                ToastHelper.showCenterToast("所选开始时间不能晚于结束时间");
                            }
                        }
                    }
                    break;
                // 选择用户服务
                case R.id.choose_lay:
                    ChooseUserUtil chooseUserUtil = new ChooseUserUtil(activity);
                    chooseUserUtil.showAllPerson();
                    // Both choices set the ids the search uses and restart at page 1. The label
                    // text also decides whether onHiddenChanged reloads.
                    chooseUserUtil.setCallListener(new ChooseUserUtil.CallListener() {
                        @Override
                        public void checkSelf() {
                            SERVICE_ID = SharePManager.getCachedSid();
                            TERMINAL_NAME = SharePManager.getCachedUserid();
                            page = 1;
                            nameTv.setText("我自己");
                        }

                        @Override
                        public void checkOther(PersonBean person) {
                            SERVICE_ID = person.getSid();
                            TERMINAL_NAME = person.getId_user();
                            page = 1;
                            nameTv.setText(person.getName());
                        }
                    });
                    break;
                case R.id.start_guiji_lay:
                    Util.alertTimerPicker(activity, TimePickerView.Type.ALL, "yyyy-MM-dd HH:mm:ss", new Util.TimerPickerCallBack() {
                        @Override
                        public void onTimeSelect(String time) {
                            startSys = DataUtils.getSysTime(time);

                            // A start in the future is set back to now.
                            if (startSys > System.currentTimeMillis()) {
                                startSys = System.currentTimeMillis();
                            } else {
                                // 选定的开始轨迹点时间
                                startSys = DataUtils.getSysTime(time);
                            }

                            page = 1;
                            startTime.setText(DataUtils.getDateToYMDHMS(startSys));
                            // 结束点时间默认按照开始时间更新
                            endSys = Math.min(getDefaultEndTime(), System.currentTimeMillis());
                            endTime.setText(DataUtils.getDateToYMDHMS(endSys));
                        }
                    });
                    break;
                case R.id.end_guiji_lay:
                    Util.alertTimerPicker(activity, TimePickerView.Type.ALL, "yyyy-MM-dd HH:mm:ss", new Util.TimerPickerCallBack() {
                        @Override
                        public void onTimeSelect(String time) {
                            // 轨迹结束点时间
                            long selectEnd = DataUtils.getSysTime(time);

                            // getSelectEnd keeps the end on the start's day; the end is then also
                            // capped at now.
                            endSys = getSelectEnd(selectEnd);

                            page = 1;
                            if (endSys > System.currentTimeMillis()) {
                                endSys = System.currentTimeMillis();
                            }
                            endTime.setText(DataUtils.getDateToYMDHMS(endSys));
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    // 获取服务ID
    private void getList() {
        // Reloads the own ids as the search target, then asks the server for the person list. Only
        // a non-empty list shows the switch control; an empty or null list, or status "1002",
        // hides it.
        SERVICE_ID = SharePManager.getCachedSid();
        TERMINAL_NAME = SharePManager.getCachedUserid();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(map.toString());

        RxManager mRxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // Sets the base URL on the shared Retrofit manager right before the request, so this call
        // goes to the main endpoint.
        managers.setHEADER_URL(API.MYMAINS_URL);
        mRxManager.addObserver(managers.doRequest(managers.getRequestService().getShouHuList(map), new RxObserverListener<List<PersonBean>>() {
            @Override
            public void onSuccess(List<PersonBean> s) {
                if (s != null && !s.isEmpty()) {
                    switchLay.setVisibility(View.VISIBLE);
                } else {
                    switchLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if ("1002".equals(errorBean.getStatus())) {
                    switchLay.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Builds the error dialog only when none is showing. It cannot be cancelled, so only its two
     * buttons close it.
     */
    private void showError() {
        if (dialogs!=null){
            return;
        }
        dialogs = new Dialog(activity, R.style.Dialog);
        View view1 = View.inflate(activity, R.layout.dialog_locerrorsec_lay, null);
        TextView jiaoChengTv = view1.findViewById(R.id.check_usersec_jiaocheng);
        TextView knowBtn = view1.findViewById(R.id.know_usersec_btn);
        jiaoChengTv.setOnClickListener(click);
        knowBtn.setOnClickListener(click);
        dialogs.setCancelable(false);
        dialogs.setContentView(view1);
        dialogs.show();
    }

    // 以开始时间为基准选择
    private long getSelectEnd(long selectEnd) {
        // Checks the chosen end against the start's local day, from midnight M up to M plus
        // 86,340,000 ms (23:59:00). A value in that range is returned as is. A value before M
        // returns the ceiling. A value at or after the ceiling shows a toast and returns the
        // ceiling. For example, M+10h is kept, M−2h gives M+86,340,000, and M+25h gives a toast
        // and M+86,340,000. An end between M and startSys is kept here, and the VIP click then
        // refuses it.
        int offset = TimeZone.getDefault().getRawOffset();
        long newTime = (startSys + offset) % (60 * 60 * 24 * 1000);
        long start = startSys - newTime;

        // 结束点时间的最大偏移量
        long maxSelect = start + 1000 * 60 * 60 * 23 + 1000 * 60 * 59;

        if (maxSelect > selectEnd) {
            // 选择的结束时间早于开始当天时，取当天最大值
            if (start > selectEnd) {
                return maxSelect;
            } else {
                return selectEnd;
            }
        } else {
            ToastHelper.showCenterToast("开始时间和结束时间要在同一天内");
            return maxSelect;
        }
    }

    // 默认结束点时间是开始点当天的最大时间
    private long getDefaultEndTime() {
        // Uses the same midnight arithmetic as getSelectEnd to return 23:59:00 local time on the
        // start's day; each product stays below the int limit.
        int offset = TimeZone.getDefault().getRawOffset();
        long newTime = (startSys + offset) % (60 * 60 * 24 * 1000);
        long start = startSys - newTime;
        return start + 1000 * 60 * 60 * 23 + 1000 * 60 * 59;
    }
}
