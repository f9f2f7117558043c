/*
 * Completes registration by setting a password: setPassword() checks the two fields and posts the
 * password with the accessToken already in the "buyer" preferences. The callback reports a code to
 * handler, which opens the home screen, shows a failure toast, or sends the buyer back to sign-in.
 * It uses the same endpoint as the password change but sends no old password.
 */
package com.lordetia.buyer;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.utils.NetworkUtils;
import com.lordetia.buyer.utils.ToastUtil;

import java.io.IOException;

/**
 * Step 2 of registration: sets the new account's password, then opens the home screen.
 */
public class RegisterSetup2Fragment extends Fragment {

    private EditText registerPassword;
    private EditText registerPasswordRepeat;
    /**
     * Assigned in onActivityCreated, once the host activity exists; setPassword reads the
     * accessToken from it.
     */
    private SharedPreferences sp;

    /**
     * Codes in what: 1 password set, 2 failed, 3 HTTP 401.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An answer can arrive after the fragment has left its activity; every branch needs
            // the activity, so such messages are dropped.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishes the host activity, not just the fragment, so the registration screen is
                // not returned to with Back.
                getActivity().finish();
            }
            if (msg.what == 2) {
                ToastUtil.showToast(getActivity(), "设置密码失败");
            }
            if (msg.what == 3) {
                // On 401: a toast, the sign-in screen, and then the other registered screens are
                // closed through ExitApplication.
                ToastUtil.showToast(getActivity(), "身份验证过期，请重新登陆");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                ExitApplication.getInstance().exitExceptLoginActivity();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_setup2, container, false);
        registerPassword = (EditText) view.findViewById(R.id.registerPassword);
        registerPasswordRepeat = (EditText) view.findViewById(R.id.registerPasswordRepeat);
        view.findViewById(R.id.registerDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPassword();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here because getActivity() is set by this point; onCreateView only builds the
        // views.
        sp = getActivity().getSharedPreferences("buyer", Context.MODE_PRIVATE);
    }

    /**
     * Checks in order: fewer than 6 characters after trimming, a repeat that differs (also
     * trimmed), no network. For example, "abc12" fails the length check before the repeat is
     * compared.
     */
    public void setPassword() {
        String password = registerPassword.getText().toString().trim();
        String repeat = registerPasswordRepeat.getText().toString().trim();
        if (password.length() < 6) {
            ToastUtil.showToast(getActivity(), "密码不能少于6位");
        } else if (!password.equals(repeat)) {
            ToastUtil.showToast(getActivity(), "两次输入的密码不一致");
        } else if (!NetworkUtils.isConnected(getActivity())) {
            ToastUtil.showToast(getActivity(), "网络未连接，请检查网络状态");
        } else {
            RequestBody rb = new FormEncodingBuilder()
                    .add("password", password)
                    .build();
            // If no accessToken is stored, the header is sent with an empty value.
            Request request = new Request.Builder()
                    .header("appToken", App.appToken)
                    .header("accessToken", sp.getString("accessToken", ""))
                    .url(App.urlAddress + "/api-account/account/password")
                    .post(rb)
                    .build();
            App.mHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body is never read, so it is closed before branching.
                    response.body().close();
                    if (response.code() == 200) {
                        handler.sendEmptyMessage(1);
                    } else if (response.code() == 401) {
                        handler.sendEmptyMessage(3);
                    } else {
                        // Every status except 200 and 401, including 400, is the generic failure,
                        // the same as a connection failure.
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        }
    }
}
