// Stand-in for AMap's track SDK: the real one is not served (and it asks AMap's track servers).
// Reads terminals and points from the track data file named by the system property amap.track.file and answers on
// the main looper; isSuccess() is false when the property is unset or the file is missing or unreadable.
//
// File format: UTF-8 text, fields separated by tabs; empty lines and lines starting with '#' are skipped:
//   T <TAB> serviceId <TAB> terminalName <TAB> terminalId        a terminal of a service
//   P <TAB> terminalId <TAB> timeMillis <TAB> latitude <TAB> longitude   a recorded position of a terminal
// queryTerminal finds the terminal id by (serviceId, terminalName). queryHistoryTrack returns, of the points of a
// terminal of the request's service, those with startTime <= time <= endTime, in time order, one page (pages
// start at 1) of pageSize points.
package com.amap.api.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.TrackPoint;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AMapTrackClient {
    private static final String FILE_PROPERTY = "amap.track.file";
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AMapTrackClient(Context context) {
    }

    public void queryTerminal(final QueryTerminalRequest request, final OnTrackListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                QueryTerminalResponse response;
                try {
                    response = new QueryTerminalResponse(true, findTerminal(read(), request.getSid(), request.getTerminal()));
                } catch (IOException | RuntimeException e) {
                    response = new QueryTerminalResponse(false, -1);
                }
                listener.onQueryTerminalCallback(response);
            }
        });
    }

    public void queryHistoryTrack(final HistoryTrackRequest request, final OnTrackListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HistoryTrackResponse response;
                try {
                    response = new HistoryTrackResponse(true, history(read(), request));
                } catch (IOException | RuntimeException e) {
                    response = new HistoryTrackResponse(false, null);
                }
                listener.onHistoryTrackCallback(response);
            }
        });
    }

    private static long findTerminal(List<String[]> lines, long sid, String name) {
        for (String[] f : lines) {
            if ("T".equals(f[0]) && Long.parseLong(f[1]) == sid && f[2].equals(name)) {
                return Long.parseLong(f[3]);
            }
        }
        return -1;
    }

    private static HistoryTrack history(List<String[]> lines, HistoryTrackRequest r) {
        boolean inService = false;
        for (String[] f : lines) {
            inService |= "T".equals(f[0]) && Long.parseLong(f[1]) == r.getSid() && Long.parseLong(f[3]) == r.getTid();
        }
        List<Point> window = new ArrayList<>();
        for (String[] f : lines) {
            if (inService && "P".equals(f[0]) && Long.parseLong(f[1]) == r.getTid()) {
                Point p = new Point(Double.parseDouble(f[3]), Double.parseDouble(f[4]), Long.parseLong(f[2]));
                if (p.getTime() >= r.getStartTime() && p.getTime() <= r.getEndTime()) {
                    window.add(p);
                }
            }
        }
        Collections.sort(window, new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        int from = Math.min(Math.max(r.getPage() - 1, 0) * r.getPageSize(), window.size());
        List<Point> page = new ArrayList<>(window.subList(from, Math.min(from + r.getPageSize(), window.size())));
        if (window.isEmpty()) {
            return new HistoryTrack(page, null, null);
        }
        return new HistoryTrack(page, new TrackPoint(window.get(0)), new TrackPoint(window.get(window.size() - 1)));
    }

    private static List<String[]> read() throws IOException {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            throw new IOException(FILE_PROPERTY + " not set");
        }
        List<String[]> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    String[] f = line.split("\t");
                    for (int i = 0; i < f.length; i++) {
                        f[i] = f[i].trim();
                    }
                    lines.add(f);
                }
            }
        }
        return lines;
    }
}
