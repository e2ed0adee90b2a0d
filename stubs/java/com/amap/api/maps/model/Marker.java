// Stand-in for AMap's map SDK (the real map is a renderer needing native GL): a marker on the map, kept in the map's marker list until removed.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> drawnOn;
    private LatLng position;
    private Animation animation;
    private boolean animationStarted;

    public Marker(MarkerOptions options, List<Marker> drawnOn) {
        this.options = options;
        this.drawnOn = drawnOn;
        this.position = options.position;
    }

    public void remove() {
        drawnOn.remove(this);
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
        animationStarted = false;
    }

    // 没有渲染器播放动画：记下动画已开始
    public void startAnimation() {
        animationStarted = animation != null;
    }

    public Animation getAnimation() {
        return animation;
    }

    public boolean isAnimationStarted() {
        return animationStarted;
    }
}
