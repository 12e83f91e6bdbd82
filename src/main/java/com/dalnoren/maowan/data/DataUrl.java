/*
 * Builds server endpoint URLs by appending fixed paths to BASE_URL. The methods read BASE_URL on
 * each call, so they follow any later change to it. GET_DOMAIN_URL is a field computed once at
 * class load, so it keeps the starting BASE_URL even after that changes.
 */
package com.dalnoren.maowan.data;

/**
 * 接口地址。BASE_URL 由获取域名的接口更新，各方法每次都用当前的 BASE_URL 拼接。
 */
public class DataUrl {
    /**
     * 服务器地址，默认取系统属性 maowan.server（以 "/" 结尾）
     */
    public static String BASE_URL = System.getProperty("maowan.server", "http://127.0.0.1:8808/");
    /**
     * 获取域名（在域名确定之前使用）
     */
    public static String GET_DOMAIN_URL = BASE_URL + "api/domain";
    /**
     * SOCKET_BASE_URL and SOCKET_PORT start as an empty string and 0; they are not derived from
     * BASE_URL.
     */
    public static String SOCKET_BASE_URL = "";
    public static int SOCKET_PORT;

    //获取短信验证码
    public static String GET_SMS() {
        // Paths are appended with no separator, so BASE_URL must end with '/'; without it, the
        // host and the "api" segment run together.
        return BASE_URL + "api/sms/send";
    }

    //验证码登录
    public static String LOGIN() {
        return BASE_URL + "api/user/mobilelogin";
    }

    //注册
    public static String REGISTER() {
        return BASE_URL + "api/user/register";
    }

    //重置密码
    public static String RESET_PWD() {
        return BASE_URL + "api/user/resetpwd";
    }

    //h5页面地址
    public static String GET_H5URL() {
        return BASE_URL + "api/h5url";
    }

    //用户信息
    public static String GET_USERINFO() {
        return BASE_URL + "api/user/info";
    }

    //用户中心信息
    public static String USERINFO() {
        return BASE_URL + "api/user/index";
    }

    //首页数据
    public static String HOME_DATA() {
        return BASE_URL + "api/index/home";
    }

    //上传文件
    public static String UPLOAD_FILE() {
        return BASE_URL + "api/common/upload";
    }

    //订单支付信息
    public static String WECHAT_PREPAYID() {
        return BASE_URL + "api/pay/orderinfo";
    }

    //实名认证结果
    public static String FACE_RECOGNITION_RESULT() {
        return BASE_URL + "api/user/facereport";
    }
}
