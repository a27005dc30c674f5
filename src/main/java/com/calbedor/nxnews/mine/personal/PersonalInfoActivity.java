/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender and bound phone number,
 * plus a logout entry. Stored values are read from UserInfo at start and painted by
 * updateDataAndView. Each edit goes through saveUserInfo, which sends only the changed field (the
 * others null) to IDSUtils.editUserInfo. When the decrypted reply has code 0, it writes the
 * non-null fields back to UserInfo and repaints them. An avatar change takes two steps: the picked
 * or captured photo is first uploaded with session parameters, and the returned file path is then
 * saved like any other field. Logout only posts a UserEvent on RxBus for other code to handle.
 */
package com.calbedor.nxnews.mine.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calbedor.library.gallery.GalleryUtil;
import com.calbedor.library.imageloader.TRSImageLoaderUtil;
import com.calbedor.library.imageloader.type.TRSImg;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.rx.http.HttpSubscriber;
import com.calbedor.library.upload.UploadParam;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.util.NXUtils;
import com.calbedor.nxnews.mine.UserEvent;
import com.calbedor.nxnews.mine.UserInfo;
import com.calbedor.nxnews.mine.ids.IDSEditResponse;
import com.calbedor.nxnews.mine.ids.IDSUtils;
import com.calbedor.nxnews.mine.util.EmojiFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

/**
 * Serves as the single click listener for the back icon, the profile rows, the logout button and
 * the avatar popup's three options, and dispatches by view id in onClick.
 */
