/*
 * Serializable holder that pairs a title string with a returnTag string.
 */
package com.dalnoren.maowan.bean;

import java.io.Serializable;

public class ConfigMenuDataBean implements Serializable{
    public String title;
    public String returnTag;
}
