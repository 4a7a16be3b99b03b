/*
 * Reports game events and role data to the server without a page or requester. Both calls build
 * header maps from LPAppInfo, LPCacheInfo and LPGameInfo at call time and send them through the
 * shared Downloader with msgId 0. Callers receive the outcome through the listener they pass in.
 */
package com.lp.lpsdk.api.client;

import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.http.Downloader;
import com.lp.lpsdk.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Event and role reports to the publisher's server, outside any page.
 */
public class ApiClient {
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * A new map on each call, so sendEvent's extra keys never leak into a later role report.
     * Values are read at call time, so fields not yet set are sent as the empty strings those
     * classes start with.
     */
    private Map<String, String> roleParams() {
        Map<String, String> params = new HashMap<>();
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        params.put("passport", LPCacheInfo.getPassport());
        params.put("roleId", LPGameInfo.getRoleId());
        params.put("roleName", LPGameInfo.getRoleName());
        params.put("serverCode", LPGameInfo.getServerCode());
        params.put("level", LPGameInfo.getLevel());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        return params;
    }

    public void sendEvent(Downloader.RequestListener listener, String eventName) {
        Map<String, String> params = roleParams();
        params.put("eventName", eventName);
        params.put("machineNumber", LPAppInfo.getInstance().getMachineNumber());
        HttpRequest request = new HttpRequest.Builder().url(ApiUrls.EVENT).headerParams(params).msgId(0).build();
        Downloader.getInstance().request(request, listener, "1001");
    }

    public void sendRoleMessage(Downloader.RequestListener listener) {
        HttpRequest request = new HttpRequest.Builder().url(ApiUrls.ROLE_MESSAGE).headerParams(roleParams()).msgId(0).build();
        Downloader.getInstance().request(request, listener, "1000");
    }
}
