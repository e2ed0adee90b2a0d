// Stand-in for AMap's track SDK: the real one is not served (and it asks AMap's track servers).
// Answer of queryHistoryTrack: success (the data could be read) and the track page.
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.HistoryTrack;

public class HistoryTrackResponse {
    private final boolean success;
    private final HistoryTrack historyTrack;

    public HistoryTrackResponse(boolean success, HistoryTrack historyTrack) {
        this.success = success;
        this.historyTrack = historyTrack;
    }

    public boolean isSuccess() {
        return success;
    }

    public HistoryTrack getHistoryTrack() {
        return historyTrack;
    }
}
