package com.elravo.sdk.common.net.request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request. extras carries values for the callbacks and is never sent; isCustom marks an ad
 * request whose answer is the legacy JSON ad list (else an OpenRTB bid response).
 */
public final class Request {
    public String url;
    public String method = "GET";
    public Map<String, String> headers = new LinkedHashMap<String, String>();
    public RequestBody body;
    public Map<String, Object> extras = new HashMap<String, Object>();
    public boolean isCustom;
    public boolean followRedirects;
    public int connectTimeout;
    public int readTimeout;

    public String getUrl() {
        return url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final Request request = new Request();
        public boolean followRedirects = true;
        public int connectTimeout = 15000;
        public int readTimeout = 15000;

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder method(String method, RequestBody body) {
            request.method = method;
            request.body = body;
            return this;
        }

        public Builder header(String name, String value) {
            request.headers.put(name, value);
            return this;
        }

        public Request build() {
            request.followRedirects = followRedirects;
            request.connectTimeout = connectTimeout;
            request.readTimeout = readTimeout;
            return request;
        }
    }
}
