package com.calbedor.nxnews.mine.comm;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of saveAppData (feedback and news tips): {"statusCode":"200","message":"…"}; only "200" is
 * success, otherwise message says why.
 */
public class Status {

    @SerializedName("statusCode")
    private String statusCode;
    @SerializedName("message")
    private String message;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
