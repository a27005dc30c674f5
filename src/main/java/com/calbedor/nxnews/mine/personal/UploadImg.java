package com.calbedor.nxnews.mine.personal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the avatar upload: {"statusCode":"200","message":"…","datas":[{"FILEPATH":"http://…"}]},
 * one entry per stored file.
 */
public class UploadImg {

    @SerializedName("statusCode")
    private String statusCode;
    @SerializedName("message")
    private String message;
    @SerializedName("datas")
    private List<DatasBean> datas;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * The URL the stored file is served at.
         */
        @SerializedName("FILEPATH")
        private String filePath;

        public String getFilePath() {
            return filePath;
        }
    }
}
