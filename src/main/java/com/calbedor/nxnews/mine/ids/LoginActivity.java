/*
 * Login screen offering phone-and-password sign-in, plus sign-in through QQ, WeChat or Weibo via
 * ShareSDK. Both paths end the same way: an IDSUtils Observable emits the server's reply string,
 * which goes to NXUtils.onLoginStrReceived, and then an operation record and a LoginEvent are
 * logged. A third-party login can also start by itself when the launching Intent carries
 * KEY_THIRD_LOGIN. The shared progress dialog and the platName, phoneNum and phonePwd fields carry
 * state from the click handlers into the asynchronous callbacks.
 */
package com.calbedor.nxnews.mine.ids;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calbedor.library.rx.http.HttpSubscriber;
import com.calbedor.library.type.TRSNewsItem;
import com.calbedor.library.util.NoDoubleClickListener;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.LoginEvent;
import com.calbedor.nxnews.common.recorde.impl.wm.WMRecordUploadUtil;
import com.calbedor.nxnews.common.util.NXUtils;
import com.calbedor.nxnews.common.view.ClearEditText;
import com.calbedor.nxnews.mine.UserInfo;

import java.util.HashMap;

public class LoginActivity extends NXBaseActivity implements View.OnClickListener {


    /**
     * Preference key for the remembered phone number; an empty stored value means nothing is
     * remembered.
     */
    private static String REMEMBER_USER_NAME = "RememberUserName";

    //第三方登陆相关字段
    private String platName;

    private ImageView ivBack;
    private ClearEditText etPhoneNum;
    private ClearEditText etPwd;
    private CheckBox cbRemember;
    private TextView tvForgetPwd;
    private TextView btnLogin;
    private TextView btnRegister;
    private ImageButton ivQQLogin;
    private ImageButton ivWechatLogin;
    private ImageButton ivWeiboLogin;

    /**
     * Built once in initView and reused; the phone path shows it, and both success callbacks
     * dismiss it if it is present.
     */
    private MaterialDialog mLoginDialog;


    /**
     * Values expected in the KEY_THIRD_LOGIN extra; any other value, or no extra at all, starts no
     * third-party login.
     */
    public static final int THIRD_QQ = 1;
    public static final int THIRD_WX = 2;
    public static final int THIRD_SINA = 3;
    public static final String KEY_THIRD_LOGIN = "key_third_login";

