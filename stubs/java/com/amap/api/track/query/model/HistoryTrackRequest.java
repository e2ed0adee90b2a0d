// Stand-in for AMap's track SDK: the real one is not served (and it asks AMap's track servers).
// Which points to return: a terminal's points in [startTime, endTime] (ms), one page (from 1) of pageSize points.
package com.amap.api.track.query.model;

public class HistoryTrackRequest {
    private final long sid;
    private final long tid;
    private final long startTime;
    private final long endTime;
    private final int page;
    private final int pageSize;

    // correction, recoup, gap, order, trackId: 这里没有路网可纠偏或补点，点按记录原样、按时间先后返回
    public HistoryTrackRequest(long sid, long tid, long startTime, long endTime, int correction, int recoup,
                               int gap, int order, int page, int pageSize, String trackId) {
        this.sid = sid;
        this.tid = tid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.page = page;
        this.pageSize = pageSize;
    }

    public long getSid() {
        return sid;
    }

    public long getTid() {
        return tid;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }
}
