/*
 * Reads the EMUI API level from the system build.prop file and caches it in the static level
 * field. A missing file, a failed read or an unparsable value all leave the result at 0.
 */
package com.calbedor.pushlibrary.huawei;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class HWUtil {

    static int level = 0;

    public static int getEmuiLeval(){
        // Only a positive level is cached, so while the result is 0 every call reads the file
        // again.
        if (level > 0) {
            return level;
        }
        Properties prop = new Properties();
        File file = new File(Environment.getRootDirectory(), "build.prop");
        if (file != null && file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                prop.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // If loading failed the Properties object is empty, so this check is false and level stays
        // 0.
        if (prop.containsKey("ro.build.hw_emui_api_level")) {
            String version = prop.getProperty("ro.build.hw_emui_api_level");
            try {
                level = Integer.parseInt(version);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return level;
    }
}
