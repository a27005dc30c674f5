/*
 * Splits the city-type entries out of a server channel list, keeps them in a static list, and puts
 * one selected city back where the first city entry stood. onDataReceived must run first, because
 * getSelectedCity resolves nothing while the list is empty. selectCity then switches the selection
 * and saves the chosen title in preferences so the next start restores it. updateChannelList
 * copies the selection into an existing list, and all of this state is static and shared.
 */
package com.calbedor.nxnews.common.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.util.SpUtil;
import com.calbedor.library.util.ToastUtil;
import com.calbedor.nxnews.common.event.CityChangeEvent;
import com.calbedor.nxnews.common.view.NXCustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CityChannelHelper {

    public static final String TYPE_CITY = "1";
    /**
     * Resolved once by getSelectedCity and afterwards replaced only by selectCity; later
     * onDataReceived calls do not reset it.
     */
    private static TRSChannel selectedCity;

    private static NXCustomDialogFragment fragment;

    /**
     * Holds only city-type channels, in server order; each onDataReceived call clears and refills
     * it.
     */
    static List<TRSChannel> cityChannelList = new ArrayList<>();
    private static final String KEY_LAST_CITY = "key_selected_city_name";
    /**
     * Position of selectedCity in cityChannelList, which selectCity checks to skip the city
     * already chosen; it stays 0 when the stored name falls back to the first city.
     */
    private static int selectedChannelIndex = 0;

    /**
     * 获取缓存的选择过的城市
     * @return
     */
    public static TRSChannel getSelectedCity(Context context) {
        // Resolved once, and only after onDataReceived has filled the list. If the stored name is
        // not in the list, the first city is taken.
        if (selectedCity == null && cityChannelList != null && cityChannelList.size() > 0) {
            String lastCityName = SpUtil.getString(context, KEY_LAST_CITY, "银川");
            if (TextUtils.isEmpty(lastCityName)) {
                selectedCity = cityChannelList.get(0);
            } else {
                // The lookup uses a probe channel holding only the title, so whether it matches
                // depends on how TRSChannel.equals compares entries.
                TRSChannel channel = new TRSChannel();
                channel.setTitle(lastCityName);
                int i = cityChannelList.indexOf(channel);
                if (i != -1) {
                    selectedCity = cityChannelList.get(i);
                    selectedChannelIndex = i;
                } else {
                    selectedCity = cityChannelList.get(0);
                }
            }
        }
        return selectedCity;
    }

    /**
     * 当服务器获取到城市频道时回调
     * @param context
     * @param channels
     */
    public static void onDataReceived(Context context, List<TRSChannel> channels) {
        cityChannelList.clear();

        // 清理所有城市频道，方便之后的添加
        int index = -1;
        int i = 0;
        // Records the first city position in the original list: for [A, city B, city C, D], index
        // becomes 1 and the list holds B and C. Every channel needs a non-null type, because
        // getType().equals is called directly.
        for (TRSChannel channel : channels) {
            if (channel.getType().equals(TYPE_CITY)) {
                if (index == -1) {
                    index = i;
                }
                cityChannelList.add(channel);
            }
            i++;
        }

        // Without any city-type entry index is still -1 here, and no city is added.
        channels.removeAll(cityChannelList);

        // 获取到最后一个城市
        TRSChannel channel = getSelectedCity(context);

        // 将单例的城市对象加入频道中
        if (index != -1) {
            // Continuing the example, removeAll leaves [A, D] and this insert gives [A, selected
            // city, D], so several city entries become one at the first city's position.
            channels.add(index, channel);
        }
    }

    /**
     * 选择城市，
     * fromUser = true 表示用户选择，因此选择切换到目标城市
     * fromUser = false 表示用户进入NxNews所触发的选择，因此需要询问用户是否需要切换到目标城市
     *
     * @param context
     * @param cityName
     * @param fromUser
     * @return true 表示成功选择了一个城市
     */
    public static boolean selectCity(Context context, String cityName, boolean fromUser) {
        // A one-element array lets the dialog callbacks assign the result, since lambdas may only
        // capture effectively final locals.
        final boolean[] change = {false};
        TRSChannel trsChannel = new TRSChannel();
        trsChannel.setTitle(cityName);

        int index = cityChannelList.indexOf(trsChannel);

        if (index != -1) {
            // Picking the index already selected changes nothing and returns false.
            if (selectedChannelIndex != index) {
                if (fromUser) {
                    selectedCity = cityChannelList.get(index);
                    selectedChannelIndex = index;
                    SpUtil.putString(context, KEY_LAST_CITY, selectedCity.getTitle());
                    change[0] = true;
                } else {
                    // A city the user declined before is stored under this key, so no prompt is
                    // shown again for that same name.
                    String ignoreCityName = SpUtil.getString(context, "key_ignore_city_name");

                    if (cityName.equals(ignoreCityName)) {
                        change[0] = false;
                    } else {
                        NXCustomDialogFragment.WarringInfo info = new NXCustomDialogFragment.WarringInfo();
                        info.setTitle("提示");
                        info.setContent("当前城市为" + cityName + ",是否切换到当前城市");
                        info.setCancel("取消");
                        info.setAllow("切换");

                        // The callbacks run only when the user answers, after selectCity has
                        // returned, so this path returns false; an accepted switch is announced
                        // through CityChangeEvent and clears the declined name.
                        fragment = new NXCustomDialogFragment(() -> {
                            SpUtil.putString(context, "key_ignore_city_name", "");
                            selectedCity = cityChannelList.get(index);
                            selectedChannelIndex = index;
                            SpUtil.putString(context, KEY_LAST_CITY, selectedCity.getTitle());
                            RxBus.getDefault().post(new CityChangeEvent());
                            change[0] = true;
                            fragment.dismiss();

                        }, () -> {
                            SpUtil.putString(context, "key_ignore_city_name", cityName);
                            change[0] = false;
                        }, info);

                        // The prompt appears only over a FragmentActivity that is not finishing;
                        // otherwise the selection stays as it is.
                        if (context instanceof FragmentActivity) {
                            FragmentActivity fragmentActivity = (FragmentActivity) context;
                            if (!fragmentActivity.isFinishing()) {
                                fragment.show(fragmentActivity.getSupportFragmentManager(), "");
                            }
                        }

                    }
                }
            }
            // 选择了相同的城市
        } else {
            if (fromUser) {
                // An unknown city is reported only for user choices; the automatic path stays
                // silent.
                ToastUtil.getInstance().showToast("暂不支持该地区");
            }
        }
        return change[0];
    }

    public static void updateChannelList(List<TRSChannel> channelList) {
        // Takes the first entry that is still city type or already retyped to "2003", so repeated
        // calls keep updating the same slot.
        int index = -1;
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).getType().equals(TYPE_CITY)) {
                channelList.get(i).setType("2003");
                index = i;
                break;
            } else if (channelList.get(i).getType().equals("2003")) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            // selectedCity must already be resolved here; it is retyped as well, and its title,
            // url and id are copied into the found entry.
            selectedCity.setType("2003");
            TRSChannel beforeChannel = channelList.get(index);
            beforeChannel.setTitle(selectedCity.getTitle());
            beforeChannel.setUrl(selectedCity.getUrl());
            beforeChannel.setId(selectedCity.getId());
        }
    }
}
