/*
 * Lists arrival-reminder places, one row per AddressBean, showing name, address and radius. Rows
 * are inflated from item_address and reused through a ViewHolder kept in the view tag. A null list
 * shows no rows.
 */
package com.rentevan.location.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.bean.AddressBean;

import java.util.List;

/**
 * 到达提醒地点列表
 */
public class AddressAdapter extends BaseAdapter {

    private Activity activity;
    private List<AddressBean> data;

    public AddressAdapter(Activity activity, List<AddressBean> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        // Lookups happen only on inflation; recycled rows reuse the cached holder.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_address, null);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.item_address_name);
            holder.addressTv = convertView.findViewById(R.id.item_address_detail);
            holder.fanweiTv = convertView.findViewById(R.id.item_address_fanwei);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddressBean bean = data.get(position);
        holder.nameTv.setText(bean.getAddress_name());
        holder.addressTv.setText(bean.getAddress());
        // The radius string is shown with a meter suffix, so "200" is displayed as "200米".
        holder.fanweiTv.setText(bean.getFanwei() + "米");
        return convertView;
    }

    /**
     * Holds the three TextViews so rebinding a recycled row needs no lookups.
     */
    static class ViewHolder {
        TextView nameTv;
        TextView addressTv;
        TextView fanweiTv;
    }
}
