/*
 * Wraps one location client that reports the device's current city name to one listener at a time.
 * init must be called once to build the client. getLocalCity starts a single fix and arms a
 * 3-second timeout. The location callback stops the client, cleans the city name and hands the
 * result to a main-thread handler, which calls onSuccess or onFailed.
 */
package com.calbedor.nxnews.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    public static LocationClient mLocationClient = null;

    public static BDLocationListener myListener = new MyLocationListener();

    private static final int MESSAGE_TIME_OUT = 1;
    private static final int MESSAGE_LOCATION_GET = 2;

    private static boolean haveInit = false;

    private static GetLocalCityListener localCityListener;
    private static String lastCityName;

    public static void init(Context context) {
        if (!haveInit) {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

            option.setCoorType("bd09ll");// 坐标系转换
            option.setIsNeedAddress(true);// 打开地址
            option.setOpenGps(true);// 打开GPS
            option.setLocationNotify(true);// 当GPS有效时，按照1s/1次频率输出到GPS
            option.setEnableSimulateGps(false);// 是否需要过滤GPS仿真结果

            // The application context is used so the static client is not tied to the calling
            // activity.
            mLocationClient = new LocationClient(context.getApplicationContext(), option);
            mLocationClient.registerLocationListener(myListener);
            haveInit = true;
        }
    }

    public static void getLocalCity(GetLocalCityListener getLocalCityListener) {
        if (!haveInit) {
            throw new RuntimeException("you must call init method before getLocalCity");
        }
        // Only the latest listener is kept; a second call before a result replaces the first,
        // which then gets no callback.
        localCityListener = getLocalCityListener;
        mLocationClient.start();
        mLocationClient.requestLocation();

        if (localCityListener != null) {
            // With a null listener no timeout is armed, and the location result is not delivered
            // either.
            mHandler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, 3 * 1000);// 3s内没回调，就认为定位失败
        }
    }

    public interface GetLocalCityListener {
        void onSuccess(String cityName);

        void onFailed();
    }

    /**
     * 实现实时位置回调监听
     */
    public static class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            mLocationClient.stop();// 获取到数据后就取消定位
            String cityName = bdLocation.getCity();

            // A missing city reuses the last good name, so a repeated request can still succeed.
            if (cityName == null) {
                cityName = lastCityName;
            }

            Boolean isValidate = !TextUtils.isEmpty(cityName);
            if (isValidate) {

                // A name ending in 市 loses that last character before it is stored and reported.
                if (cityName.endsWith("市")) {
                    cityName = cityName.substring(0, cityName.length() - 1);
                }
                lastCityName = cityName;
            }
            if (localCityListener != null) {// 回调
                // Cancelling the pending timeout keeps onFailed from firing once a result has
                // arrived.
                mHandler.removeMessages(MESSAGE_TIME_OUT);
                Message message = Message.obtain();
                message.what = MESSAGE_LOCATION_GET;
                // Validity travels in arg1 as 1 or 0 and the name in obj, because the handler runs
                // later on the main thread.
                message.arg1 = isValidate ? 1 : 0;
                message.obj = cityName;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

    }

    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TIME_OUT:
                    if (localCityListener != null) {
                        localCityListener.onFailed();
                    }
                    break;
                case MESSAGE_LOCATION_GET:
                    boolean isValidate = msg.arg1 == 1;
                    String cityName = (String) msg.obj;
                    if (isValidate) {
                        // localCityListener is not null here, because this message is sent only
                        // when a listener was set.
                        localCityListener.onSuccess(cityName);
                    } else {
                        localCityListener.onFailed();
                    }
                    break;
            }
        }
    };
}
