/*
 * Payment entry: onCreate stores the item code and param from the intent in the shared LPPayInfo.
 * Each successful step in onDataResult then starts the next one through GooglePayService. The last
 * step hands off to LPGooglePlayActivity and closes; any failure shows its message and closes the
 * page.
 */
package com.lp.lpsdk.activity.pay;

import android.content.Intent;
import android.os.Bundle;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.iap.GooglePayService;
import com.lp.lpsdk.util.MessageUtil;
import com.lp.lpsdk.util.ResourceUtil;

/**
 * 支付入口页: pay switch (889), item info (888), order (887), then the Google Play page.
 */
public class LPPayActivity extends LPBaseActivity {
    private GooglePayService payService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in the process-wide singleton, so later steps read the same payment.
        LPPayInfo.getInstance().setItemCode(getIntent().getStringExtra("itemCode"));
        LPPayInfo.getInstance().setParam(getIntent().getStringExtra("param"));
        payService = new GooglePayService(this);
        payService.queryOpenState();
    }

    @Override
    public void onDataResult(int actionType, LPData data) {
        if (actionType == 889) {
            // Boolean.TRUE.equals treats a missing or non-Boolean isOpen as closed.
            if (Boolean.TRUE.equals(data.getData().get("isOpen"))) {
                payService.queryItemInfo(LPPayInfo.getInstance().getItemCode());
            } else {
                MessageUtil.showMessage(this, ResourceUtil.getString(this, "lp_pay_closed"), false);
                finish();
            }
        } else if (actionType == 888) {
            // queryItemInfo has stored the item, amount and currency the server answered.
            LPPayInfo payInfo = LPPayInfo.getInstance();
            payService.submitLpointPay(payInfo.getItemCode(), payInfo.getAmount(), payInfo.getCurrency());
        } else if (actionType == 887) {
            // The next page is started before this one finishes.
            startActivity(new Intent(this, LPGooglePlayActivity.class));
            finish();
        }
    }

    @Override
    public void showMessage(int code, LPData data) {
        super.showMessage(code, data);
        finish();
    }
}
