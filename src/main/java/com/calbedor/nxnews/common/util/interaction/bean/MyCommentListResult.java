/*
 * A page of the logged-in user's comments with paging info. Each item pairs the comment text and
 * its time with the title, url and wcmId of the document commented on. This CommentsItem is its
 * own type, separate from the document comment list's, and defines no equals or hashCode.
 */
package com.calbedor.nxnews.common.util.interaction.bean;

import java.util.List;

/**
 * The logged-in user's comments, each with the document it was made on.
 */
public class MyCommentListResult {
    private List<CommentsItem> datas;
    private PageInfo pageInfo;

    public List<CommentsItem> getDatas() {
        return datas;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public static class CommentsItem {
        private String commentContent;
        private String crtime;
        private String title;
        private String docUrl;
        private String wcmId;

        public String getCommentContent() {
            return commentContent;
        }

        /**
         * "yyyy-MM-dd HH:mm:ss"
         */
        public String getCrtime() {
            return crtime;
        }

        public String getTitle() {
            return title;
        }

        public String getDocUrl() {
            return docUrl;
        }

        public String getWcmId() {
            return wcmId;
        }
    }
}
