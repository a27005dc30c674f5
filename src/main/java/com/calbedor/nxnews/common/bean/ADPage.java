/*
 * The splash ad list parsed from the server reply, with the ad items under response.datas. Each
 * item's identity is its material file name, worked out on first use from the last path segment of
 * its url. equals and hashCode then compare ads by that file, not by object.
 */
package com.calbedor.nxnews.common.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 启动页广告列表
 */
public class ADPage {
    private int code;
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private List<ADItem> datas;

        public List<ADItem> getDatas() {
            return datas;
        }

        /**
         * 广告素材，图片直接展示，视频下载后展示；以素材文件名判断是否为同一个广告
         */
        public static class ADItem {
            private String url;
            private String ad_url;
            private boolean isVideo;
            private String fileName;
            private String path;

            public String getUrl() {
                return url;
            }

            public String getAd_url() {
                return ad_url;
            }

            public boolean isVideo() {
                return isVideo;
            }

            /**
             * 素材文件名，与下载任务的文件名一致，取url的最后一段
             */
            public String getFileName() {
                // For example, the url "…/ad/img01.jpg" gives "img01.jpg". A url with no '/' gives
                // the whole url, since lastIndexOf returns -1. A file name that was set is kept
                // and the url is not read.
                if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url)) {
                    fileName = url.substring(url.lastIndexOf('/') + 1);
                }
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            @Override
            public boolean equals(Object o) {
                // Two items with neither url nor file name are equal, since TextUtils.equals
                // treats two nulls as equal.
                return o instanceof ADItem && TextUtils.equals(getFileName(), ((ADItem) o).getFileName());
            }

            @Override
            public int hashCode() {
                // A null file name hashes to 0, which keeps hashCode consistent with equals.
                return getFileName() == null ? 0 : getFileName().hashCode();
            }
        }
    }
}
