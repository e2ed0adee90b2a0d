// Stand-in for AMap's track SDK: the real one is not served (and it asks AMap's track servers).
// Answer of queryTerminal: success (the data could be read) and the terminal id, or -1 when there is no such terminal.
package com.amap.api.track.query.model;

public class QueryTerminalResponse {
    private final boolean success;
    private final long tid;

    public QueryTerminalResponse(boolean success, long tid) {
        this.success = success;
        this.tid = tid;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isTerminalExist() {
        return tid >= 0;
    }

    public long getTid() {
        return tid;
    }
}
