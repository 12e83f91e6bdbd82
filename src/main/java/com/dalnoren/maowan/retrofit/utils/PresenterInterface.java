/*
 * Chainable presenter contract: set request parameters, toggle the progress dialog, and turn a
 * Retrofit string response into a BaseDataBean.
 */
package com.dalnoren.maowan.retrofit.utils;

import com.dalnoren.maowan.bean.BaseDataBean;

import java.util.HashMap;

import retrofit2.Response;

public interface PresenterInterface {
    MyBasePresenter addRequestParams(HashMap<String,String> params);

    MyBasePresenter progressShow(boolean isshow, String message);

    BaseDataBean resolveResponse(Response<String> response);
}
