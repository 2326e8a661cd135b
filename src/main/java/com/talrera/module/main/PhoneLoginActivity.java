/*
 * On this phone sign-in screen, the code button asks the server to text a code to the entered
 * number and then locks itself for a 60-second countdown. The login button packs the number and
 * the typed code into sign-in parameters and hands them to LoginActivity.signIn. The timer field
 * is shared by the send callback, which starts it, and onDestroy, which cancels it.
 */
package com.talrera.module.main;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.talrera.bean.other.LoginBean;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.net.Tcallback;
import com.talrera.compose.util.ToastUtil;
import com.talrera.module.app.App;
import com.talrera.module.base.BaseActivity;
import com.talrera.module.base.BasePresenter;
import com.talrera.net.DollService;
import com.zalnelin.quzhua.R;

import java.util.Map;

/** Sign-in with a phone number (type 0) and the code the server texts to it; a new code can be asked for each minute. */
public class PhoneLoginActivity extends BaseActivity<Object, BasePresenter> {
    private EditText phone, code;
    private TextView getCode;
    /**
     * Set only after a code was sent; stays null until then.
     */
    private CountDownTimer timer;

    @Override
    protected int getContentView() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initData() {
        phone = findViewById(R.id.phone_number);
        code = findViewById(R.id.phone_code);
        getCode = findViewById(R.id.phone_get_code);
        getCode.setOnClickListener(v -> sendCode());
        findViewById(R.id.phone_login).setOnClickListener(v -> {
            String number = phone.getText().toString().trim(), sms = code.getText().toString().trim();
            // Only an input of exactly 11 characters gets past this check, so a 10- or
            // 12-character input shows the toast. Nothing beyond the length is checked.
            if (number.length() != 11 || TextUtils.isEmpty(sms)) {
                ToastUtil.show("请输入手机号和验证码");
                return;
            }
            LoginBean bean = new LoginBean();
            // Type "0" marks a phone sign-in, and the number itself is carried as the token.
            bean.thirdType = "0";
            bean.thirdToken = number;
            Map<String, String> params = bean.toMap();
            // The code is added after toMap(), so it is sent beside the bean's own fields.
            params.put("code", sms);
            LoginActivity.signIn(this, params);
        });
    }

    private void sendCode() {
        String number = phone.getText().toString().trim();
        if (number.length() != 11) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        // The button is disabled before the request, so repeated taps cannot send several texts
        // while one is pending.
        getCode.setEnabled(false);
        App.retrofit.create(DollService.class).sendSms(number).enqueue(new Tcallback<BaseEntity<Object>>() {
            @Override
            public void onCallback(BaseEntity<Object> result, int c) {
                // A code of zero or below counts as a failure: the button comes back at once, with
                // no countdown. The result body is never read, only c.
                if (c <= 0) {
                    getCode.setEnabled(true);
                    return;
                }
                // The timer runs 60 000 ms and ticks once a second. left / 1000 truncates, so 42
                // 700 ms left shows "42s".
                timer = new CountDownTimer(60_000, 1000) {
                    @Override
                    public void onTick(long left) {
                        getCode.setText(left / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        getCode.setText(R.string.start_get_code);
                        getCode.setEnabled(true);
                    }
                }.start();
            }
        }.acceptNullData(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching the button after the screen is gone.
        if (timer != null) timer.cancel();
    }
}
