/*
 * Binds a phone number to the signed-in account in two steps. Tapping the code label checks the
 * entered number and asks the SMS endpoint to send a code; on success, a 60-second countdown locks
 * the label. Tapping the bind button sends the number and code to the verify endpoint. A code of
 * "0" passes the number to IDSUtils.editUserInfo; IDS success then stores the mobile locally,
 * records a MobileVerifyEvent and closes the screen. mProgressBar and mIntervalSubscription are
 * shared by these callbacks: the first covers the bind flow, and the second lets a failed verify
 * end the countdown early.
 */
package com.calbedor.nxnews.mine.personal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calbedor.library.rx.http.HttpSubscriber;
import com.calbedor.library.util.NoDoubleClickListener;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.MobileVerifyEvent;
import com.calbedor.nxnews.common.util.NXUtils;
import com.calbedor.nxnews.common.util.RxUtils;
import com.calbedor.nxnews.common.view.ClearEditText;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.mine.ids.IDSEditResponse;
import com.calbedor.nxnews.mine.ids.IDSUtils;
import com.calbedor.nxnews.mine.message.AliMessage;
import com.calbedor.nxnews.mine.message.ResponseCode;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BindingPhoneActivity extends AppCompatActivity {

    private TextView tv_validation_number;
    /**
     * Length of the resend countdown in seconds; startTimer shows it as the first label value and
     * subtracts elapsed ticks from it.
     */
    private static int VALIDATION_NUMBER_THRESHOLD = 60;
    /**
     * Holds the running countdown so that the tick callback and stopTimer can cancel it; null
     * until the first successful code request.
     */
    private Subscription mIntervalSubscription;
    private ClearEditText et_phone_num, et_ensure_num;
    /**
     * Spinner shown when binding starts; the verify failure branches dismiss it here, and after a
     * successful verify saveUserInfo dismisses it.
     */
    private MaterialDialog mProgressBar;
    private TextView btn_register;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        et_phone_num = (ClearEditText) findViewById(R.id.et_phone_num);
        et_ensure_num = (ClearEditText) findViewById(R.id.et_ensure_num);
        btn_register = (TextView) findViewById(R.id.btn_register);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBangDing();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        tv_validation_number = (TextView) findViewById(R.id.tv_validation_number);
        // Requests an SMS code; startTimer makes this label unclickable while the countdown runs.
        tv_validation_number.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v)
            {
                requestValidationNumber();
            }
        });

        // Indeterminate spinner that cannot be dismissed by touching outside, so the user waits
        // for the bind result.
        mProgressBar = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .canceledOnTouchOutside(false)
                .build();
    }

    private void requestValidationNumber()
    {
        // Empty input is rejected before the format check, so each case gets its own toast and no
        // request is sent.
        if (TextUtils.isEmpty(et_phone_num.getText().toString()))
        {
            ToastUtil.getInstance().showToast("手机号不能为空");
            return;
        }else if(!NXUtils.validatePhoneNumber(et_phone_num.getText().toString()))

        {
            ToastUtil.getInstance().showToast("手机号码输入有误");
            return;
        }
        // The countdown starts only when the server reports success; a false flag or an error
        // leaves the label clickable for another try.
        sendMessage(et_phone_num.getText().toString()).subscribe(new HttpSubscriber<AliMessage>()
        {
            @Override
            public void onNext(AliMessage aliMessage)
            {
                if (aliMessage.getAliResponse().getResult().getSuccess())
                {
                    startTimer();
                    ToastUtil.getInstance().showToast("发送验证码成功");
                }else
                {
                    ToastUtil.getInstance().showToast("发送失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                ToastUtil.getInstance().showToast("发送失败，请稍后再试");
            }
        });
    }

    /**
     * Builds a GET URL with the phone number as a query parameter, loads the body as a string,
     * parses it into AliMessage and applies the RxUtils default schedulers; nothing is sent until
     * the caller subscribes.
     */
    public Observable<AliMessage> sendMessage(String phoneNum)
    {
        StringBuilder url = new StringBuilder();
        url.append("https://app.portal.example/sms/sendMessage");
        url.append("?phoneNumber=").append(phoneNum);

        Gson gson = new GsonBuilder().create();
        return TRSHttpUtil.getInstance().loadString(url.toString())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        // Logs only a fixed marker; the response body itself is not written to the
                        // log.
                        Log.i("RegisterFindPwdActivity", "currently data is---> ");
                    }
                })
                .flatMap(new Func1<String, Observable<AliMessage>>()
                {
                    @Override
                    public Observable<AliMessage> call(String s)
                    {
                        // flatMap with Observable.just acts as a plain map; an exception thrown
                        // while parsing here reaches the subscriber's onError.
                        AliMessage aliMessage = gson.fromJson(s, new TypeToken<AliMessage>() {}.getType());
                        return Observable.just(aliMessage);
                    }
                })
                .compose(RxUtils.<AliMessage>defaultSchedulers());
    }

    private void startTimer()
    {
        // The full count is shown at once because interval emits its first tick only after one
        // second.
        tv_validation_number.setText("重新获取" + VALIDATION_NUMBER_THRESHOLD);
        tv_validation_number.setClickable(false);

        // Tick values start at 0, so after one second time = 60 - (0 + 1) = 59; tick 59 gives 0,
        // which ends the countdown after 60 seconds. Ticks are observed on the main thread because
        // they change the view.
        mIntervalSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>()
                {
                    @Override
                    public void call(Long second) {
                        long time = VALIDATION_NUMBER_THRESHOLD - (second + 1);
                        if (time == 0)
                        {
                            tv_validation_number.setClickable(true);
                            tv_validation_number.setText("重新获取");
                            // interval never completes on its own, so it is cancelled here once
                            // the count reaches zero; the field is already assigned because the
                            // first tick arrives a second after subscribe returns.
                            mIntervalSubscription.unsubscribe();
                        } else
                        {
                            tv_validation_number.setText("重新获取" + String.valueOf(time));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Verifies the entered code with the server; on success, saveUserInfo takes over and closes
     * the spinner, and every other outcome closes it here.
     */
    private void startBangDing()
    {
        mProgressBar.setContent("正在绑定,请稍候...");
        mProgressBar.show();
        verifyCode(et_phone_num.getText().toString(), et_ensure_num.getText().toString()).subscribe(new HttpSubscriber<ResponseCode>()
        {
            @Override
            public void onNext(ResponseCode responseCode)
            {
                // Code "0" means the code matched; "2" or "3" means a wrong code; "1" and any
                // other value ask the user to fetch a new code.
                if (responseCode.getCode().equals("0"))
                {
                    saveUserInfo(et_phone_num.getText().toString());
                } else if (responseCode.getCode().equals("1"))
                {
                    mProgressBar.dismiss();
                    // Stopping the timer re-enables the code label at once, so the user can fetch
                    // a fresh code after a failed verify.
                    stopTimer();
                    ToastUtil.getInstance().showToast("系统原因，请重新获取验证码");
                } else if (responseCode.getCode().equals("2") || responseCode.getCode().equals("3"))
                {
                    mProgressBar.dismiss();
                    stopTimer();
                    ToastUtil.getInstance().showToast("验证码不正确");
                } else
                {
                    mProgressBar.dismiss();
                    stopTimer();
                    ToastUtil.getInstance().showToast("系统原因，请重新获取验证码");
                }
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                // A network or parse error is reported as a wrong code and also resets the
                // countdown.
                mProgressBar.dismiss();
                stopTimer();
                ToastUtil.getInstance().showToast("验证码不正确");
            }
        });
    }

    /**
     * Same request pattern as sendMessage, with the phone number and the entered code as query
     * parameters, parsed into ResponseCode.
     */
    public Observable<ResponseCode> verifyCode(String phoneNum, String code)
    {
        StringBuilder url = new StringBuilder();
        url.append("https://app.portal.example/sms/verify");
        url.append("?phoneNumber=").append(phoneNum);
        url.append("&identifiyCode=").append(code);

        Gson gson = new GsonBuilder().create();
        return TRSHttpUtil.getInstance().loadString(url.toString())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        Log.i("RegisterFindPwdActivity", "currently verify data is---> ");
                    }
                })
                .flatMap(new Func1<String, Observable<ResponseCode>>() {
                    @Override
                    public Observable<ResponseCode> call(String s)
                    {
                        ResponseCode responseCode = gson.fromJson(s, new TypeToken<ResponseCode>() {}.getType());
                        return Observable.just(responseCode);
                    }
                })
                .compose(RxUtils.<ResponseCode>defaultSchedulers());
    }


    /**
     * Resets the label and clickability even when no countdown is running, so it can be called on
     * any failure path.
     */
    private void stopTimer()
    {
        tv_validation_number.setText("重新获取");
        tv_validation_number.setClickable(true);
        // The guard covers calls made before any countdown started, when the field is still null,
        // and countdowns that already ended at zero.
        if (mIntervalSubscription != null && !mIntervalSubscription.isUnsubscribed())
        {
            mIntervalSubscription.unsubscribe();
        }
    }

    /**
     * Sends the account's user name and the new number to IDS, with the other editable fields
     * passed as null; runs only after the SMS code has verified.
     */
    private void saveUserInfo(final String phoneNumber)
    {
        /* 保存、修改用户信息到IDS */
        IDSUtils.editUserInfo(UserInfo.getUserName(this), null, null, null, phoneNumber).subscribe(new HttpSubscriber<String>()
        {
            @Override
            public void onNext(String s) {
                // The IDS reply is decrypted before parsing, and a code of 0 in the decoded
                // IDSEditResponse means the number was saved.
                String data = IDSUtils.decryptIDSData(s);
                Log.i("PersonalInfoActivity", "保存修改信息到ids" + data);
                Gson gson = new GsonBuilder().create();
                IDSEditResponse idsEditResponse = gson.fromJson(data, IDSEditResponse.class);
                // Dismissed before branching so the spinner closes on both success and failure.
                mProgressBar.dismiss();
                if (idsEditResponse.getCode() == 0)
                {
                    ToastUtil.getInstance().ok().showToast("保存成功");
                    // Only after IDS accepts the change is the number stored locally and the
                    // verify event recorded, and then the screen closes.
                    UserInfo.setMobile(BindingPhoneActivity.this, phoneNumber);
                    RecordManager.recordEvent(new MobileVerifyEvent());
                    BindingPhoneActivity.this.finish();
                } else
                {
                    ToastUtil.getInstance().showToast("保存失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                mProgressBar.dismiss();
                Log.i("PersonalInfoActivity", "保存修改信息到ids失败" + e);
                ToastUtil.getInstance().ok().showToast("保存失败，请稍后再试");
            }
        });
    }

}
