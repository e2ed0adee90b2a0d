// Stand-in for AMap's map SDK (the real map is a renderer needing native GL): a marker animation's settings (nothing plays it here).
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    private long duration;
    private int repeatCount;
    private Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public long getDuration() {
        return duration;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }
}
