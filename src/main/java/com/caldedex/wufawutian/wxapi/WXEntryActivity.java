package com.caldedex.wufawutian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caldedex.wufawutian.tool.Config;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Started by the WeChat app with its answer to a sign-in or share request; a granted sign-in
 * hands its code to the login and settings screens as the broadcast "WXEntryActivity.code".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity has no view and closes as soon as the answer has been handed on.
        WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only granted sign-ins are passed on; refusals, cancels and share results are dropped
        // without notice.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent("WXEntryActivity.code");
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            // The package limits the broadcast to this app's receivers, so the code does not reach
            // other apps.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }
}
