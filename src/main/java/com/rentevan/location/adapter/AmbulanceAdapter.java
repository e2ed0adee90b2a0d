/*
 * Reuses AddUserAdapter's name-and-phone binding with the item_ambulance row layout, which must
 * carry the same two view ids.
 */
package com.rentevan.location.adapter;

import android.app.Activity;

import com.rentevan.location.R;
import com.rentevan.location.bean.PersonBean;

import java.util.List;

/**
 * 紧急联系人列表（点击条目删除）
 */
public class AmbulanceAdapter extends AddUserAdapter {

    public AmbulanceAdapter(Activity activity, List<PersonBean> data) {
        super(activity, data, R.layout.item_ambulance);
    }
}
