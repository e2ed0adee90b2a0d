// Stand-in for AMap's track SDK: the real one is not served (and it asks AMap's track servers).
// The start or end of a track: its point and the time it was recorded (ms).
package com.amap.api.track.query.entity;

public class TrackPoint {
    private final Point location;

    public TrackPoint(Point location) {
        this.location = location;
    }

    public Point getLocation() {
        return location;
    }

    public long getLocatetime() {
        return location.getTime();
    }
}
