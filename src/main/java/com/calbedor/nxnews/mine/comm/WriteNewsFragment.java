/*
 * Collects a reader's news tip: free text with a length limit, a required phone number and up to
 * three images, all uploaded together in one multipart request. Images enter mImgList from the
 * gallery or camera through the shared callback, or are replaced wholesale by an
 * OnImgProcessedByBrowser event posted on RxBus. Every change is redrawn by processImageList into
 * three fixed slots. The text watcher keeps contentOutOfRange current, and validation reads that
 * flag before postFeedBack sends anything. The host activity shows the submit button returned by
 * getRightView and must be an NXBaseActivity, because the image-choice popup dims it through that
 * type.
 */
package com.calbedor.nxnews.mine.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.gallery.GalleryUtil;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.type.TRSImage;
import com.calbedor.library.upload.UploadParam;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.base.NXBaseActivity;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.RevelationEvent;
import com.calbedor.nxnews.common.util.NXUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

/**
 * Acts as its own click listener for the three image slots and for the rows of the lazily built
 * choice popup, and supplies the toolbar submit view to NXCommonFragmentActivity.
 */
public class WriteNewsFragment extends TRSFragment implements View.OnClickListener, NXCommonFragmentActivity.CustomRightView {
    /**
     * Limit in weighted units, where two half-width characters or one Chinese character make one
     * unit, so 500 allows up to 1000 ASCII characters.
     */
    private static int inputLength = 500;
    private EditText     etFeedbackContent;
    private EditText     etPhoneNum;
    private ImageView    ivFeedbackPic1;
    private ImageView    ivFeedbackPic2;
    private ImageView    ivFeedbackPic3;
    private Activity     mContext;
    private TextView     tvLimit;
    private PopupWindow  mImageChooseWindow;
    private MaterialDialog mUploadDialog;
    /**
     * Local image paths in slot order; slot n shows element n-1, and the list size decides which
     * slot shows the add icon and how many more images the gallery may return.
     */
    private List<String> mImgList;
    StringBuilder feedbackString;
    /**
     * Set by the text watcher; it is also true while the trimmed text is empty, so validation
     * rejects whitespace-only content with the length message.
     */
    private boolean contentOutOfRange = false;
    /**
     * Shared by gallery and camera picks: results are appended to the current list rather than
     * replacing it, and then the slots are redrawn.
     */
    private GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() > 0) {
                for (int i = 0; i < resultList.size(); i++) {
                    mImgList.add(resultList.get(i).getPhotoPath());
                }
                processImageList(mImgList);
            } else {
                // An empty or null result counts as a failed pick and leaves the list unchanged.
                ToastUtil.getInstance().showToast("图片获取失败");
            }
        }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.getInstance().showToast(errorMsg);
        }
    };
    @Override
    protected int getLayoutID() {
        return R.layout.layout_write_news;
    }

    @Override
    protected void initArgument() {
        super.initArgument();

    }

    @Override
    protected void initView(View view) {
        mContext = getActivity();

        tvLimit = (TextView) view.findViewById(R.id.tv_limit);
        etFeedbackContent = (EditText) view.findViewById(R.id.et_news_content);
        etPhoneNum = (EditText) view.findViewById(R.id.et_phone_num);
        ivFeedbackPic1 = (ImageView) view.findViewById(R.id.iv_feedback_pic1);
        ivFeedbackPic2 = (ImageView) view.findViewById(R.id.iv_feedback_pic2);
        ivFeedbackPic3 = (ImageView) view.findViewById(R.id.iv_feedback_pic3);

        ivFeedbackPic1.setOnClickListener(this);
        ivFeedbackPic2.setOnClickListener(this);
        ivFeedbackPic3.setOnClickListener(this);

        // Built once here with an indeterminate spinner and reused for every upload; touching
        // outside does not cancel it, so only the upload callbacks close it.
        mUploadDialog = new MaterialDialog.Builder(mContext)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .canceledOnTouchOutside(false)
                .build();
        // The list must exist before processImageList runs, which here shows the add icon in slot
        // one and hides the other two.
        mImgList = new ArrayList<>();
        //初始化显示图片
        processImageList(mImgList);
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
                // Rebuilt on every edit so it always mirrors the full, untrimmed text.
                feedbackString.setLength(0);
                feedbackString.append(s);
                if(s!=null){
                    // Counting uses the trimmed text, so leading and trailing spaces never consume
                    // the limit, although postFeedBack sends the untrimmed text.
                    String str=s.toString().trim();
                    // Empty text shares the out-of-range branch so that submission is blocked, but
                    // setTextInputCount keeps its counter in the normal colour.
                    if(isInputLengthOutOfRange(str)||str.equals("")){
                        contentOutOfRange=true;
                        setTextInputCount(str,true);
                    }else{
                        contentOutOfRange=false;
                        setTextInputCount(str,false);
                    }
                }
            }
        });

        // Swaps in the list sent by the image browser, for example after an image is deleted
        // there, and redraws the slots; the list is taken by reference. The subscription is stored
        // through saveForUnSubscribe.
        saveForUnSubscribe(RxBus.getDefault().toObserverable(OnImgProcessedByBrowser.class)
                .subscribe(new Action1<OnImgProcessedByBrowser>() {
                    @Override
                    public void call(OnImgProcessedByBrowser onImgProcessedByBrowser) {
                        mImgList = onImgProcessedByBrowser.getImgList();
                        processImageList(mImgList);
                    }
                }));

    }

    //判断输入字数是否超出范围
    private boolean isInputLengthOutOfRange(String str){
        // Converts the weighted count to units by halving and rounding up: 1001 ASCII characters
        // weigh 1001, ceil(500.5) is 501, and 501 exceeds 500.
        int length=getChineseCount(str);
        int outSize=(int)Math.ceil(length/2.0);
        if(outSize>inputLength){
            return true;

        }else{
            return false;
        }
    }
    //设置输入字数
    private void setTextInputCount(String str,boolean contentCountOutOfRange){
        // Uses the same halving as isInputLengthOutOfRange, so the counter and the flag agree; the
        // remaining count goes negative once the limit is passed, for example -1 at 501 units.
        int length=getChineseCount(str);
        int inCount=(int)Math.ceil(length/2.0);
        tvLimit.setText(" 还可以输入"+(inputLength-inCount)+"字");
        // Only non-empty text over the limit gets the highlight colour.
        if(contentCountOutOfRange){
            if(str.equals("")){
                tvLimit.setTextColor(getResources().getColor(R.color.content_color));
            }else{
                tvLimit.setTextColor(getResources().getColor(R.color.app_primary));
            }
        }else{
            tvLimit.setTextColor(getResources().getColor(R.color.content_color));
        }
    }
    /*检测字符串str中中文的个数 含数字、英文的正常长度 */
    public static int getChineseCount(CharSequence str) {
        // Weights each character in the range U+4E00 to U+9FA5 as two and every other character as
        // one: "新闻ab" gives two matches plus a length of four, so 6. Null or empty input returns
        // 0.
        String regEx = "[\\u4e00-\\u9fa5]";
        int count = 0;
        if (!TextUtils.isEmpty(str)) {
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            while (m.find()) {
                // The pattern has no groups, so groupCount is 0 and this loop adds exactly one per
                // matched character.
                for (int i = 0; i <= m.groupCount(); i++) {
                    count = count + 1;
                }
            }
            // Adding the full length gives each matched character its second count.
            count=count+str.length();
        }
        return count;
    }

    /**
     * Reads the field rather than its parameter. Filled slots load their image, the slot after the
     * last filled one shows the add icon, and later slots are INVISIBLE so the row keeps its
     * width. With four or more paths only a toast is shown and the slots keep their previous
     * content.
     */
    private void processImageList(List<String> mImgList) {
        if (this.mImgList != null) {
            if (this.mImgList.size() == 0) {
                ivFeedbackPic1.setVisibility(View.VISIBLE);
                ivFeedbackPic1.setImageResource(R.mipmap.ic_add_img);
                ivFeedbackPic2.setVisibility(View.INVISIBLE);
                ivFeedbackPic3.setVisibility(View.INVISIBLE);
            } else if (this.mImgList.size() == 1) {
                ivFeedbackPic1.setVisibility(View.VISIBLE);
                loadNormalImage(mContext, this.mImgList.get(0), ivFeedbackPic1);
                ivFeedbackPic2.setVisibility(View.VISIBLE);
                ivFeedbackPic2.setImageResource(R.mipmap.ic_add_img);
                ivFeedbackPic3.setVisibility(View.INVISIBLE);
            } else if (this.mImgList.size() == 2) {
                ivFeedbackPic1.setVisibility(View.VISIBLE);
                loadNormalImage(mContext, this.mImgList.get(0), ivFeedbackPic1);
                ivFeedbackPic2.setVisibility(View.VISIBLE);
                loadNormalImage(mContext, this.mImgList.get(1), ivFeedbackPic2);
                ivFeedbackPic3.setVisibility(View.VISIBLE);
                ivFeedbackPic3.setImageResource(R.mipmap.ic_add_img);
            } else if (this.mImgList.size() == 3) {
                ivFeedbackPic1.setVisibility(View.VISIBLE);
                loadNormalImage(mContext, this.mImgList.get(0), ivFeedbackPic1);
                ivFeedbackPic2.setVisibility(View.VISIBLE);
                loadNormalImage(mContext, this.mImgList.get(1), ivFeedbackPic2);
                ivFeedbackPic3.setVisibility(View.VISIBLE);
                loadNormalImage(mContext, this.mImgList.get(2), ivFeedbackPic3);
            } else if (this.mImgList.size() >= 4) {
                ToastUtil.getInstance().showToast("至多添加三张图片");
            }
        }
    }

    /**
     * 上传文件 点击规则 图片为第几张 就是show或者add第几张
     */
    private void chooseOrShowImg(int index) {
        //show
        if (mImgList.size() >= index) {
            // The slot index is one-based. If a slot at or below the list size was tapped, it
            // holds an image, so the browser opens at that image with the whole list; otherwise it
            // is the add slot and the choice popup opens. Example: with one image, tapping slot 2
            // gives 1 >= 2 false, so the popup opens.
            Intent intent = new Intent(getActivity(), ImageBrowserDeleteActivity.class);
            intent.putExtra(ImageBrowserDeleteActivity.IMAGE_BROWSER_INIT_SRC, mImgList.get(index - 1));//当前初始位置
            intent.putExtra(ImageBrowserDeleteActivity.IMAGE_BROWSER_TITLE, "");//标题

            ArrayList<TRSImage> list = new ArrayList<>();
            for (String src : mImgList) {
                TRSImage img = new TRSImage();
                img.title = "";
                img.url = src;
                list.add(img);
            }
            intent.putParcelableArrayListExtra(ImageBrowserDeleteActivity.IMAGE_BROWSER_LIST, list);
            getActivity().startActivity(intent);
        } else {
            showImageChoosePopupWindow();
        }
    }

    /**
     * 简单的通用加载图片方法，不带进度条
     */
    public static void loadNormalImage(Activity context, String str, ImageView imageView) {
        // Skips loading when there is no activity or it is finishing; otherwise shows a
        // placeholder while loading and caches on disk with DiskCacheStrategy.ALL.
        if (null == context || context.isFinishing()) {
            return;
        }
        Glide.with(context).load(str).crossFade().placeholder(R.mipmap.ic_default_image_big).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * The popup rows get this listener only when the popup is built, so their cases can dismiss
     * mImageChooseWindow without a null check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_feedback_pic1:
                chooseOrShowImg(1);
                break;
            case R.id.iv_feedback_pic2:
                chooseOrShowImg(2);
                break;
            case R.id.iv_feedback_pic3:
                chooseOrShowImg(3);
                break;
            case R.id.layout_open_gallery:
                mImageChooseWindow.dismiss();
                openGallery();
                break;
            case R.id.layout_take_photo:
                mImageChooseWindow.dismiss();
                GalleryUtil.openCamera(mContext, callback);
                break;
            case R.id.layout_cancel:
                mImageChooseWindow.dismiss();
                break;
            default:
        }
    }

    private void openGallery() {
        // Caps the selection at the free slots: with one image the gallery may return at most two
        // more.
        GalleryUtil.openGallery(mContext, callback, 3 - mImgList.size());
    }

    /**
     * 显示选择图片pop window
     */
    private void showImageChoosePopupWindow() {
        // Built once and reused afterwards. A second call while the popup is showing closes it and
        // returns, so the call toggles the window.
        if (mImageChooseWindow == null) {
            View popupView = LayoutInflater.from(mContext)
                    .inflate(R.layout.pop_window_choose_image, null);

            mImageChooseWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mImageChooseWindow.setBackgroundDrawable(new BitmapDrawable());
            mImageChooseWindow.setOutsideTouchable(true);
            mImageChooseWindow.setFocusable(true);
            //设置动画
            mImageChooseWindow.setAnimationStyle(R.style.choose_image_pop_window_anim_style);
            RelativeLayout layout_open_gallery = (RelativeLayout) popupView.findViewById(R.id.layout_open_gallery);
            RelativeLayout layout_take_photo = (RelativeLayout) popupView.findViewById(R.id.layout_take_photo);
            RelativeLayout layout_cancel = (RelativeLayout) popupView.findViewById(R.id.layout_cancel);
            layout_open_gallery.setOnClickListener(this);
            layout_take_photo.setOnClickListener(this);
            layout_cancel.setOnClickListener(this);
            mImageChooseWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

        } else if (mImageChooseWindow.isShowing()) {
            mImageChooseWindow.dismiss();
            return;
        }
        // Dims the host while the popup is open; the dismiss listener restores full opacity
        // whichever way the popup closes.
        backgroundAlpha(0.5f);
        mImageChooseWindow.showAtLocation(getActivity().findViewById(android.R.id.content).getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The cast requires the host activity to be an NXBaseActivity.
     */
    public void backgroundAlpha(float bgAlpha) {
        ((NXBaseActivity) getActivity()).setAlpha(bgAlpha);
    }


    /**
     * 上传图片到后台
     */
    private void postFeedBack() {
        // Nothing is sent unless validation passes; the dialog opens before the request, and both
        // callbacks close it.
        String feedBack = etFeedbackContent.getText().toString();
        String phoneNum = etPhoneNum.getText().toString();
        if (validation(feedBack, phoneNum)) {
            mUploadDialog.setContent("上传中，请稍后");
            mUploadDialog.show();
            List<UploadParam> fileList = new ArrayList<>();
            // Every image is sent under the same key "file", in slot order.
            for (String imgStr : mImgList) {
                UploadParam uploadParam = new UploadParam();
                uploadParam.key = "file";
                uploadParam.value = imgStr;
                fileList.add(uploadParam);
            }
            // Form fields sent with the files; appId and groupId are fixed at "1".
            List<UploadParam> paramsList = new ArrayList<>();
            UploadParam appIdParam = new UploadParam();
            appIdParam.key = "appId";
            appIdParam.value = "1";
            paramsList.add(appIdParam);
            UploadParam groupIdParam = new UploadParam();
            groupIdParam.key = "groupId";
            groupIdParam.value = "1";
            paramsList.add(groupIdParam);
            UploadParam contentParam = new UploadParam();
            contentParam.key = "CONTENT";
            contentParam.value = feedBack;
            paramsList.add(contentParam);
            UploadParam phoneParam = new UploadParam();
            phoneParam.key = "PHONE";
            phoneParam.value = phoneNum;
            paramsList.add(phoneParam);

            saveForUnSubscribe(NXUtils.uploadFileAndPrams("https://upload.example/NBHD/openWeb.do?method=saveAppData", fileList, paramsList)
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            Log.i("WriteNewsFragment", "---》报料" + s);
                            // The response is expected as JSON matching Status. Only a status code
                            // of exactly "200" counts as success, which records a RevelationEvent
                            // and closes the host activity; any other code shows the server's
                            // message.
                            Status status = new Gson().fromJson(s, Status.class);
                            mUploadDialog.dismiss();
                            if (status.getStatusCode().equals("200")) {
                                ToastUtil.getInstance().showToast("报料成功");
                                //上传报料统计
                                RecordManager.recordEvent(new RevelationEvent());
                                getActivity().finish();
                            } else {
                                ToastUtil.getInstance().showToast(status.getMessage());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed upload closes the dialog and keeps the form as it is, so
                            // the user can submit again.
                            mUploadDialog.dismiss();
                            Log.i("WriteNewsFragment", "提交报料失败" + throwable.toString());
                            ToastUtil.getInstance().showToast("提交失败，请稍后再试");
                        }
                    }));
        }
    }

    /**
     * 验证报料内容是否符合要求
     */
    private boolean validation(String feedback, String contact) {
        // Checks run in order and stop at the first failure, so only one toast appears: empty
        // content, then empty phone, then a phone rejected by NXUtils.validatePhoneNumber, then
        // the length flag.
        boolean isUsable = false;
        //合法性验证
        if (TextUtils.isEmpty(feedback)) {
            ToastUtil.getInstance().showToast("请填写反馈内容");
        } else if (TextUtils.isEmpty(contact)) {
            ToastUtil.getInstance().showToast("请填写手机号");
        } else if (!NXUtils.validatePhoneNumber(contact)) {
            ToastUtil.getInstance().showToast("请输入正确的手机号");
        } else if(contentOutOfRange){
            ToastUtil.getInstance().showToast("字数超过限制");
        }else {
            isUsable = true;
        }
        return isUsable;
    }

    /**
     * Builds the submit button for the host toolbar; each tap runs postFeedBack, which does its
     * own validation.
     */
    @Override
    public View getRightView(Context mContext, ViewGroup parent) {
        TextView submitTextTv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_textview, parent, false);
        submitTextTv.setText("提交");
        submitTextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postFeedBack();
            }
        });
        return submitTextTv;
    }


    /**
     * Event carrying the edited image list back to this fragment through RxBus; the subscriber in
     * initView uses the carried list itself as mImgList.
     */
    public static class OnImgProcessedByBrowser {
        private List<String> imgList;

        public OnImgProcessedByBrowser(List<String> imgList) {
            this.imgList = imgList;

        }

        public void setImgList(List<String> imgList) {
            this.imgList = imgList;
        }

        public List<String> getImgList() {
            return imgList;
        }
    }
}
