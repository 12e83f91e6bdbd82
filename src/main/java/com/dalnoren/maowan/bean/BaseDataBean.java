/*
 * Holds one server reply: its code, message and extras, the request map, and an untyped response
 * body, which AliPayUtils reads as a map.
 */
package com.dalnoren.maowan.bean;

import java.io.Serializable;
import java.util.HashMap;

public class BaseDataBean implements Serializable{
    public int code;
    public String message;
    public Object other;//存放的是其它杂七杂八参数
    public HashMap<Object,Object> request;
    public Object response;

}
