/*
 * Serializable holder for access_token, openid, nickname, sex and headimgurl, all kept as strings.
 */
package com.dalnoren.maowan.bean;

import java.io.Serializable;

public class WeiXinLoginReturnBean implements Serializable {
    public String access_token;
    public String openid;
    public String nickname;
    public String sex;
    public String headimgurl;
}
