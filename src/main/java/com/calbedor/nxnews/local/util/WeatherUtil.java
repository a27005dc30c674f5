/*
 * Maps weather text from a forecast to a drawable resource id, and builds day-to-night
 * descriptions. getWeatherPicThroughName first tries an exact match against a fixed set of terms.
 * It then searches for the same terms as substrings, in the same order, and falls back to the
 * overcast picture if neither finds one. weatherTodayStr produces combined "A转B" strings, and only
 * the substring search can resolve those.
 */
package com.calbedor.nxnews.local.util;

import com.calbedor.nxnews.R;

public class WeatherUtil {
    //通过天气文字（如“晴转多云”）获取图片资源id
    public static int getWeatherPicThroughName(String str) {

        // Zero marks "no term matched yet" and is checked at the end; Android resource ids are
        // never 0.
        int drawable = 0;
        if (str.equals("多云")) {
            drawable = R.drawable.weather_cloudy1;
        } else if (str.equals("晴")) {
            drawable = R.drawable.weather_sunny;
        } else if (str.equals("中雪")) {
            drawable = R.drawable.weather_med_snow;
        } else if (str.equals("大雨")) {
            drawable = R.drawable.weather_big_rainy;
        } else if (str.equals("大雪")) {
            drawable = R.drawable.weather_big_snow;
        } else if (str.equals("小雨")) {
            drawable = R.drawable.weather_small_rain;
        } else if (str.equals("小雪")) {
            drawable = R.drawable.weather_small_snow;
        } else if (str.equals("扬尘")) {
            drawable = R.drawable.weather_raise_dust;
        } else if (str.equals("暴雨")) {
            drawable = R.drawable.weather_heavy_rain;
        } else if (str.equals("暴雪")) {
            drawable = R.drawable.weather_heavy_snow;
        } else if (str.equals("沙尘暴")) {
            drawable = R.drawable.weather_sand_storm;
        } else if (str.equals("浮尘")) {
            drawable = R.drawable.weather_fly_ash;
        } else if (str.equals("阴")) {
            drawable = R.drawable.weather_overcast;
        } else if (str.equals("阵雨")) {
            drawable = R.drawable.weather_shower;
        } else if (str.equals("雨夹雪")) {
            drawable = R.drawable.weather_rain_with_snow;
        } else if (str.equals("雷阵雨")) {
            drawable = R.drawable.weather_thunder_rain;
        } else if (str.equals("雷阵雨伴有冰雹")) {
            drawable = R.drawable.weather_thunder_rain_hail;
        } else if (str.equals("雾")) {
            drawable = R.drawable.weather_fog;
        } else if (str.equals("霾")) {
            drawable = R.drawable.weather_haze;
        } else {
            // Compound strings such as "晴转多云" reach this branch, and the first term found in this
            // order wins. "晴转多云" gets the cloudy picture because "多云" is tested before "晴", and
            // "小雨转中雪" gets medium snow because "中雪" comes before "小雨".
            if (str.contains("多云")) {
                drawable = R.drawable.weather_cloudy1;
            } else if (str.contains("晴")) {
                drawable = R.drawable.weather_sunny;
            } else if (str.contains("中雪")) {
                drawable = R.drawable.weather_med_snow;
            } else if (str.contains("大雨")) {
                drawable = R.drawable.weather_big_rainy;
            } else if (str.contains("大雪")) {
                drawable = R.drawable.weather_big_snow;
            } else if (str.contains("小雨")) {
                drawable = R.drawable.weather_small_rain;
            } else if (str.contains("小雪")) {
                drawable = R.drawable.weather_small_snow;
            } else if (str.contains("扬尘")) {
                drawable = R.drawable.weather_raise_dust;
            } else if (str.contains("暴雨")) {
                drawable = R.drawable.weather_heavy_rain;
            } else if (str.contains("暴雪")) {
                drawable = R.drawable.weather_heavy_snow;
            } else if (str.contains("沙尘暴")) {
                drawable = R.drawable.weather_sand_storm;
            } else if (str.contains("浮尘")) {
                drawable = R.drawable.weather_fly_ash;
            } else if (str.contains("阴")) {
                drawable = R.drawable.weather_overcast;
            } else if (str.contains("阵雨") && !str.contains("雷阵雨")) {
                drawable = R.drawable.weather_shower;
            } else if (str.contains("雨夹雪")) {
                drawable = R.drawable.weather_rain_with_snow;
            } else if (str.contains("雷阵雨") && !str.contains("雷阵雨伴有冰雹")) {
                drawable = R.drawable.weather_thunder_rain;
            } else if (str.contains("雷阵雨伴有冰雹")) {
                drawable = R.drawable.weather_thunder_rain_hail;
            } else if (str.contains("雾")) {
                drawable = R.drawable.weather_fog;
            } else if (str.contains("霾")) {
                drawable = R.drawable.weather_haze;
            }
        }
        // Text that contains none of the terms gets the overcast picture, so the method never
        // returns 0.
        if (drawable == 0) {
            drawable = R.drawable.weather_overcast;
        }
        return drawable;
    }

    //通过"晴""阴"转"多云"获取白天转黑夜标语(如“晴转多云”)
    public static String weatherTodayStr(String dayStr, String nightStr) {
        String weatherStr;
        // Equal day and night texts collapse into one: ("晴","晴") gives "晴", while ("晴","多云") gives
        // "晴转多云".
        if (dayStr.equals(nightStr)) {
            weatherStr = dayStr;
        } else {
            weatherStr = dayStr + "转" + nightStr;
        }
        return weatherStr;
    }
}
