/*
 * Base of the SDK pages. Each page registers with LPApplication from onCreate to onDestroy, so all
 * pages can be closed together. It also resolves layouts and views by resource name and turns
 * observed request results into calls to onDataResult or showMessage. Subclasses override those
 * two hooks and switch on the request type.
 */
package com.lp.lpsdk.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.request.BaseRequester;
import com.lp.lpsdk.util.MessageUtil;
import com.lp.lpsdk.util.ResourceUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of every SDK page: layouts and views by name, and request results as LPData.
 */
public class LPBaseActivity extends Activity implements Observer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so finishAllActivity only sees live pages.
        LPApplication.getApplicationInstance().addActivity(this);
    }

    public void setLayoutByName(String name) {
        setContentView(ResourceUtil.getLayoutId(this, name));
    }

    public View findViewByName(String name) {
        return findViewById(ResourceUtil.getId(this, name));
    }

    public void observeRequest(BaseRequester requester) {
        // The page then receives the requester's notifications through update.
        requester.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Every notification must carry an LPData; success goes to onDataResult and failure to
        // showMessage, both keyed by the request type.
        LPData data = (LPData) arg;
        if (data.isSuccess()) {
            onDataResult(data.getRequestType(), data);
        } else {
            showMessage(data.getRequestType(), data);
        }
    }

    public void onDataResult(int actionType, LPData data) {
    }

    public void showMessage(int code, LPData data) {
        // Shows the "msg" entry of the result map; subclasses call this and then decide whether to
        // close.
        MessageUtil.showMessage(this, (String) data.getData().get("msg"), false);
    }

    public void onClick(View view) {
    }

    /**
     * 打开客服页面
     */
    protected void openWebPage() {
        // Hands the customer service URL to whichever app handles ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.CUSTOMER_SERVICE)));
    }

    @Override
    protected void onDestroy() {
        LPApplication.getApplicationInstance().removeActivity(this);
        super.onDestroy();
    }
}
