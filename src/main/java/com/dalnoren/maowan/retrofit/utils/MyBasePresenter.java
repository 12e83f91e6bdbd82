/*
 * Sends the app's POST and upload requests through Retrofit and turns replies into BaseDataBean
 * objects for listeners. A typical call chains getInstance, progressShow, addRequestParams and
 * postNetData; callRequest then checks connectivity, enqueues the call and delivers results on the
 * main thread. resolveResponse parses every reply, toasts its message, saves any returned token
 * that the header interceptor sends on later requests, and on a body code of 401 opens the login
 * screen and clears stored data. Multi-file uploads use getUploadInstance and uploadFile, which
 * drive UploadAttachmentUtils and a percent dialog. The Context and last instance are static and
 * replaced on each construction.
 */
package com.dalnoren.maowan.retrofit.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.activity.LoginActivity;
import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.utils.UploadAttachmentUtils;
import com.dalnoren.maowan.view.MyProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MyBasePresenter implements PresenterInterface {
    /**
     * Overwritten by every getInstance and getUploadInstance call; each call hands back a new
     * presenter, so request parameters and dialogs belong to one call chain.
     */
    private static MyBasePresenter mInstance;
    private Retrofit mRetrofit;
    private APIUrlInterface mRetrointerface;
    /**
     * Static and replaced by every constructor and getInstance; the header interceptor, dialogs,
     * toasts and the 401 redirect all use whichever Context was set last.
     */
    private static Context mContext;
    /**
     * Created by progressShow and closed by callRequest, either on the offline path or after a
     * response or failure.
     */
    MyProgressDialog mProgress;
    ProgressDialog mUploadProgress;
    protected HashMap<String, String> mRequestParams;
    /**
     * Remembered from progressShow so the async callbacks know whether to cancel mProgress.
     */
    private boolean isShowProgress = false;
    /**
     * Advanced to position + 1 after each success while a progress dialog is shown, and read by
     * the progress formula.
     */
    private int mHasUploadedNum;//表示已经上传的附件个数
    ArrayList<UploadAttachmentUtils.ImageAdapterMode> mUploadModelList = new ArrayList<>();//成功上传的返回集合


    public MyBasePresenter(final Context context) {
        mContext = context;
        /******** 请求拦截、添加可以在这里设置 *********/
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                String userAgent = System.getProperty("http.agent");
                Request.Builder request = original.newBuilder();
                request.header("user-agent", userAgent + ";DalnorenAppAndroid");
                // Read for every request, so a token saved by resolveResponse is sent on the next
                // call without rebuilding the client; with no token neither the token nor the
                // timestamp header is added.
                String token = (String) Global.readSerializeData(mContext, "com.dalnoren.maowantoken");
                if (!TextUtils.isEmpty(token)) {
                    request.header("token", token);
                    // Seconds since the epoch by integer division: 12345 ms becomes "12".
                    request.header("timestamp", System.currentTimeMillis() / 1000 + "");
                }
                return chain.proceed(request.build());
            }
        });
        OkHttpClient client = httpClient.build();
        // The callback executor posts to the main looper, so listener methods run on the UI thread
        // and may update views directly.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(DataUrl.BASE_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        mRetrointerface = mRetrofit.create(APIUrlInterface.class);
    }

    /*****上传时传入自定义的okhttpClient，不然上传无法监听进度*****/
    public MyBasePresenter(Context context, OkHttpClient okHttpClient) {
        // Uses the supplied client as is; no header interceptor is added by this constructor.
        mContext = context;
        mRetrofit = new Retrofit.Builder()
                .baseUrl(DataUrl.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        mRetrointerface = mRetrofit.create(APIUrlInterface.class);
    }

    public static MyBasePresenter getInstance(Context context) {
        mContext = context;
        // A new presenter, with a new client and Retrofit, is built on each call.
        mInstance = new MyBasePresenter(context);
        return mInstance;
    }

    public static MyBasePresenter getUploadInstance(Context context) {
        // ProgressManager wraps the builder so request bodies report bytes sent to listeners
        // registered under the request URL.
        OkHttpClient okHttpClient = ProgressManager.getInstance().with(new OkHttpClient.Builder()).build();
        mInstance = new MyBasePresenter(context, okHttpClient);
        return mInstance;
    }

    @Override
    public MyBasePresenter progressShow(boolean show, String message) {
        isShowProgress = show;
        // Offline no dialog is created; callRequest then reports the error without waiting for a
        // response.
        if (isShowProgress && Global.isNetworkAvailable(mContext)) {//有网络状态下才显示进度条
            mProgress = MyProgressDialog.show(mContext, message, false, false);
        }
        return this;
    }

    @Override
    public MyBasePresenter addRequestParams(HashMap<String, String> params) {
        // The map is stored by reference; postNetData sends mRequestParams, so this must run first
        // on the same instance.
        mRequestParams = params;
        if (mRequestParams == null) {
            mRequestParams = new HashMap<>();
        }
        return this;
    }


    private void callRequest(Call<String> call, final BaseListener listener) {
        if (!Global.isNetworkAvailable(mContext)) {
            if (mProgress != null) {
                mProgress.dismiss();
            }
            // Offline, the listener's onError runs synchronously before callRequest returns and no
            // request is sent.
            listener.onError(mContext.getResources().getString(R.string.network_is_disconnect));//提示 网络已断开，请重新检查网络
        } else {
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                    // Only HTTP 200 counts as success; other codes are parsed too, e.g. a 403
                    // leaves content empty so onFailure receives null.
                    if (response.code() == 200)
                        listener.onSuccess(resolveResponse(response));
                    else
                        listener.onFailure(resolveResponse(response));
                    // The dialog is cancelled after the listener returns, so listener code runs
                    // while it is still visible.
                    if (isShowProgress && mProgress != null)
                        mProgress.cancel();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Reached when no HTTP response arrives, such as on a network error; the error
                    // text is both passed to the listener and toasted.
                    t.printStackTrace();
                    listener.onError(t.toString());
                    Global.showToast(t.toString(),mContext);
                    if (isShowProgress && mProgress != null)
                        mProgress.cancel();
                }
            });
        }

    }

    /*******
     * 上传单个文件
     ****************/

    public void uploadSingleFile(File file, BaseListener listener) {
        // Fixed uptype text part; its value is sent as is alongside the file.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "8");//文件类型
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("uptype", requestBody);
        RequestBody uppload_file = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Form field name Filedata, with the local file name as the part's filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", file.getName(), uppload_file);
        Call<String> call = mRetrointerface.uploadFiles(DataUrl.UPLOAD_FILE(), map, body);

        callRequest(call, listener);
    }

    /*******
     * 上传文件
     ****************/
    public void uploadFile(ArrayList<String> uploadlist, boolean isShowProgress, final IAttachmentUploadListener listener) {
        UploadAttachmentUtils uploadUtils = new UploadAttachmentUtils(mContext);
        final long mAllFileSize = Global.getAllFileSize(uploadlist);
        // Reset per call so the percent formula starts from the first file.
        mHasUploadedNum = 0;
        if (isShowProgress) {
            //显示上传进度条
            mUploadProgress = new ProgressDialog(mContext, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);//上传进度
            mUploadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置水平的进度条
            mUploadProgress.setTitle("上传中");
            mUploadProgress.setIcon(R.mipmap.ic_launcher);
            mUploadProgress.setMax(100);                                            //最大进度为100
            mUploadProgress.setProgress(0);                                            //初始进度为0
            mUploadProgress.setButton(DialogInterface.BUTTON_POSITIVE, "中止上传", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    uploadUtils.stopUpload();
                }
            });
            mUploadProgress.setIndeterminate(false);            //设置进度条是否为不明确
            mUploadProgress.setCancelable(false);                //设置进度条是否可按退回键取消
            mUploadProgress.show();
            // Registered under the upload URL, so progress from each file's request in the batch
            // arrives here.
            ProgressManager.getInstance().addRequestListener(DataUrl.UPLOAD_FILE(), new ProgressListener() {
                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    long oneUploadProgress = progressInfo.getCurrentbytes();
                    Log.e("日志", "上传进度::" + oneUploadProgress);//得到上传的进度
                    // Multiplies before dividing to keep integer precision: with 100 bytes from
                    // getFrontFileSize, 150 current bytes and a 400-byte total, (100 + 150) * 100
                    // / 400 = 62.
                    int percent = (int) (((Global.getFrontFileSize(uploadlist, mHasUploadedNum) + oneUploadProgress) * 100) / mAllFileSize);
                    mUploadProgress.setProgress(percent);
                }

                @Override
                public void onError(long id, Exception e) {
                    Log.e("日志", "上传出错" + e.getMessage());
                }
            });
        } else {
            mUploadProgress = null;
        }
        // run starts the upload tasks; results come back through uploadattachment with code 102
        // for all done, 100 for interrupted and 101 for one success.
        uploadUtils.setUploadTaskList(uploadlist).setUploadListener(new UploadAttachmentUtils.UploadAttachmentListener() {
            @Override
            public void uploadattachment(int returncode, int position, UploadAttachmentUtils.ImageAdapterMode data) {
                if (returncode == 102) {
                    //所有的上传任务结束了
                    if (mUploadProgress != null) {
                        mUploadProgress.cancel();
                        mUploadProgress.setProgress(0);
                    }
                    // onAllSuccess receives the mUploadModelList field itself, filled by the 101
                    // callbacks.
                    listener.onAllSuccess(mUploadModelList);
                } else if (returncode == 100) {
                    //中断执行
                    if (mUploadProgress != null) {
                        mUploadProgress.cancel();
                        mUploadProgress.setProgress(0);
                    }
                    listener.onInterrupt();
                } else if (returncode == 101) {
                    //单个上传成功回调
                    if (mUploadProgress != null) {
                        // After position 0 succeeds the count becomes 1, so later progress adds
                        // the front file size for one file.
                        mHasUploadedNum = position + 1;
                    }
                    mUploadModelList.add(data);
                    listener.onSingleSuccess(position, data);
                }
            }
        }).run();
    }


    /***返回结果打印***/
    @Override
    public BaseDataBean resolveResponse(retrofit2.Response<String> response) {
        int code = response.code();
        Log.e("日志", "response::code--: " + code);
        // Stays empty for codes other than 200, 400, 404 and 500, so their bodies are never read.
        String content = "";
        // 请求成功
        if (code == 200)
            content = response.body();
            // 请求有误
        else if (code == 400 || code == 404 || code == 500) {
            // 错误 response body
            ResponseBody rb = response.errorBody();
            try {
                // string() reads the error body; a read failure leaves content empty.
                content = rb.string();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("response", content);
        Gson gson = new Gson();
        BaseDataBean data;
        try {
            // Gson returns null for empty content; the later steps each check data for null.
            data = gson.fromJson(content, BaseDataBean.class);//bean类一定要和json结构一致

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Unparseable content becomes a bean with code 400, returned before the toast, token
            // and 401 steps.
            data = new BaseDataBean();
            data.code = 400;
            return data;
        }
        if (data != null && !TextUtils.isEmpty(data.message)) {
            Global.showToast(data.message,mContext);
        }
        //登录信息序列化保存到本地
        if (data != null && data.response instanceof Map) {
            try {
                // A top-level token wins; otherwise the token nested under userinfo is saved. A
                // missing userinfo map throws here and is only printed.
                Map<String, Object> hashmap = (Map<String, Object>) data.response;
                String token = (String) hashmap.get("token");
                if (!TextUtils.isEmpty(token))
                    Global.serializeData(MyBasePresenter.mContext, token, "com.dalnoren.maowantoken");
                else {
                    Map<String, String> login_info_map = (Map<String, String>) hashmap.get("userinfo");
                    String userToken = login_info_map.get("token");
                    if (!TextUtils.isEmpty(userToken))
                        Global.serializeData(MyBasePresenter.mContext, userToken, "com.dalnoren.maowantoken");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Checks the code inside the JSON body, not the HTTP status; on 401 the login screen opens
        // and stored data is cleared, yet the bean is still returned to the caller.
        if (data != null && data.code == 401) {
            Intent intent = new Intent(MyBasePresenter.mContext, LoginActivity.class);
            MyBasePresenter.mContext.startActivity(intent);
            Global.clearAllData(mContext);
        }
        return data;
    }

    /***************post参数使用FieldMap注解的******************/
    public void postNetData(String url, BaseListener listener) {
        // Sends the fields as form data through the same callRequest path that uploads use.
        Call<String> call = mRetrointerface.postNetData(url, mRequestParams);
        callRequest(call, listener);
    }


}
