package com.calbedor.nxnews.news.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一天的数字报(本地格式)：多个版面，每个版面一张版面图和多篇文章
 * Built by PaperDataServer from OneDayPaper. The sections stay null for an empty paper.
 */
public class NXPaper {

    private List<SectionsBean> sections;

    public List<SectionsBean> getSections() {
        return sections;
    }

    public void setSections(List<SectionsBean> sections) {
        this.sections = sections;
    }

    /**
     * 版面：标题(BM+BC)、版面图地址(JPPATH)和版面上的文章
     */
    public static class SectionsBean {
        private String title;
        private String url;
        private List<NewsBean> news;
        /**
         * The decoded page image, kept so a rebind skips the download. Not part of the data.
         */
        private transient Bitmap bitmap;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public void setNews(List<NewsBean> news) {
            this.news = news;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * 文章：详情地址、标题(可含HTML)、版面图上的热区坐标(ZB)、日期、正文、引题、副标题
         */
        public static class NewsBean {
            private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

            private String url;
            private String title;
            private String points;
            private String date;
            private String content;
            private String YT;
            private String FB;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * ZB: the article's area on the page image, the vertices in page-image pixels
             * "x1,y1,x2,y2,..." (any separators).
             */
            public void setPoints(String points) {
                this.points = points;
            }

            /**
             * The numbers of ZB as {x1, y1, x2, y2, ...}; an unpaired last number is dropped, and
             * no ZB gives an empty array.
             */
            public float[] getFloatPoints() {
                List<Float> numbers = new ArrayList<>();
                if (points != null) {
                    Matcher matcher = NUMBER.matcher(points);
                    while (matcher.find()) {
                        numbers.add(Float.parseFloat(matcher.group()));
                    }
                }
                float[] values = new float[numbers.size() / 2 * 2];
                for (int i = 0; i < values.length; i++) {
                    values[i] = numbers.get(i);
                }
                return values;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setYT(String YT) {
                this.YT = YT;
            }

            public void setFB(String FB) {
                this.FB = FB;
            }
        }
    }
}
