/*
 * Shows a list of PersonBean entries as name and phone rows. It uses the usual ViewHolder pattern:
 * views are looked up once at inflation and reused when rows are recycled. The row layout can be
 * supplied by subclasses, provided it carries the item_user_name and item_user_phone ids.
 */
package com.rentevan.location.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.bean.PersonBean;

import java.util.List;

/**
 * 守护的人列表
 */
public class AddUserAdapter extends BaseAdapter {

    private Activity activity;
    private List<PersonBean> data;
    /**
     * Row layout resource; getView expects it to contain item_user_name and item_user_phone.
     */
    private int layout;

    public AddUserAdapter(Activity activity, List<PersonBean> data) {
        this(activity, data, R.layout.item_add_user);
    }

    /**
     * Package-private so subclasses in this package, such as AmbulanceAdapter, can pass their own
     * row layout.
     */
    AddUserAdapter(Activity activity, List<PersonBean> data, int layout) {
        this.activity = activity;
        this.data = data;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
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
        // A fresh row is inflated only when there is no recycled view; recycled rows carry their
        // holder in the tag.
        if (convertView == null) {
            convertView = View.inflate(activity, layout, null);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.item_user_name);
            holder.phoneTv = convertView.findViewById(R.id.item_user_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonBean bean = data.get(position);
        holder.nameTv.setText(bean.getName());
        holder.phoneTv.setText(bean.getPhone());
        return convertView;
    }

    /**
     * Caches the row's two TextViews so binding avoids repeated findViewById calls.
     */
    static class ViewHolder {
        TextView nameTv;
        TextView phoneTv;
    }
}
