/*
 * Serializable holder for a single public returnTag string.
 */
package com.dalnoren.maowan.bean;

import java.io.Serializable;

public class JsCallBackDataBean implements Serializable{
    public String returnTag;
}
