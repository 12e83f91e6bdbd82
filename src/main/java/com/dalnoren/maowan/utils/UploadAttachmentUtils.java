/*
 * Uploads a list of local file paths one at a time, starting each upload only after the previous
 * one succeeded. Each success reports the server URL and local path with code 101; the first
 * failure, empty path or stop request ends the chain with code 100; getting past the last item
 * reports 102 with position -1. For example, with three paths where the second fails, the listener
 * sees 101 for 0 and 100 for 1, and never 102.
 */
package com.dalnoren.maowan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.retrofit.utils.BaseListener;
import com.dalnoren.maowan.retrofit.utils.MyBasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 依次上传附件。回调码：100 中断，101 单个成功，102 全部结束
 */
public class UploadAttachmentUtils {
    private Context mContext;
    private ArrayList<String> mTaskList;
    private UploadAttachmentListener mListener;
    /**
     * Checked only at the start of each step, so an upload already sent still finishes and reports
     * 101 before the next step reports 100.
     */
    private boolean isStop = false;

    public UploadAttachmentUtils(Context context) {
        mContext = context;
    }

    public UploadAttachmentUtils setUploadTaskList(ArrayList<String> uploadlist) {
        mTaskList = uploadlist;
        return this;
    }

    public UploadAttachmentUtils setUploadListener(UploadAttachmentListener listener) {
        mListener = listener;
        return this;
    }

    public void run() {
        // run() clears an earlier stop, so the same instance can upload the list again from the
        // start.
        isStop = false;
        upload(0);
    }

    /**
     * 中止：下一步回调 100 并停止
     */
    public void stopUpload() {
        isStop = true;
    }

    private void upload(final int position) {
        if (isStop) {
            callback(100, position, null);
            return;
        }
        // A null or empty list ends at once with 102, without any upload.
        if (mTaskList == null || position >= mTaskList.size()) {
            callback(102, -1, null);
            return;
        }
        final String path = mTaskList.get(position);
        if (TextUtils.isEmpty(path)) {
            callback(100, position, null);
            return;
        }
        MyBasePresenter.getUploadInstance(mContext).uploadSingleFile(new File(path), new BaseListener() {
            @Override
            public void onSuccess(BaseDataBean data) {
                String url = null;
                // The URL is taken from a "url" entry when the response is a Map; any other shape
                // counts as a failure below.
                if (data != null && data.response instanceof Map) {
                    Object value = ((Map) data.response).get("url");
                    url = value == null ? null : value.toString();
                }
                if (TextUtils.isEmpty(url)) {
                    callback(100, position, null);
                    return;
                }
                ImageAdapterMode mode = new ImageAdapterMode();
                mode.url = url;
                mode.path = path;
                callback(101, position, mode);
                // The next file starts only from this success callback, which keeps uploads
                // strictly in order.
                upload(position + 1);
            }

            @Override
            public void onFailure(BaseDataBean data) {
                callback(100, position, null);
            }

            @Override
            public void onError(String errormsg) {
                callback(100, position, null);
            }
        });
    }

    private void callback(int code, int position, ImageAdapterMode data) {
        if (mListener != null) mListener.uploadattachment(code, position, data);
    }

    /**
     * 上传成功的附件：url 服务器地址，path 本地路径
     */
    public static class ImageAdapterMode {
        public String url;
        public String path;
    }

    public interface UploadAttachmentListener {
        void uploadattachment(int code, int position, ImageAdapterMode data);
    }
}
