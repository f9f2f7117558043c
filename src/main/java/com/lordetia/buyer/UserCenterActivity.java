/*
 * Shows the signed-in buyer's name, phone, avatar and service number, and opens screens for
 * profile, messages and password change. initView opens the "buyer" preferences. If the device is
 * online, it fetches account info over OkHttp from a background thread. Background code never
 * touches views. Responses are written to the preferences, and the main thread is then signalled
 * through handler with a numeric code. Code 1 redraws from preferences and starts the avatar
 * download, codes 2 and 4 report failures, code 3 shows the bitmap, and code 5 sends the user to
 * login. The sp field must be set before any fetch, because both threads read it.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.utils.NetworkUtils;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.MyTitleBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends Activity implements MyTitleBar.myTitleBarClickListener {
    @InjectView(R.id.myTitleBar)
    MyTitleBar myTitleBar;
    @InjectView(R.id.userImg)
    ImageView userImg;
    @InjectView(R.id.userName)
    TextView userName;
    @InjectView(R.id.userPhone)
    TextView userPhone;
    @InjectView(R.id.serviceTel)
    TextView serviceTel;

    private SharedPreferences sp;
    /**
     * The field initializer runs while the activity is constructed on the main thread. The
     * no-argument Handler therefore binds to the main looper, and handleMessage may safely update
     * views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Values are read back from preferences, not from the response, so this relies on
                // the commit finishing before code 1 is sent.
                userName.setText(sp.getString("name", ""));
                userPhone.setText(sp.getString("mobile", ""));
                // An empty avatar URL skips the download and leaves the layout's default image.
                if (!TextUtils.isEmpty(sp.getString("avatar", ""))) {
                    getBitmap(sp.getString("avatar", ""));
                }
            }
            if (msg.what == 2) {
                ToastUtil.showToast(UserCenterActivity.this, "获取用户信息失败");
            }
            if (msg.what == 3) {
                // The avatar thread sends the bitmap with 3, so overlapping downloads each show
                // their own. decodeStream can yield null.
                userImg.setImageBitmap((Bitmap) msg.obj);
            }
            if (msg.what == 4) {
                userImg.setImageResource(R.mipmap.load_failed);
            }
            // Code 5 comes from a 401 on the account request. It starts LoginActivity and then
            // calls exitExceptLoginActivity on the shared ExitApplication.
            if (msg.what == 5) {
                ToastUtil.showToast(UserCenterActivity.this, "身份验证过期，请重新登陆");
                Intent intent = new Intent(UserCenterActivity.this, LoginActivity.class);
                startActivity(intent);
                ExitApplication.getInstance().exitExceptLoginActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        ExitApplication.getInstance().addActivity(this);
        // Must follow setContentView, because the injector searches the inflated layout for each
        // bound id.
        ButterKnife.inject(this);
        initView();
    }

    public void initView() {
        sp = getSharedPreferences("buyer", Activity.MODE_PRIVATE);
        myTitleBar.setLeftTopVisibility(true);
        // When offline, neither the service number nor the account is loaded. No retry happens
        // until the user returns from UserInfoActivity.
        if (!NetworkUtils.isConnected(UserCenterActivity.this)) {
            ToastUtil.showToast(UserCenterActivity.this, "网络未连接，请检查网络状态");
        }else {
            // The service number comes only from cached preferences. getAccountInfo never stores
            // it.
            serviceTel.setText("客服热线:" + sp.getString("serviceTel", ""));
            getAccountInfo();
        }
    }

    @OnClick(R.id.userInfo)
    public void userInfo(){
        Intent intent = new Intent(this, UserInfoActivity.class);
        // Request code 1 is what onActivityResult checks for a reload.
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.messageCenter)
    public void messageCenter(){
        Intent intent = new Intent(this, MessageCenterActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.changePassword)
    public void changePassword(){
        Intent intent = new Intent(this, ModifyPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Reloads whatever the resultCode, so even backing out of UserInfoActivity triggers a
        // fetch. No connectivity check is made here.
        if (requestCode == 1) {
            getAccountInfo();
        }
    }

    public void getAccountInfo(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                String url = App.urlAddress + "/api-account/account/info";
                Request request = new Request.Builder()
                        .header("appToken", App.appToken)
                        .header("accessToken", sp.getString("accessToken", ""))
                        .url(url)
                        .get()
                        .build();
                Call call = App.mHttpClient.newCall(request);
                // OkHttp runs these callbacks on its own worker thread, not the main thread, so
                // each outcome is passed to handler as a code.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        handler.sendEmptyMessage(2);
                    }
                    @Override
                    public void onResponse(Response response)  throws IOException {
                        // A 200 response is parsed, a 401 maps to code 5, and any other status
                        // maps to code 2. The non-200 branches close the body so the connection is
                        // released. In the 200 branch, string() reads the whole body.
                        if (response.code() == 200) {
                            try {
                                String json = response.body().string();
                                JSONObject jsonObject = new JSONObject(json);

                                SharedPreferences.Editor editor = sp.edit();
                                // getString throws if a key is absent. In that case nothing is
                                // committed and the fetch is reported as failed (code 2).
                                editor.putString("accountToken", jsonObject.getString("accountToken"));
                                editor.putString("mobile", jsonObject.getString("mobile"));
                                editor.putString("name", jsonObject.getString("name"));
                                editor.putString("avatar", jsonObject.getString("avatar"));

                                // commit writes synchronously, so the new values are stored before
                                // code 1 reaches the handler.
                                editor.commit();
                                handler.sendEmptyMessage(1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }
                        } else if (response.code() == 401){
                            response.body().close();
                            handler.sendEmptyMessage(5);
                        } else {
                            response.body().close();
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
            }
        }.start();
    }

    public void getBitmap(final String path){
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    URL url = new URL(path);
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                    // The 5000 ms limit applies to connecting only.
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    // A non-200 status shows the load_failed image. Exceptions such as a malformed
                    // URL or a timeout are only printed, and the current image stays.
                    if(connection.getResponseCode() == 200){
                        InputStream inputStream = connection.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        // The bitmap travels as msg.obj under code 3.
                        handler.obtainMessage(3, bitmap).sendToTarget();
                    }else {
                        handler.sendEmptyMessage(4);
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void leftTextClick() {
        finish();
    }

    @Override
    public void rightTextClick() {

    }

}
