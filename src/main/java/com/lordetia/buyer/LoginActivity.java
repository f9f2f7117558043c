/*
 * Signs a buyer in through two chained calls: login() checks the typed mobile and password and
 * posts them, and on success stores the accessToken and calls getAccountInfo, which fetches and
 * stores the profile. Both calls finish on OkHttp worker threads, so their callbacks only post a
 * code to handler, and handler does the screen work on the thread that created the activity. The
 * accessToken is committed before the profile call, so if the profile call then fails, the token
 * stays stored while the screen stays on sign-in with the failure toast.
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

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: signs a buyer in with mobile and password, stores the tokens and profile in the
 * "buyer" preferences and opens the home screen.
 */
public class LoginActivity extends Activity {

    private EditText loginMobile;
    private EditText loginPassword;
    /**
     * The "buyer" preferences file, opened by the same name in the other screens; assigned in
     * onCreate and written from the network callbacks.
     */
    private SharedPreferences sp;

    /**
     * Codes in what: 1 signed in and profile stored, 2 wrong mobile or password, 3 failed.
     */
    private Handler handler = new Handler() {
        // Runs on the main looper because the Handler is created together with the activity; each
        // code is tested separately, so each message matches at most one branch.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Finishing after starting MainActivity removes sign-in from the back stack, so
                // Back from the home screen does not return here.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
            if (msg.what == 2) {
                ToastUtil.showToast(LoginActivity.this, "手机号或密码错误");
            }
            if (msg.what == 3) {
                ToastUtil.showToast(LoginActivity.this, "登陆失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered so that a screen which gets an HTTP 401 can open sign-in and then call
        // ExitApplication.exitExceptLoginActivity.
        ExitApplication.getInstance().addActivity(this);
        sp = getSharedPreferences("buyer", Context.MODE_PRIVATE);
        loginMobile = (EditText) findViewById(R.id.loginMobile);
        loginPassword = (EditText) findViewById(R.id.loginPassword);
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.loginRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty mobile, then a mobile
     * that is not exactly 11 characters or does not start with "1" (so both "21234567890" and
     * "1234567890" are rejected), then empty password, then no network. Only when all pass is the
     * form posted.
     */
    public void login() {
        String mobile = loginMobile.getText().toString().trim();
        // The password is trimmed as well, so leading or trailing spaces never reach the server.
        String password = loginPassword.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(this, "请输入手机号码");
        } else if (mobile.length() != 11 || !mobile.startsWith("1")) {
            ToastUtil.showToast(this, "手机号码输入有误");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "请输入密码");
        } else if (!NetworkUtils.isConnected(this)) {
            ToastUtil.showToast(this, "网络未连接，请检查网络状态");
        } else {
            RequestBody rb = new FormEncodingBuilder()
                    .add("mobile", mobile)
                    .add("password", password)
                    .build();
            // Only the appToken header is sent, because this call is the one that yields the
            // accessToken.
            Request request = new Request.Builder()
                    .header("appToken", App.appToken)
                    .url(App.urlAddress + "/api-account/account/login")
                    .post(rb)
                    .build();
            // enqueue returns at once; the callbacks run on an OkHttp thread, which is why they
            // reach the UI only through handler.
            App.mHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A connection failure or timeout ends in the generic failure toast.
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.code() == 200) {
                        try {
                            // body().string() reads the whole body and closes it; a non-JSON body
                            // or a missing accessToken key throws JSONException and ends as code
                            // 3.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            String accessToken = jsonObject.getString("accessToken");
                            // commit() writes synchronously, so the token is on disk before
                            // getAccountInfo runs.
                            sp.edit().putString("accessToken", accessToken).commit();
                            getAccountInfo(accessToken);
                        } catch (JSONException e) {
                            handler.sendEmptyMessage(3);
                        }
                    } else if (response.code() == 400) {
                        // On this endpoint 400 means wrong credentials; the unread body is closed
                        // to free the connection.
                        response.body().close();
                        handler.sendEmptyMessage(2);
                    } else {
                        // Any other status, such as 500, is the generic failure.
                        response.body().close();
                        handler.sendEmptyMessage(3);
                    }
                }
            });
        }
    }

    /**
     * Stores accountToken, mobile, name and avatar, then tells the handler to open the home screen.
     */
    public void getAccountInfo(String accessToken) {
        // The token is passed in instead of being read back from sp, though both hold the same
        // value after the commit in login().
        Request request = new Request.Builder()
                .header("appToken", App.appToken)
                .header("accessToken", accessToken)
                .url(App.urlAddress + "/api-account/account/info")
                .get()
                .build();
        App.mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // All four keys go on one editor; getString throws on the first missing
                        // key before commit, so a partial profile is never written.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("accountToken", jsonObject.getString("accountToken"));
                        editor.putString("mobile", jsonObject.getString("mobile"));
                        editor.putString("name", jsonObject.getString("name"));
                        editor.putString("avatar", jsonObject.getString("avatar"));
                        editor.commit();
                        // Sent only after the commit, so MainActivity and later screens find the
                        // profile stored.
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    response.body().close();
                    // Every non-200 answer, 401 included, is the generic failure here; this screen
                    // has no separate expired-token branch.
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }
}
