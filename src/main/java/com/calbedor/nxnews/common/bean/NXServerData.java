/*
 * Holds a news list reply: the news items in datas and topic_datas, plus page_info with the page
 * count and current index. No field uses the type parameter T, so every parse yields NXNewsItem
 * lists whatever T is. The no-argument constructors and setters let Gson or callers build and fill
 * instances.
 */
package com.calbedor.nxnews.common.bean;

import com.calbedor.nxnews.news.bean.NXNewsItem;

import java.util.List;

/**
 * A news list reply: {"code":0,"response":{"datas":[...],"topic_datas":[...],"page_info":{...}}}.
 * ResponseBean is not generic, so parsing with the raw class still yields NXNewsItem lists.
 */
public class NXServerData<T> {
    /**
     * Defaults to 0 when the reply has no code, the same value a normal reply carries.
     */
    private int code;
    private ResponseBean response;

    public NXServerData() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean {
        private List<NXNewsItem> datas;
        private List<NXNewsItem> topic_datas;
        /**
         * Each list and page_info stay null when the reply leaves out that key.
         */
        private PageInfoBean page_info;

        public ResponseBean() {
        }

        public List<NXNewsItem> getDatas() {
            return datas;
        }

        public void setDatas(List<NXNewsItem> datas) {
            this.datas = datas;
        }

        public List<NXNewsItem> getTopic_datas() {
            return topic_datas;
        }

        public void setTopic_datas(List<NXNewsItem> topic_datas) {
            this.topic_datas = topic_datas;
        }

        public PageInfoBean getPage_info() {
            return page_info;
        }

        public void setPage_info(PageInfoBean page_info) {
            this.page_info = page_info;
        }

        public static class PageInfoBean {
            /**
             * Both counts read 0 when page_info leaves them out.
             */
            private int page_count;
            private int page_index;

            public PageInfoBean() {
            }

            public int getPage_count() {
                return page_count;
            }

            public void setPage_count(int page_count) {
                this.page_count = page_count;
            }

            public int getPage_index() {
                return page_index;
            }

            public void setPage_index(int page_index) {
                this.page_index = page_index;
            }
        }
    }
}
