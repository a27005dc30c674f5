package com.calbedor.nxnews.mine.message;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the SMS server to verify: {"code":"0"}. "0" the code is right, "1" system error (ask
 * for a new code), "2" or "3" the code is wrong.
 */
public class ResponseCode {

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
