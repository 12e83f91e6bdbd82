/*
 * Password reset screen: the user enters an 11-character phone number, asks for an SMS code, then
 * enters the code and a new password. Each click is checked field by field with a toast on the
 * first problem, and only a full pass posts the request through MyBasePresenter to a DataUrl
 * endpoint. A successful code request starts the TimingView countdown, and a successful reset
 * finishes the activity. Failure and error callbacks do nothing here.
 */
package com.dalnoren.maowan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.retrofit.utils.BaseListener;
import com.dalnoren.maowan.retrofit.utils.MyBasePresenter;
import com.dalnoren.maowan.view.OptionOfToolBar;
import com.dalnoren.maowan.view.TimingView;

import java.util.HashMap;

public class ForgetPwdActivity extends BaseToolBarActivity {

    @BindView(R.id.edit_forget_pwd_phone)
    EditText mEditPhone;
    @BindView(R.id.edit_forget_pwd_phone_vericode)
    EditText mEditPhoneVericode;
    @BindView(R.id.tv_forget_pwd_countdown)
    TimingView mTimingView;
    @BindView(R.id.edit_forget_pwd_pwd)
    EditText mEditPwd;
    @BindView(R.id.btn_forget_pwd_submit)
    Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    /**
     * Reached from the base onResumeFragments with a fresh option. It writes the title before
     * super runs, so option must be non-null here, while the base tolerates null.
     */
    @Override
    public void toolbarOption(OptionOfToolBar option) {
        option.title = "找回密码";
        super.toolbarOption(option);
    }

    /**
     * The countdown view doubles as the "get code" button.
     */
    @OnClick({R.id.tv_forget_pwd_countdown, R.id.btn_forget_pwd_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_pwd_countdown:
                String phone = mEditPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Global.showFastToast(ForgetPwdActivity.this, "请输入手机号码");
                    return;
                }
                // Counts characters only, after trim: "1380013800" (10) is rejected, while any 11
                // characters, letters included, pass.
                if (phone.length() != 11) {
                    Global.showFastToast(ForgetPwdActivity.this, "手机号码输入不正确");
                    return;
                }
                getVeriCode(phone);
                break;
            case R.id.btn_forget_pwd_submit:
                // The phone is read and checked again because the field may have changed since the
                // code was requested, and the server receives the current value.
                String phoneSubmit = mEditPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneSubmit)) {
                    Global.showFastToast(ForgetPwdActivity.this, "请输入手机号码");
                    return;
                }
                if (phoneSubmit.length() != 11) {
                    Global.showFastToast(ForgetPwdActivity.this, "手机号码输入不正确");
                    return;
                }
                String phoneVericode = mEditPhoneVericode.getText().toString().trim();
                if (TextUtils.isEmpty(phoneVericode)) {
                    Global.showFastToast(ForgetPwdActivity.this, "请输入手机验证码");
                    return;
                }
                String pwd = mEditPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Global.showFastToast(ForgetPwdActivity.this, "请输入密码");
                    return;
                }
                // The password was trimmed first, so spaces at either end do not count toward its
                // length.
                if (!isPwdOk(pwd)) {
                    Global.showFastToast(ForgetPwdActivity.this, "密码格式不正确");
                    return;
                }
                modifyPassWord(phoneSubmit, phoneVericode, pwd);
                break;
        }
    }

    /**
     * 判断密码合法性
     */
    public static boolean isPwdOk(String password) {
        // Inclusive range: "abc123" (6) and a 16-character password pass, while 5 or 17 characters
        // fail. Only the length is checked, and callers pass non-null trimmed text.
        return (password.length() >= 6 && password.length() <= 16);
    }

    /**
     * 获取验证码
     */
    private void getVeriCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        // Sends mobile plus the event name "resetpwd" to the SMS endpoint.
        params.put("mobile", phone);
        params.put("event", "resetpwd");
        // The chain sets a progress message and the params before postNetData sends them to
        // DataUrl.GET_SMS().
        MyBasePresenter.getInstance(this)
                .progressShow(true, "请稍后...")
                .addRequestParams(params)
                .postNetData(DataUrl.GET_SMS(), new BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean data) {
                        // The countdown starts only here; onFailure and onError leave the
                        // TimingView untouched.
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
     * 修改密码
     */
    public void modifyPassWord(String phone, String phoneVericode, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        // Field names the reset endpoint receives: mobile, captcha and newpassword.
        params.put("mobile", phone);
        params.put("captcha", phoneVericode);
        params.put("newpassword", pwd);
        MyBasePresenter.getInstance(this)
                .progressShow(true, "请稍后...")
                .addRequestParams(params)
                .postNetData(DataUrl.RESET_PWD(), new BaseListener() {
                    // Finishing pops this screen and returns to whatever activity started it.
                    @Override
                    public void onSuccess(BaseDataBean data) {
                        // 重置成功，回到登录页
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
}
