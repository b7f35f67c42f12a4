package com.huawei.agconnect.config;

import android.content.Context;

/**
 * Stand-in for Huawei AppGallery Connect's configuration (push service, not served here): it
 * holds no agconnect-services.json, so every key reads as the placeholder app id.
 */
public class AGConnectServicesConfig {

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return "YOUR_HUAWEI_APP_ID";
    }
}
