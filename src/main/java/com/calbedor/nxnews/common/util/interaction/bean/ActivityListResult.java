/*
 * A paged list of activities: the items plus PageInfo with the total page count. Each item carries
 * its id, title, image, start and end times and the number of people who can take part. All of
 * these are strings, spelled exactly as the reply's upper-case keys.
 */
package com.calbedor.nxnews.common.util.interaction.bean;

import java.util.List;

/**
 * The list of activities (events users can join).
 */
public class ActivityListResult {
    private List<ActivityItem> datas;
    private PageInfo pageInfo;

    public List<ActivityItem> getDatas() {
        return datas;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public static class ActivityItem {
        /**
         * Gson matches these fields to the reply's upper-case keys by name, so renaming a field
         * stops it being filled.
         */
        private String METADATAID;
        private String TITLE;
        private String ATTACHIMG;
        private String STARTTIME;
        private String ENDTIME;
        private String CANACTIVEPERSONNUM;

        public String getMETADATAID() {
            return METADATAID;
        }

        public String getTITLE() {
            return TITLE;
        }

        public String getATTACHIMG() {
            return ATTACHIMG;
        }

        public String getSTARTTIME() {
            return STARTTIME;
        }

        public String getENDTIME() {
            return ENDTIME;
        }

        public String getCANACTIVEPERSONNUM() {
            return CANACTIVEPERSONNUM;
        }
    }
}
