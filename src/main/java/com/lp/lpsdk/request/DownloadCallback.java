/*
 * Wraps a caller's download listener so that, when the requester showed a loading dialog, the
 * dialog is dismissed before the caller hears of success or failure; each outcome is logged and
 * then forwarded unchanged.
 */
package com.lp.lpsdk.request;

import com.lp.lpsdk.http.Downloader;
import com.lp.lpsdk.util.Logger;

import java.io.File;

class DownloadCallback implements Downloader.DownloadListener {

  final BaseRequester requester;
  final boolean showDialog;
  final Downloader.DownloadListener callback;

  DownloadCallback(BaseRequester requester, boolean showDialog, Downloader.DownloadListener callback) {
    this.requester = requester;
    this.showDialog = showDialog;
    this.callback = callback;
  }

  @Override public void onFailure(String string) {
    Logger.error("下载失敗:" + string);
    if (showDialog) {
      requester.dismissLoading();
    }
    callback.onFailure(string);
  }

  @Override public void onSuccess(File file) {
    Logger.debug("下载成功:");
    if (showDialog) {
      requester.dismissLoading();
    }
    callback.onSuccess(file);
  }
}
