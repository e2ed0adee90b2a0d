// Stand-in for AMap's search SDK: the real one asks AMap's servers, which cannot be reached here.
// searchPOIAsyn() searches the POI data file named by the system property amap.poi.file and answers on the main
// looper: onPoiSearched(result, 1000), the result holding the search's query, or onPoiSearched(null, 1802) when
// the property is unset or the file is missing or unreadable.
//
// File format: UTF-8 text, one place a line, fields separated by tabs; empty lines and lines starting with '#'
// are skipped:
//   title <TAB> address <TAB> latitude <TAB> longitude [<TAB> province <TAB> city <TAB> district]
// (the last three may be left out). A place matches when the keyword is empty or its title or address contains
// the keyword, and, with a SearchBound, when it lies within the bound's radius (metres, great-circle distance)
// of the bound's centre; with the bound's distance sort the matches come nearest first, else in file order.
// Pages: page size from the query (20 by default); page numbers 0 and 1 both give the first page.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    private static final String FILE_PROPERTY = "amap.poi.file";
    private static final int OK = 1000, ERROR = 1802;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum;

        // type, city：这里的数据不分类别和城市
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final SearchBound b = bound;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> found;
                try {
                    found = search(b);
                } catch (IOException | RuntimeException e) {
                    if (listener != null) {
                        listener.onPoiSearched(null, ERROR);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(query, found), OK);
                }
            }
        });
    }

    private ArrayList<PoiItem> search(final SearchBound b) throws IOException {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            throw new IOException(FILE_PROPERTY + " not set");
        }
        ArrayList<PoiItem> found = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            int n = 0;
            while ((line = in.readLine()) != null) {
                n++;
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t", -1);
                LatLonPoint p = new LatLonPoint(Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim()));
                PoiItem item = new PoiItem("poi" + n, p, f[0], f[1],
                        f.length > 4 ? f[4] : "", f.length > 5 ? f[5] : "", f.length > 6 ? f[6] : "");
                boolean named = f[0].contains(query.keyword) || f[1].contains(query.keyword);
                if (named && (b == null || distance(b.center, p) <= b.radius)) {
                    found.add(item);
                }
            }
        }
        if (b != null && b.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem x, PoiItem y) {
                    return Double.compare(distance(b.center, x.getLatLonPoint()), distance(b.center, y.getLatLonPoint()));
                }
            });
        }
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        return new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + query.pageSize, found.size())));
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }
}
