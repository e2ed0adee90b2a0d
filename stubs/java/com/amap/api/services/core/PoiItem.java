// Stand-in for AMap's search SDK: the real one asks AMap's servers, which cannot be reached here.
// One place: point, title, snippet (its address), and province, city and district names ("" when unknown).
// The id is taken but not kept: nothing reads it.
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private String provinceName = "";
    private String cityName = "";
    private String adName = "";

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public PoiItem(String id, LatLonPoint point, String title, String snippet,
                   String provinceName, String cityName, String adName) {
        this(id, point, title, snippet);
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }
}
