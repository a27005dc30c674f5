/*
 * An atlas reply that counts as a success only when code is 0 and a response is present.
 * getTRSImages turns the atlas pictures into image-browser items. The recommend accessors give an
 * empty list instead of null, so callers can test and iterate without null checks.
 */
package com.calbedor.nxnews.common.bean;

import com.calbedor.library.type.TRSImage;

import java.util.ArrayList;
import java.util.List;

/**
 * An atlas reply: {"code":0,"response":{"shareUrl":"...","atlas":[{"picurl","pictitle","picdesc"}],
 * "recommends":[{"docId","title","altas_url","images":[...]}]}}.
 */
public class NXAtlasPage {
    /**
     * Gson keeps this -1 when the reply has no code, so such a reply is not a success.
     */
    private int code = -1;
    private ResponseBean response;

    public boolean isSuccess() {
        return code == 0 && response != null;
    }

    public ResponseBean getResponse() {
        return response;
    }

    /**
     * The atlas pictures as image-browser items; a missing caption or description becomes "".
     */
    public List<TRSImage> getTRSImages() {
        // Builds a new list on each call; a null response or null atlas gives an empty list.
        List<TRSImage> images = new ArrayList<>();
        if (response != null && response.atlas != null) {
            for (ResponseBean.AtlasItem item : response.atlas) {
                TRSImage image = new TRSImage();
                image.url = item.picurl;
                image.title = item.pictitle == null ? "" : item.pictitle;
                image.des = item.picdesc == null ? "" : item.picdesc;
                images.add(image);
            }
        }
        return images;
    }

    public boolean hasRecommendAtlas() {
        // Builds the full list on each call just to test its size.
        return getRecommendImages().size() > 0;
    }

    public List<ResponseBean.RecommendImageItem> getRecommendImages() {
        if (response == null || response.recommends == null) {
            // Each miss gets a new empty list. When recommends is present the live list is
            // returned, so changes made to it change this page.
            return new ArrayList<>();
        }
        return response.recommends;
    }

    public static class ResponseBean {
        private String shareUrl;
        private List<AtlasItem> atlas;
        private List<RecommendImageItem> recommends;

        public String getShareUrl() {
            return shareUrl;
        }

        /**
         * These fields are package-private and read directly by getTRSImages.
         */
        static class AtlasItem {
            String picurl;
            String pictitle;
            String picdesc;
        }

        public static class RecommendImageItem {
            private String docId;
            private String title;
            private String altas_url;
            private List<String> images;

            public String getDocId() {
                return docId;
            }

            public String getTitle() {
                return title;
            }

            public String getAltas_url() {
                return altas_url;
            }

            public List<String> getImages() {
                return images;
            }
        }
    }
}
