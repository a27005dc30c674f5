/*
 * Shows a feedback form whose length is counted with each CJK ideograph worth two units and every
 * other character worth one, against a limit of 500 rounded-up pairs: 500 ideographs or 1000 other
 * characters. Each edit recomputes the count in the TextWatcher, updates the remaining-characters
 * label and sets contentOutOfRange. The submit view supplied through getRightView calls
 * postFeedBack, which validates using that flag, posts the text with fixed appId and groupId
 * fields, and closes the activity when the server answers with status 200. initView must run
 * before any submit, since it assigns the views and the dialog used there.
 */
package com.calbedor.nxnews.mine.comm;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.upload.UploadParam;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.FeedBackEvent;
import com.calbedor.nxnews.common.util.NXUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

public class AdviceFragment extends TRSFragment implements NXCommonFragmentActivity
        .CustomRightView {
    private static final String KEY_CHANGE_ADDRESS = "改变地址";

    /**
     * Limit in display units; one unit is two counted characters, rounded up.
     */
    private static int inputLength = 500;
    private EditText etFeedbackContent;
    private Context mContext;
    private TextView tvLimit;
    private MaterialDialog mUploadDialog;//上传dialog
    /**
     * Set on every text change; true both when the trimmed text is empty and when it is over the
     * limit.
     */
    private boolean contentOutOfRange = false;
    StringBuilder feedbackString;

    @Override
    protected int getLayoutID() {
        return R.layout.layout_advice;
    }

    @Override
    protected void initArgument() {
        super.initArgument();
    }

    @Override
    protected void initView(View view) {
        mContext = getActivity();
        tvLimit = ((TextView) view.findViewById(R.id.tv_limit));

        etFeedbackContent = (EditText) view.findViewById(R.id.et_news_content);
        // Indeterminate progress dialog that a touch outside cannot dismiss, shown while the
        // upload runs.
        mUploadDialog = new MaterialDialog.Builder(mContext)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .canceledOnTouchOutside(false)
                .build();
        tvLimit.setText("还可以输入" + inputLength + "字");
        feedbackString = new StringBuilder();
        etFeedbackContent.setFocusable(true);
        etFeedbackContent.setFocusableInTouchMode(true);
        etFeedbackContent.requestFocus();
        etFeedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (feedbackString.length() > 0) {
                    feedbackString.setLength(0);
                }
                // Keeps a copy of the untrimmed text, while the counting below uses the trimmed
                // text.
                feedbackString.append(s);
                if (s != null) {
                    String content = s.toString().trim();
                    if (isInputLengthOutOfRange(content) || content.equals("")) {
                        contentOutOfRange = true;
                        setTextInputCount(content, true);
                    } else {
                        contentOutOfRange = false;
                        setTextInputCount(content, false);
                    }
                }
            }
        });
    }

    private boolean isInputLengthOutOfRange(String content) {
        double length;
        // Example: "abc" counts 3 and ceil(3/2.0) is 2. 500 ideographs count 1000 and give exactly
        // 500, which is still allowed.
        length = Math.ceil(getChineseCount(content) / 2.0);
        return length > inputLength;
    }

    private void setTextInputCount(String content, boolean isOutOfRange) {
        double length;
        length = Math.ceil(getChineseCount(content) / 2.0);
        // The remaining count can go negative: 1001 ASCII characters give ceil(500.5) = 501, so
        // the label shows -1.
        tvLimit.setText(" 还可以输入" + (inputLength - (int) length) + "字");
        // An empty field keeps the normal colour; only text over the limit is shown in the primary
        // colour.
        if (isOutOfRange) {
            if (content.equals("")) {
                tvLimit.setTextColor(getResources().getColor(R.color.content_color));
            } else {
                tvLimit.setTextColor(getResources().getColor(R.color.app_primary));
            }
        } else {
            tvLimit.setTextColor(getResources().getColor(R.color.content_color));
        }
    }

    public static int getChineseCount(CharSequence str) {
        String regEx = "[\\u4e00-\\u9fa5]";
        int count = 0;
        if (!TextUtils.isEmpty(str)) {
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            // The pattern has no groups, so groupCount() is 0 and each match adds exactly one.
            while (m.find()) {
                for (int i = 0; i <= m.groupCount(); i++) {
                    count++;
                }
            }
            // Adding the full length makes each ideograph count twice and every other character
            // once; "ab中" gives 1 + 3 = 4.
            count += str.length();
        }
        return count;
    }

    private void postFeedBack() {
        String feedBack = etFeedbackContent.getText().toString();
        if (validation(feedBack)) {
            // Text equal to KEY_CHANGE_ADDRESS passes validation, but nothing is sent and no
            // message is shown.
            if (!KEY_CHANGE_ADDRESS.equals(feedBack)) {
                mUploadDialog.setContent("上传中，请稍后");
                mUploadDialog.show();
                List<UploadParam> paramsList = new ArrayList<>();

                UploadParam appIdParam = new UploadParam();
                appIdParam.key = "appId";
                appIdParam.value = "2";
                paramsList.add(appIdParam);

                UploadParam groupIdParam = new UploadParam();
                groupIdParam.key = "groupId";
                groupIdParam.value = "1";
                paramsList.add(groupIdParam);

                UploadParam contentParam = new UploadParam();
                contentParam.key = "CONTENT";
                contentParam.value = feedBack;
                paramsList.add(contentParam);

                // The request passes null as the second argument and three form fields; the
                // resulting subscription is handed to saveForUnSubscribe.
                saveForUnSubscribe(NXUtils.uploadFileAndPrams("http://app.newsportal.example/NBHD/openWeb.do?method=saveAppData", null, paramsList)
                        .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Both callbacks dismiss the dialog. Success is decided only by a
                        // statusCode of "200" in the parsed JSON; otherwise the server's message
                        // is shown.
                        Status status = new Gson().fromJson(s, Status.class);
                        mUploadDialog.dismiss();
                        if (status.getStatusCode().equals("200")) {
                            ToastUtil.getInstance().showToast("反馈成功");
                            //记录反馈事件
                            RecordManager.recordEvent(new FeedBackEvent());
                            //关闭
                            AdviceFragment.this.getActivity().finish();
                        } else {
                            ToastUtil.getInstance().showToast(status.getMessage());
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error delivered to the stream is logged under the WriteNewsFragment
                        // tag and shown as a generic retry message.
                        mUploadDialog.dismiss();
                        Log.i("WriteNewsFragment", "提交反馈失败" + throwable.toString());
                        ToastUtil.getInstance().showToast("提交失败，请稍后再试");
                    }
                }));

            }
        }
    }

    private boolean validation(String feedBack) {
        // This checks the untrimmed text. Whitespace-only input is caught by contentOutOfRange
        // instead.
        if (TextUtils.isEmpty(feedBack)) {
            ToastUtil.getInstance().showToast("请填写反馈内容");
        } else if (contentOutOfRange) {
            ToastUtil.getInstance().showToast("字数超过限制");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public View getRightView(Context context, ViewGroup parentView) {
        // attachToRoot is false, so the view gets the parent's layout params but is returned
        // unattached for the caller to add.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview,parentView,false);
        textView.setText("提交");
        textView.setOnClickListener(v -> postFeedBack());
        return textView;
    }
}
