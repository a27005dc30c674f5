/*
 * Holds a status code and the response text wrapped in a Body. Both are fixed at construction,
 * which only code in this package can call.
 */
package com.calbedor.tasdk.tracking.http;

/**
 * 响应码和响应内容
 */
public class HttpResponse {
    private final int code;
    private final Body body;

    HttpResponse(int code, String content) {
        this.code = code;
        this.body = new Body(content);
    }

    public int getCode() {
        return code;
    }

    /**
     * 2xx为成功
     */
    public boolean isSuccessful() {
        // The lower bound is inclusive and the upper one exclusive: 200 and 299 succeed, while 199
        // and 300 do not.
        return code >= 200 && code < 300;
    }

    public Body getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", body=" + body.getContent() + "}";
    }

    public static class Body {
        private final String content;

        Body(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
