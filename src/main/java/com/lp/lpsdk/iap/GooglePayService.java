/*
 * Sends the server requests made around a payment: whether payment is open for the player (889),
 * the price details of an item (888) and an order for a points payment (887). onResponse turns
 * each reply into a result map sent through dispatchResult. The item and order replies also store
 * values in the LPPayInfo singleton, where PurchaseFlowRunnable later reads the item code as the
 * product and the order ID as the first payload field.
 */
package com.lp.lpsdk.iap;

import android.content.Context;
import android.text.TextUtils;

import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.request.BaseRequester;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.http.HttpRequest;
import com.lp.lpsdk.util.AppUtils;
import com.lp.lpsdk.util.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class GooglePayService extends BaseRequester {


    public GooglePayService(Context context) {
        super(context);
    }

    /**
     * The reply (888) fills the amount, currency and item code in LPPayInfo.
     */
    public void queryItemInfo(String itemCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("itemCode", itemCode);
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("packageNameA", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        HttpRequest request = new HttpRequest.Builder().headerParams(params).url(ApiUrls.ITEM_INFO).msgId(888).showLoading(true).build();
        request(request, new String[]{"1000"});
    }

    /**
     * isZb is y when the CHANNEL meta-data entry is non-empty and n when it is empty or absent, so
     * a build with no CHANNEL entry sends n.
     */
    public void queryOpenState() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("glevel", LPGameInfo.getLevel());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        params.put("isZb", TextUtils.isEmpty(AppUtils.getMetaData("CHANNEL")) ? "n" : "y");
        HttpRequest request = new HttpRequest.Builder().headerParams(params).url(ApiUrls.PAY_SWITCH).msgId(889).showLoading(true).build();
        request(request, new String[]{"1", "0"});
    }

    @Override
    public void onResponse(int requestCode, String status, String response, Map<String, Object> extra) {
        // The switch reply always dispatches as success; the open state is the isOpen flag, true
        // only for status 1, so status 0 reaches listeners as isOpen false.
        if (requestCode == 889){
            Map<String, Object> result = createParams();
            boolean isOpen = status.equals("1");
            result.put("isOpen", isOpen);
            dispatchResult(result, requestCode, true);
        }
        // Copies the item's amount, currency and code into LPPayInfo and dispatches a result with
        // no item fields added, so listeners read the values from LPPayInfo.
        if (requestCode == 888){
            Map<String, Object> result = createParams();
            String itemCode = JsonParser.getString(response, "itemCode");
            String amount = JsonParser.getString(response, "amount");
            String currency = JsonParser.getString(response, "currency");
            // 设置支付金额
            LPPayInfo.getInstance().setAmount(amount);
            // 设置商品货币类型
            LPPayInfo.getInstance().setCurrency(currency);
            // 设置商品唯一ID
            LPPayInfo.getInstance().setItemCode(itemCode);
            dispatchResult(result, requestCode, true);
        }
        // 887 下单结果
        if (requestCode == 887){
            Map<String, Object> result = createParams();
            // Status 9 is treated as success, with the order ID returned as mLPOrderId and saved
            // in LPPayInfo; any other status dispatches a failure carrying the server's msg.
            if (status.equals("9")){
                String orderId = JsonParser.getString(response, "lunplayOrderId");
                result.put("mLPOrderId", orderId);
                // 记录订单
                LPPayInfo.getInstance().setLPOrderId(orderId);
                dispatchResult(result, requestCode, true);
            }
            else {
                String msg = JsonParser.getString(response, "msg");
                result.put("msg", msg);
                dispatchResult(result, requestCode, false);
            }

        }
    }
    /**
     * Places an order for the given item, amount and currency with the player's passport, role,
     * server and device number; payGameLpoint is always sent as 0 and the reply is handled as 887.
     */
    public void submitLpointPay(String itemCode, String money, String currency){
        Map<String, String> params = new HashMap<String, String>();
        params.put("payTag", "payGpointAndLpoint");
        params.put("passport", LPCacheInfo.getPassport());
        params.put("itemCode", itemCode);
        params.put("money", money);
        params.put("currency", currency);
        params.put("roleid", LPGameInfo.getRoleId());
        params.put("payGameLpoint", "0");
        params.put("serverCode", LPGameInfo.getServerCode());
        params.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("packageNameA", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        params.put("onid", LPAppInfo.getInstance().getMachineNumber());
        HttpRequest request = new HttpRequest.Builder().headerParams(params).url(ApiUrls.LPOINT_PAY).msgId(887).showLoading(true).build();
        request(request, new String[]{"9"});
    }


}
