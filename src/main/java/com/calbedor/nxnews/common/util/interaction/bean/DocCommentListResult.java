/*
 * A page of one document's comments with its paging info. Each comment holds its text, author,
 * time, like count and like flag, plus replies of the same type. A comment's identity is its id
 * alone, so equals, contains and sets find the same comment in a newly loaded list.
 */
package com.calbedor.nxnews.common.util.interaction.bean;

import java.util.List;

/**
 * The comments of one document: {"statusCode":200,"datas":[...],"pageInfo":{"totalPage":N}}.
 */
public class DocCommentListResult {
    private List<CommentsItem> datas;
    private PageInfo pageInfo;

    public List<CommentsItem> getDatas() {
        return datas;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * One comment with its replies. Two items are the same comment when their ids match, so a
     * polled list can be told apart from what is already shown.
     */
    public static class CommentsItem {
        private int commentId;
        private String commentContent;
        private String nickname;
        private String avatar;
        private String crtime;
        private int praiseNum;
        /**
         * Sent as an int; isPraise() treats any non-zero value as liked.
         */
        private int isPraise;
        /**
         * The replies; null when the key is absent.
         */
        private List<CommentsItem> childComments;

        public int getCommentId() {
            return commentId;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * "yyyy-MM-dd HH:mm:ss"
         */
        public String getCrtime() {
            return crtime;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        /**
         * Only praiseNum and isPraise can be changed after parsing.
         */
        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public String getPraisNumStr() {
            // Returns the count as text, for example 12 becomes "12".
            return String.valueOf(praiseNum);
        }

        public boolean isPraise() {
            return isPraise != 0;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public List<CommentsItem> getChildComments() {
            return childComments;
        }

        @Override
        public boolean equals(Object o) {
            // Only commentId is compared, so an updated copy with other content or likes equals
            // the old one. Items with no id default to 0 and are all equal to each other.
            return o instanceof CommentsItem && ((CommentsItem) o).commentId == commentId;
        }

        @Override
        public int hashCode() {
            // The hash is the id itself, which keeps it consistent with equals.
            return commentId;
        }
    }
}
