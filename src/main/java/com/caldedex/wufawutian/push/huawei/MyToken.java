/*
 * Fetches and deletes the HMS push token on background threads. sync_getToken reads the app id
 * from the AGConnect config, requests an "HCM" token and passes it to Token.save. t06_deleteToken
 * deletes the "HCM" token for the appid field and logs whether that worked.
 */
package com.caldedex.wufawutian.push.huawei;

import android.content.Context;
import android.util.Log;

import com.caldedex.wufawutian.push.Token;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;

public class MyToken {

    String appid = "YOUR_HUAWEI_APP_ID";
    String TAG="huawei";
    public MyToken() {
    }

    //在子线程中获取token并保存
    public void sync_getToken(Context context) {
        // Getting the token blocks, so it runs on a new thread. Any exception ends the thread
        // without saving anything.
        new Thread() {
            @Override
            public void run() {
                try {
                    // This local appid shadows the field and is read from the "client/app_id"
                    // config key.
                    String appid = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(context).getToken(appid, "HCM");
                    Token t=new Token();
                    t.save(context,2,token);
                } catch (Exception e) {
                    return;
                }
            }
        }.start();
    }

    //在子线程中删除token
    public void t06_deleteToken(Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HmsInstanceId.getInstance(context).deleteToken(appid, "HCM");
                    Log.i(TAG, "deleteToken ok.");
                } catch (Exception e) {
                    Log.i(TAG, "deleteToken failed.");
                }
            }
        }.start();
    }
}
