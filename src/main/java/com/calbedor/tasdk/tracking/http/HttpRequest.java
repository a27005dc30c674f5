/*
 * Builds a POST body together with its Content-Type and keeps the text as UTF-8 bytes.
 * RequestBuilder joins name=value pairs, each URL-encoded by encode, with '&', and passes the
 * result to create under the form content type.
 */
package com.calbedor.tasdk.tracking.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 一个POST请求体：Content-Type和内容
 */
public class HttpRequest {
    private final String contentType;
    private final byte[] body;

    private HttpRequest(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }

    public static HttpRequest create(String contentType, String body) {
        // A null body becomes an empty array, so objects made here always have a body. For
        // example, "ä" is stored as two bytes.
        return new HttpRequest(contentType, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * 表单请求（application/x-www-form-urlencoded），null值按空串发送
     */
    public static class RequestBuilder {
        private final StringBuilder form = new StringBuilder();

        public RequestBuilder add(String name, String value) {
            // The '&' goes only before the second and later pairs, so add("a","1").add("b","")
            // builds a=1&b=.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(encode(name)).append('=').append(encode(value));
            return this;
        }

        public HttpRequest build() {
            return create("application/x-www-form-urlencoded; charset=UTF-8", form.toString());
        }
    }

    static String encode(String s) {
        try {
            // URLEncoder turns a space into '+' and escapes other reserved characters as %XX of
            // their UTF-8 bytes. A null becomes the empty string.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
