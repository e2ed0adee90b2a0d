// Stand-in for AMap's map SDK (the real SDK is not to be had): the nearest point of a polyline to a point.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

    /**
     * 折线上离 point 最近的点。
     * @return first: 最近点所在线段的起点下标; second: 最近点（线段上的垂足或端点）。折线为空时返回 null。
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        if (points.size() == 1) {
            return new Pair<>(0, points.get(0));
        }
        // 以 point 所在纬度做局部平面近似：x 为经度乘 cos(纬度)，y 为纬度
        double k = Math.cos(Math.toRadians(point.latitude));
        int bestIndex = 0;
        LatLng best = null;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng a = points.get(i), b = points.get(i + 1);
            double abx = (b.longitude - a.longitude) * k, aby = b.latitude - a.latitude;
            double apx = (point.longitude - a.longitude) * k, apy = point.latitude - a.latitude;
            double len2 = abx * abx + aby * aby;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (apx * abx + apy * aby) / len2));
            double dx = apx - t * abx, dy = apy - t * aby;
            double dist = dx * dx + dy * dy;
            if (dist < bestDist) {
                bestDist = dist;
                bestIndex = i;
                best = new LatLng(a.latitude + t * (b.latitude - a.latitude),
                        a.longitude + t * (b.longitude - a.longitude));
            }
        }
        return new Pair<>(bestIndex, best);
    }
}