public class PersonalInfoActivity extends NXBaseActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView mIvBack;
    private RelativeLayout mLayoutAvatar;
    private RelativeLayout layout_phone;
    private ImageView mAvatar;
    private RelativeLayout mLayoutNickName;
    private TextView mTvNickName;
    private RelativeLayout mLayoutGender;
    private TextView mTvGender;
    private Button mLogout;
    private TextView tv_bangding;

    /**
     * Built on the first avatar tap and reused afterward; its dismiss listener restores the window
     * alpha.
     */
    private PopupWindow mImageChooseWindow;
    private MaterialDialog mNameInputDialog;
    private MaterialDialog mGenderWheelDialog;
    private EditText mEtInput;
    /**
     * Recreated on every save, so the field always holds the dialog of the latest request, which
     * that request's callbacks dismiss.
     */
    private MaterialDialog mSaveDialog;
    /**
     * Wheel items in display order; the gender dialog saves the chosen label text itself, not a
     * numeric code.
     */
    private static final String[] SEXs = { "男", "女","保密"};
    private MaterialDialog mlogoutDialog;
    /**
     * Recreated on every upload, like mSaveDialog, and dismissed by that upload's success or error
     * callback.
     */
    private MaterialDialog mUploadDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // initViews must run first because updateDataAndView writes into the views it looks up.
        initViews();
        getInitialUserValue();
    }

    /**
     * Paints the values cached in UserInfo, so the screen shows the last saved profile without a
     * network call.
     */
    private void getInitialUserValue() {
        String headUrl = UserInfo.getHeadUrl(this);
        String nickName = UserInfo.getNickName(this);
        String gender = UserInfo.getGender(this);
        updateDataAndView(headUrl, nickName, gender);
    }

    /**
     * Each null argument is skipped and leaves its view as it was; saveUserInfo relies on this by
     * passing only the field it changed.
     */
    private void updateDataAndView(String headUrl, String nickName, String gender) {
        //设置头像
        if(headUrl != null){
//            图片加载接口
            TRSImg.Builder builder = new TRSImg.Builder();
            // The default avatar placeholder shows until the image at headUrl has loaded.
            TRSImg img = builder.url(headUrl).imgView(mAvatar).placeHolder(R.drawable.ic_default_avatar_man).build();
            TRSImageLoaderUtil.getInstance().loadImage(this, img);
        }

        //设置昵称
        if(nickName != null){
            mTvNickName.setText(nickName);
        }
        //设置性别
        if(gender != null){
            String genderText = gender;
            // Maps stored codes to labels: "1" or an empty string show 男, "2" shows 女, "3" shows
            // 保密. Any other value, such as the label 女 saved from the wheel, is shown as it is,
            // because genderText starts out equal to gender.
            if(gender.equals("1") || gender.equals("")){
                //表示男
                genderText = "男";

            }else if(gender.equals("2")){
                //表示女
                genderText = "女";
            }else if(gender.equals("3")){
                //表示保密
                genderText = "保密";
            }
            mTvGender.setText(genderText);
        }
    }

    /**
     * Looks up and wires the rows, then builds the nickname and gender dialogs once, so onClick
     * only has to show them.
     */
    private void initViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mLayoutAvatar = (RelativeLayout) findViewById(R.id.layout_avatar);
        mLayoutAvatar.setOnClickListener(this);
        layout_phone = (RelativeLayout) findViewById(R.id.layout_phone);
        layout_phone.setOnClickListener(this);
        mAvatar = (ImageView) findViewById(R.id.img_avatar);
        mLayoutNickName = (RelativeLayout) findViewById(R.id.layout_nickname);
        mLayoutNickName.setOnClickListener(this);
        mTvNickName = (TextView) findViewById(R.id.tv_nickname_value);
        mLayoutGender = (RelativeLayout) findViewById(R.id.layout_gender);
        mLayoutGender.setOnClickListener(this);
        mTvGender = (TextView) findViewById(R.id.tv_gender_value);
        mLogout = (Button) findViewById(R.id.btn_logout);
        mLogout.setOnClickListener(this);
        tv_bangding= (TextView) findViewById(R.id.tv_bangding);

        //初始化一个输入昵称的弹窗
        View mInputLayoutView = LayoutInflater.from(this).inflate(R.layout.layout_input_txt, null);
        // Kept as a field so onClick can prefill it with the current nickname each time the dialog
        // opens.
        mEtInput = (EditText) mInputLayoutView.findViewById(R.id.et_input);
        mNameInputDialog = new MaterialDialog.Builder(this)
                .customView(mInputLayoutView, false)
                .titleColor(getResources().getColor(R.color.title_color))
                .canceledOnTouchOutside(false)
                .positiveText("确定")
                .negativeText("取消")
                .title("昵称")
                .onPositive((materialDialog, dialogAction) -> {
                    String nickName = mEtInput.getText().toString();
                    // Checks run on the trimmed text in order: empty, more than 20 chars, then
                    // emoji. The first failing check shows its toast and nothing is saved.
                    // String.length counts UTF-16 units, so a character outside the BMP counts as
                    // two. For example, "  Tom  " becomes "Tom" and is saved.
                    nickName = nickName.trim();
                    if(TextUtils.isEmpty(nickName)){
                        ToastUtil.getInstance().showToast("昵称不能为空");
                    }else if(nickName.length() > 20){
                        ToastUtil.getInstance().showToast("昵称最多20个字符");
                    }else if(EmojiFilter.containsEmoji(nickName)){
                        ToastUtil.getInstance().showToast("昵称不支持表情");
                    }else{
                        // Only the nickname is non-null, so only it is sent and, on success,
                        // stored and repainted.
                        saveUserInfo(null, nickName, null);
                    }

                }).build();

        //初始化一个性别选择的弹窗
        View mWheelLayout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        final WheelView wv = (WheelView) mWheelLayout.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(Arrays.asList(SEXs));
        wv.setSeletion(3);
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            }
        });
        mGenderWheelDialog = new MaterialDialog.Builder(this)
                .customView(mWheelLayout, false)
                .canceledOnTouchOutside(false)
                .titleColor(getResources().getColor(R.color.title_color))
                .positiveText("确定")
                .negativeText("取消")
                .title("性别选择")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Reads the wheel's current item at confirm time, so the saved value is
                        // one of the SEXs labels.
                        String gender = wv.getSeletedItem();
                        saveUserInfo(null, null, gender);
                    }
                }).build();
    }

    /**
     * @return 是否包含emoji
     */
    private boolean containsEmoji(String str) {
        int len = str.length();
        boolean isEmoji = false;
        for (int i = 0; i < len; i++) {
            char hs = str.charAt(i);
            if (isEmojiCharacter(hs)) {
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }

    /**
     * @return 判断单个字符是否为emoji
     */
    private boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) || (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * Dispatches by view id; the last three ids belong to the avatar popup, whose views register
     * this activity as their listener in showImageChoosePopupWindow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_avatar:
                //打开选取头像弹窗
                showImageChoosePopupWindow();
                break;
            case R.id.layout_nickname:
                //打开编辑昵称弹窗
                mNameInputDialog.show();
                // Prefilled on every open with the displayed nickname, which discards any draft
                // left from a cancelled edit.
                mEtInput.setText(mTvNickName.getText().toString());
                mEtInput.setFocusable(true);
                mEtInput.setFocusableInTouchMode(true);
                mEtInput.requestFocus();
                break;
            case R.id.layout_gender:
                //打开编辑性别弹窗
                mGenderWheelDialog.show();
                break;
            case R.id.layout_phone:
                Intent intent = new Intent();
                intent.setClass(this,BindingPhoneActivity.class);
                // Uses request code 1; onResume refreshes the bound number in tv_bangding when
                // this activity comes back to the front.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_logout:
                /** 退出登录 **/
                mlogoutDialog = new MaterialDialog.Builder(this)
                        .content("确认退出登录")
                        .positiveText("退出")
                        .negativeText("取消")
                        .canceledOnTouchOutside(false)
                        .onNegative((dialog, which) -> {
                            mlogoutDialog.dismiss();
                        })
                        .onPositive((dialog, which) -> {
                                    RxBus.getDefault().post(new UserEvent(UserEvent.LOG_OUT));
                        })
                        .build();
                mlogoutDialog .show();
                break;
            case R.id.layout_open_gallery:
                // Dismissing first also fires the popup's dismiss listener, which restores full
                // alpha before the picker opens.
                mImageChooseWindow.dismiss();
                openAvatarGallery();
                break;
            case R.id.layout_take_photo:
                mImageChooseWindow.dismiss();
                openAvatarCamera();
                break;
            case R.id.layout_cancel:
                mImageChooseWindow.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Sends one profile edit; pass null for every field that is not changing. The null checks in
     * onNext and updateDataAndView then touch only the supplied fields.
     */
    private void saveUserInfo(String headUrl, String nickName, String gender) {
        mSaveDialog = new MaterialDialog.Builder(this)
                .content("保存中，请稍后......")
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .canceledOnTouchOutside(false)
                .build();
        mSaveDialog.show();
        IDSUtils.editUserInfo(UserInfo.getUserName(this), //userName
                headUrl, //headurl
                nickName, //nickName
                gender, //gender
                null)
                .subscribe(new HttpSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // The reply arrives encrypted and is decrypted before Gson parses it into
                        // IDSEditResponse.
                        s = IDSUtils.decryptIDSData(s);
                        Log.i("PersonalInfoActivity", "保存修改信息到ids" + s);
                        Gson gson = new GsonBuilder().create();
                        IDSEditResponse idsEditResponse = gson.fromJson(s, IDSEditResponse.class);
                        mSaveDialog.dismiss();
                        // Code 0 means the edit was accepted; only then is UserInfo overwritten,
                        // so a rejected edit leaves the cached profile and the screen unchanged.
                        if(idsEditResponse.getCode() == 0){
                            //修改成功
                            if(headUrl != null){
                                UserInfo.setHeadUrl(PersonalInfoActivity.this,headUrl);
                            }
                            if(nickName != null){
                                UserInfo.setNickName(PersonalInfoActivity.this,nickName);
                            }
                            if(gender != null){
                                UserInfo.setGender(PersonalInfoActivity.this,gender);
                            }
                            //更新view,保存修改后的值UserInfo中
                            updateDataAndView(headUrl,nickName,gender);

                            ToastUtil.getInstance().ok().showToast("保存成功");
                        }else{
                            ToastUtil.getInstance().showToast("保存失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The progress dialog is closed on failure too; outside touches do not
                        // close it, so it would otherwise stay over the screen.
                        mSaveDialog.dismiss();
                        Log.i("PersonalInfoActivity", "保存修改信息到ids失败" + e);
                        ToastUtil.getInstance().ok().showToast("保存失败，请稍后再试");
                    }
                });
    }


    /**
     * 显示popupwindow选择头像
     */
    private void showImageChoosePopupWindow() {
        // Toggles the popup. The first call builds the window. A later call while it is showing
        // just dismisses it. Otherwise the screen is dimmed and the window is shown.
        if(mImageChooseWindow == null){
            View popupView = LayoutInflater.from(this).inflate(R.layout.pop_window_choose_image, null);
            mImageChooseWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT
                    ,ViewGroup.LayoutParams.WRAP_CONTENT,true);

            // A non-null background is set so outside touches and the back key can dismiss the
            // window on older platform versions.
            mImageChooseWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景图片

            mImageChooseWindow.setOutsideTouchable(true);
            mImageChooseWindow.setFocusable(true);
            mImageChooseWindow.setAnimationStyle(R.style.choose_image_pop_window_anim_style);

            RelativeLayout layout_open_gallery = (RelativeLayout) popupView.findViewById(R.id.layout_open_gallery);
            RelativeLayout layout_take_photo = (RelativeLayout) popupView.findViewById(R.id.layout_take_photo);
            RelativeLayout layout_cancel = (RelativeLayout) popupView.findViewById(R.id.layout_cancel);
            layout_open_gallery.setOnClickListener(this);
            layout_take_photo.setOnClickListener(this);
            layout_cancel.setOnClickListener(this);
            mImageChooseWindow.setOnDismissListener(() -> {
              //当popupwindow消失的时候，背景变为完全不透明
                backgroundAlpha(1.0f);
            });
        }else {
            if(mImageChooseWindow.isShowing()){
                mImageChooseWindow.dismiss();
                return;
            }
        }
                //当popupwindow显示的时候，背景变暗
                backgroundAlpha(0.5f);
                // Anchored to the root view at the bottom edge with no offset, spanning the full
                // width.
                mImageChooseWindow.showAtLocation(findViewById(android.R.id.content).getRootView(), Gravity.BOTTOM,0,0);
         }
    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        setAlpha(bgAlpha);
    }


    /**
     * Gallery and camera both report through the same callback, so both feed the same upload path.
     */
    private void openAvatarGallery() {
        GalleryUtil.openAvatarGallery(this, callback);
    }

    private void openAvatarCamera() {
        GalleryUtil.openAvatarCamera(this, callback);
    }

    /**
     * Uses only the first PhotoInfo; a null or empty list is reported as a failed pick and nothing
     * is uploaded.
     */
    private GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if(resultList != null && resultList.size() > 0){
                uploadAvatar(resultList.get(0).getPhotoPath());
            }else{
                ToastUtil.getInstance().showToast("头像获取失败");
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.getInstance().showToast(errorMsg);
        }
    };

    /**
     * Sends the image file as a part keyed "image", together with the two session ids and the user
     * name from UserInfo as form parameters.
     */
    private void uploadAvatar(String file) {
        mUploadDialog = new MaterialDialog.Builder(this)
                .content("头像上传中，请稍候...")
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .canceledOnTouchOutside(false)
                .build();
        mUploadDialog.show();

        List<UploadParam> fileList = new ArrayList<>();
        UploadParam uploadParam = new UploadParam();
        uploadParam.key="image";
        uploadParam.value=file;
        fileList.add(uploadParam);
        List<UploadParam> paramsList = new ArrayList<>();
        UploadParam ssoSessionIdParam = new UploadParam();
        ssoSessionIdParam.key="ssoSessionId";
        ssoSessionIdParam.value=UserInfo.getSsoSessionId(this);
        paramsList.add(ssoSessionIdParam);
        UploadParam coSessionIdParam = new UploadParam();
        coSessionIdParam.key="coSessionId";
        coSessionIdParam.value=UserInfo.getCoSessionId(this);
        paramsList.add(coSessionIdParam);
        UploadParam userNameParam = new UploadParam();
        userNameParam.key="userName";
        userNameParam.value=UserInfo.getUserName(this);
        paramsList.add(userNameParam);

        //图片路径，uploadimage
        NXUtils.uploadFileAndPrams(
                "https://app.portal.example/NBHD/openUpload.do?method=uploadImage",
                fileList,
                paramsList)
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String s) {
                                   UploadImg uploadImg = new Gson().fromJson(s, UploadImg.class);
                                   mUploadDialog.dismiss();
                                   String statusCode = uploadImg.getStatusCode();
                                   // Only status "200" counts as success. The first entry's path
                                   // is then passed to saveUserInfo, which opens its own progress
                                   // dialog, so the user sees upload and save as two separate
                                   // steps. Other statuses show the server's message.
                                   if(statusCode.equals("200")){
                                       String headUrl = uploadImg.getDatas().get(0).getFilePath();
                                       saveUserInfo(headUrl,null,null);
                                       Log.i("PersonalInfoActivity", "头像上传成功" + s);
                                   }else{
                                       ToastUtil.getInstance().showToast(uploadImg.getMessage());
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   mUploadDialog.dismiss();
                                   Log.i("PersonalInfoActivity", "上传头像失败" + throwable.toString());
                                   ToastUtil.getInstance().showToast("上传头像失败，请稍后再试");
                               }
                           });
    }

    /**
     * Runs on first start and on return from BindingPhoneActivity, so the number shows whenever
     * UserInfo holds one; with an empty mobile the label keeps its layout text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!UserInfo.getMobile(this).isEmpty())
            tv_bangding.setText(UserInfo.getMobile(this));
    }
}
