/*
 * A dialog where the user types an invitation code and redeems it for points. The constructor
 * wires it up: the custom view init listener finds the input field, and the confirm action
 * validates the text, shows a progress dialog built in onActivityCreated and sends the redeem
 * request off the main thread. On success it shows a toast, posts AddPoint on the RxBus and
 * closes. A failed result or an error only shows a toast and leaves the dialog open for another
 * try. Each request's subscription goes into one CompositeSubscription that onDestroy
 * unsubscribes.
 */
package com.calbedor.nxnews.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.AppUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.R;
import com.calbedor.nxnews.common.app.NXApp;
import com.calbedor.nxnews.common.exception.UnLoginException;
import com.calbedor.nxnews.common.recorde.impl.jf.AddPoint;
import com.calbedor.nxnews.common.recorde.impl.jf.PointUtil;
import com.calbedor.nxnews.common.recorde.impl.jf.bean.PointResult;
import com.calbedor.nxnews.common.view.NXCustomDialogFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MakePointDialogFragment extends NXCustomDialogFragment{

    EditText et_code;

    CompositeSubscription compositeSubscription = new CompositeSubscription();

    private MaterialDialog mProgressDialog;

    public MakePointDialogFragment(){
        // et_code is assigned by the custom view listener and mProgressDialog in onActivityCreated.
        // This action relies on both having run first.
        setActionListener(()->{
            // Only an empty field is rejected here. Any other text is sent, and the server's
            // result decides whether it is valid.
            if(TextUtils.isEmpty(et_code.getText().toString())){
                ToastUtil.getInstance().showToast("邀请码不能为空");
            }else{

                mProgressDialog.show();
                Subscription subscription =  PointUtil.useInvitationCode(et_code.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((PointResult result) ->{
                            mProgressDialog.dismiss();
                            if(result.isSuccess()){
                                ToastUtil.getInstance().custom(R.drawable.ic_money).showToast("使用邀请码成功 积分+100");
                                // Lets any RxBus subscriber listening for AddPoint react to the
                                // new points without holding a reference to this dialog.
                                RxBus.getDefault().post(new AddPoint());
                                dismiss();
                            }else{
                                // The dialog stays open so the user can correct the code and
                                // confirm again.
                                ToastUtil.getInstance().showToast(result.getMessage());

                            }
                        },throwable -> {
                            throwable.printStackTrace();
                            mProgressDialog.dismiss();
                            if(throwable instanceof UnLoginException){
                                ToastUtil.getInstance().showToast("请登录后使用邀请码");
                            }else{
                                ToastUtil.getInstance().showToast("服务器忙 请稍后再试");
                            }
                        });

                // Collected so onDestroy can cancel a request still in flight, which stops its
                // callbacks from touching the dialog and progress dialog after they are gone.
                compositeSubscription.add(subscription);



            }
        });


        setCustomViewInitListener((View customView) -> {
            et_code = (EditText) customView.findViewById(R.id.et_code);
        });

        // The last argument names the content layout, which must contain the et_code field that
        // the init listener looks up.
        setWarringInfo(new WarringInfo("填写邀请码" ,"" ,"取消" ,"确定" ,R.layout.layout_make_point));

        // Uses the application context because a fragment being constructed is not yet attached,
        // so getActivity() would return null here.
        setWidth(AppUtil.dip2px(NXApp.app() ,250));


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indeterminate and not cancelled by an outside touch, so the user waits for the request.
        // It is built here because the fragment only has an activity once attached.
        mProgressDialog = new MaterialDialog.Builder(getActivity()).progress(true,0).progressIndeterminateStyle(true).canceledOnTouchOutside(false).build();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeSubscription.unsubscribe();
    }
}
