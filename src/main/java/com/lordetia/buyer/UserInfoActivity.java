/*
 * Edits the buyer's display name. onCreate fills the screen from the "buyer" preferences, save()
 * posts the trimmed name with the stored accessToken, and handler acts on the code the callback
 * posts. The name is written to the preferences only after the server answers 200, and the screen
 * then finishes with RESULT_OK so its caller can reload. The submitted name passes from save() to
 * handler through the name field.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.utils.ImageLoaderTools;
import com.lordetia.buyer.utils.NetworkUtils;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.MyTitleBar;

import java.io.IOException;

/**
 * Profile: mobile, avatar and an editable name. Saving returns to UserCenterActivity, which
 * reloads on the result of request code 1.
 */
public class UserInfoActivity extends Activity implements MyTitleBar.myTitleBarClickListener {

    private EditText userInfoName;
    private SharedPreferences sp;
    /**
     * Set by save() before the request and read by handler on success; if save runs again before
     * the first answer, the later value is the one stored.
     */
    private String name;

    /**
     * Codes in what: 1 name saved, 2 failed, 3 HTTP 401.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The local copy changes only after the server accepted the name, so a failed save
                // leaves the old name in place.
                sp.edit().putString("name", name).commit();
                ToastUtil.showToast(UserInfoActivity.this, "保存成功");
                // Set before finish so the caller's onActivityResult sees RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
            if (msg.what == 2) {
                ToastUtil.showToast(UserInfoActivity.this, "保存失败");
            }
            if (msg.what == 3) {
                ToastUtil.showToast(UserInfoActivity.this, "身份验证过期，请重新登陆");
                // On 401: a toast, the sign-in screen, and then the other registered screens are
                // closed through ExitApplication.
                startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
                ExitApplication.getInstance().exitExceptLoginActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ExitApplication.getInstance().addActivity(this);
        sp = getSharedPreferences("buyer", Context.MODE_PRIVATE);
        ((MyTitleBar) findViewById(R.id.myTitleBar)).setLeftTopVisibility(true);
        ((TextView) findViewById(R.id.userInfoMobile)).setText(sp.getString("mobile", ""));
        userInfoName = (EditText) findViewById(R.id.userInfoName);
        // Shows the stored name, or an empty field when none is stored.
        userInfoName.setText(sp.getString("name", ""));
        String avatar = sp.getString("avatar", "");
        // An empty avatar is never handed to the image loader; the view then keeps its layout
        // image.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoaderTools.getInstance(this).displayImage(avatar, (ImageView) findViewById(R.id.userInfoAvatar));
        }
        findViewById(R.id.userInfoSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public void save() {
        // Trimmed first, so a name made only of spaces counts as empty and is rejected.
        name = userInfoName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入姓名");
        } else if (!NetworkUtils.isConnected(this)) {
            ToastUtil.showToast(this, "网络未连接，请检查网络状态");
        } else {
            RequestBody rb = new FormEncodingBuilder()
                    .add("name", name)
                    .build();
            // If no accessToken is stored, the header is sent with an empty value.
            Request request = new Request.Builder()
                    .header("appToken", App.appToken)
                    .header("accessToken", sp.getString("accessToken", ""))
                    .url(App.urlAddress + "/api-account/account/name")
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
                        handler.sendEmptyMessage(2);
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
