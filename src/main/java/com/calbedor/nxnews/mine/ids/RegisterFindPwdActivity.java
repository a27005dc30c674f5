/*
 * Drives one screen used both for account sign-up and for password reset, chosen by an int intent
 * extra read once in onCreate. The user asks for an SMS code; in sign-up mode the code is sent
 * only after a user lookup reports the phone as not yet registered, and a successful send starts a
 * 60-second countdown that locks the request button. On submit, local validation runs, verifyCode
 * checks the code remotely, and only a "0" result leads on to the IDS register or reset call.
 * onRegisterStrReceived turns that call's decrypted description into toasts and usually finishes
 * the activity. The progress dialog and the countdown subscription are shared state that the
 * failure paths dismiss and reset.
 */
package com.calbedor.nxnews.mine.ids;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calbedor.library.rx.http.HttpSubscriber;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.NoDoubleClickListener;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.common.util.NXUtils;
import com.calbedor.nxnews.common.util.RxUtils;
import com.calbedor.nxnews.common.view.ClearEditText;
import com.calbedor.nxnews.mine.message.AliMessage;
import com.calbedor.nxnews.mine.message.ResponseCode;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Handles clicks for the back icon, the agreement link and the submit button; the code request
 * view uses its own NoDoubleClickListener instead.
 */
