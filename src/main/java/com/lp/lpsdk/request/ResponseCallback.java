/*
 * Handles the Downloader's outcome for one sent request. It hides the loading dialog if the
 * request asked for one, then either resends, reports a failure, or parses the JSON body and
 * routes it by its "code" field to the requester's onResponse or to an error notification.
 */
package com.lp.lpsdk.request;

import com.lp.lpsdk.http.Downloader;
import com.lp.lpsdk.http.HttpRequest;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.util.MessageUtil;

import org.json.JSONObject;

class ResponseCallback implements Downloader.RequestListener {
  final BaseRequester requester;
  final HttpRequest request;
  final String[] successCodes;

  ResponseCallback(BaseRequester requester, HttpRequest request, String[] successCodes) {
    this.requester = requester;
    this.request = request;
    this.successCodes = successCodes;
  }
  @Override public void onFailure(int requestType, String errorMsg) {
    if (request.isShowLoading()) {
      requester.dismissLoading();
    }
    // The count is 1 on the first attempt and 2 on the resend. Example: type 5 fails with count 1,
    // so doRequest runs and checkRetry makes it 2; a second failure shows the message and notifies
    // failure.
    int currentCount = requester.getCount(request.getRequestType());
    if (currentCount == 2) {
      MessageUtil.showMessage(requester.context, errorMsg, false);
      requester.notifyFailure(requestType, errorMsg);
      Logger.error(" 响应结果:" + errorMsg);
    } else {
      // retry the same request
      requester.doRequest(request, successCodes);
    }
  }

  @Override public void onSuccess(int requestType, String responseStr, String... codes) {
    if (request.isShowLoading()) {
      requester.dismissLoading();
    }
    try {
      Logger.debug("requestCode: " + requestType + "  " + responseStr);
      // Locks on the class, so response handling is serialized across all requester instances, not
      // just this one.
      synchronized (BaseRequester.class) {
        JSONObject responseObject = new JSONObject(responseStr);
        requester.resetRetry(requestType);
        String code = responseObject.getString("code");
        boolean codeRight = false;
        // Matches against the codes the Downloader passes back, not the successCodes field; an
        // empty list always takes the error path.
        for (String now : codes) {
          if (now.equals(code)) {
            codeRight = true;
            break;
          }
        }
        if (codeRight) {
          requester.onResponse(requestType, code, responseStr, request.getExtraParams());
        } else {
          Logger.debug("onError: " + requestType + "  " + responseStr);
          requester.notifyErrorMessage(requestType, responseStr);
        }
      }
    } catch (Exception e) {
      // Malformed JSON or a missing "code" ends here, and is reported as a failure.
      e.printStackTrace();
      // Exceptions thrown by onResponse or by observers are caught here too, and getMessage may be
      // null.
      requester.notifyFailure(requestType, e.getMessage());
    }
  }
}
