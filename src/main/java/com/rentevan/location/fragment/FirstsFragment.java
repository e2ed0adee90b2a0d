/*
 * First tab: it inflates afragment_first and wires its four entry rows to one click listener.
 * Three rows open AddUserActivity, ContractActivity or NotifyActivity, and the track row shows a
 * FirstUtils popup instead of opening a screen. Listeners are attached in onActivityCreated, once
 * the activity and this fragment's layout are both available.
 */
package com.rentevan.location.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentevan.location.R;
import com.rentevan.location.activity.addcontract.AddUserActivity;
import com.rentevan.location.activity.addcontract.ContractActivity;
import com.rentevan.location.activity.addcontract.NotifyActivity;
import com.rentevan.location.utils.dialogutil.FirstUtils;

public class FirstsFragment extends Fragment {
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.afragment_first, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity's view tree, which by this callback includes this
        // fragment's layout. If an id occurred twice in that tree, the first match would be wired.
        activity = getActivity();
        activity.findViewById(R.id.first_add_lay).setOnClickListener(click);
        activity.findViewById(R.id.first_contract_lay).setOnClickListener(click);
        activity.findViewById(R.id.first_notify_lay).setOnClickListener(click);
        activity.findViewById(R.id.first_guiji_lay).setOnClickListener(click);
    }

    /**
     * One listener serves all four rows and routes on the view id.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.first_add_lay:
                    toOther(AddUserActivity.class);
                    break;
                case R.id.first_contract_lay:
                    toOther(ContractActivity.class);
                    break;
                case R.id.first_notify_lay:
                    toOther(NotifyActivity.class);
                    break;
                case R.id.first_guiji_lay:
                    // The track entry opens a popup anchored to the activity rather than a new
                    // screen.
                    new FirstUtils(activity).getPopupWindow(activity);
                    break;
            }
        }
    };

    /**
     * Starts the given activity class with a plain intent carrying no extras.
     */
    private void toOther(Class<?> otherClass) {
        startActivity(new Intent(activity, otherClass));
    }
}
