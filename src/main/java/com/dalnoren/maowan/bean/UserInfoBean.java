/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.dalnoren.maowan.bean;

public class UserInfoBean {
}
