/*
 * Holds a callbackTag, a title and content as a list of string-keyed maps.
 */
package com.dalnoren.maowan.bean;

import java.util.ArrayList;
import java.util.Map;

public class OpenTabviewBean {
    public String callbackTag;
    public String title;
    public ArrayList<Map<String,Object>> content;
}
