/*
 * Request outcome callbacks: parsed 200 reply, parsed non-200 reply, or error text.
 */
package com.dalnoren.maowan.retrofit.utils;

import com.dalnoren.maowan.bean.BaseDataBean;

public interface BaseListener {
    void onSuccess(BaseDataBean data);

    void onFailure(BaseDataBean data);

    void onError(String errormsg);
}
