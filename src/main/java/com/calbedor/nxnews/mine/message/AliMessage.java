package com.calbedor.nxnews.mine.message;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the SMS server to sendMessage, which relays the SMS gateway's answer:
 * {"aliResponse":{"result":{"success":true}}}. success false means no code was sent.
 */
public class AliMessage {

    @SerializedName("aliResponse")
    private AliResponse aliResponse;

    public AliResponse getAliResponse() {
        return aliResponse;
    }

    public static class AliResponse {
        @SerializedName("result")
        private Result result;

        public Result getResult() {
            return result;
        }
    }

    public static class Result {
        @SerializedName("success")
        private boolean success;

        public boolean getSuccess() {
            return success;
        }
    }
}
