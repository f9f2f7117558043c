/*
 * Runs the first registration step: the user enters a phone number, asks for a verification code,
 * then submits the number and code to create an account. Both click listeners validate input on
 * the main thread and send OkHttp requests with enqueue. The request callbacks report back only by
 * posting to handler, which updates the views: what 2 marks a rejected code, 3 a failed code
 * request, 4 no network, and arg1 1 success. On success the access token is saved in the "buyer"
 * preferences, getAccountInfo fetches and stores the account token, and the host activity's
 * nextStep is called.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.utils.HintUtil;
import com.lordetia.buyer.utils.MyCountDownTimer;
import com.lordetia.buyer.utils.NetworkUtils;
import com.lordetia.buyer.utils.ToastUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSetup1Fragment extends Fragment {

    @InjectView(R.id.registerPhoneNumber)
    EditText registerPhoneNumber;
    @InjectView(R.id.registerRandcode)
    EditText registerRandcode;
    @InjectView(R.id.registerNextStep)
    Button registerNextStep;
    @InjectView(R.id.registerGetRandcode)
    Button registerGetRandcode;
    /**
     * Set in onAttach from the host activity. handler calls nextStep on it after a successful
     * sign-up.
     */
    private MyListener listener;
    /**
     * Replaced by a new timer on every code request. Message 3 cancels it, and it is never null
     * then, because only the callback of a request started after the timer was created sends
     * message 3.
     */
    private MyCountDownTimer myCount;
    @InjectView(R.id.randCodeError)
    LinearLayout randCodeError;
    @InjectView(R.id.inputRandcode)
    LinearLayout inputRandcode;
    /**
     * Opened in onActivityCreated. The success callbacks write accessToken and accountToken to it
     * from OkHttp's callback threads.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * The sign-up callback writes this before it posts the success message, so getAccountInfo,
     * which that message triggers, reads the new token in its header.
     */
    private String accessToken;
    private JSONObject jsonObj;

    //附加到活动时调用
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement MyListener.
        listener = (MyListener) activity;
    }

    //创建view时调用
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_setup1, container, false);
        // Fills the @InjectView fields from the inflated layout. They stay non-null until the
        // injector's reset runs.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the injected views already exist when the listeners below
        // are attached.
        sp = getActivity().getSharedPreferences("buyer", Context.MODE_PRIVATE);
        editor = sp.edit();
        HintUtil.setHintSize(registerPhoneNumber, "请填写手机号码", 14);
        HintUtil.setHintSize(registerRandcode, "请输入验证码", 14);

        //输入验证码时消失错误提示
        registerRandcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the code field hides the error row and restores the normal
                // background that message 2 swapped in.
                randCodeError.setVisibility(View.INVISIBLE);
                //设置没有错误前样式
                inputRandcode.setBackground(getResources().getDrawable(R.drawable.round));
            }
        });
        //获取验证码
        registerGetRandcode.setOnClickListener(new getRandcodeListener());
        //下一步
        registerNextStep.setOnClickListener(new myNextStepListener());
    }

    /**
     * Sends a GET with the stored accessToken and saves the reply's accountToken. It is called
     * from handler only after sign-up has stored the token. Only a 200 reply that parses as JSON
     * is stored.
     */
    public void getAccountInfo() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                String url = App.urlAddress + "/api-account/account/info";
                //根据url，建立请求
                Request request = new Request.Builder()
                        .header("appToken", App.appToken)
                        .header("accessToken", accessToken)
                        .url(url)
                        .get()
                        .build();
                //建立请求对象
                Call call = App.mHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.code() == 200) {
                            try {
                                String string = response.body().string();
                                JSONObject jsonObject = new JSONObject(string);
                                // Replaces the shared editor field, and does so on OkHttp's
                                // callback thread.
                                editor = sp.edit();
                                editor.putString("accountToken", jsonObject.getString("accountToken"));
                                editor.commit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        };
        thread.start();

    }

    //下一步的监听处理
    class myNextStepListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Checks run in order: empty number, badly formed number, empty code, then code
            // length. Only the first failing check reports. A number passes if it has 11
            // characters and starts with 1, for example 1 followed by ten digits.
            final String vtfCode = registerRandcode.getText().toString().trim();
            final String phoneNumber = registerPhoneNumber.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.showToast(getActivity(), "请输入手机号码");
            } else if (phoneNumber.length() != 11 || !phoneNumber.substring(0, 1).equals("1")) {
                ToastUtil.showToast(getActivity(), "手机号码输入有误");
            } else {
                if (TextUtils.isEmpty(vtfCode)) {
                    ToastUtil.showToast(getActivity(), "请输入验证码");
                } else {
                    if (vtfCode.length() != 6) {
                        // A code of any length but 6, such as 5 characters, gets the same error
                        // styling as a code the server rejects, and no request is sent.
                        handler.sendEmptyMessage(2);
                    } else {
                        if (phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
                            // Posts mobile and randcode as a form with the appToken header. It
                            // uses a new OkHttpClient, not App.mHttpClient.
                            String url = App.urlAddress + "/api-account/account/newAccount";
                            RequestBody rb = new FormEncodingBuilder()
                                    .add("mobile", phoneNumber)
                                    .add("randcode", vtfCode)
                                    .build();
                            Request request = new Request.Builder()
                                    .header("appToken", App.appToken)
                                    .url(url)
                                    .post(rb)
                                    .build();
                            final OkHttpClient client = new OkHttpClient();
                            Call call = client.newCall(request);
                            // Off until a failure (message 2), so a second tap cannot send it again.
                            registerNextStep.setEnabled(false);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    // A network failure reuses message 2, so it shows as a code
                                    // error and turns the button back on.
                                    handler.sendEmptyMessage(2);

                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    if (response.code() == 200) {
                                        try {
                                            // A non-JSON body or a missing accessToken key lands
                                            // in the catch, which shows the code error as a
                                            // refused reply does.
                                            jsonObj = new JSONObject(response.body().string());
                                            accessToken = jsonObj.getString("accessToken");
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.putString("accessToken", accessToken);
                                            editor.commit();
                                            // obtainMessage leaves what at 0, so handler runs only
                                            // its arg1 == 1 branch for this message.
                                            Message message = handler.obtainMessage();
                                            message.arg1 = 1;
                                            handler.sendMessage(message);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            handler.sendEmptyMessage(2);
                                        }
                                    } else {
                                        // The body of a non-200 reply is closed unread, and the
                                        // reply is treated as a wrong code.
                                        response.body().close();
                                        handler.sendEmptyMessage(2);
                                    }
                                }
                            });
                        } else {
                            ToastUtil.showToast(getActivity(), "手机号码输入有误");
                        }
                    }
                }
            }
        }
    }

    //获取验证码的监听处理
    class getRandcodeListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Applies the same number rules as the next-step listener before any timer starts.
            final String phoneNumber = registerPhoneNumber.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.showToast(getActivity(), "请输入手机号码");
            } else if (phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
                ToastUtil.showToast(getActivity(), "手机号码输入有误");
            } else {
                // With no connection, message 4 shows a toast, and neither the timer nor the
                // request starts.
                if (!NetworkUtils.isConnected(RegisterSetup1Fragment.this.getActivity())) {
                    handler.sendEmptyMessage(4);
                    return;
                }
                // 60000 ms in 1000 ms steps gives a 60-second countdown of 60 ticks, tied to the
                // get-code button on the next line.
                myCount = new MyCountDownTimer(60000, 1000); // 开始计时, 参数依次是: 总时长, 间隔时长
                myCount.setButton(registerGetRandcode);
                myCount.start();
                // The number is sent twice, in the URL path and as the phone form field.
                String url = App.urlAddress + "/api-account/randcode/" + phoneNumber;
                RequestBody rb = new FormEncodingBuilder()
                        .add("phone", phoneNumber)
                        .build();
                Request request = new Request.Builder().header("appToken", App.appToken).url(url).post(rb).build();
                final OkHttpClient client = new OkHttpClient();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        handler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // The body is closed unread. A 200 reply needs nothing more, while any
                        // other code ends the countdown early through message 3.
                        response.body().close();
                        if (response.code() != 200) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                });
            }
        }
    }


    /**
     * Built at field init with no Looper argument, so it handles messages on the thread that
     * created the fragment. Every OkHttp callback reaches the views only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that lands after the user has left the screen finds no activity.
            if (getActivity() == null) {
                return;
            }
            // arg1 and what are checked independently. Each sender sets only one of them, so one
            // branch runs per message.
            if (msg.arg1 == 1) {
                getAccountInfo();
                listener.nextStep();//去下一步界面
            }
            //验证码错误时
            if (msg.what == 2) {
                // Turns next-step back on, since it was turned off when the sign-up request
                // started, so the user can correct the code and retry.
                registerNextStep.setEnabled(true);
                randCodeError.setVisibility(View.VISIBLE);
                //设置错误时样式
                inputRandcode.setBackground(getResources().getDrawable(R.drawable.roundforvtfcodeerror));
            }
            //获取验证码错误
            if (msg.what == 3) {
                myCount.cancel();//停止计时
                myCount.onFinish();//恢复button
                ToastUtil.showToast(getActivity(), "获取失败");
            }
            // Sent only by getRandcodeListener when NetworkUtils reports no connection.
            if (msg.what == 4) {
                ToastUtil.showToast(getActivity(), "网络未连接，请检查网络状态");
            }
        }
    };

    /**
     * The host activity must implement this. nextStep is called after the access token is saved
     * and getAccountInfo has started.
     */
    public interface MyListener {
        //去下一步的回调
        void nextStep();
    }
}
