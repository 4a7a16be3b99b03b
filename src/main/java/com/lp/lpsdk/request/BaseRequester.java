/*
 * Base for request classes: it sends HTTP requests and downloads through the shared Downloader,
 * shows or hides a loading dialog on the main thread, and reports results to observers as LPData
 * objects. request logs the call, advances a per-request-type attempt counter, then hands the
 * request to the Downloader with a ResponseCallback. That callback reads the counter to choose
 * between one resend and reporting failure. Subclasses implement onResponse for responses whose
 * code is accepted, while error codes and failures go through notifyErrorMessage and
 * notifyFailure, which both end in dispatchResult.
 */
package com.lp.lpsdk.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.http.Downloader;
import com.lp.lpsdk.http.HttpRequest;
import com.lp.lpsdk.util.JsonParser;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.view.ProgressDialogManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public abstract class BaseRequester extends Observable {
  public Context context;
  public Downloader requestClient;
  /**
   * Attempt counter keyed by the request type as a string; its values only ever become 1 or 2.
   */
  private Map<String, Integer> retryCounts;
  /**
   * Bound to the main looper, so showing and dismissing the dialog run on the UI thread whichever
   * thread calls them.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  public BaseRequester(Context context) {
    this.context = context;
    if (this.context != null && this.context instanceof Activity) {
      // An Activity passed here must be an LPBaseActivity, otherwise this cast throws
      // ClassCastException.
      LPBaseActivity baseActivity = (LPBaseActivity) this.context;
      baseActivity.observeRequest(this);
    }
    this.context.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
    requestClient = Downloader.getInstance();

    retryCounts = new HashMap<>();
  }

  /**
   * Returns 1 for a type never requested, so a first failure is never treated as the second
   * attempt.
   */
  int getCount(int type) {
    String key = String.valueOf(type);
    if (retryCounts.containsKey(key)) {
      return retryCounts.get(key);
    }
    return 1;
  }

  void doRequest(HttpRequest request, String... successCodes) {
    request(request, successCodes);
  }

  public Map<String, Object> createParams() {
    return new HashMap<>();
  }

  /**
   * The first call for a type stores 1 and returns false; later calls flip the value from 1 to 2
   * or from 2 back to 1 and return true. Example: a first send stores 1, the resend after a
   * failure makes it 2, and the next fresh request for that type resets it to 1.
   */
  private boolean checkRetry(int requestType) {
    String key = String.valueOf(requestType);
    if (retryCounts.containsKey(key)) {
      int count = retryCounts.get(key);
      if (count > 1) {
        retryCounts.put(key, 1);
      } else {
        retryCounts.put(key, count + 1);
      }
      return true;
    }
    retryCounts.put(key, 1);
    return false;
  }

  void resetRetry(int requestType) {
    String key = String.valueOf(requestType);
    if (retryCounts.containsKey(key)) {
      retryCounts.put(key, 1);
    }
  }

  public void showLoading() {
    handler.post(new ShowLoadingRunnable(this));
  }


  public void notifyFailure(int requestType, String errorMsg) {
    Map<String, Object> params = createParams();
    params.put("msg", errorMsg);
    dispatchResult(params, requestType, false);
  }

  public void request(HttpRequest request, String... successCodes) {
    if (request.isShowLoading()) {
      showLoading();
    }

    Logger.debug("请求requestType:" + request.getRequestType());
    Logger.debug("请求url:" + request.getUrl());
    Logger.debug("请求mapBody:" + request.getParams());

    Logger.logRequest(request.getUrl(), request.getParams());
    checkRetry(request.getRequestType());
    requestClient.request(request, new ResponseCallback(this, request, successCodes), successCodes);
  }

  protected void notifyErrorMessage(int requestType, String responseStr) {
    Map<String, Object> params = createParams();
    String message = JsonParser.getString(responseStr, "msg");
    params.put("msg", message);
    dispatchResult(params, requestType, false);
  }

  public abstract void onResponse(int requestType, String code, String responseStr,
      @Nullable Map<String, Object> params);

  public void dispatchResult(Map<String, Object> params, int requestType, boolean success) {
    LPData data = new LPData();
    data.setRequestType(requestType);
    data.setSuccess(success);
    data.setData(params);
    // Observable only notifies after setChanged, so without it observers would receive nothing.
    setChanged();
    notifyObservers(data);
  }

  public void dismissLoading() {
    // The dialog lookup runs on the calling thread; the dismissal is posted only when a dialog
    // exists for this context.
    if (ProgressDialogManager.getDialog(context) != null) {
      handler.post(new DismissLoadingRunnable(this));
    }
  }

  public void downloadFile(String url, String filePath, Downloader.DownloadListener callback,
      boolean showDialog) {
    if (showDialog) {
      showLoading();
    }
    Logger.debug("请求url:" + url);
    requestClient.download(url, filePath, new DownloadCallback(this, showDialog, callback));
  }
}
