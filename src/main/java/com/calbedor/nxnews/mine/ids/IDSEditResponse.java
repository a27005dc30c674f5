package com.calbedor.nxnews.mine.ids;

import com.google.gson.annotations.SerializedName;

/**
 * The decrypted reply to an IDS editUserInfo call. Code 0 means the change was saved.
 */
public class IDSEditResponse {

    @SerializedName("code")
    private int code;
    @SerializedName("desc")
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
