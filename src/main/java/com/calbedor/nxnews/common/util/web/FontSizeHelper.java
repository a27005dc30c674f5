/*
 * Turns a saved font level (0 to 4) into a WebView text zoom percentage and lets the user change
 * it from a popup. initFontSize applies the saved level. setFontSizeControlView makes a view open
 * the selector. A pick in the selector saves the new level, then reads it back and applies the
 * zoom at once. The activity is dimmed while the popup is open and restored when it is dismissed.
 */
package com.calbedor.nxnews.common.util.web;

import android.view.View;

import com.calbedor.library.util.SettingUtil;
import com.calbedor.nxnews.common.activity.NewsDetailActivity;
import com.calbedor.nxnews.common.view.ScaleSelectorPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class FontSizeHelper {


    /**
     * The order matters: list position equals the saved level and the popup's selected index, so
     * level 0 is the first label and level 4 the last.
     */
    private static List<String> fontSizeList = new ArrayList<>();
    static {
        fontSizeList.add("极小");
        fontSizeList.add("小");
        fontSizeList.add("中");
        fontSizeList.add("大");
        fontSizeList.add("极大");
    }

    /**
     * Zoom percentages for levels 0 to 4, in steps of 10 from 80. showFontSizeWindow turns a
     * percentage back into an index using that step, so any change to these values must keep the
     * spacing.
     */
    public static int TEXT_SIZE_MIN = 80;
    public static int TEXT_SIZE_SMALL = 90;
    public static int TEXT_SIZE_MEDIUM = 100;
    public static int TEXT_SIZE_BIG = 110;
    public static int TEXT_SIZE_MAX = 120;


    NewsDetailActivity activity;
    public FontSizeHelper(NewsDetailActivity activity){
        this.activity = activity;
    }

    /**
     * 点击按钮的时候，弹出字体大小选择窗口
     * @param v
     */
    public void setFontSizeControlView(View v){
        v.setOnClickListener(view -> {
            showFontSizeWindow();
        });
    }

    /**
     * 进入应用的时候，根据保存的字体资源，显示字体
     */
    public void initFontSize() {

        activity.getWebView().getSettings().setTextZoom(getFontSize(SettingUtil.getCurrentFontSize(activity)));
    }

    private void showFontSizeWindow() {
        int fontSize = getFontSize(SettingUtil.getCurrentFontSize(activity));
        // Example: saved level 3 gives 110, and (110 - 80) / 10 = 3, the matching list position.
        // An unknown saved level falls back to 90, which gives index 1.
        int index = (fontSize - TEXT_SIZE_MIN) /10;

        ScaleSelectorPopupWindow popupWindow = new ScaleSelectorPopupWindow(activity, fontSizeList, index, (position, value) -> {
            // Starts at 2, so a label that matches no case is saved as the middle level.
            int level = 2;
            switch (value) {
                case "极小":
                    level = 0;
                    break;
                case "小":
                    level = 1;
                    break;
                case "中":
                    level = 2;
                    break;
                case "大":
                    level = 3;
                    break;
                case "极大":
                    level = 4;
                    break;
            }
            SettingUtil.setCurrentFontSize(activity, level);
            // Reads the level back from settings instead of using level directly, so the zoom
            // always matches what was stored.
            activity.getWebView().getSettings().setTextZoom(getFontSize(SettingUtil.getCurrentFontSize(activity)));
        });
        popupWindow.setOnDismissListener(()->{
            activity.setAlpha(1.0f);
        });
        // Shown on the activity's content root, then the window is dimmed; the dismiss listener
        // above restores full alpha.
        popupWindow.show(activity.findViewById(android.R.id.content));
        activity.setAlpha(0.7f);

    }

    /**
     * Level to zoom percentage. Any value outside 0 to 4 gives TEXT_SIZE_SMALL, not the medium
     * size.
     */
    private int getFontSize(int currentFontSize){
        int fontSize;
        switch (currentFontSize) {
            case 0:
                fontSize = TEXT_SIZE_MIN;
                break;
            case 1:
                fontSize = TEXT_SIZE_SMALL;
                break;
            case 2:
                fontSize = TEXT_SIZE_MEDIUM;
                break;
            case 3:
                fontSize = TEXT_SIZE_BIG;
                break;
            case 4:
                fontSize = TEXT_SIZE_MAX;
                break;
            default:
                fontSize = TEXT_SIZE_SMALL;
                break;
        }
        return fontSize;
    }


}
