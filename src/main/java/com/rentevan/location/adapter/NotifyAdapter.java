/*
 * Lists message-center entries with content, time and a status label. Rows whose is_effective is 1
 * show a blue "同意"; every other value shows a gray "已同意". setSelect flips one entry to 0 and
 * refreshes, so its row turns to the agreed state.
 */
package com.rentevan.location.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.bean.NotifyBean;

import java.util.List;

/**
 * 消息中心列表：is_effective 为 1 的请求可点击同意
 */
public class NotifyAdapter extends BaseAdapter {

    private Activity activity;
    private List<NotifyBean> data;

    /**
     * The list is held by reference, so setSelect changes the caller's NotifyBean objects as well.
     */
    public NotifyAdapter(Activity activity, List<NotifyBean> data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * 标记该条已同意并刷新
     */
    public void setSelect(int index) {
        // Writing 0 moves the row to the gray "已同意" branch on the next bind; index must be within
        // the list.
        data.get(index).setIs_effective(0);
        notifyDataSetChanged();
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
        // Rows are recycled, so both branches below set text and color, leaving nothing stale from
        // a previous entry.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_notify, null);
            holder = new ViewHolder();
            holder.contentTv = convertView.findViewById(R.id.item_notify_content);
            holder.timeTv = convertView.findViewById(R.id.item_notify_time);
            holder.stateTv = convertView.findViewById(R.id.item_notify_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NotifyBean bean = data.get(position);
        holder.contentTv.setText(bean.getContent());
        holder.timeTv.setText(bean.getAdd_time());
        // Only exactly 1 is actionable; 0, or any other value such as 2, renders as already
        // agreed.
        if (bean.getIs_effective() == 1) {
            holder.stateTv.setText("同意");
            holder.stateTv.setTextColor(ContextCompat.getColor(activity, R.color.blue));
        } else {
            holder.stateTv.setText("已同意");
            holder.stateTv.setTextColor(ContextCompat.getColor(activity, R.color.gray));
        }
        return convertView;
    }

    /**
     * Holds the row's three TextViews for reuse.
     */
    static class ViewHolder {
        TextView contentTv;
        TextView timeTv;
        TextView stateTv;
    }
}
