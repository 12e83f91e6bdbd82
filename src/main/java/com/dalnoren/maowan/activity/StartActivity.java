/*
 * Launch screen that decides where the app starts. After going full screen it requests storage and
 * phone-state permissions and then, whatever the answer, fetches the server domain, which sets
 * DataUrl's base URL, socket address and port and the update fields in Constants. With a stored
 * token it loads the user info and opens MainActivity; without one, or when that request fails, it
 * opens LoginActivity. A failed or malformed domain reply shows a dialog that ends the process.
 */
package com.dalnoren.maowan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.data.Constants;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.retrofit.utils.BaseListener;
import com.dalnoren.maowan.retrofit.utils.MyBasePresenter;
import com.dalnoren.maowan.utils.SPUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.Map;

/**
 * 程序启动页
 */

public class StartActivity extends BaseActivity {
    private static boolean firstEnter = true;

    private String mCurrLat, mCurrLng;
    /**
     * Saved account name and password, filled in init when SPUtils returns an account; empty
     * strings otherwise.
     */
    private String mPhone = "";
    private String mPassWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Hides the status and navigation bars; IMMERSIVE_STICKY lets a swipe show them briefly
        // without clearing these flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        init();

        // The web link map is requested right away, separately from the permission and domain
        // chain; a failure is ignored, and MainActivity.onResume requests it again while
        // Global.H5Map is null.
        getH5Url();
    }

    private void init() {
        firstEnter = false;

        // Caches the screen size in Global; the log shows the width converted to dp.
        Global.getScreenWH(this);
        Log.e("日志", "屏幕宽度dp-- " + Global.pxTodip(this, Global.screenWidth));

        Map<String, String> loginMap = SPUtils.getAccountInfo(this);
        if (loginMap != null) {
            mPhone = loginMap.get("username");
            mPassWord = loginMap.get("password");
        }

        RxPermissions rxPermissions = new RxPermissions(this);
        // The subscriber ignores the permission result, so getDomain runs whether or not the
        // permissions were granted.
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .subscribe(aBoolean -> {
                    getDomain();
                });
    }


    public void getDomain() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", "maowan");
        // The request carries the fixed tag and the app's version code.
        params.put("code", String.valueOf(Global.getAppVersionCode(this)));
        MyBasePresenter.getInstance(this).progressShow(false, "请稍等...")
                .addRequestParams(params).postNetData(DataUrl.GET_DOMAIN_URL, new BaseListener() {
            @Override
            public void onSuccess(BaseDataBean data) {
                try {
                    Map<String, String> domainMap = (Map<String, String>) data.response;
                    String domain = domainMap.get("domain");
                    // A missing "domain" key throws here and the catch below turns it into the
                    // remind dialog; a domain without a trailing slash gets one, e.g. "abc"
                    // becomes "abc/", so paths can be appended directly.
                    if (!domain.endsWith("/")) {
                        domain = domain + "/";
                    }
                    DataUrl.BASE_URL = domain;
                    // The socket base ends with a colon so a port can follow; a missing or
                    // non-numeric "socket_port" throws in parseInt and also ends in the dialog.
                    DataUrl.SOCKET_BASE_URL = "ws://" + domainMap.get("socketip") + ":";
                    DataUrl.SOCKET_PORT = Integer.parseInt(domainMap.get("socket_port"));
                    Constants.FORCE_UPDATE = domainMap.get("upgrade");
                    Constants.APK_URL = domainMap.get("upgrade_url_android");
                    Log.e("日志获取域名", "域名：" + DataUrl.BASE_URL + "  socket: " + DataUrl.SOCKET_BASE_URL + "  port: " + DataUrl.SOCKET_PORT);
                    // An empty or missing stored token sends the user to LoginActivity instead of
                    // loading the profile.
                    String token = (String) Global.readSerializeData(StartActivity.this, "com.dalnoren.maowantoken");
                    if (!TextUtils.isEmpty(token)) {
                        getUserInfo();
                    } else {
                        Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showRemindDialog();
                }
            }

            @Override
            public void onFailure(BaseDataBean data) {
                // A failed or erroring domain request leads to the same dialog as a malformed
                // reply.
                showRemindDialog();
            }

            @Override
            public void onError(String errormsg) {
                showRemindDialog();
            }
        });
    }

    /**
     * 刷新资料信息
     */
    public void getUserInfo() {
        // Sends no parameters. Success stores the profile and opens MainActivity, while failure
        // and error open LoginActivity; every path finishes this activity, so Back does not return
        // to it.
        HashMap<String, String> params = new HashMap<>();
        MyBasePresenter.getInstance(this).progressShow(false, "请稍后...")
                .addRequestParams(params).postNetData(DataUrl.USERINFO(), new BaseListener() {
            @Override
            public void onSuccess(BaseDataBean data) {
                Global.USERINFOMAP = (Map<String, String>) data.response;
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(BaseDataBean data) {
                Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String errormsg) {
                Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 获取web请求链接
     */
    public void getH5Url() {
        HashMap<String, String> map = new HashMap<>();
        MyBasePresenter.getInstance(this).progressShow(false, "加载中...")
                .addRequestParams(map)
                .postNetData(DataUrl.GET_H5URL(), new BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean data) {
                        // Replaces Global.H5Map with the response; failures and errors leave it
                        // unchanged.
                        Global.H5Map = (Map<String, String>) data.response;
                    }

                    @Override
                    public void onFailure(BaseDataBean data) {

                    }

                    @Override
                    public void onError(String errormsg) {

                    }
                });
    }

    private void showRemindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog_Custom);
        builder.setTitle("提示");
        String message = "此版本已停用，请在官网下载最新版本使用";
        // With no network the dialog reports a network error, otherwise it shows the
        // version-disabled text.
        if (!Global.isNetworkAvailable(this)) {
            message = "网络错误，请检查网路设置后重新打开！";
        }
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK finishes the activity and then kills the process, so the app exits fully.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        // Any exception while creating or showing the dialog is printed and ignored.
        try {
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
