/*
 * Computes the distance in metres between two longitude/latitude points with the haversine formula
 * on a sphere of radius EARTH_RADIUS, after rad turns each degree value into radians.
 */
package com.rentevan.location.utils.maputil;

public class AmapDistanceUtils {

    /**
     * 地球半径，单位米
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 按球面公式计算两点间的距离（米），保留四位小数
     *
     * @param nowLng 现在的经度
     * @param nowLat 现在的维度
     * @param oldLng 之前的经度
     * @param oldLat 之前的纬度
     * @return 两点间距离，单位米
     */
    public static double getDistance(double nowLng, double nowLat, double oldLng, double oldLat) {
        double radLat1 = rad(nowLat);
        double radLat2 = rad(oldLat);
        double a = radLat1 - radLat2;
        double b = rad(nowLng) - rad(oldLng);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Scaling by 10000, rounding and dividing back keeps four decimals: 12.345678 becomes
        // 123456.78, rounds to 123457, then 12.3457.
        s = s * EARTH_RADIUS * 10000;
        s = Math.round(s);
        s = s / 10000;
        return s;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
