// Stands in for an HTTP request helper; hands on to com.github.kevinsawicki.http.HttpRequest (its exceptions pass through).
package com.b.a.a;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.InputStream;

public class a_2 {
    private final HttpRequest request;

    private a_2(HttpRequest request) {
        this.request = request;
    }

    /** POST. */
    public static a_2 b(CharSequence url) { return new a_2(HttpRequest.post(url)); }
    /** GET. */
    public static a_2 a(CharSequence url) { return new a_2(HttpRequest.get(url)); }
    /** Content type. */
    public a_2 d(String contentType) { request.contentType(contentType); return this; }
    /** Connect timeout (ms). */
    public a_2 b(int timeout) { request.connectTimeout(timeout); return this; }
    /** Read timeout (ms). */
    public a_2 a(int timeout) { request.readTimeout(timeout); return this; }
    /** Sends the body. */
    public a_2 c(String body) { request.send(body); return this; }
    /** Response body in that charset. */
    public String a(String charset) { return request.body(charset); }
    /** Status code. */
    public int b() { return request.code(); }
    /** Response stream. */
    public InputStream e() { return request.stream(); }
}
