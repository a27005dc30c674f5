/*
 * Maps a fixed set of user-action event classes to point operation types and, when one of those
 * events is recorded, asks PointUtil to credit points for it. The static table is built once at
 * class load and serves twice: its keys are the event types this recorder reports to the base
 * recorder, and its values are looked up when an event arrives. Adding a new points-earning event
 * therefore takes one more map entry.
 */
package com.calbedor.nxnews.common.recorde.impl.jf;

import com.google.gson.Gson;
import com.calbedor.nxnews.common.recorde.base.EventRecorder;
import com.calbedor.nxnews.common.recorde.base.RecordableEvent;
import com.calbedor.nxnews.common.recorde.base.event.CommentEvent;
import com.calbedor.nxnews.common.recorde.base.event.FeedBackEvent;
import com.calbedor.nxnews.common.recorde.base.event.LoginEvent;
import com.calbedor.nxnews.common.recorde.base.event.MobileVerifyEvent;
import com.calbedor.nxnews.common.recorde.base.event.ReadEPaperEvent;
import com.calbedor.nxnews.common.recorde.base.event.ReadNewsEvent;
import com.calbedor.nxnews.common.recorde.base.event.ReadTopicEvent;
import com.calbedor.nxnews.common.recorde.base.event.RevelationEvent;
import com.calbedor.nxnews.common.recorde.base.event.ShareEvent;
import com.calbedor.nxnews.common.recorde.base.event.SubmitGovMsgBoxEvent;
import com.calbedor.nxnews.common.recorde.impl.jf.type.OperType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 积分事件记录器
 */
public class PointEventRecorder extends EventRecorder {
    private static final String TAG = "PointEventRecorder";
    /**
     * Keys are exact event classes, and lookup uses getClass(), so a subclass of a listed event
     * finds no entry and earns no points.
     */
    private static final Map<Class, OperType> operTypeMap = new HashMap<>();

    static {
        operTypeMap.put(LoginEvent.class, OperType.OT_LOGIN);
        operTypeMap.put(ReadNewsEvent.class, OperType.OT_READ_NEWS);
        operTypeMap.put(CommentEvent.class, OperType.OT_COMMENT);
        operTypeMap.put(ShareEvent.class, OperType.OT_SHARE_NEWS);
        operTypeMap.put(MobileVerifyEvent.class, OperType.OT_MOBILE_VERIFY);
        operTypeMap.put(ReadEPaperEvent.class, OperType.OT_READ_EPAPER);
        operTypeMap.put(FeedBackEvent.class, OperType.OT_FEEDBACK);
        operTypeMap.put(RevelationEvent.class, OperType.OT_REVELATION);
        operTypeMap.put(ReadTopicEvent.class, OperType.OT_READ_TOPIC);
        operTypeMap.put(SubmitGovMsgBoxEvent.class, OperType.OT_SUBMIT_GOVMSGBOX);
    }

    Gson gson = new Gson();

    @Override
    protected boolean handleSingleClass() {
        return false;
    }

    /**
     * 获取可记录事件类型的集合
     */
    @Override
    protected Set<Class> getClassSet() {
        // Hands out the key set of the shared static map, ten classes; it is a view, so changing
        // it would change the table itself.
        return operTypeMap.keySet();
    }

    @Override
    protected void recordEvent(RecordableEvent recordableEvent) {
        // A null event or an event class with no mapping falls through silently; only mapped
        // events lead to a points request.
        if (recordableEvent != null) {
            Class keyClass = recordableEvent.getClass();
            OperType operType = operTypeMap.get(keyClass);
            if (operType != null) {
                PointUtil.recordPoint(operType);
            }
        }
    }
}
