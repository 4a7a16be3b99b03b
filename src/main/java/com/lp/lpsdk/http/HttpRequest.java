/*
 * Fixed description of one POST for Downloader.request, made only through Builder. params become
 * the form body. extraParams are never sent; they stay with the request for whoever handles the
 * reply. requestType comes from msgId and is echoed back to the listener so one listener can tell
 * replies apart.
 */
package com.lp.lpsdk.http;

import java.util.HashMap;
import java.util.Map;

/**
 * One POST: form params sent to the server, extra params kept for the response handler.
 */
public class HttpRequest {
    private final String url;
    private final HashMap<String, String> params;
    private final Map<String, Object> extraParams;
    private final boolean showLoading;
    private final int requestType;

    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.extraParams = builder.extraParams;
        this.showLoading = builder.showLoading;
        // msgId is 0 when the builder never set it.
        this.requestType = builder.msgId;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public int getRequestType() {
        return requestType;
    }

    public static class Builder {
        private String url;
        /**
         * Starts empty, so a request built without params sends an empty form.
         */
        private HashMap<String, String> params = new HashMap<>();
        private Map<String, Object> extraParams;
        private boolean showLoading;
        private int msgId;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Copies the map, so later changes to the caller's map do not reach the request. These
         * entries become the POST form body.
         */
        public Builder headerParams(Map<String, String> params) {
            this.params = new HashMap<>(params);
            return this;
        }

        public Builder extraParams(Map<String, Object> extraParams) {
            // Kept by reference, not copied, and null unless set.
            this.extraParams = extraParams;
            return this;
        }

        public Builder showLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public Builder msgId(int msgId) {
            this.msgId = msgId;
            return this;
        }

        public HttpRequest build() {
            // Each build shares this builder's params map, so two requests built from one builder
            // see each other's changes.
            return new HttpRequest(this);
        }
    }
}
