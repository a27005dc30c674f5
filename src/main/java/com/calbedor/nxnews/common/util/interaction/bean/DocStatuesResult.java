/*
 * The user's like and favourite state for one document, each sent as 0 or 1. A missing key reads
 * as 0, and datas is null when absent.
 */
package com.calbedor.nxnews.common.util.interaction.bean;

/**
 * Whether the user has liked / kept a document: "datas":{"isFavorite":0|1,"isPraise":0|1}.
 */
public class DocStatuesResult {
    private DocStatus datas;

    public DocStatus getDatas() {
        return datas;
    }

    public static class DocStatus {
        private int isFavorite;
        private int isPraise;

        public int getIsFavorite() {
            return isFavorite;
        }

        public int getIsPraise() {
            return isPraise;
        }
    }
}
