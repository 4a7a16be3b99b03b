/*
 * Google Play payment page: onCreate creates a GooglePayHelper and asks it for download info,
 * which comes back as request type 873. On success the page shows the server's dialog text;
 * confirming downloads an apk through payHelper.payOrder and opens it for install, while declining
 * closes the page. The helper also needs this page's onActivityResult and is disposed in
 * onDestroy.
 */
package com.lp.lpsdk.activity.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.http.Downloader;
import com.lp.lpsdk.iap.GooglePayHelper;
import com.lp.lpsdk.util.MessageUtil;
import com.lp.lpsdk.view.ConfirmDialog;

import java.io.File;

/**
 * Google Play 支付页: asks for download info (873); status 0 starts the Play purchase inside
 * GooglePayHelper, status 1 offers the download of another package instead.
 */
public class LPGooglePlayActivity extends LPBaseActivity {
    private GooglePayHelper payHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payHelper = new GooglePayHelper(this);
        payHelper.requestDownloadInfo(this);
    }

    @Override
    public void onDataResult(int actionType, LPData data) {
        if (actionType == 873) {
            // Declared final so the anonymous dialog callback below can capture these values.
            final String packageName = (String) data.getData().get("packageName");
            final String downloadUrl = (String) data.getData().get("downloadUrl");
            String dialogContent = (String) data.getData().get("dialogContent");
            new ConfirmDialog(this).setMessage(dialogContent).setCallback(new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onPositive() {
                    download(downloadUrl, packageName);
                }

                @Override
                public void onNegative() {
                    finish();
                }
            }).show();
        }
    }

    @Override
    public void showMessage(int code, LPData data) {
        // Every failure shows its message; only a failure of 873 also closes the page, and other
        // codes leave it open.
        super.showMessage(code, data);
        // Without download info the page has nothing to offer.
        if (code == 873) {
            finish();
        }
    }

    private void download(String url, String packageName) {
        // App-specific external storage, which is null when external storage is unavailable; the
        // cache directory is then used instead.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getCacheDir();
        }
        // For example, packageName "abc" gives "abc.apk" in the chosen directory.
        File target = new File(dir, packageName + ".apk");
        payHelper.payOrder(url, target.getAbsolutePath(), new Downloader.DownloadListener() {
            @Override
            public void onSuccess(File file) {
                // Hands the downloaded file to whatever handles the apk MIME type, which is the
                // system installer.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // The installer starts in a new task, and this page finishes right after.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String message) {
                // A failed download shows its message and closes the page.
                MessageUtil.showMessage(LPGooglePlayActivity.this, message, false);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before super so the helper receives the purchase result.
        payHelper.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Releases the helper before the Activity is torn down.
        payHelper.disposeHelper();
        super.onDestroy();
    }
}
