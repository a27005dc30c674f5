/*
 * Runs a form screen for sending a letter to a government message box: the user picks a question
 * type and a two-level region, fills in title, content and phone, attaches up to three images, and
 * submits from a button the host activity shows. The region tree is fetched over HTTP when the
 * fragment is created, and the flags haveLoadAddress and loadAddressFailed decide whether tapping
 * the address field opens the picker or retries the fetch. Picked images arrive through the
 * ImageSelectedHelper callback and fill the three slots of iv_layout in order, with imageList and
 * imageIndex kept in step. Submitting validates the form, builds a PoliticsUtil.Question, shows a
 * progress dialog and then finishes the screen, opens login or toasts the error.
 */
package com.calbedor.nxnews.news.fragment.politics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.activity.NXCommonFragmentActivity;
import com.calbedor.nxnews.common.recorde.base.RecordManager;
import com.calbedor.nxnews.common.recorde.base.event.SubmitGovMsgBoxEvent;
import com.calbedor.nxnews.common.util.NXUtils;
import com.calbedor.nxnews.common.util.image.ImageSelectedHelper;
import com.calbedor.nxnews.common.view.NXCustomDialogFragment;
import com.calbedor.nxnews.mine.ids.LoginActivity;
import com.calbedor.nxnews.news.bean.Area;
import com.calbedor.nxnews.news.util.OptionsPickerViewStyleHelper;
import com.calbedor.nxnews.news.util.PoliticsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements CustomRightView so the host activity can ask getRightView for the submit button, and
 * ImageSelectedCallBack so ImageSelectedHelper can hand back the path of each picked image.
 */
public class AskFragment extends Fragment implements NXCommonFragmentActivity.CustomRightView, ImageSelectedHelper.ImageSelectedCallBack {
    TextView tv_address;
    TextView tv_type;
    CheckBox cb_public;
    CheckBox cb_phone_contact;
    CheckBox cb_read;

    private OptionsPickerView cityOptions;
    private OptionsPickerView typeOptions;
    /**
     * First picker level: the children of the province node. The loader fills it on a background
     * thread, and it stays unchanged once haveLoadAddress is true.
     */
    private List<Area> options1Items = new ArrayList<>();
    /**
     * Second picker level, kept aligned by index with options1Items: entry i holds the children of
     * options1Items.get(i).
     */
    private List<List<Area>> options2Items = new ArrayList<>();
    private List<List<List<Area>>> options3Items = new ArrayList<>();
    private List<String> typeItems = new ArrayList<>();
    private String provinceCode;
    private String cityCode;
    private String areaCode;
    /**
     * Holds the picked type index as a string ("0", "1" or "2"). The default "0" is never sent
     * unless the user has picked a type, because verifyData requires haveSelectedType.
     */
    private String questionType = "0";
    private EditText et_phone_num;
    private EditText et_content;
    private EditText et_title;

    private boolean haveLoadAddress = false;
    private boolean loadAddressFailed = false;
    private boolean haveSelectedAdress = false;
    private boolean haveSelectedType = false;
    private ImageSelectedHelper imageSelectedHelper;
    /**
     * Image paths in the order they were added. After resetImageViews, path i is shown in child i
     * of iv_layout and stored as that child's tag.
     */
    private List<String> imageList = new ArrayList<>();
    private View iv_add;
    /**
     * Next free image slot, from 0 to 3. It goes up when an image is added and down, never below
     * zero, when one is deleted.
     */
    private int imageIndex = 0;
    private LinearLayout iv_layout;
    private MaterialDialog mUploadDialog;
    private NXCustomDialogFragment.WarringInfo info;
    private NXCustomDialogFragment warringFragment;
    /**
     * The image slot clicked most recently. The confirm action of the delete dialog reads this
     * slot's tag to find which path to remove.
     */
    private View deleteView;
    private Subscription mSubscription;