    //电话登陆相关字段
    private String phoneNum;
    /**
     * Captured when the request is sent, so the success callback stores the password that was
     * actually submitted even if the field is edited meanwhile.
     */
    private String phonePwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Runs after initView, so a login started from the Intent finds the dialog already built.
        handleThirdLogin();
    }

    private void handleThirdLogin() {
        // -1 is the default when the extra is missing; e.g. an Intent with KEY_THIRD_LOGIN = 2
        // starts the Wechat login at once.
        int thirdID = getIntent().getIntExtra(KEY_THIRD_LOGIN, -1);
        if (thirdID != -1) {
            switch (thirdID) {
                case THIRD_QQ:
                    loginWithThirdPartInfo(QQ.NAME);
                    break;
                case THIRD_WX:
                    loginWithThirdPartInfo(Wechat.NAME);
                    break;
                case THIRD_SINA:
                    loginWithThirdPartInfo(SinaWeibo.NAME);
                    break;
            }
        }
    }


    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etPhoneNum = (ClearEditText) findViewById(R.id.et_phone_num);
        etPwd = (ClearEditText) findViewById(R.id.et_pwd);
        cbRemember = (CheckBox) findViewById(R.id.cb_remember);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        btnLogin = (TextView) findViewById(R.id.btn_login);
        btnRegister = (TextView) findViewById(R.id.btn_register);
        ivQQLogin = (ImageButton) findViewById(R.id.iv_qq_login);
        // Platform buttons go through NoDoubleClickListener's onNoDoubleClick rather than the
        // shared onClick switch.
        ivQQLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                LoginActivity.this.loginWithThirdPartInfo(QQ.NAME);
            }
        });
        ivWechatLogin = (ImageButton) findViewById(R.id.iv_wechat_login);
        ivWechatLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                LoginActivity.this.loginWithThirdPartInfo(Wechat.NAME);
            }
        });
        ivWeiboLogin = (ImageButton) findViewById(R.id.iv_weibo_login);
        ivWeiboLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                LoginActivity.this.loginWithThirdPartInfo(SinaWeibo.NAME);
            }
        });

        ivBack.setOnClickListener(this);
        cbRemember.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);


        // Indeterminate spinner that a touch outside cannot close, so it relies on the dismiss
        // calls in the callbacks.
        mLoginDialog = new MaterialDialog.Builder(this)
                .progress(true, 0) // style of the loading progress bar
                .progressIndeterminateStyle(true).canceledOnTouchOutside(false).build();

        //找到点击“记住密码”文字的监听
        findViewById(R.id.tv_remember).setOnClickListener(view -> cbRemember.setChecked(!cbRemember.isChecked()));

        // Called last, after etPhoneNum and cbRemember are bound, since it writes to both.
        loadInfo();
    }

    /**
     * 恢复之前记住的登录名
     */
    private void loadInfo() {
        String name = SpUtil.getString(this, REMEMBER_USER_NAME, "");
        // With nothing stored, the default "" leaves the field blank and the box in its layout
        // state.
        if (!TextUtils.isEmpty(name)) {
            etPhoneNum.setText(name);
            cbRemember.setChecked(true);
        }

    }

    @Override
    public void onClick(View view) {
        // cbRemember is registered here but has no case; it toggles itself, and its state is read
        // only when phone login starts.
        switch (view.getId()) {
            case R.id.iv_back:
                scrollToFinishActivity();
                break;
            case R.id.btn_register:
                toRegisterView();
                break;
            case R.id.tv_forget_pwd:
                toForgetPwdView();
                break;
            case R.id.btn_login:
                phoneLogin();
                break;
            default:
        }
    }

    /**
     * 第三方登陆入口
     */
    private void loginWithThirdPartInfo(String platform) {
        Platform plat = ShareSDK.getPlatform(platform);
        // Clearing any saved authorization forces a fresh authorization on every attempt, so the
        // profile comes from the account just chosen.
        if (plat.isAuthValid()) {
            //已经授权，移除授权信息
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> stringObjectHashMap) {
                String userId;
                String nickName;
                String headUrl;

                //获取平台类型
                platName = getSnsType(plat);

                // platName is kept in a field because the nested onNext later maps it to the
                // logged login type.
                userId = plat.getDb().getUserId();
                // Only the nickname is passed through escapeExprSpecialWord; the id, gender and
                // icon URL go to the server as returned.
                nickName = NXUtils.escapeExprSpecialWord(plat.getDb().getUserName());
                String gender = plat.getDb().getUserGender();

                headUrl = plat.getDb().getUserIcon();

                // Server login with the platform profile; no progress dialog is shown on this
                // path, though onNext dismisses it if it exists.
                IDSUtils.oauthLoginFromApp(platName, nickName, userId, gender, headUrl)
                        .subscribe(new HttpSubscriber<String>() {

                            @Override
                            public void onNext(String responseStr) {
                                Log.i("LoginActivity", "oauthLoginFromApp response received");
                                // 设置登录状态已登录
                                if (null != mLoginDialog) {
                                    mLoginDialog.dismiss();
                                }

                                // Same handler as the phone path, tagged "Thirdparty" instead of
                                // "phone".
                                NXUtils.onLoginStrReceived(LoginActivity.this, responseStr, "Thirdparty");
                                //上传登陆日志
                                WMRecordUploadUtil.recordWMOperation(new TRSNewsItem(), WMRecordUploadUtil.ActionType.LoginType, WMRecordUploadUtil.PageType.InfoPageType, null, getLoginType(platName));

                                RecordManager.recordEvent(new LoginEvent());
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i("LoginActivity", "error" + e);
                                // Defers to HttpSubscriber's own error handling after logging.
                                super.onError(e);

                            }
                        });
            }

            @Override
            public void onError(Platform plat, int action, Throwable throwable) {
                // Authorization failures only toast and log; no server request is made.
                ToastUtil.getInstance().showToast("登录授权失败");
                //打印错误日志
                Log.i("LoginActivity", "登录授权失败 " + throwable);
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform plat, int action) {
                //暂不处理
            }
        });
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        // Starts authorization and the profile fetch; results arrive in the listener set above, so
        // it must be registered before this call.
        plat.showUser(null);
    }

    private String getSnsType(Platform plat) {
        // Maps the platform to its server type: SinaWeibo.NAME gives "sinaWeibo", Wechat.NAME
        // gives "weixin", and every other name falls through to "QQ".
        return plat.getName().equals(SinaWeibo.NAME) ? "sinaWeibo" : plat.getName().equals(Wechat.NAME) ? "weixin" : "QQ";
    }

    private String getLoginType(String plat) {
        // Inverse of getSnsType; e.g. "weixin" gives WechatType's name, and any unmatched string,
        // including "QQ", gives QQType's name.
        return plat.equals("sinaWeibo") ? WMRecordUploadUtil.LoginType.WeiboType.getName() :
                plat.equals("weixin") ? WMRecordUploadUtil.LoginType.WechatType.getName() : WMRecordUploadUtil.LoginType.QQType.getName();
    }

    /**
     * 进入忘记密码界面
     */
    private void toForgetPwdView() {
        Intent intent = new Intent(this, RegisterFindPwdActivity.class);
        // Same target activity as registration; only the mode extra differs.
        intent.putExtra(RegisterFindPwdActivity.MODE_REGISTER_OR_FIND, RegisterFindPwdActivity.MODE_FIND_PWD);
        startActivity(intent);

    }

    /**
     * 进入注册界面
     */
    private void toRegisterView() {
        Intent intent = new Intent(this, RegisterFindPwdActivity.class);
        intent.putExtra(RegisterFindPwdActivity.MODE_REGISTER_OR_FIND, RegisterFindPwdActivity.MODE_REGISTER);
        startActivity(intent);
    }


    /**
     * 输入校验
     */
    private boolean validation() {
        // Checks run in order and stop at the first failure, which gets the only toast; e.g. a
        // valid number with password "abc12" (5 characters) shows the 6-character message and
        // returns false.
        boolean ifValidate = false;
        if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            ToastUtil.getInstance().showToast("手机号不能为空");
        } else if (!NXUtils.validatePhoneNumber(etPhoneNum.getText().toString())) {
            ToastUtil.getInstance().showToast("请填写正确的手机号");
        } else if (TextUtils.isEmpty(etPwd.getText().toString())) {
            ToastUtil.getInstance().showToast("密码不能为空");
        } else if (etPwd.getText().toString().length() < 6) {
            ToastUtil.getInstance().showToast("请输入至少6位密码");
        } else {
            ifValidate = true;
        }
        return ifValidate;

    }

    /**
     * 手机号登录
     */
    private void phoneLogin() {
        //记住用户名,用于下次登录
        if (cbRemember.isChecked()) {
            // Saved before validation, so even a rejected attempt updates the remembered number.
            SpUtil.putString(LoginActivity.this, REMEMBER_USER_NAME, etPhoneNum.getText().toString());
        } else {
            // Clearing writes "" rather than deleting the key, which loadInfo treats as nothing
            // remembered.
            SpUtil.putString(LoginActivity.this, REMEMBER_USER_NAME, "");
        }
        if (validation()) {
            // The dialog goes up only once input is valid; both callbacks take it down.
            mLoginDialog.setContent("正在登录,请稍候...");
            mLoginDialog.show();
            phoneNum = etPhoneNum.getText().toString();
            phonePwd = etPwd.getText().toString();
            // A new session id is generated for each attempt and passed along with the
            // credentials.
            IDSUtils.loginIDSAccount(NXUtils.generateCoSessionId(), phoneNum, phonePwd)
                    .subscribe(new HttpSubscriber<String>() {

                        @Override
                        public void onNext(String responseStr) {
                            Log.i("LoginActivity", "login response received");
                            // 设置登录状态已登录
                            if (null != mLoginDialog) {
                                mLoginDialog.dismiss();
                            }
                            // The password is saved only on success, using the captured phonePwd,
                            // before the reply is processed.
                            UserInfo.setPwd(LoginActivity.this, phonePwd);
                            NXUtils.onLoginStrReceived(LoginActivity.this, responseStr, "phone");


                            // 录入日志
                            WMRecordUploadUtil.recordWMOperation(new TRSNewsItem(), WMRecordUploadUtil.ActionType.LoginType, null, null, WMRecordUploadUtil.LoginType.PhoneType.getName());

                            RecordManager.recordEvent(new LoginEvent());
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Dismissed on failure too; otherwise the spinner, which a touch
                            // outside cannot close, would stay over the form.
                            if (null != mLoginDialog) {
                                mLoginDialog.dismiss();
                            }
                            ToastUtil.getInstance().showToast("登录失败，请稍后再试");
                        }
                    });

        }
    }
}
