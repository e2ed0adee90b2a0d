// Stand-in for AMap's track SDK: the real one is not served (and it asks AMap's track servers).
// The answers of AMapTrackClient's queries.
package com.amap.api.track;

import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;

public interface OnTrackListener {
    void onQueryTerminalCallback(QueryTerminalResponse response);

    void onHistoryTrackCallback(HistoryTrackResponse response);
}
