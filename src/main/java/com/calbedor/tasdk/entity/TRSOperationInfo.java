/*
 * Carries one tracked action: five identifying fields fixed at construction, optional details set
 * afterwards, and the creation time, which is used to compute durations.
 */
package com.calbedor.tasdk.entity;

/**
 * 一次操作埋点的信息。创建的时间即操作开始的时间，带时长的记录以它计算时长。
 */
public class TRSOperationInfo {
    private String actionCode;
    private String pageTypeName;
    /**
     * May be null, as for app open and close events; it is reported by constant name.
     */
    private ObjectType objectType;
    private String objectId;
    private String channelId;
    /**
     * Sent as the event type; app open and close events set it to their labels.
     */
    private String eventName;
    private String classifyName;
    private String objectName;
    private String eventDetail;
    /**
     * Search keyword; TAController sends it in place of objectName when it is set.
     */
    private String search;
    private long startTime;

    public TRSOperationInfo(String actionCode, String pageTypeName, ObjectType objectType, String objectId, String channelId) {
        this.actionCode = actionCode;
        this.pageTypeName = pageTypeName;
        this.objectType = objectType;
        this.objectId = objectId;
        this.channelId = channelId;
        // Stamped here, so an info must be created when the action begins. Example: created at
        // 1000 ms and recorded at 4500 ms gives a duration of 3500 ms.
        this.startTime = System.currentTimeMillis();
    }

    public String getActionCode() {
        return actionCode;
    }

    public String getPageTypeName() {
        return pageTypeName;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getChannelId() {
        return channelId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getEventDetail() {
        return eventDetail;
    }

    public void setEventDetail(String eventDetail) {
        this.eventDetail = eventDetail;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
