package com.calbedor.library.rx.http;

import com.google.gson.annotations.SerializedName;

/**
 * HTTP Result内容
 *  1.Message
 *  2.Error Code
 *  3.Response Content(Generic)
 */

public class HttpResult<T> {
    //Api返回的消息
    public String message;
    //Api返回的错误码
    public int code;
    //Response Content(Generic)
    @SerializedName(value = "data",alternate = {"datas","response"})
    public T data;
}
