/*
 * Success, failure and error callbacks that each receive a plain string.
 */
package com.dalnoren.maowan.retrofit.utils;

public interface BaseStringListener {
    void onSuccess(String data);

    void onFailure(String data);

    void onError(String errormsg);
}
