/*
 * Logs a user in with a phone number and an SMS code. On creation it asks for storage and
 * phone-state permissions; once the request answers, it reads a device id that login sends when
 * available. The code button checks the number and posts a signed SMS request, starting the
 * countdown on success. The login button checks both fields and posts them, stores the returned
 * user info in Global and opens MainActivity. The screen also closes on a RegisterSuccessEvent
 * tagged 101, received through EventBus between onCreate and onDestroy.
 */
package com.dalnoren.maowan.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.bean.EventBus.RegisterSuccessEvent;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.retrofit.utils.BaseListener;
import com.dalnoren.maowan.retrofit.utils.MyBasePresenter;
import com.dalnoren.maowan.view.TimingView;
import com.dalnoren.maowan.wxapi.MD5;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.edit_login_phone)
    EditText mEditPhone;

    @BindView(R.id.edit_login_vericode)
    EditText mEditCode;

    /**
     * Countdown view that also serves as the get-code button; it starts timing only after the SMS
     * request succeeds.
     */
    @BindView(R.id.tv_register_countdown)
    TimingView mTimingView;

    /**
     * Trimmed phone number, refreshed on each code or login click before use; login reads it from
     * here.
     */
    private String mPhone;
    private String mVeriCode;

    private boolean isPwdVisible = false;
    /**
     * Null until the permission request answers; login leaves out the device parameter while it is
     * empty.
     */
    String mDeviceId;//设备唯一id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).init();
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events reach the activity for its
        // whole life.
        EventBus.getDefault().register(this);
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity or Fragment instance
        // The result flag is not checked: the device id is read once the request answers, whether
        // or not permission was granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                mDeviceId = Global.getPhoneDeviceId(LoginActivity.this);
                Log.e("日志", "设备唯一id: " + mDeviceId);
            }
        });

    }

    @OnClick({R.id.tv_register_countdown, R.id.tv_login_start, R.id.tv_login_xieyi, R.id.tv_login_pwd_forgot})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_countdown://获取验证码
                mPhone = mEditPhone.getText().toString().trim();
                // Only emptiness and a length of exactly 11 characters are checked before sending.
                if (TextUtils.isEmpty(mPhone)) {
                    Global.showFastToast(LoginActivity.this, "请输入手机号码");
                } else if (mPhone.length() != 11) {
                    Global.showFastToast(LoginActivity.this, "手机号码输入不正确");
                } else {
                    getVeriCode(mPhone);
                }
                break;

            case R.id.tv_login_start://登录
                mPhone = mEditPhone.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    Global.showFastToast(LoginActivity.this, "请输入手机号码");
                } else if (mPhone.length() != 11) {
                    Global.showFastToast(LoginActivity.this, "手机号码输入不正确");
                } else {
                    // The code is read only after the phone passes, so a bad number is reported
                    // before a missing code.
                    mVeriCode = mEditCode.getText().toString().trim();
                    if (TextUtils.isEmpty(mVeriCode)) {
                        Global.showFastToast(LoginActivity.this, "请输入验证码");
                    } else {
                        login();
                    }
                }

                break;

            case R.id.tv_login_xieyi:
                // Opens the agreement page, whose URL comes from Global, in WebActivity.
                Intent webIntent = new Intent(this, WebActivity.class);
                webIntent.putExtra("url", Global.getH5Url("loginagree"));
                startActivity(webIntent);
                break;

            case R.id.tv_login_pwd_forgot://忘记密码
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RegisterSuccessEvent event) {
        // Only tag 101 closes the login screen; other tags of this event are ignored.
        if (event.getEventTag() == 101) {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 获取短信验证码
     */
    private void getVeriCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("event", "mobilelogin");
        // The sign is the MD5 digest of the phone number wrapped in fixed strings, computed over
        // the string's bytes.
        params.put("sign", MD5.getMessageDigest(("nsn" + phone + "fgg").getBytes()));
        MyBasePresenter.getInstance(LoginActivity.this)
                .progressShow(true, "请稍后...")
                .addRequestParams(params)
                .postNetData(DataUrl.GET_SMS(), new BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean data) {
                        // The countdown starts only after the server accepts the request.
                        mTimingView.startTiming();
                    }

                    @Override
                    public void onFailure(BaseDataBean data) {

                    }

                    @Override
                    public void onError(String errormsg) {

                    }
                });
    }

    /**
     * 登录
     */
    public void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mPhone);
        params.put("captcha", mVeriCode);
        // The device is sent only when the id has already been read.
        if (!TextUtils.isEmpty(mDeviceId))
            params.put("device", mDeviceId);
        MyBasePresenter.getInstance(LoginActivity.this)
                .progressShow(true, "登录中...")
                .addRequestParams(params)
                .postNetData(DataUrl.LOGIN(), new BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean data) {
                        // Expects the response to be a map holding a userinfo map; that map
                        // becomes the global user info before MainActivity opens.
                        Global.USERINFOMAP = (Map) ((Map) data.response).get("userinfo");
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing takes login off the back stack, so Back from MainActivity
                        // doesn't return here.
                        finish();
                    }

                    @Override
                    public void onFailure(BaseDataBean data) {

                    }

                    @Override
                    public void onError(String errormsg) {

                    }
                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
