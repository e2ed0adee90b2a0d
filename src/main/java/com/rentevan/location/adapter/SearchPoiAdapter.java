/*
 * Shows place-search results as title, address and distance from a reference point, and marks one
 * selected row with a blue title and a visible check icon. setData swaps in results and the
 * reference point together; a null point leaves distances blank. Distances under 1000 m print as
 * whole meters, otherwise as kilometers to one decimal. Neither setter refreshes the list on its
 * own.
 */
package com.rentevan.location.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.rentevan.location.R;
import com.rentevan.location.utils.maputil.AmapDistanceUtils;

import java.util.List;

/**
 * 地点搜索结果列表：名称、地址、离当前位置的距离，选中的一行打勾
 */
public class SearchPoiAdapter extends BaseAdapter {

    private Activity activity;
    private List<PoiItem> data;
    /**
     * Reference point for distances; when null, the distance column is left empty.
     */
    private LatLng latLng;
    /**
     * Starts at 0, so the first result is highlighted until a caller changes it.
     */
    private int selectedPosition;

    public SearchPoiAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does not call notifyDataSetChanged; the caller triggers the redraw.
     */
    public void setData(List<PoiItem> data, LatLng latLng) {
        this.data = data;
        this.latLng = latLng;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_search_poi, null);
            holder = new ViewHolder();
            holder.titleTv = convertView.findViewById(R.id.item_poi_title);
            holder.addressTv = convertView.findViewById(R.id.item_poi_address);
            holder.distanceTv = convertView.findViewById(R.id.item_poi_distance);
            holder.chooseIv = convertView.findViewById(R.id.item_poi_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiItem item = data.get(position);
        holder.titleTv.setText(item.getTitle());
        holder.addressTv.setText(item.getSnippet());
        // An empty string is set rather than skipped, so a recycled row never keeps an old
        // distance.
        holder.distanceTv.setText(latLng == null ? "" : distanceText(item));
        boolean selected = position == selectedPosition;
        // Both colors are applied each time, again because rows are recycled.
        holder.titleTv.setTextColor(selected ? activity.getResources().getColor(R.color.blue) : Color.parseColor("#333333"));
        // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift with
        // selection.
        holder.chooseIv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Passes longitude before latitude for both points. For example, 356.6 m gives "357米" and 1234
     * m gives "1.2公里". A value of 999.6 stays in the meter branch and rounds to "1000米".
     */
    private String distanceText(PoiItem item) {
        double meters = AmapDistanceUtils.getDistance(item.getLatLonPoint().getLongitude(),
                item.getLatLonPoint().getLatitude(), latLng.longitude, latLng.latitude);
        if (meters < 1000) {
            return Math.round(meters) + "米";
        }
        return String.format("%.1f公里", meters / 1000);
    }

    /**
     * Caches the four row views for reuse.
     */
    static class ViewHolder {
        TextView titleTv;
        TextView addressTv;
        TextView distanceTv;
        ImageView chooseIv;
    }
}
