// Stand-in for AMap's track SDK: the real one is not served (and it asks AMap's track servers).
// One page of a terminal's track: its points (count = points on this page), and the first and last point of the
// whole time window (null when the window holds none).
package com.amap.api.track.query.entity;

import java.util.List;

public class HistoryTrack {
    private final List<Point> points;
    private final TrackPoint startPoint;
    private final TrackPoint endPoint;

    public HistoryTrack(List<Point> points, TrackPoint startPoint, TrackPoint endPoint) {
        this.points = points;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public int getCount() {
        return points.size();
    }

    public List<Point> getPoints() {
        return points;
    }

    public TrackPoint getStartPoint() {
        return startPoint;
    }

    public TrackPoint getEndPoint() {
        return endPoint;
    }
}
