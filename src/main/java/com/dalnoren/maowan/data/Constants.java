package com.dalnoren.maowan.data;

/**
 * 常量，FORCE_UPDATE 和 APK_URL 由启动页从域名配置里设置
 */
public class Constants {
    public static String FORCE_UPDATE = "0";//是否强制更新
    public static String APK_URL = "";//安装包下载地址
    public static String WX_APP_ID = "wx0000000000000000";//微信 appid
}