    /**
     * The order of the labels matters: the picked index becomes questionType, so consult is 0,
     * complaint is 1 and suggestion is 2.
     */
    public AskFragment() {
        //类别
        typeItems.add("咨询");
        typeItems.add("投诉");
        typeItems.add("建议");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch starts before any view exists. Its failure branches check tv_address for null
        // in case the result arrives before onViewCreated.
        loadAddressList();
        imageSelectedHelper = new ImageSelectedHelper(getActivity(), this);
        imageSelectedHelper.setNeedCompress(true);
        imageSelectedHelper.setCompressInfo(1000, 1000, 200);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_ack_politics, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        // After a failed fetch, a tap shows a loading label and fetches again. Otherwise it opens
        // the region picker, which only toasts if the data is still loading.
        tv_address.setOnClickListener(v -> {
            if (loadAddressFailed) {
                tv_address.setText("正在获取...");
                loadAddressList();
            } else {
                showCityOptions();
            }
        });

        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_type.setOnClickListener(v -> {
            showTypeOptions();
        });

        iv_layout = (LinearLayout) view.findViewById(R.id.iv_layout);
        // Each existing child of iv_layout is an image slot, and tapping a slot asks to delete its
        // image. resetImageViews treats the first three children as ImageViews.
        int count = iv_layout.getChildCount();
        for (int i = 0; i < count; i++) {
            iv_layout.getChildAt(i).setOnClickListener(v -> {
                deleteImage(v);
            });
        }
        iv_add = view.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(v -> {
            imageSelectedHelper.showPopWindow();
        });
        et_phone_num = (EditText) view.findViewById(R.id.et_phone_num);
        et_content = (EditText) view.findViewById(R.id.et_content);
        et_title = (EditText) view.findViewById(R.id.et_title);

        cb_public = (CheckBox) view.findViewById(R.id.cb_public);
        cb_phone_contact = (CheckBox) view.findViewById(R.id.cb_phone_contact);
        cb_read = (CheckBox) view.findViewById(R.id.cb_read);
        // Tapping the agreement label toggles the checkbox, so the user can hit either one.
        view.findViewById(R.id.tv_read).setOnClickListener(v -> {
            cb_read.setChecked(!cb_read.isChecked());
        });
        view.findViewById(R.id.tv_user_service).setOnClickListener(v -> {
            NXUtils.openWebWithoutComment(getContext(), "用户服务协议", "http://app.portal.example/fz/201707/t20170710_1854575.html");
        });
    }

