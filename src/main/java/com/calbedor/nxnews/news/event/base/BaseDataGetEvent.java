/*
 * Wraps a result of type T with one of the three states. errorMsg and exception can be set, but no
 * getter here reads them back.
 */
package com.calbedor.nxnews.news.event.base;

/**
 * 数据获取结果通知：数据及其状态。A new event is a success until a state is set.
 */
public class BaseDataGetEvent<T> {

    public enum State {
        /**
         * Receivers branch on these three values through getState.
         */
        STATE_SUCCESS, STATE_EMPTY, STATE_ERROR
    }

    private T data;
    private State state = State.STATE_SUCCESS;
    private String errorMsg;
    private Throwable exception;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
