/*
 * Lists membership plans with name, struck-through original price, discounted price and a choice
 * icon. The row at the select index gets the blue icon and all others the grey one. Because select
 * starts at 0, the first plan appears chosen until setSelect is called.
 */
package com.rentevan.location.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.bean.PayBean;

import java.util.List;

/**
 * 会员规格列表
 */
public class PayGuiGeAdapter extends BaseAdapter {

    private Activity activity;
    private List<PayBean> data;
    /**
     * Index of the chosen plan; the int default of 0 marks the first row at the start.
     */
    private int select;

    public PayGuiGeAdapter(Activity activity, List<PayBean> data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * 选中的规格
     */
    public void setSelect(int position) {
        // Only stores the index; the caller must call notifyDataSetChanged for the icons to move.
        select = position;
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
            convertView = View.inflate(activity, R.layout.item_pay_guige, null);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.item_guige_name);
            holder.moneyTv = convertView.findViewById(R.id.item_guige_money);
            holder.zhekouTv = convertView.findViewById(R.id.item_guige_zhekou);
            holder.chooseIv = convertView.findViewById(R.id.item_guige_choose);
            // The strike-through flag is set once at inflation and stays on the recycled view's
            // paint, so rebinding does not need to set it again.
            holder.moneyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayBean bean = data.get(position);
        holder.nameTv.setText(bean.getGuige_name());
        // For example, money "99" shows as "原价¥99", and zhekou_money "49" below as "¥49".
        holder.moneyTv.setText("原价¥" + bean.getMoney());
        holder.zhekouTv.setText("¥" + bean.getZhekou_money());
        // Set on every bind because a recycled row may carry the previous row's icon.
        holder.chooseIv.setImageResource(position == select ? R.mipmap.ic_choose_blue : R.mipmap.ic_choose_grey);
        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
        TextView moneyTv;
        TextView zhekouTv;
        ImageView chooseIv;
    }
}
