package com.calbedor.nxnews.mine.update;

import com.google.gson.annotations.SerializedName;

/**
 * The published latest version (apk.json): {"versionCode":"29","installUrl":"http://…apk",
 * "changelog":"<p>…</p>"}. The change log may hold HTML.
 */
public class UpdateInfo {

    @SerializedName("versionCode")
    private String versionCode;
    @SerializedName("installUrl")
    private String installUrl;
    @SerializedName("changelog")
    private String changelog;

    public String getVersionCode() {
        return versionCode;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public String getChangelog() {
        return changelog;
    }
}
