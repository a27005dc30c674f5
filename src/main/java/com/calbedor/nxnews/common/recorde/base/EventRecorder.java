/*
 * Base of a chain of recorders. Each instance records events whose runtime class it accepts and
 * passes every other event, null included, to the next recorder. A match is an exact class match,
 * so a subclass of an accepted event is not taken.
 */
package com.calbedor.nxnews.common.recorde.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Set;

public abstract class EventRecorder<T extends RecordableEvent> {
    protected EventRecorder<RecordableEvent> nextRecover;

    protected Class<T> mClass;

    protected Set<Class> classSet;

    /**
     * Reads the type argument of the direct superclass, so a single-class subclass must extend
     * EventRecorder with a concrete event type. getClassSet runs here, before the subclass's own
     * fields are set.
     */
    public EventRecorder() {
        if (handleSingleClass()) {
            Type mySuperclass = getClass().getGenericSuperclass();
            mClass = (Class<T>) ((ParameterizedType) mySuperclass).getActualTypeArguments()[0];
        } else {
            classSet = getClassSet();
        }
    }

    protected Set<Class> getClassSet() {
        return null;
    }

    protected boolean handleSingleClass() {
        return true;
    }

    public void handleEvent(Object event) {
        if (event == null || (!isNeedHandleClass(event.getClass()))) {
            if (nextRecover != null) {
                nextRecover.handleEvent(event);
            }
            return;
        }
        T classedEvent = (T) event;
        // Once recorded, the event stops here and is not passed on.
        recordEvent(classedEvent);
    }

    private boolean isNeedHandleClass(Class eventClass) {
        boolean isNeed = false;
        if(handleSingleClass()){
            if (eventClass == mClass) {
                isNeed = true;
            }
        }else{
            if(classSet!=null&&classSet.contains(eventClass)){
                isNeed = true;
            }
        }
        return isNeed;
    }

    public EventRecorder<RecordableEvent> setNextRecover(EventRecorder recover) {
        nextRecover = recover;
        return recover;
    }

    protected abstract void recordEvent(T event);
}
