/*
 * Registers a new account with a phone number: onClick checks the inputs in a fixed order and
 * stops at the first problem with a toast. getVeriCode requests an SMS code and starts the
 * countdown view only on success, and register posts phone, code and password. A successful
 * registration stores the returned user info in Global, posts a RegisterSuccessEvent, opens
 * MainActivity and closes this screen.
 */
package com.dalnoren.maowan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dalnoren.maowan.view.MyProgressDialog;
import com.dalnoren.maowan.view.OptionOfToolBar;
import com.dalnoren.maowan.view.TimingView;
import com.hwangjr.rxbus.RxBus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册
 */

public class RegisterActivity extends BaseToolBarActivity {
    @BindView(R.id.edit_register_username)
    EditText mEditUserName;
    @BindView(R.id.edit_register_phone)
    EditText mEditPhone;
    @BindView(R.id.edit_register_phone_vericode)
    EditText mEditPhoneVericode;
    /**
     * Countdown text that also works as the send-code button; it starts timing only after a
     * successful code request.
     */
    @BindView(R.id.tv_register_countdown)
    TimingView mTimingView;

    @BindView(R.id.edit_register_pwd)
    EditText mEditPwd;
    @BindView(R.id.btn_register)
    Button mBtnRegister;
    @BindView(R.id.checkbox_register_xieyi)
    CheckBox mCheckBox;


    /**
     * Blocking dialog that register shows and every callback of its request dismisses.
     */
    private MyProgressDialog mProgress;///加载动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void toolbarOption(OptionOfToolBar option) {
        option.title = "注册";
        super.toolbarOption(option);
    }


    @OnClick({R.id.tv_register_countdown, R.id.btn_register, R.id.tv_register_to_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register_countdown:
                // The phone check only requires 11 characters after trimming; it does not look at
                // which characters they are.
                String phone = mEditPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Global.showFastToast(this, "请输入手机号码");
                    return;
                }
                if (phone.length() != 11) {
                    Global.showFastToast(this, "手机号码输入不正确");
                    return;
                }
                getVeriCode(phone);
                break;
            // Checks run as phone, then code, then password, and the first failure shows its toast
            // and returns without sending anything.
            case R.id.btn_register:
                phone = mEditPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Global.showFastToast(this, "请输入手机号码");
                    return;
                }

                if (phone.length() != 11) {
                    Global.showFastToast(this, "手机号码输入不正确");
                    return;
                }
                String phoneVeriCode = mEditPhoneVericode.getText().toString().trim();
                if (TextUtils.isEmpty(phoneVeriCode)) {
                    Global.showFastToast(this, "请输入手机验证码");
                    return;
                }
                // The password is trimmed before the length check and before the request, so
                // leading and trailing spaces are never sent.
                String pwd = mEditPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Global.showFastToast(this, "请输入密码");
                    return;
                }
                if (!isPwdOk(pwd)) {
                    Global.showFastToast(this, "密码格式不正确");
                    return;
                }
                register(phone, phoneVeriCode, pwd);
                break;
            case R.id.tv_register_to_login:
                finish(true);
                break;
        }
    }

    /**
     * Accepts any password of 6 to 16 characters inclusive, whatever the characters: "abc123"
     * passes and a 17-character string fails. Callers here pass a trimmed, non-empty string.
     */
    public static boolean isPwdOk(String password) {
        return password.length() >= 6 && password.length() <= 16;
    }

    /**
     * 获取验证码
     */
    private void getVeriCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        // The SMS request carries the mobile number and the event name "register".
        params.put("mobile", phone);
        params.put("event", "register");
        MyBasePresenter.getInstance(this)
                .progressShow(true, "请稍后...")
                .addRequestParams(params)
                .postNetData(DataUrl.GET_SMS(), new BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean data) {
                        // The countdown starts only on success; after a failure or error the view
                        // stays ready for another tap.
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
     * 注册
     */
    private void register(String phone, String phoneVeriCode, String pwd) {
        // This method shows its own dialog and passes false to progressShow; each of the three
        // callbacks dismisses it.
        mProgress = MyProgressDialog.show(this, "注册中...", false, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("captcha", phoneVeriCode);
        params.put("password", pwd);
        MyBasePresenter.getInstance(this)
                .progressShow(false, "注册中...")
                .addRequestParams(params)
                .postNetData(DataUrl.REGISTER(), new BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean data) {
                        mProgress.dismiss();
                        // 注册即登录，token 已由 MyBasePresenter 保存
                        Global.USERINFOMAP = (Map) ((Map) data.response).get("userinfo");
                        // Only the "userinfo" entry of the response map is kept as the user info;
                        // the event carries the code 101 and goes to the EventBus default bus
                        // before MainActivity starts.
                        EventBus.getDefault().post(new RegisterSuccessEvent(101));
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailure(BaseDataBean data) {
                        mProgress.dismiss();
                    }

                    @Override
                    public void onError(String errormsg) {
                        mProgress.dismiss();
                    }
                });
    }

    private void getUserInfo() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the RxBus registration in onCreate.
        RxBus.get().unregister(this);
    }

}
