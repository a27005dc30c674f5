/*
 * Compares two dot-separated version strings part by part as integers and reports whether the
 * first is strictly newer than the second.
 */
package com.calbedor.nxnews.common.util;

import android.util.Log;

public class VersionCompareUtil {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
    /**
     * Examples: "1.10" vs "1.9" gives true; "1.2.1" vs "1.2" gives true once B runs out of parts;
     * "1.2" vs "1.2.1" and equal versions give false; a non-numeric part is logged and gives
     * false.
     */
    public static boolean isNewVersion(String versionA, String versionB) {
        if (isEmpty(versionA) || isEmpty(versionB)) {
            return false;
        }

        String[] versionAs = versionA.split("\\.");
        String[] versionBs = versionB.split("\\.");
        for (int i = 0; i < versionAs.length; i++) {
            if (i == versionBs.length) {
                return true;
            }

            try {
                int iVersionA = Integer.parseInt(versionAs[i]);
                int iVersionB = Integer.parseInt(versionBs[i]);

                if (iVersionA < iVersionB) {
                    return false;
                }
                // Only reached when A's part is not smaller, so equal parts move on to the next
                // part.
                if (iVersionA <= iVersionB) {
                    continue;
                } else {
                    return true;
                }
            } catch (Exception e) {
                Log.e(VersionCompareUtil.class.getSimpleName(), "版本比较出错 versionA=" + versionA + " versionB=" + versionB);
                return false;
            }
        }

        return false;
    }
}
