package com.caldedex.wufawutian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caldedex.wufawutian.tool.Config;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Started by the WeChat app with the outcome of a payment; a paid one is handed to the checkout
 * page as the broadcast "com.caldedex.wufawutian.messageApi" with data "wxPaySuccess".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, false).handleIntent(getIntent(), this);
        // Closes at once; the activity is only a relay for the answer.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful payment is passed on. A failed or cancelled one sends nothing, so the
        // checkout page hears nothing about it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent("com.caldedex.wufawutian.messageApi");
            intent.putExtra("data", "wxPaySuccess");
            // The package keeps the broadcast inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }
}
