/*
 * Runs a single high-accuracy AMap location request whose results go to the listener the caller
 * passes in. getLatlon first calls destory to release any earlier client, then builds a new client
 * on the application context, configures it and starts it. The client sits in a static field, so
 * at most one is held and a later getLatlon or destory can shut it down.
 */
package com.rentevan.location.utils.maputil;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.rentevan.location.base.MyApp;

public class AmapUtils {

    private static double juli;
    //声明AMapLocationClient类对象
    private static AMapLocationClient mLocationClient = null ;
    //声明AMapLocationClientOption对象
    public static AMapLocationClientOption mLocationOption = null;

    public static void getLatlon(AMapLocationListener amapLocationListener){
//停止上一次的定位
        destory();
//初始化定位
        mLocationClient = new AMapLocationClient(MyApp.getContext());
//设置定位回调监听
        mLocationClient.setLocationListener(amapLocationListener);





//初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//获取最近一次的精确定位结果
        mLocationOption.setOnceLocationLatest(true);
//设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
//不强制刷新WIFI
        mLocationOption.setWifiActiveScan(false);
//不允许模拟位置

        mLocationOption.setMockEnable(false);
//设置定位请求超时时间为20秒
        mLocationOption.setHttpTimeOut(20000);
//关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        //启动定位
        mLocationClient.startLocation();


    }
    /**
     * Does nothing when no client is held; clearing the field after onDestroy stops a repeated
     * call from destroying the same client twice.
     */
    public static void destory(){
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }

    }

}
