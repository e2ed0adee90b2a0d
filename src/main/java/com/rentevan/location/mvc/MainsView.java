/*
 * Lets a controller reach the host screen's bottom tab bar without depending on the activity
 * class.
 */
package com.rentevan.location.mvc;

import android.widget.RadioGroup;

public interface MainsView {
    /**
     * 底部切换栏
     */
    RadioGroup getRadioGroup();
}
