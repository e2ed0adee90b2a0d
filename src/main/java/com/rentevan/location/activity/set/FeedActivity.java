/*
 * Feedback form. A TextWatcher strips disallowed characters as the user types. The submit button
 * checks that the text with spaces removed is not empty, then feed posts it with the cached user
 * id and version. The outcome is handled entirely in onStatus: status "1001" shows a success toast
 * and clears the box, and any other status shows the server message or a fallback toast.
 */
package com.rentevan.location.activity.set;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevan.location.R;
import com.rentevan.location.utils.commonutil.AppUtil;
import com.rentevan.location.utils.commonutil.ExampleUtil;
import com.rentevan.location.utils.commonutil.IsAvailable;
import com.rentevan.location.utils.commonutil.SharePManager;
import com.rentevan.location.utils.commonutil.ToastHelper;
import com.rentevan.location.utils.netutil.ErrorBean;
import com.rentevan.location.utils.netutil.RetrofitManagers;
import com.rentevan.location.utils.netutil.RxManager;
import com.rentevan.location.utils.netutil.RxObserverListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FeedActivity extends AppCompatActivity implements View.OnClickListener {


    private RelativeLayout backLay;
    private EditText etFeed;
    private TextView tvCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        AppUtil.setStatusBarColor(this, R.color.bgMain);
        AppUtil.setBarTextColor(this, true);

        backLay =  findViewById(R.id.back_lay);
        etFeed =  findViewById(R.id.feed_edit);
        tvCommit =  findViewById(R.id.tijiao_feed);

        backLay.setOnClickListener(this);
        tvCommit.setOnClickListener(this);

        controlContent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_lay:
                finish();
                break;

            case R.id.tijiao_feed:

                if (IsAvailable.isNotFastClick()) {
                    // Only spaces are removed for this check, so "   " counts as empty and shows a
                    // toast instead of sending.
                    if (ExampleUtil.isEmpty(etFeed.getText().toString().replace(" ",""))) {
                        ToastHelper.showCenterToast("反馈内容不能为空");
                    } else {
                        feed();
                    }
                }
                break;
        }

    }

    private void controlContent() {
        etFeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Filters the whole text, not just the inserted part, so a pasted bad character
                // anywhere is dropped.
                String editable = etFeed.getText().toString();

                String str = stringFilter(editable.toString());
                // setText fires this watcher again. On that second pass the filtered text equals
                // itself, so the loop stops after one extra call.
                if (!editable.equals(str)) {
                    etFeed.setText(str);
                    // setText moves the cursor to the start, so it is put back at the end.
                    etFeed.setSelection(str.length());

                    ToastHelper.showToast("只能输入汉字字母数字及常用标点");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    /**
     * The negated class removes every character that is not an ASCII letter or digit, a CJK
     * ideograph in U+4E00–U+9FA5, or one of the listed punctuation marks, and the result is then
     * trimmed. Spaces are not in the class, so "好 的#1" becomes "好的1".
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5，。“”,./<>?？!！（）();；‘：:’《》……]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }


    private void feed() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));
        // The box already holds filtered text, so it is sent as is.
        map.put("comments", etFeed.getText().toString());

        RxManager mRxManager = new RxManager();
        RetrofitManagers mRetrofitManagers = RetrofitManagers.getInstance();
        mRetrofitManagers.setHEADER_URL("https://203.0.113.1/dingwei/");

        mRxManager.addObserver(mRetrofitManagers.doRequest(mRetrofitManagers.getRequestService().feed(map), new RxObserverListener<String>() {
            // Left empty because success and failure are both decided in onStatus.
            @Override
            public void onSuccess(String bean) {

            }

            @Override
            public void onStatus(ErrorBean pEerrorBean) {
                if("1001".equals(pEerrorBean.getStatus())){
                    ToastHelper.showCenterToast("提交成功");
                    etFeed.setText("");
                }else{
                    if (ExampleUtil.isEmpty(pEerrorBean.getMessage())) {
                        ToastHelper.showCenterToast("提交反馈失败");
                    } else {
                        ToastHelper.showCenterToast(pEerrorBean.getMessage());
                    }
                }

            }

        }));
    }

}