    /**
     * 删除某张图片
     *
     * @param view 被点击的图片
     */
    private void deleteImage(View view) {
        deleteView = view;
        if (warringFragment == null) {
            info = new NXCustomDialogFragment.WarringInfo("提示", "确认删除此图片", "取消", "确定");
            // The confirm action uses the view of the latest click, since a dialog dismissed with
            // the back key is shown again. Both buttons clear warringFragment so the next click
            // builds a new dialog.
            warringFragment = new NXCustomDialogFragment(() -> {
                String imagePath = (String) deleteView.getTag();
                // Removes the first list entry equal to the tag. The slots are then redrawn, so
                // the remaining images close the gap.
                imageList.remove(imagePath);
                resetImageViews();
                imageIndex--;
                if (imageIndex < 0) {
                    imageIndex = 0;
                }
                // At most two images remain after a deletion, so the add button can be shown
                // again.
                iv_add.setVisibility(View.VISIBLE);
                warringFragment.dismiss();
                warringFragment = null;
            }, () -> {
                warringFragment.dismiss();
                warringFragment = null;
            }, info);
        }
        warringFragment.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * 刷新图片
     */
    private void resetImageViews() {
        // Redraws the three slots from imageList. Slot i is shown only if i < imageList.size(),
        // and hidden slots get a null tag. For example, if the middle of three images is deleted,
        // slots 0 and 1 show the first and third images and slot 2 is hidden. If a bitmap fails to
        // load, that slot keeps its earlier image and tag.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = (ImageView) iv_layout.getChildAt(i);
            if (i > imageList.size() - 1) {
                imageView.setVisibility(View.GONE);
                imageView.setTag(null);
            } else {
                imageView.setVisibility(View.VISIBLE);
                String imagePath = imageList.get(i);
                File file = new File(imagePath);
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.fromFile(file));
                    imageView.setTag(imagePath);
                    imageView.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void showTypeOptions() {

        // The picker is built once and then reused. The callback maps the chosen row index both to
        // the label text and to questionType.
        if (typeOptions == null) {
            OptionsPickerView.Builder builder = new OptionsPickerView.Builder(getActivity(), (options1, options2, options3, v) -> {
                tv_type.setText(typeItems.get(options1));
                haveSelectedType = true;
                questionType = options1 + "";
            });
            typeOptions = OptionsPickerViewStyleHelper.setStyle(builder, getContext()).build();
            typeOptions.setPicker(typeItems);
        }
        typeOptions.show();
    }

    /**
     * 展示地区选择
     */
    private void showCityOptions() {
        if (!haveLoadAddress) {
            ToastUtil.getInstance().showToast("正在加载地址信息，请稍后再试");
        } else {
            if (cityOptions == null) {
                // The label joins the names from both levels. cityCode comes from the first level
                // and areaCode from the second level, while provinceCode is set during loading.
                OptionsPickerView.Builder builder = new OptionsPickerView.Builder(getActivity(), (options1, options2, option3, v) -> {
                    tv_address.setText(options1Items.get(options1).getPickerViewText()
                            + options2Items.get(options1).get(options2).getPickerViewText());
                    cityCode = options1Items.get(options1).getDISTRICTCODE();
                    areaCode = options2Items.get(options1).get(options2).getDISTRICTCODE();
                    haveSelectedAdress = true;
                });
                cityOptions = OptionsPickerViewStyleHelper.setStyle(builder, getContext()).build();
                // Two linked levels: picking row i of the first list shows options2Items.get(i) as
                // the second column.
                cityOptions.setPicker(options1Items, options2Items);
            }
            cityOptions.show();
        }

    }

    @Override
    public View getRightView(Context context, ViewGroup parentView) {
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview, parentView, false);
        textView.setText("提交");
        textView.setOnClickListener(view -> {
            submit();
        });
        return textView;
    }

    /**
     * 提交信件
     */
    private void submit() {
        // The agreement checkbox is checked first. verifyData then toasts only the first missing
        // field, in its own order.
        if (!cb_read.isChecked()) {
            ToastUtil.getInstance().showToast("请阅读并同意用户协议");
        } else if (verifyData()) {
            PoliticsUtil.Question question = new PoliticsUtil.Question();
            question.title = et_title.getText().toString();
            // The public flag is sent as "1" when checked and "0" when not.
            question.arePublic = (cb_public.isChecked() ? "1" : "0");
            question.CONTENT = et_content.getText().toString();
            question.govmsgboxType = questionType;
            // The HTML content is the same plain text as CONTENT.
            question.HTMLCONTENT = question.CONTENT;
            question.province = provinceCode;
            question.city = cityCode;
            question.area = areaCode;
            //匿名
            question.isAnonymous = (cb_phone_contact.isChecked() ? "0" : "1");
            question.phone = et_phone_num.getText().toString();
            question.needUploadImageList = imageList;
            mUploadDialog = new MaterialDialog.Builder(getActivity())
                    .content("信件提交中，请稍候...")
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .canceledOnTouchOutside(false)
                    .build();
            mUploadDialog.show();
            mSubscription = PoliticsUtil.commitQuestion(getActivity(), question)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(success -> mUploadDialog.dismiss())
                    .subscribe(questionResult -> {
                        if (questionResult.isSuccess) {
                            ToastUtil.getInstance().ok().showToast("提交成功");
                            RecordManager.recordEvent(new SubmitGovMsgBoxEvent());
                            // Only a successful submit closes the screen. When login is needed,
                            // the login screen opens over the form so the entered data stays.
                            getActivity().finish();
                        } else if (questionResult.needLogin) {
                            ToastUtil.getInstance().showToast("请登录");
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            ToastUtil.getInstance().showToast(questionResult.errorMessage);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        mUploadDialog.dismiss();
                        ToastUtil.getInstance().showToast("服务器忙，请稍后再试");
                    });
        }
    }

    /**
     * 校验数据完整性
     *
     * @return 数据是否完整
     */
    private boolean verifyData() {
        // Checks run in a fixed order: type, region, title, content, then phone. The phone number
        // is required even when the contact box is unchecked.
        boolean result = false;
        if (!haveSelectedType) {
            ToastUtil.getInstance().showToast("请选择问题类型");
        } else if (!haveSelectedAdress) {
            ToastUtil.getInstance().showToast("请选择区域");
        } else if (TextUtils.isEmpty(et_title.getText())) {
            ToastUtil.getInstance().showToast("请输入问题标题");
        } else if (TextUtils.isEmpty(et_content.getText())) {
            ToastUtil.getInstance().showToast("请输入问题内容");
        } else if (TextUtils.isEmpty(et_phone_num.getText())) {
            ToastUtil.getInstance().showToast("请输入手机号码");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 加载地区字典表
     */
    private void loadAddressList() {
        // Once the region data has loaded, later calls do nothing. Only a failure allows another
        // fetch.
        if (!haveLoadAddress) {
            TRSHttpUtil.getInstance().loadString("http://wz.portal.example/NBHD/nbhd/openDistrict.do?method" +
                    "=listDistricts&districtType=1")
                    .map(json -> {
                        Boolean result = false;
                        String areaData = null;
                        try {
                            // The first element of the "datas" array is taken as the province
                            // node. A JSON error returns false instead of raising an error, so
                            // both failure paths end in the same retry state.
                            areaData = new JSONObject(json).getJSONArray("datas").get(0).toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return false;
                        }
                        Gson gson = new Gson();
                        Area province = gson.fromJson(areaData, Area.class);
                        provinceCode = province.getDISTRICTCODE();
                        // The lists are cleared before they are filled, so a retry after a partial
                        // parse does not leave duplicate rows.
                        options1Items.clear();
                        options1Items.addAll(province.getCHILDRENDISTRICTS());

                        options2Items.clear();
                        // Builds the second level in the same order as the first level, keeping
                        // the indexes that showCityOptions relies on aligned.
                        for (Area a :
                                options1Items) {
                            options2Items.add(a.getCHILDRENDISTRICTS());
                        }

                        result = true;
                        return result;

                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                        // Runs on the main thread. Setting haveLoadAddress here is what lets
                        // showCityOptions build the picker.
                        if (success) {
                            tv_address.setText("请选择");
                            loadAddressFailed = false;
                            haveLoadAddress = true;
                        } else {
                            if (tv_address != null) {
                                tv_address.setText("获取列表信息失败，点击重试");
                            }
                            loadAddressFailed = true;
                            haveLoadAddress = false;
                        }
                    }, throwable -> {
                        if (tv_address != null) {
                            tv_address.setText("获取列表信息失败，点击重试");
                        }
                        loadAddressFailed = true;
                        haveLoadAddress = false;
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A letter still uploading no longer reports to the closed screen.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void onImageSelectedSuccess(String imagePath) {
        File file = new File(imagePath);
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.fromFile(file));
            // The new image goes into slot imageIndex. For example, with two images already
            // attached it lands in slot 2, and imageIndex becomes 3.
            ImageView imageView = (ImageView) iv_layout.getChildAt(imageIndex);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            imageList.add(imagePath);
            imageView.setTag(imagePath);
            imageIndex++;
            // Three is the slot count, so hiding the add button here stops a fourth image from
            // being requested. If the bitmap fails to load, the list, the slots and imageIndex
            // stay unchanged.
            if (imageIndex == 3) {
                iv_add.setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageSelectedFailure(String errorMsg) {

    }
}
