/*
 * Loads typefaces from the app's assets and caches them by path in a static map shared by every
 * caller. Initialization preloads each file in the fonts asset folder. Later lookups create and
 * cache a typeface on first use and return the cached one afterwards. getCurrentTypeface reads a
 * font path from preferences and resolves it the same way.
 */
package com.calbedor.library.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 加载字体的工具类,使用方法:
 *1)TypeFaceUtil.getInstance().getTypeface("fonts/xxx.ttf");
 */
public class TypeFaceUtil {
    private static TypeFaceUtil mInstance;
    private static Context mContext;

    public static TypeFaceUtil getInstance(){
        return mInstance;
    }

    public static void initialize(Context context){
        mInstance = new TypeFaceUtil(context);
    }

    private TypeFaceUtil(Context context){
        mContext = context;
        try {
            String []fontPathArrays = mContext.getResources().getAssets().list("fonts");
            for (String fontPath : fontPathArrays){
                fontPath = "fonts/" + fontPath;
                getTypeface(fontPath);
            }
            // An empty path is mapped to null, so an unset preference resolves to null without any
            // attempt to load an asset.
            sCachedFonts.put("",null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static final Map<String, Typeface> sCachedFonts = new HashMap<>();

    /**
     * Obtain typeface.
     *
     * @param fontPath The full path to font file.
     */
    public Typeface getTypeface(String fontPath) {
        synchronized (sCachedFonts) {
            try {
                if (!sCachedFonts.containsKey(fontPath)) {
                    Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), fontPath);
                    sCachedFonts.put(fontPath, typeface);
                    return typeface;
                } else {
                    return sCachedFonts.get(fontPath);
                }
            } catch (Exception e) {
                // Failures are not cached, so the same bad path is tried again on every call.
                Log.w("FontLoad", "Can't create asset from " + fontPath + ". Make sure you have passed in the correct path and file name.", e);
                return null;
            }
        }
    }
    public Typeface getCurrentTypeface(String current_key){
        return getTypeface(SpUtil.getString(mContext,current_key,""));
    }
}
