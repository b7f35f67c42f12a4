/*
 * Holds static app-wide settings: a base spacing unit and an app id.
 */
package com.caldedex.wufawutian.tool;

public class Config {
    public static int blank=10;
    public static String WX_APP_ID="YOUR_WX_APP_ID";
}
