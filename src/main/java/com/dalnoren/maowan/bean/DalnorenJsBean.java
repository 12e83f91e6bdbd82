/*
 * Holds a protocol name, a callback name and an untyped data payload.
 */
package com.dalnoren.maowan.bean;

public class DalnorenJsBean {
    public String protocol;
    public String callback;
    public Object data;
}
