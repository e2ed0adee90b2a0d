/*
 * Empty implementations of both track callbacks, so a caller can subclass anonymously and override
 * only the response it needs.
 */
package com.rentevan.location.utils.maputil;

import com.amap.api.track.OnTrackListener;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;

/**
 * 轨迹回调的空实现，用时只覆写需要的回调
 */
public class SimpleOnTrackListener implements OnTrackListener {

    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse response) {
    }

    @Override
    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }
}
