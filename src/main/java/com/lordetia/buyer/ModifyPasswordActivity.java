/*
 * Changes the signed-in buyer's password: submit() checks the three fields and posts the old and
 * new password with the stored accessToken. The callback maps the status code to a number, and
 * handler turns that number into a toast, a close, or a return to sign-in. The callback runs off
 * the main thread, so it touches the UI only through handler.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.utils.NetworkUtils;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.MyTitleBar;

import java.io.IOException;

/**
 * Changes the password: old, new and repeated new password.
 */
public class ModifyPasswordActivity extends Activity implements MyTitleBar.myTitleBarClickListener {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText repeatPassword;
    /**
     * Read only for the accessToken header; this screen writes nothing to it.
     */
    private SharedPreferences sp;

    /**
     * Codes in what: 1 changed, 2 old password wrong, 3 failed, 4 HTTP 401.
     */
    private Handler handler = new Handler() {
        // Each code is tested separately, so at most one branch acts per message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showToast(ModifyPasswordActivity.this, "修改密码成功");
                // Closing after success returns to the previous screen; the new password is not
                // kept locally.
                finish();
            }
            if (msg.what == 2) {
                ToastUtil.showToast(ModifyPasswordActivity.this, "原密码错误");
            }
            if (msg.what == 3) {
                ToastUtil.showToast(ModifyPasswordActivity.this, "修改密码失败");
            }
            if (msg.what == 4) {
                ToastUtil.showToast(ModifyPasswordActivity.this, "身份验证过期，请重新登陆");
                // On 401 the sign-in screen is started first, and then ExitApplication is asked to
                // close the other registered screens; the stored tokens are left as they are here.
                startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class));
                ExitApplication.getInstance().exitExceptLoginActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ExitApplication.getInstance().addActivity(this);
        sp = getSharedPreferences("buyer", Context.MODE_PRIVATE);
        ((MyTitleBar) findViewById(R.id.myTitleBar)).setLeftTopVisibility(true);
        oldPassword = (EditText) findViewById(R.id.oldPassword);
        newPassword = (EditText) findViewById(R.id.newPassword);
        repeatPassword = (EditText) findViewById(R.id.repeatPassword);
        findViewById(R.id.modifyPasswordSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Checks stop at the first failure: old password empty, new password under 6 characters after
     * trimming, repeat different from new, no network. An empty repeat always fails at the
     * equality check, since new has at least 6 characters by then; the old password gets no length
     * check.
     */
    public void submit() {
        String oldText = oldPassword.getText().toString().trim();
        String newText = newPassword.getText().toString().trim();
        String repeatText = repeatPassword.getText().toString().trim();
        if (TextUtils.isEmpty(oldText)) {
            ToastUtil.showToast(this, "请输入原密码");
        } else if (newText.length() < 6) {
            ToastUtil.showToast(this, "新密码不能少于6位");
        } else if (!newText.equals(repeatText)) {
            ToastUtil.showToast(this, "两次输入的密码不一致");
        } else if (!NetworkUtils.isConnected(this)) {
            ToastUtil.showToast(this, "网络未连接，请检查网络状态");
        } else {
            RequestBody rb = new FormEncodingBuilder()
                    .add("oldPassword", oldText)
                    .add("password", newText)
                    .build();
            // If no accessToken is stored, the header is sent with an empty value and the request
            // still goes out.
            Request request = new Request.Builder()
                    .header("appToken", App.appToken)
                    .header("accessToken", sp.getString("accessToken", ""))
                    .url(App.urlAddress + "/api-account/account/password")
                    .post(rb)
                    .build();
            App.mHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Closed first because no branch reads the body, which frees the connection.
                    response.body().close();
                    if (response.code() == 200) {
                        handler.sendEmptyMessage(1);
                    } else if (response.code() == 400) {
                        // On this endpoint 400 is read as a wrong old password, kept apart from
                        // other failures.
                        handler.sendEmptyMessage(2);
                    } else if (response.code() == 401) {
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
            });
        }
    }

    @Override
    public void leftTextClick() {
        finish();
    }

    @Override
    public void rightTextClick() {

    }
}
