/*
 * Data holder for the result of an image upload: a message, an integer status code and a list of
 * entries, each describing one stored file. The class and its nested entry type only store and
 * return values through getters and setters; they do no checks or conversion.
 */
package com.calbedor.nxnews.news.bean;

import java.util.List;

public class UploadImage {

    private String message;
    private int statusCode;

    /**
     * One entry per file in the result; it stays null until setDatas is called.
     */
    private List<DatasBean> datas;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * Describes one file with its size in several units, creation time, source, path, name,
     * appendix id and a size string, all kept exactly as set.
     */
    public static class DatasBean {
        private double FILESIZEFORMB;
        /**
         * FILESIZE is an int, so it holds at most 2,147,483,647, while the KB, MB and GB sizes are
         * doubles and can carry fractions; no setter keeps the size fields consistent with one
         * another.
         */
        private int FILESIZE;
        private double FILESIZEFORKB;
        private String CRTIME;
        private String SRCFILE;
        private double FILESIZEFORGB;
        private String FILEPATH;
        private int APPENDIXID;
        private String FILENAME;
        /**
         * The size is also kept here as a string, separate from the numeric size fields.
         */
        private String SUITABLESIZESTRING;

        public double getFILESIZEFORMB() {
            return FILESIZEFORMB;
        }

        public void setFILESIZEFORMB(double FILESIZEFORMB) {
            this.FILESIZEFORMB = FILESIZEFORMB;
        }

        public int getFILESIZE() {
            return FILESIZE;
        }

        public void setFILESIZE(int FILESIZE) {
            this.FILESIZE = FILESIZE;
        }

        public double getFILESIZEFORKB() {
            return FILESIZEFORKB;
        }

        public void setFILESIZEFORKB(double FILESIZEFORKB) {
            this.FILESIZEFORKB = FILESIZEFORKB;
        }

        public String getCRTIME() {
            return CRTIME;
        }

        public void setCRTIME(String CRTIME) {
            this.CRTIME = CRTIME;
        }

        public String getSRCFILE() {
            return SRCFILE;
        }

        public void setSRCFILE(String SRCFILE) {
            this.SRCFILE = SRCFILE;
        }

        public double getFILESIZEFORGB() {
            return FILESIZEFORGB;
        }

        public void setFILESIZEFORGB(double FILESIZEFORGB) {
            this.FILESIZEFORGB = FILESIZEFORGB;
        }

        public String getFILEPATH() {
            return FILEPATH;
        }

        public void setFILEPATH(String FILEPATH) {
            this.FILEPATH = FILEPATH;
        }

        public int getAPPENDIXID() {
            return APPENDIXID;
        }

        public void setAPPENDIXID(int APPENDIXID) {
            this.APPENDIXID = APPENDIXID;
        }

        public String getFILENAME() {
            return FILENAME;
        }

        public void setFILENAME(String FILENAME) {
            this.FILENAME = FILENAME;
        }

        public String getSUITABLESIZESTRING() {
            return SUITABLESIZESTRING;
        }

        public void setSUITABLESIZESTRING(String SUITABLESIZESTRING) {
            this.SUITABLESIZESTRING = SUITABLESIZESTRING;
        }
    }
}
