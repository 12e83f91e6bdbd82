/*
 * Reports a multi-file upload: each file's success with its position, an interruption, or the list
 * of successful results.
 */
package com.dalnoren.maowan.retrofit.utils;

import com.dalnoren.maowan.utils.UploadAttachmentUtils;

import java.util.ArrayList;

public interface IAttachmentUploadListener {
    void onAllSuccess(ArrayList<UploadAttachmentUtils.ImageAdapterMode> successdatas);

    void onInterrupt();//中断

    void onSingleSuccess(int position, UploadAttachmentUtils.ImageAdapterMode data);//单个成功
}
