package com.calbedor.nxnews.common.recorde.impl.jf.bean;

/**
 * A points-platform reply: {"success":true,"message":"...","datas":{...}}. A result made locally
 * (no reply) is not a success.
 */
public class PointResult<T> {
    private boolean success;
    private String message;
    private T datas;

    public PointResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getDatas() {
        return datas;
    }
}
