/*
 * Builds the settings screen, where every row routes to one click handler that opens the font-size
 * picker, toggles push delivery, opens the feedback or web pages, checks for a newer build, or
 * confirms logout. Font size is stored through SettingUtil as an index from 0 to 4 and is mapped
 * to and from the five labels in mFontSizeList, so the label in fontSizeValue is also what
 * preselects a radio button in the picker. The update check fetches a JSON description on an IO
 * thread, parses it with Gson, and compares its version code with the installed one on the main
 * thread before offering a download dialog. The push preference is saved in shared preferences and
 * mirrored to JPush. Confirming logout only posts a UserEvent on RxBus; this screen clears no
 * stored user data itself.
 */
package com.calbedor.nxnews.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.rx.http.HttpSubscriber;
import com.calbedor.library.skin.util.StringUtils;
import com.calbedor.library.util.AppUtil;
import com.calbedor.library.util.SettingUtil;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.util.NXUtils;
import com.calbedor.nxnews.mine.comm.AdviceFragment;
import com.calbedor.nxnews.mine.update.UpdateInfo;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 设置页面
 */
public class SettingActivity extends NXBaseActivity implements View.OnClickListener {

    /**
     * The text of fontSizeValue serves as the current font-size state, because showFontSizeDialog
     * compares it with each label to decide which radio button starts checked.
     */
    private TextView fontSizeValue, tvVersionValue;
    /**
     * The dialogs are kept in fields so that their own button callbacks, and the font listener,
     * can dismiss them.
     */
    private MaterialDialog mFontSizeDialog, mUpdateDialog, mlogoutDialog;
    /**
     * Labels are in index order, so a label's position equals the integer that SettingUtil stores
     * for it.
     */
    private ArrayList<String> mFontSizeList;
    private Float appVersionCode; // 版本号
    private RelativeLayout layoutLogout;
    private CheckBox cbAcceptPush;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.layout_font_size).setOnClickListener(this);
        findViewById(R.id.layout_score_app).setOnClickListener(this);
        findViewById(R.id.layout_advise).setOnClickListener(this);
        findViewById(R.id.layout_notice).setOnClickListener(this);
        findViewById(R.id.layout_about_us).setOnClickListener(this);
        findViewById(R.id.layout_version_update).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // The logout row's visibility is read from UserInfo once, at creation, so it does not
        // change while this screen stays open.
        layoutLogout = (RelativeLayout) findViewById(R.id.layout_login_out);
        layoutLogout.setOnClickListener(this);
        if (UserInfo.getLoginStatus(this)) {
            layoutLogout.setVisibility(View.VISIBLE);
        } else {
            layoutLogout.setVisibility(View.GONE);
        }

        cbAcceptPush = (CheckBox) findViewById(R.id.cb_accept_push);
        // The checkbox starts from the stored preference, which defaults to true when it has never
        // been saved.
        cbAcceptPush.setChecked(getAcceptPush(this));
        cbAcceptPush.setOnClickListener(this);

        fontSizeValue = (TextView) findViewById(R.id.tv_font_size_value);
        mFontSizeList = new ArrayList<>();
        mFontSizeList.add("极小");
        mFontSizeList.add("小");
        mFontSizeList.add("中");
        mFontSizeList.add("大");
        mFontSizeList.add("极大");

        int size = SettingUtil.getCurrentFontSize(this);

        // The stored index is mapped back to its label, so 3 shows "大". A value outside 0 to 4
        // leaves the layout's default text, and then no radio button matches it in the picker.
        if (size == 1) {
            fontSizeValue.setText("小");
        } else if (size == 2) {
            fontSizeValue.setText("中");
        } else if (size == 3) {
            fontSizeValue.setText("大");
        } else if (size == 0){
            fontSizeValue.setText("极小");
        } else if (size == 4) {
            fontSizeValue.setText("极大");
        }

        appVersionCode = (float) NXUtils.getPackageInfo(this).versionCode;
        tvVersionValue = (TextView) findViewById(R.id.tv_version_value);
        // Shows versionName with a "V" prefix, so a versionName of 1.2 shows "V1.2".
        tvVersionValue.setText("V" + NXUtils.getPackageInfo(this).versionName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                scrollToFinishActivity();
                break;
            case R.id.layout_font_size:
                showFontSizeDialog();
                break;
            case R.id.cb_accept_push:
                // The CheckBox has already toggled by the time onClick runs, so isChecked() is the
                // new value being saved.
                setAcceptPush(this, cbAcceptPush.isChecked());
                break;
            case R.id.layout_score_app:
                // Rating only shows a toast; it opens no store page.
                ToastUtil.getInstance().showToast("app上架后支持打分");
                break;
            case R.id.layout_advise:
                NXCommonFragmentActivity.showFragment(this, AdviceFragment.class, "意见反馈");
                break;
            case R.id.layout_notice:
                NXUtils.openWebWithoutComment(this, "版权声明",
                        "http://app.portal.example/site/fz/201701/t20170107_1831068.html");
                break;
            case R.id.layout_about_us:
                NXUtils.openWebWithoutComment(this, "关于我们",
                        "http://app.portal.example/site/fz/201701/t20170107_1831069.html");
                break;
            case R.id.layout_version_update:
                updateNow(this);
                break;
            case R.id.layout_login_out:
                // Only the two buttons can close this dialog, because outside touches are
                // disabled. The positive button posts a LOG_OUT event and does not hide the logout
                // row or dismiss the dialog here.
                mlogoutDialog = new MaterialDialog.Builder(this)
                        .content("确认退出登录")
                        .positiveText("退出")
                        .negativeText("取消")
                        .canceledOnTouchOutside(false)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                mlogoutDialog.dismiss();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                RxBus.getDefault().post(new UserEvent(UserEvent.LOG_OUT));
                            }
                        })
                        .build();
                mlogoutDialog.show();
                break;
        }
    }

    private void updateNow(final Context context) {
        // The observable from loadUpdateInfo does no network work until this subscribe call.
        loadUpdateInfo("https://app.portal.example/site/download/apk.json").subscribe(new HttpSubscriber<UpdateInfo>() {
            @Override
            public void onNext(UpdateInfo updateInfo) {
//                  getting current application version code
                Float appVersionCode = (float) NXUtils.getPackageInfo(context).versionCode;

//                  getting current server version code
                Float serverVersionCode = Float.valueOf(updateInfo.getVersionCode());

//                  getting current apk download link
                String downloadApkLink = updateInfo.getInstallUrl();

                String changeLog = updateInfo.getChangelog();

                if (appVersionCode < serverVersionCode) {
                    // initDialog can still return without showing anything if the link or the
                    // changelog is empty.
                    initDialog(downloadApkLink, changeLog);
                } else {
                    ToastUtil.getInstance().ok().showToast("已经是最新版本");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are left to HttpSubscriber's default handling, and the user gets no extra
                // message from this screen.
                super.onError(e);
            }
        });
    }

    private void showFontSizeDialog() {
        // The dialog body is inflated fresh on each call, so radio buttons never pile up from
        // earlier openings.
        View custom = LayoutInflater.from(this).inflate(R.layout.layout_select_font, null);
        RadioGroup rg = (RadioGroup) custom.findViewById(R.id.rg_font);

        for (int i = 0; i < mFontSizeList.size(); i++) {
            String size = mFontSizeList.get(i);
            RadioButton rb = new RadioButton(this);
            rb.setText(size);
            rb.setButtonDrawable(R.drawable.selector_rb_font);
            // Each row is full width and 40dp tall, converted to pixels for the current screen
            // density.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, AppUtil.dip2px(this, 40));
            rb.setLayoutParams(params);
            rb.setTextColor(getResources().getColor(R.color.title_color));
            rg.addView(rb);

            // The match is checked before the listener is attached, so preselecting the current
            // size does not save a value or dismiss the dialog.
            if (size.equals(fontSizeValue.getText().toString())) {
                ((RadioButton) rg.getChildAt(i)).setChecked(true);
            }
        }
        rg.setOnCheckedChangeListener(new FontSizeSelectListener());

        // mFontSizeDialog must be assigned before the user can pick a size, because
        // FontSizeSelectListener dismisses it through this field.
        mFontSizeDialog = new MaterialDialog.Builder(this)
                .customView(custom, true)
                .backgroundColor(getResources().getColor(R.color.normal_background_color))
                .build();
        mFontSizeDialog.show();
    }

    /**
     * Maps the checked label back to its index, saves it, updates the row's label and closes the
     * dialog. For example, "极大" becomes 4.
     */
    private class FontSizeSelectListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton rb = (RadioButton) group.findViewById(checkedId);
            String text = rb.getText().toString();
            // Falls back to 2, the middle size, if the label matches none of the cases.
            int fontSize = 2;

            switch (text) {
                case "极小":
                    fontSize = 0;
                    break;
                case "小":
                    fontSize = 1;
                    break;
                case "中":
                    fontSize = 2;
                    break;
                case "大":
                    fontSize = 3;
                    break;
                case "极大":
                    fontSize = 4;
                    break;
            }

            SettingUtil.setCurrentFontSize(SettingActivity.this, fontSize);
            fontSizeValue.setText(text);
            mFontSizeDialog.dismiss();
        }
    }

    /**
     * 获取当前通知权限开关状态
     * @param ctx
     */
    public static boolean getAcceptPush(Context ctx) {
        // Push stays on until the user turns it off, because the default is true.
        return SpUtil.getBoolean(ctx, "AcceptPush", true);
    }

    /**
     * 保存App通知权限开关状态
     * @param ctx
     * @param isAccept
     */
    public static void setAcceptPush(Context ctx, boolean isAccept) {
        // The preference is saved first, then JPush is stopped or resumed to match it, so the
        // stored flag and the SDK state change together.
        SpUtil.putBoolean(ctx, "AcceptPush", isAccept);
        if (!isAccept) {
            JPushInterface.stopPush(ctx);
        } else {
            JPushInterface.resumePush(ctx);
        }
    }

    /**
     * Fetches the update JSON as a string, turns it into an UpdateInfo, and runs the work on the
     * IO scheduler while delivering results on the main thread, so subscribers can touch views.
     * The observable is cold, so nothing is fetched until someone subscribes.
     */
    public Observable<UpdateInfo> loadUpdateInfo(String url) {
        final Gson gson = new GsonBuilder().create();
        return TRSHttpUtil.getInstance()
                .loadString(url)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        Log.i("SettingActivity", "currently data string update info is---> ");
                    }
                })
                .flatMap(new Func1<String, Observable<UpdateInfo>>() {
                    @Override
                    public Observable<UpdateInfo> call(String s) {
                        // If Gson fails to parse, the exception thrown inside flatMap reaches the
                        // subscriber as an error, not as a crash.
                        final UpdateInfo updateInfo = gson.fromJson(s, new TypeToken<UpdateInfo>() {
                        }.getType());
                        return Observable.just(updateInfo);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void initDialog(final String apkUrl, String changeLog) {
        // An empty link or changelog makes the method return silently, with neither a dialog nor a
        // toast.
        if (StringUtils.isEmpty(apkUrl) || StringUtils.isEmpty(changeLog)) {
            return;
        }
        mUpdateDialog = new MaterialDialog.Builder(this)
                .title("更新提示")
                .content(Html.fromHtml(changeLog).toString())
                .positiveText("现在下载")
                .negativeText("稍后再去")
                .canceledOnTouchOutside(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mUpdateDialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The download is handed to whichever app handles VIEW for that URL; this
                        // screen does not download anything.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(apkUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                })
                .build();
        mUpdateDialog.show();
    }
}
