/*
 * Carrier for one request result: the request type pages switch on, a success flag that
 * LPBaseActivity.update routes by, and a map of values such as "msg".
 */
package com.lp.lpsdk.bean;

import java.util.Map;

/**
 * One request result as handed to the observing page.
 */
public class LPData {
    /**
     * Pages compare this with the msgId of their own requests, for example 870 or 873.
     */
    private int requestType;
    private boolean success;
    private Map<String, Object> data;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
