/*
 * Drives a countdown shown on a TextView. Each tick shows the remaining whole seconds, colours the
 * number and makes the view unclickable. When the countdown ends, the view shows a fixed label and
 * becomes clickable again. Counting begins only when the caller calls start(), inherited from
 * CountDownTimer.
 */
package com.rentevan.location.utils.commonutil;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.rentevan.location.R;

public class CodeTimerUtil extends CountDownTimer {


    private TextView mTextView;


    public CodeTimerUtil(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mTextView == null)
            return;
        mTextView.setClickable(false);
        // Integer division drops the fraction, so 59,500 ms left shows 59, and a tick with 999 ms
        // left shows 0.
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
        mTextView.setBackgroundResource(R.color.white);

        // The span is built from the text just set, so the seconds number always sits at index 0.
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        // Colors the number only.
        ForegroundColorSpan one = new ForegroundColorSpan(Color.parseColor("#567BEF"));
        // The end index is the digit count, so 12 seconds gives the range 0 to 2.
        spannableString.setSpan(one, 0, String.valueOf(millisUntilFinished / 1000).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
        mTextView.setBackgroundResource(R.color.white);
    }
}
