// Stand-in for AMap's map SDK (the real map is a renderer needing native GL): a line on the map, kept in the map's line list until removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> drawnOn;

    public Polyline(PolylineOptions options, List<Polyline> drawnOn) {
        this.options = options;
        this.drawnOn = drawnOn;
    }

    public void remove() {
        drawnOn.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.points);
    }

    public int getColor() {
        return options.color;
    }

    public float getWidth() {
        return options.width;
    }
}
