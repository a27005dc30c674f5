/*
 * Holds the parsed form of a JSON reply, with Gson filling each field from the key named in its
 * @SerializedName annotation. The top level carries a result string, a list of Content entries and
 * one SummaryInfo block of counts. Gson fills the inner Content and SummaryInfo classes in the
 * same pass when it reads the nested objects. No value is validated or converted here: every field
 * is a plain holder, and a key missing from the JSON leaves its field null. ReleaseSection sizes
 * its rows from the content list and reads the avatar, source site, body, publication time, via
 * and URL fields from each entry.
 */
package com.calbedor.nxnews.local;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReleaseData {

    /**
     * Starts null and stays null when the reply has no "content" key, while an empty JSON array
     * gives an empty list; ReleaseSection calls size() on it, so the key must be present before
     * this object is bound to rows.
     */
    @SerializedName("content")
    @Expose
    private List<Content> content = null;
    @SerializedName("summary_info")
    @Expose
    private SummaryInfo summaryInfo;
    /**
     * Kept exactly as received; nothing in this class parses or checks it.
     */
    @SerializedName("result")
    @Expose
    private String result;

    /**
     * 
     * @return
     *     The result
     */
    public String getResult() {
        return result;
    }

    /**
     * 
     * @param result
     *     The result
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 
     * @return
     *     The summaryInfo
     */
    public SummaryInfo getSummaryInfo() {
        return summaryInfo;
    }

    /**
     * 
     * @param summaryInfo
     *     The summary_info
     */
    public void setSummaryInfo(SummaryInfo summaryInfo) {
        this.summaryInfo = summaryInfo;
    }


    /**
     * Returns the list Gson created, or the one last passed to setContent, as the same object, so
     * any change to it is seen by every caller holding this ReleaseData.
     */
    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing ReleaseData, and code
     * outside Gson must create it through an existing instance (outer.new Content()). Every JSON
     * key here is uppercase and mapped explicitly, because the Java field names use a different
     * case.
     */
    public class Content {

        @SerializedName("IR_CONTENT")
        @Expose
        private String iRCONTENT;
        /**
         * Unlike the other fields, the Java name keeps the JSON key's exact case; ReleaseSection
         * loads this value into the iv_avatar image view.
         */
        @SerializedName("HEADIMG")
        @Expose
        private String HEADIMG;
        @SerializedName("ID")
        @Expose
        private String iD;
        @SerializedName("PUBURL")
        @Expose
        private String pUBURL;
        @SerializedName("IR_GROUPNAME")
        @Expose
        private String iRGROUPNAME;
        @SerializedName("IR_HKEY")
        @Expose
        private String iRHKEY;
        @SerializedName("IR_STATUS_CONTENT")
        @Expose
        private String iRSTATUSCONTENT;
        /**
         * Fields typed Object take whatever JSON value arrives. Gson produces a String, Double,
         * Boolean, list, map or null, so a reader must check the runtime type before casting.
         */
        @SerializedName("IR_THUMBNAIL_PIC")
        @Expose
        private Object iRTHUMBNAILPIC;
        /**
         * ReleaseSection copies this into the URL of a new TRSNewsItem when a row is tapped, and
         * the detail screen is opened with that URL alone.
         */
        @SerializedName("IR_URLNAME")
        @Expose
        private String iRURLNAME;
        /**
         * ReleaseSection shows this value after a fixed prefix label in the row's source line.
         */
        @SerializedName("IR_VIA")
        @Expose
        private String iRVIA;
        @SerializedName("IR_VURL")
        @Expose
        private Object iRVURL;
        @SerializedName("MD5TAG")
        @Expose
        private String mD5TAG;
        @SerializedName("IR_EMOTIONAL_VALUE")
        @Expose
        private Object iREMOTIONALVALUE;
        @SerializedName("IR_SRESERVED1")
        @Expose
        private Object iRSRESERVED1;
        @SerializedName("IR_KEYWORDS")
        @Expose
        private String iRKEYWORDS;
        @SerializedName("ZB_KEYWORDS5_PHRASE")
        @Expose
        private String zBKEYWORDS5PHRASE;
        /**
         * ReleaseSection shows this text without its last two characters as the row title; for
         * example, an 8-character value shows its first 6.
         */
        @SerializedName("ZB_SOURCE_SITE")
        @Expose
        private String zBSOURCESITE;
        @SerializedName("ZB_KEYWORDS5_CHAR")
        @Expose
        private String zBKEYWORDS5CHAR;
        @SerializedName("ZB_GUID_CHAR")
        @Expose
        private String zBGUIDCHAR;
        /**
         * Separate from the IR_CONTENT key. ReleaseSection renders only this one, turning the HTML
         * into plain text, and shows fixed fallback text when it is null or empty.
         */
        @SerializedName("CONTENT")
        @Expose
        private String cONTENT;
        @SerializedName("ZB_DEPARTMENT")
        @Expose
        private Object zBDEPARTMENT;
        /**
         * Stored as a string. ReleaseSection parses it with the pattern yyyy/MM/dd HH:mm:ss, and a
         * value that does not match leaves the date view unset.
         */
        @SerializedName("DOCPUBTIME")
        @Expose
        private String dOCPUBTIME;

        /**
         * @return The HEADIMG
         */
        public String getHEADIMG() {
            return HEADIMG;
        }

        /**
         * @param HEADIMG
         *         The HEADIMG
         */
        public void setHEADIMG(String HEADIMG) {
            this.HEADIMG = HEADIMG;
        }


        /**
         * @return The iD
         */
        public String getID() {
            return iD;
        }

        /**
         * @param iD
         *         The ID
         */
        public void setID(String iD) {
            this.iD = iD;
        }

        /**
         * @return The pUBURL
         */
        public String getPUBURL() {
            return pUBURL;
        }

        /**
         * @param pUBURL
         *         The PUBURL
         */
        public void setPUBURL(String pUBURL) {
            this.pUBURL = pUBURL;
        }

        /**
         * @return The iRGROUPNAME
         */
        public String getIRGROUPNAME() {
            return iRGROUPNAME;
        }

        /**
         * @param iRGROUPNAME
         *         The IR_GROUPNAME
         */
        public void setIRGROUPNAME(String iRGROUPNAME) {
            this.iRGROUPNAME = iRGROUPNAME;
        }

        /**
         * @return The iRHKEY
         */
        public String getIRHKEY() {
            return iRHKEY;
        }

        /**
         * @param iRHKEY
         *         The IR_HKEY
         */
        public void setIRHKEY(String iRHKEY) {
            this.iRHKEY = iRHKEY;
        }

        /**
         * @return The iRSTATUSCONTENT
         */
        public String getIRSTATUSCONTENT() {
            return iRSTATUSCONTENT;
        }

        /**
         * @param iRSTATUSCONTENT
         *         The IR_STATUS_CONTENT
         */
        public void setIRSTATUSCONTENT(String iRSTATUSCONTENT) {
            this.iRSTATUSCONTENT = iRSTATUSCONTENT;
        }

        /**
         * @return The iRTHUMBNAILPIC
         */
        public Object getIRTHUMBNAILPIC() {
            return iRTHUMBNAILPIC;
        }

        /**
         * @param iRTHUMBNAILPIC
         *         The IR_THUMBNAIL_PIC
         */
        public void setIRTHUMBNAILPIC(Object iRTHUMBNAILPIC) {
            this.iRTHUMBNAILPIC = iRTHUMBNAILPIC;
        }

        /**
         * @return The iRURLNAME
         */
        public String getIRURLNAME() {
            return iRURLNAME;
        }

        /**
         * @param iRURLNAME
         *         The IR_URLNAME
         */
        public void setIRURLNAME(String iRURLNAME) {
            this.iRURLNAME = iRURLNAME;
        }

        /**
         * @return The iRVIA
         */
        public String getIRVIA() {
            return iRVIA;
        }

        /**
         * @param iRVIA
         *         The IR_VIA
         */
        public void setIRVIA(String iRVIA) {
            this.iRVIA = iRVIA;
        }

        /**
         * @return The iRVURL
         */
        public Object getIRVURL() {
            return iRVURL;
        }

        /**
         * @param iRVURL
         *         The IR_VURL
         */
        public void setIRVURL(Object iRVURL) {
            this.iRVURL = iRVURL;
        }

        /**
         * @return The mD5TAG
         */
        public String getMD5TAG() {
            return mD5TAG;
        }

        /**
         * @param mD5TAG
         *         The MD5TAG
         */
        public void setMD5TAG(String mD5TAG) {
            this.mD5TAG = mD5TAG;
        }

        /**
         * @return The iREMOTIONALVALUE
         */
        public Object getIREMOTIONALVALUE() {
            return iREMOTIONALVALUE;
        }

        /**
         * @param iREMOTIONALVALUE
         *         The IR_EMOTIONAL_VALUE
         */
        public void setIREMOTIONALVALUE(Object iREMOTIONALVALUE) {
            this.iREMOTIONALVALUE = iREMOTIONALVALUE;
        }

        /**
         * @return The iRSRESERVED1
         */
        public Object getIRSRESERVED1() {
            return iRSRESERVED1;
        }

        /**
         * @param iRSRESERVED1
         *         The IR_SRESERVED1
         */
        public void setIRSRESERVED1(Object iRSRESERVED1) {
            this.iRSRESERVED1 = iRSRESERVED1;
        }

        /**
         * @return The iRKEYWORDS
         */
        public String getIRKEYWORDS() {
            return iRKEYWORDS;
        }

        /**
         * @param iRKEYWORDS
         *         The IR_KEYWORDS
         */
        public void setIRKEYWORDS(String iRKEYWORDS) {
            this.iRKEYWORDS = iRKEYWORDS;
        }

        /**
         * @return The zBKEYWORDS5PHRASE
         */
        public String getZBKEYWORDS5PHRASE() {
            return zBKEYWORDS5PHRASE;
        }

        /**
         * @param zBKEYWORDS5PHRASE
         *         The ZB_KEYWORDS5_PHRASE
         */
        public void setZBKEYWORDS5PHRASE(String zBKEYWORDS5PHRASE) {
            this.zBKEYWORDS5PHRASE = zBKEYWORDS5PHRASE;
        }

        /**
         * @return The zBSOURCESITE
         */
        public String getZBSOURCESITE() {
            return zBSOURCESITE;
        }

        /**
         * @param zBSOURCESITE
         *         The ZB_SOURCE_SITE
         */
        public void setZBSOURCESITE(String zBSOURCESITE) {
            this.zBSOURCESITE = zBSOURCESITE;
        }

        /**
         * @return The zBKEYWORDS5CHAR
         */
        public String getZBKEYWORDS5CHAR() {
            return zBKEYWORDS5CHAR;
        }

        /**
         * @param zBKEYWORDS5CHAR
         *         The ZB_KEYWORDS5_CHAR
         */
        public void setZBKEYWORDS5CHAR(String zBKEYWORDS5CHAR) {
            this.zBKEYWORDS5CHAR = zBKEYWORDS5CHAR;
        }

        /**
         * @return The zBGUIDCHAR
         */
        public String getZBGUIDCHAR() {
            return zBGUIDCHAR;
        }

        /**
         * @param zBGUIDCHAR
         *         The ZB_GUID_CHAR
         */
        public void setZBGUIDCHAR(String zBGUIDCHAR) {
            this.zBGUIDCHAR = zBGUIDCHAR;
        }

        /**
         * @return The cONTENT
         */
        public String getCONTENT() {
            return cONTENT;
        }

        /**
         * @param cONTENT
         *         The CONTENT
         */
        public void setCONTENT(String cONTENT) {
            this.cONTENT = cONTENT;
        }

        /**
         * @return The zBDEPARTMENT
         */
        public Object getZBDEPARTMENT() {
            return zBDEPARTMENT;
        }

        /**
         * @param zBDEPARTMENT
         *         The ZB_DEPARTMENT
         */
        public void setZBDEPARTMENT(Object zBDEPARTMENT) {
            this.zBDEPARTMENT = zBDEPARTMENT;
        }

        /**
         * @return The dOCPUBTIME
         */
        public String getDOCPUBTIME() {
            return dOCPUBTIME;
        }

        /**
         * @param dOCPUBTIME
         *         The DOCPUBTIME
         */
        public void setDOCPUBTIME(String dOCPUBTIME) {
            this.dOCPUBTIME = dOCPUBTIME;
        }

        public String getIRCONTENT() {
            return iRCONTENT;
        }

        public void setIRCONTENT(String iRCONTENT) {
            this.iRCONTENT = iRCONTENT;
        }
    }

    /**
     * Non-static inner class for the "summary_info" object. All three counts are boxed Integers,
     * so a missing key gives null rather than 0, and unboxing such a value throws
     * NullPointerException.
     */
    public class SummaryInfo {

        @SerializedName("ITEMCOUNT")
        @Expose
        private Integer iTEMCOUNT;
        @SerializedName("PAGECOUNT")
        @Expose
        private Integer pAGECOUNT;
        /**
         * Mapped from a lowercase key, unlike the uppercase ITEMCOUNT and PAGECOUNT beside it. The
         * three counts are stored independently, and no relation between them is checked.
         */
        @SerializedName("total")
        @Expose
        private Integer total;

        /**
         * 
         * @return
         *     The total
         */
        public Integer getTotal() {
            return total;
        }

        /**
         * 
         * @param total
         *     The total
         */
        public void setTotal(Integer total) {
            this.total = total;
        }

        /**
         * 
         * @return
         *     The iTEMCOUNT
         */
        public Integer getITEMCOUNT() {
            return iTEMCOUNT;
        }

        /**
         * 
         * @param iTEMCOUNT
         *     The ITEMCOUNT
         */
        public void setITEMCOUNT(Integer iTEMCOUNT) {
            this.iTEMCOUNT = iTEMCOUNT;
        }

        /**
         * 
         * @return
         *     The pAGECOUNT
         */
        public Integer getPAGECOUNT() {
            return pAGECOUNT;
        }

        /**
         * 
         * @param pAGECOUNT
         *     The PAGECOUNT
         */
        public void setPAGECOUNT(Integer pAGECOUNT) {
            this.pAGECOUNT = pAGECOUNT;
        }

    }
}
