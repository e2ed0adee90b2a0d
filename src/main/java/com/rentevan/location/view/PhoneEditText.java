/*
 * Text field whose getPhoneText returns the typed number with plain spaces removed, or an empty
 * string when there is no text.
 */
package com.rentevan.location.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 手机号输入框
 */
public class PhoneEditText extends AppCompatEditText {

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 去掉空格后的号码
     */
    public String getPhoneText() {
        // Only the ' ' character is removed; tabs and other whitespace stay.
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }
}
