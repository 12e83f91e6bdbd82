/*
 * Holds a response status code, a message and an untyped extra value.
 */
package com.dalnoren.maowan.bean;

import java.io.Serializable;

public class BaseData implements Serializable {

	public int code ;
	public String message ;
	public Object other ;

}