public class RegisterFindPwdActivity extends NXBaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private ClearEditText etPhoneNum;
    private ClearEditText etPwd;
    private ClearEditText etPwdEnsure;
    private ClearEditText etEnsureNum;
    private RelativeLayout layoutAgreement;
    private TextView tvAgreement;
    private TextView btnRegister;
    private TextView tvValidationNum;
    private CheckBox cbAlreadyRead;
    private TextView txtLayoutTitle;
    /**
     * Indeterminate dialog built once in initView and not cancelled by touches outside it;
     * startRegister and startReset show it and the outcome handlers dismiss it.
     */
    private MaterialDialog mProgressBar;

    /**
     * Countdown length in seconds after a code is sent; startTimer both displays it and derives
     * the remaining time from it.
     */
    private static int VALIDATION_NUMBER_THRESHOLD = 60;
    /**
     * Intent extra key holding MODE_REGISTER (0) or MODE_FIND_PWD (1); a missing extra means
     * sign-up.
     */
    public static String MODE_REGISTER_OR_FIND = "ModeRegisterOrFind"; // 注册，找回密码
    public static int MODE_REGISTER = 0;
    public static int MODE_FIND_PWD = 1;
    /**
     * Read from the intent in initMode, then consulted again on each submit, code request and
     * server reply to pick the sign-up or reset branch.
     */
    private int mode = MODE_REGISTER;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // initView must run first, because initMode writes titles and hints into views that
        // initView looks up and that would still be null otherwise.
        initView();
        initMode();
    }

    private void initMode() {
        // A value other than 0 or 1 matches neither branch below, so the layout keeps the texts
        // and visibility from its XML.
        mode = getIntent().getIntExtra(MODE_REGISTER_OR_FIND, MODE_REGISTER);
        if (mode == MODE_REGISTER) {
            txtLayoutTitle.setText("用户注册");
            layoutAgreement.setVisibility(View.VISIBLE);
            etPwd.setHint("设置密码");
            btnRegister.setText("注册");
        }

        if (mode == MODE_FIND_PWD) {
            txtLayoutTitle.setText("重置密码");
            // INVISIBLE keeps the agreement row's space in the layout; validation() also skips the
            // agreement check in this mode.
            layoutAgreement.setVisibility(View.INVISIBLE);
            etPwd.setHint("设置新密码");
            btnRegister.setText("重置密码");
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        txtLayoutTitle = (TextView) findViewById(R.id.tv_layout_title);
        etPhoneNum = (ClearEditText) findViewById(R.id.et_phone_num);
        etPwd = (ClearEditText) findViewById(R.id.et_pwd);
        etEnsureNum = (ClearEditText) findViewById(R.id.et_ensure_num);
        layoutAgreement = (RelativeLayout) findViewById(R.id.layout_agreement);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);

        // Underlines the agreement text so it reads as a link; its click opens the agreement page
        // in onClick.
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        btnRegister = (TextView) findViewById(R.id.btn_register);
        tvValidationNum = (TextView) findViewById(R.id.tv_validation_number);
        // Clicks here go through NoDoubleClickListener rather than onClick, and startTimer makes
        // the view unclickable until the countdown ends or stopTimer runs.
        tvValidationNum.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                requestValidationNumber();
            }
        });

        cbAlreadyRead = (CheckBox) findViewById(R.id.cb_already_read);
        // Pre-checked, so in sign-up mode validation() passes the agreement check unless the user
        // unticks it.
        cbAlreadyRead.setChecked(true);


        ivBack.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

        mProgressBar = new MaterialDialog.Builder(RegisterFindPwdActivity.this)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .canceledOnTouchOutside(false)
                .build();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                scrollToFinishActivity();
                break;

            case R.id.btn_register:
                // Nothing is sent unless every local check passes; validation() shows its own
                // toast when one fails.
                if (validation()){
                    if (mode == MODE_REGISTER) {
                        startRegister();
                    }
                    if (mode == MODE_FIND_PWD) {
                        startReset();
                    }
                }
                break;

            case R.id.tv_agreement:
                NXUtils.openWebWithoutComment(RegisterFindPwdActivity.this, "用户注册协议",
                        "http://news.example/ningxia/fz/201701/t20170107_1831070.html");
                break;

            default:
                break;
        }
    }

    private void requestValidationNumber() {
        // The same phone checks as the first two in validation(), so no code is requested for an
        // empty or malformed number.
        if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            ToastUtil.getInstance().showToast("手机号不能为空");
        } else if (!NXUtils.validatePhoneNumber(etPhoneNum.getText().toString())) {
            ToastUtil.getInstance().showToast("手机号码输入有误");
        } else {
            if (mode == MODE_REGISTER){
                // In sign-up mode the phone is looked up first: a decrypted reply with code 0
                // means the account already exists, so no SMS is sent, while any other code falls
                // through to sendMessage.
                IDSUtils.searchUser(etPhoneNum.getText().toString())
                        .subscribe(new HttpSubscriber<String>() {
                            @Override
                            public void onNext(String response) {
                                String responseJson = IDSUtils.decryptIDSData(response);
                                Gson gson = new GsonBuilder().create();
                                IDSLoginResponse loginResponse = gson.fromJson(responseJson, new TypeToken<IDSLoginResponse>() {
                                }.getType());
                                if(loginResponse.code.intValue()==0){
                                    ToastUtil.getInstance().showToast("帐号已存在，请直接登录");
                                }else {
                                    sendMessage(etPhoneNum.getText().toString())
                                            .subscribe(new HttpSubscriber<AliMessage>() {
                                                @Override
                                                public void onNext(AliMessage aliMessage) {
                                                    // The code counts as sent only when the nested
                                                    // success flag is true; the countdown starts only
                                                    // then, so a failed send leaves the button
                                                    // clickable.
                                                    if (aliMessage.getAliResponse().getResult().getSuccess()) {
                                                        startTimer();
                                                        ToastUtil.getInstance().showToast("发送验证码成功");
                                                    } else {
                                                        ToastUtil.getInstance().showToast("发送失败，请稍后再试");
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                    ToastUtil.getInstance().showToast("发送失败，请稍后再试");
                                                }
                                            });
                                }
                            }
                        });
            }else {
                // Reset mode skips the lookup and sends the code straight away.
                sendMessage(etPhoneNum.getText().toString())
                        .subscribe(new HttpSubscriber<AliMessage>() {
                            @Override
                            public void onNext(AliMessage aliMessage) {
                                if (aliMessage.getAliResponse().getResult().getSuccess()) {
                                    startTimer();
                                    ToastUtil.getInstance().showToast("发送验证码成功");
                                } else {
                                    ToastUtil.getInstance().showToast("发送失败，请稍后再试");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                ToastUtil.getInstance().showToast("发送失败，请稍后再试");
                            }
                        });

            }

        }
    }

    /**
     * Builds a GET to the SMS endpoint with the phone number escaped by Uri.encode, loads the body
     * as a string and maps it through Gson into an AliMessage; the request runs only once a caller
     * subscribes, and the RxUtils transformer is applied last, after parsing.
     */
    public Observable<AliMessage> sendMessage(String phoneNum) {
        String url = "https://news.example/sms/sendMessage?phoneNumber=" + Uri.encode(phoneNum);
        Gson gson = new GsonBuilder().create();
        return TRSHttpUtil.getInstance()
                .loadString(url)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.i("RegisterFindPwdActivity", "currently data is---> ");
                    }
                })
                .flatMap(new Func1<String, Observable<AliMessage>>() {
                    @Override
                    public Observable<AliMessage> call(String s) {
                        // Parsing runs inside flatMap, so a Gson failure reaches the subscriber's
                        // onError, where both callers show the send-failed toast.
                        AliMessage aliMessage = gson.fromJson(s, new TypeToken<AliMessage>() {
                        }.getType());
                        return Observable.just(aliMessage);
                    }
                })
                .compose(RxUtils.<AliMessage>defaultSchedulers());
    }

    /**
     * Same pipeline as sendMessage, but the query carries both the phone number and the entered
     * code, each escaped, and the body is parsed into a ResponseCode whose string code the callers
     * compare with "0", "1" and others.
     */
    public Observable<ResponseCode> verifyCode(String phoneNum, String verifyCode) {
        String url = "https://news.example/sms/verify?phoneNumber=" + Uri.encode(phoneNum)
                + "&identifiyCode=" + Uri.encode(verifyCode);
        Gson gson = new GsonBuilder().create();
        return TRSHttpUtil.getInstance()
                .loadString(url)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.i("RegisterFindPwdActivity", "currently verify data is---> ");
                    }
                })
                .flatMap(new Func1<String, Observable<ResponseCode>>() {
                    @Override
                    public Observable<ResponseCode> call(String s) {
                        ResponseCode responseCode = gson.fromJson(s, new TypeToken<ResponseCode>() {
                        }.getType());
                        return Observable.just(responseCode);
                    }
                })
                .compose(RxUtils.<ResponseCode>defaultSchedulers());
    }

    /**
     * Set by startTimer and cancelled either by stopTimer or by the tick that reaches zero; kept
     * as a field so either path can stop the interval.
     */
    private Subscription mIntervalSubscription;

    private void startTimer() {
        // The label shows the full 60 at once, because the first interval tick arrives only after
        // one second.
        tvValidationNum.setText("重新获取" + VALIDATION_NUMBER_THRESHOLD);
        tvValidationNum.setClickable(false);
        // Ticks are delivered on the main thread because the callback updates the view.
        mIntervalSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long second) {
                        // Ticks count 0, 1, 2 and so on, so the first tick shows 60 - 1 = 59 and
                        // tick 59 gives 0, sixty seconds after the send.
                        long timeLeft = VALIDATION_NUMBER_THRESHOLD - (second + 1);
                        if (timeLeft == 0) {
                            tvValidationNum.setClickable(true);
                            tvValidationNum.setText("重新获取");
                            // Unsubscribing stops further ticks, which would otherwise keep
                            // counting into negative numbers.
                            mIntervalSubscription.unsubscribe();
                        } else {
                            tvValidationNum.setText("重新获取" + String.valueOf(timeLeft));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private String randomPwd;

    /**
     * Shows the dialog, verifies the code, and only for code "0" calls the IDS reset with the
     * phone number and the entered password; that reply then goes through onRegisterStrReceived.
     */
    private void startReset() {
        mProgressBar.setContent("正在重置密码,请稍候...");
        mProgressBar.show();
        randomPwd = UUID.randomUUID().toString().substring(0, 6);
        verifyCode(etPhoneNum.getText().toString(), etEnsureNum.getText().toString())
                .subscribe(new HttpSubscriber<ResponseCode>() {
                    @Override
                    public void onNext(ResponseCode response) {
                        // Code "1" asks for a new code and any other non-zero code is reported as
                        // a wrong code; both branches stop the countdown so the request button
                        // works again.
                        if (response.getCode().equals("0")) {
                            IDSUtils.resetIDSPwdAdmin(etPhoneNum.getText().toString(), etPwd.getText().toString(), etPwd.getText().toString())
                                    .subscribe(new HttpSubscriber<String>() {
                                        @Override
                                        public void onNext(String response) {
                                            Log.i("RegisterActivity", "resetIDSPwdAdmin response string data is " + response);
                                            onRegisterStrReceived(response);
                                        }
                                    });
                        } else if(response.getCode().equals("1")) {
                            mProgressBar.dismiss();
                            stopTimer();
                            ToastUtil.getInstance().showToast("系统原因，请重新获取验证码");
                        }else {
                            mProgressBar.dismiss();
                            stopTimer();
                            ToastUtil.getInstance().showToast("验证码不正确");
                        }
                    }
                });
    }

    /**
     * Shows the dialog, verifies the code, and only for code "0" registers the phone number with
     * the entered password, passing the IDS reply to onRegisterStrReceived.
     */
    private void startRegister() {
        mProgressBar.setContent("正在注册,请稍候...");
        mProgressBar.show();

        verifyCode(etPhoneNum.getText().toString(), etEnsureNum.getText().toString())
                .subscribe(new HttpSubscriber<ResponseCode>() {
                    @Override
                    public void onNext(ResponseCode response) {
                        if (response.getCode().equals("0")) {
                            IDSUtils.registerIDSAccount(etPhoneNum.getText().toString(), etPwd.getText().toString())
                                    .subscribe(new HttpSubscriber<String>() {
                                        @Override
                                        public void onNext(String response) {
                                            onRegisterStrReceived(response);
                                        }
                                    });
                        } else if(response.getCode().equals("1")) {
                            mProgressBar.dismiss();
                            stopTimer();
                            ToastUtil.getInstance().showToast("系统原因，请重新获取验证码");
                        }else if (response.getCode().equals("2") || response.getCode().equals("3")) {
                            mProgressBar.dismiss();
                            stopTimer();
                            ToastUtil.getInstance().showToast("验证码不正确");
                        }else {
                            mProgressBar.dismiss();
                            stopTimer();
                            ToastUtil.getInstance().showToast("系统原因，请重新获取验证码");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mProgressBar.dismiss();
                        stopTimer();
                        ToastUtil.getInstance().showToast("验证码不正确");
                    }
                });
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with its own toast: phone
     * empty, phone format, code empty, password empty, password length, then the agreement in
     * sign-up mode.
     */
    private boolean validation() {
        if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            ToastUtil.getInstance().showToast("手机号不能为空");
            return false;
        }

        if (!NXUtils.validatePhoneNumber(etPhoneNum.getText().toString())) {
            ToastUtil.getInstance().showToast("请填写正确的手机号");
            return false;
        }

        if (TextUtils.isEmpty(etEnsureNum.getText().toString())) {
            ToastUtil.getInstance().showToast("验证码不能为空");
            return false;
        }

        if (TextUtils.isEmpty(etPwd.getText().toString())) {
            ToastUtil.getInstance().showToast("密码不能为空");
            return false;
        }

        // Length is counted in chars: "abc12" (5) fails here, a 21-char password fails below, and
        // anything from 6 to 20 passes.
        if (etPwd.getText().toString().length() < 6) {
            ToastUtil.getInstance().showToast("请输入6~20位密码");
            return false;
        }

        if (etPwd.getText().toString().length() > 20) {
            ToastUtil.getInstance().showToast("请输入6~20位密码");
            return false;
        }

        // Only sign-up requires the agreement box; in reset mode the box is ignored.
        if (mode == MODE_REGISTER && (!cbAlreadyRead.isChecked())) {
            ToastUtil.getInstance().showToast("请阅读用户注册协议并同意");
            return false;
        }

        return true;

    }

    /**
     * Resets the request button whether or not a countdown is running; the null and state checks
     * let it be called before any code was sent or after the countdown has ended itself.
     */
    private void stopTimer() {
        tvValidationNum.setText("重新获取");
        tvValidationNum.setClickable(true);
        if (mIntervalSubscription != null && (!mIntervalSubscription.isUnsubscribed())) {
            mIntervalSubscription.unsubscribe();
        }
    }

    private String encryptedDataUser;

    /**
     * Decides the outcome by substring checks on the decrypted description rather than by a code:
     * in sign-up mode "成功" means success and "占用" means the number is taken, while in reset mode
     * "same with old one" keeps the screen open for a new password, "成功" finishes, and any other
     * text is shown before finishing.
     */
    private void onRegisterStrReceived(String response) {
        /**解密*/
        String serverDescription = IDSUtils.decryptParseIDSJson(response);
        Log.i("RegisterActivity", "server response description " + serverDescription);
        if (mode == MODE_REGISTER) {
            if (serverDescription.contains("成功")) {
                mProgressBar.dismiss();
                ToastUtil.getInstance().showToast("注册成功，请登录");
                // Only a successful sign-up is recorded through WMRecordUploadUtil, with an empty
                // news item and null for the last two arguments.
                WMRecordUploadUtil.recordWMOperation(new TRSNewsItem(), WMRecordUploadUtil.ActionType.RegisterType, WMRecordUploadUtil.PageType.InfoPageType, null, null);
                finish();
            } else {
                mProgressBar.dismiss();
                if (serverDescription.contains("占用")) {
                    ToastUtil.getInstance().showToast("帐号已存在，请直接登录");
                    finish();
                } else {
                    ToastUtil.getInstance().showToast(serverDescription);
                }
            }
        } else {
            if (serverDescription.contains("same with old one")) {
                ToastUtil.getInstance().showToast("新密码与之前密码相同，请重新输入密码或者直接登录");
                // The password and the code are both cleared and the timer stopped, so the user
                // must request a fresh code before trying again.
                etPwd.setText("");
                etEnsureNum.setText("");
                stopTimer();
                mProgressBar.dismiss();
            } else if (serverDescription.contains("成功")) {
                mProgressBar.dismiss();
                stopTimer();
                ToastUtil.getInstance().showToast("重置密码成功，可以登录啦");
                finish();
                Log.i("RegisterActivity", "reset pwd description " + IDSUtils.decryptParseIDSJson(response));
            } else {
                ToastUtil.getInstance().showToast(serverDescription);
                finish();
            }
        }
    }
}
