/*
 * Holds a document's like count under datas.countPraise. The count reads 0 when its key is
 * missing, and datas is null when absent.
 */
package com.calbedor.nxnews.common.util.interaction.bean;

/**
 * The like count of a document: "datas":{"countPraise":N}.
 */
public class PraiseCountResult {
    private PraiseCount datas;

    public PraiseCount getDatas() {
        return datas;
    }

    public static class PraiseCount {
        private int countPraise;

        public int getCountPraise() {
            return countPraise;
        }
    }
}
