/*
 * Switches bottom-tab fragments without replacing them. The constructor adds every fragment to one
 * container under a "tab_" + index tag, replacing any restored fragment with that tag. It then
 * shows the starting one and checks the matching radio button. After that, radio checks map the
 * button's child index to a fragment: showTab shows that fragment and hides the rest. An optional
 * extra listener is told of each switch.
 */
package com.rentevan.location.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.rentevan.location.mvc.MainsView;

import java.util.List;

/**
 * 底部栏切换Fragment：全部加入容器，用show/hide切换
 */
public class FragmentTabsAdapter implements RadioGroup.OnCheckedChangeListener {
    /**
     * Tags are "tab_0", "tab_1" and so on, which lets a recreated activity's leftover fragments be
     * found by position.
     */
    private static final String TAG = "tab_";
    private List<Fragment> fragments;
    private RadioGroup rgs;
    private FragmentActivity fragmentActivity;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabsAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
                               int fragmentContentId, MainsView mainsView, int index) {
        this.fragments = fragments;
        this.fragmentActivity = fragmentActivity;
        this.rgs = mainsView.getRadioGroup();

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Fragments already attached are left alone; only new instances are added.
            if (!fragment.isAdded()) {
                // 页面重建时恢复出的旧Fragment换成新的
                Fragment old = fm.findFragmentByTag(TAG + i);
                if (old != null) {
                    ft.remove(old);
                }
                ft.add(fragmentContentId, fragment, TAG + i);
            }
        }
        // Committing now makes the adds take effect before showTab's own transaction shows or
        // hides these fragments.
        ft.commitNowAllowingStateLoss();
        showTab(index);

        // The listener is detached while the starting button is checked, so that check does not
        // run onCheckedChanged. That would repeat showTab and fire the extra listener at setup.
        rgs.setOnCheckedChangeListener(null);
        // index must be a valid child position of the RadioGroup and of the fragment list.
        rgs.check(rgs.getChildAt(index).getId());
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        for (int i = 0; i < rgs.getChildCount(); i++) {
            // Buttons past the end of the fragment list are ignored. With 4 buttons and 3
            // fragments, checking the 4th changes nothing.
            if (rgs.getChildAt(i).getId() == checkedId && i < fragments.size()) {
                showTab(i);
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
                }
                return;
            }
        }
    }

    /**
     * 显示第index个，隐藏其余
     */
    private void showTab(int index) {
        // Every fragment is touched in one transaction, so exactly one is visible after the
        // commit.
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        ft.commitNowAllowingStateLoss();
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * 切换时的额外回调
     */
    public static class OnRgsExtraCheckedChangedListener {
        /**
         * The default body does nothing, so subclasses override only this callback. index is the
         * child position of the checked button.
         */
        public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {

        }
    }
}
