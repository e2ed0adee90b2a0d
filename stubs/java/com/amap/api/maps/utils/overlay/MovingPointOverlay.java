// Stand-in for AMap's map SDK (the real SDK is not to be had): moves a marker along points at an even speed
// over a total duration, stepped by a Handler on the main looper (so a Robolectric looper advances it).
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * setPoints keeps the points, sums the metres from the first point to each one and puts the marker
 * on the first; startSmoothMove notes the start time and runs step, which places the marker at
 * elapsed/duration of the route, reports the metres left and reposts itself every 40 ms until the
 * duration has passed.
 */
public class MovingPointOverlay {
    private static final long STEP_MS = 40;

    public interface MoveListener {
        // distance: 剩余距离（米）
        void move(double distance);
    }

    private final Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private double[] walked = new double[0]; // 各点距起点的路程（米）
    private int totalSeconds;
    private MoveListener listener;
    private long startTime;

    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    public void setPoints(List<LatLng> list) {
        handler.removeCallbacks(step);
        points.clear();
        points.addAll(list);
        walked = new double[points.size()];
        for (int i = 1; i < points.size(); i++) {
            walked[i] = walked[i - 1] + AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
        }
        if (!points.isEmpty()) {
            marker.setPosition(points.get(0));
        }
    }

    // 总时长，单位秒
    public void setTotalDuration(int seconds) {
        totalSeconds = seconds;
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    public void startSmoothMove() {
        handler.removeCallbacks(step);
        if (points.isEmpty()) {
            return;
        }
        startTime = SystemClock.uptimeMillis();
        step.run();
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            double total = walked[walked.length - 1];
            long elapsed = SystemClock.uptimeMillis() - startTime;
            double f = totalSeconds <= 0 ? 1 : Math.min(1, elapsed / (totalSeconds * 1000.0));
            double done = f * total;
            int i = 0;
            while (i < walked.length - 2 && walked[i + 1] < done) {
                i++;
            }
            LatLng a = points.get(i), b = points.get(Math.min(i + 1, points.size() - 1));
            double seg = walked[Math.min(i + 1, walked.length - 1)] - walked[i];
            double t = seg == 0 ? 1 : (done - walked[i]) / seg;
            marker.setPosition(new LatLng(a.latitude + t * (b.latitude - a.latitude),
                    a.longitude + t * (b.longitude - a.longitude)));
            if (listener != null) {
                listener.move(total - done);
            }
            if (f < 1) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };
}
