/*
 * Declares the two Retrofit calls the presenter uses; @Url replaces the base URL per call and each
 * returns the raw body as a String. uploadFiles sends text parts plus one file part as multipart,
 * postNetData sends form-encoded fields.
 */
package com.dalnoren.maowan.retrofit.utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface APIUrlInterface {
    /*************************通过传textbody的map集合形式post****************************/
    @Multipart
    @POST
    Call<String> uploadFiles(@Url String url, @PartMap() Map<String, RequestBody> maps, @Part MultipartBody.Part file);

    /*************************通过@Field形式post****************************/
    @FormUrlEncoded
    @POST
    Call<String> postNetData(@Url String url, @FieldMap HashMap<String, String> paramsMap);
}
