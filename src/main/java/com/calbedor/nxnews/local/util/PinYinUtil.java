/*
 * Turns a Chinese name into toneless pinyin with each syllable capitalised and joined, so "银川"
 * comes back as "YinChuan". getPinYinName does the conversion and passes each syllable to
 * toUpperCaseFirstOne.
 */
package com.calbedor.nxnews.local.util;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

public class PinYinUtil {

    public static String getPinYinName(String cityName) {
        StringBuilder pinyinName = new StringBuilder();
        try {
            // Joining syllables with commas and then splitting on commas gives one array element
            // per syllable to capitalise.
            String[] cityNameArr = PinyinHelper.convertToPinyinString(cityName, ",", PinyinFormat.WITHOUT_TONE).split(",");
            if (cityNameArr != null) {
                for (int i = 0; i < cityNameArr.length; i++) {
                    pinyinName.append(toUpperCaseFirstOne(cityNameArr[i]));
                }
            }
        } catch (PinyinException e) {
            // The conversion throws before anything is appended, so on failure the caller gets an
            // empty string.
            e.printStackTrace();
        }
        return pinyinName.toString();
    }

    public static String toUpperCaseFirstOne(String s) {
        // An empty piece is returned unchanged, so charAt(0) is never reached for it.
        if (s.isEmpty())
            return s;
        if (Character.isUpperCase(s.charAt(0)))
            return s;
        else
            return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
