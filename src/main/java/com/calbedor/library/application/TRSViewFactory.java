/*
 * Maps type codes read from raw JSON files to fragment and activity class names, and builds
 * fragments or starts activities from them. initialize must run before createFragment or
 * showActivity, since both only read the two static maps it fills, and calling it again clears and
 * reloads them. Each map is read from its base file and then its ext file, and that order of
 * readMap calls is what lets putAll replace a base key.
 */
package com.calbedor.library.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.calbedor.library.Const;
import com.calbedor.library.fragment.TRSFragment;
import com.calbedor.library.type.TRSChannel;
import com.calbedor.library.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds screens from type codes. The maps are JSON objects {"type": "fully qualified class"} in
 * res/raw: the base file, then the optional ext file whose entries override the base.
 */
public class TRSViewFactory {
    private static final String TAG = "TRSViewFactory";
    private static final String EXTRA_CHANNEL = "channel";
    private static final String KEY_CHANNEL = "key_channel";
    private static final Map<String, String> sFragmentMap = new HashMap<>();
    private static final Map<String, String> sActivityMap = new HashMap<>();

    public static void initialize(Context context) {
        sFragmentMap.clear();
        sActivityMap.clear();
        readMap(context, Const.BASE_TYPE_FRAGMENT_MAP_PATH, sFragmentMap);
        readMap(context, Const.EXT_TYPE_FRAGMENT_MAP_PATH, sFragmentMap);
        readMap(context, Const.BASE_TYPE_ACTIVITY_MAP_PATH, sActivityMap);
        readMap(context, Const.EXT_TYPE_ACTIVITY_MAP_PATH, sActivityMap);
    }

    private static void readMap(Context context, String path, Map<String, String> into) {
        try {
            Map<String, String> map = new Gson().fromJson(
                    FileUtil.readStreamString(FileUtil.getStream(context, path), "UTF-8"),
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            // An IOException, such as a missing ext file, is only logged and keeps what was
            // already read; an empty JSON body parses to null and adds nothing.
            if (map != null) into.putAll(map);
        } catch (IOException e) {
            Log.i(TAG, "no type map " + path);
        }
    }

    /**
     * The fragment mapped to the channel's type, with the channel in its arguments ("channel" and
     * "key_channel") and its url (TRSFragment.EXTRA_URL). An unmapped type gives an empty
     * fragment.
     */
    public static Fragment createFragment(Context context, TRSChannel channel) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CHANNEL, channel);
        args.putSerializable(KEY_CHANNEL, channel);
        args.putString(TRSFragment.EXTRA_URL, channel.getUrl());
        String cls = sFragmentMap.get(channel.getType());
        if (cls == null) {
            Log.w(TAG, "no fragment for type " + channel.getType());
            Fragment fragment = new Fragment();
            fragment.setArguments(args);
            return fragment;
        }
        // The class name must name a support-library Fragment subclass; the Bundle becomes its
        // arguments, which TRSFragment.getUrl reads.
        return Fragment.instantiate(context, cls, args);
    }

    public static void showActivity(Context context, String type) {
        String cls = sActivityMap.get(type);
        if (cls == null) {
            // An unmapped type is only logged and starts nothing.
            Log.w(TAG, "no activity for type " + type);
            return;
        }
        Intent intent = new Intent().setClassName(context, cls);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
