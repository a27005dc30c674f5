/*
 * Talks to the points platform over HTTP on behalf of the logged-in user: crediting points for an
 * operation, fetching point records, fetching the user's invite code and checking an invite code.
 * Every method reads login state and user id from UserInfo through the app context. The three
 * query methods return Rx Observables that the caller must subscribe to, and they fail with
 * UnLoginException for a logged-out user. recordPoint instead subscribes itself and does nothing
 * when no one is logged in. Responses are JSON parsed with one shared Gson instance.
 */
package com.calbedor.nxnews.common.recorde.impl.jf;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calbedor.library.util.TRSHttpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.common.app.NXApp;
import com.calbedor.nxnews.common.exception.UnLoginException;
import com.calbedor.nxnews.common.recorde.impl.jf.bean.CodeResult;
import com.calbedor.nxnews.common.recorde.impl.jf.bean.PointRecordResult;
import com.calbedor.nxnews.common.recorde.impl.jf.bean.PointResult;
import com.calbedor.nxnews.common.recorde.impl.jf.type.OperType;
import com.calbedor.nxnews.mine.UserInfo;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class PointUtil {
    private static final String TAG = "PointUtil";
    static Gson gson = new Gson();
    /**
     * 记录积分到平台
     *
     * @param operType 操作类型
     */
    public static void recordPoint(OperType operType) {
        // Logged-out users earn nothing here: no request is sent and no error is raised.
        if (UserInfo.getLoginStatus(NXApp.app())) {
            String userId = UserInfo.getUserId(NXApp.app());
            String type = operType.getValue();
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("userId", userId);
            paramMap.put("operType", type);
            // Subscribing here starts the request at once; the caller gets no result or error
            // back.
            TRSHttpUtil.getInstance().postString("http://app.portal.example/IGI/point/add", paramMap)
                    .subscribe(response -> {
                        PointResult result = gson.fromJson(response, PointResult.class);
                        // A null parse result or unsuccessful response shows nothing; the toast
                        // appears only on success and when operType allows it for this app
                        // context.
                        if (result != null && result.isSuccess()) {
                            if (operType.needShowToast((NXApp.app()))) {
                                ToastUtil.getInstance().custom(OperType.getToastIcon()).showToast(operType.getToastMessage());
                            }
                        }
                    },throwable -> {
                        // Request failures are only logged and printed, never shown to the user.
                        Log.e(TAG, "积分失败：" + throwable.getMessage());
                        throwable.printStackTrace();
                    });
        }
    }

    public static Observable<PointResult<PointRecordResult>> getPointRecord() {
        Observable<PointResult<PointRecordResult>> observable;
        // Login is checked when the method is called, not on subscribe, so logging in between the
        // call and the subscription still yields the error.
        if (!UserInfo.getLoginStatus(NXApp.app())) {
            observable = Observable.create(subscriber -> {
                subscriber.onError(new UnLoginException());
            });
        } else {
            String userId = UserInfo.getUserId(NXApp.app());
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("userId", userId);
            observable = TRSHttpUtil.getInstance().postString("http://app.portal.example/IGI/point/record", paramMap)
                    .map((response) -> {
                        // The TypeToken keeps the generic PointRecordResult type so Gson parses
                        // the payload into it instead of a plain map.
                        PointResult<PointRecordResult> result = gson.fromJson(response, new TypeToken<PointResult<PointRecordResult>>(){}.getType());
                        return result;
                    });
        }
        return observable;
    }

    public static  Observable<String> getCode() {
        Observable<String> observable;
        if (!UserInfo.getLoginStatus(NXApp.app())) {
            observable = Observable.create(subscriber -> {
                subscriber.onError(new UnLoginException());
            });
        } else {
            String userId = UserInfo.getUserId(NXApp.app());
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("userId", userId);
            observable = TRSHttpUtil.getInstance().postString("http://app.portal.example/IGI/point/queryinvitecode", paramMap)
                    .map(response -> {
                        PointResult<CodeResult> result = gson.fromJson(response, new TypeToken<PointResult<CodeResult>>(){}.getType());
                        // Only the invite code is emitted; if the result or its datas is null, the
                        // exception thrown inside map reaches the subscriber as an error.
                        return result.getDatas().getInviteCode();
                    });
        }
        return observable;
    }

    public static Observable<PointResult> useInvitationCode(String code) {
        Observable<PointResult> observable;
        // An empty or null code is answered locally with no request: the subscriber gets a new
        // PointResult whose only set field is the message.
        if (TextUtils.isEmpty(code)) {
            observable = Observable.create(subscriber -> {
                PointResult result = new PointResult();
                result.setMessage("无效邀请码");
                subscriber.onNext(result);
            });
        } else if (!UserInfo.getLoginStatus(NXApp.app())) {
            observable = Observable.create(subscriber -> {
                subscriber.onError(new UnLoginException());
            });
        } else {
            String userId = UserInfo.getUserId(NXApp.app());
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("userId", userId);
            paramMap.put("inviteCode", code);
            observable = TRSHttpUtil.getInstance().postString("http://app.portal.example/IGI/point/checkinvitecode", paramMap)
                    .map(response -> gson.fromJson(response, PointResult.class));
        }
        return observable;
    }
}
