/*
 * Buyer order screen: it collects the receiver's name, phone, optional postcode, address, province
 * and payment mode, checks them, and posts a card order to the server. OkHttp callbacks run off
 * the main thread, so each one only stores data or sends a numbered message to handler, which does
 * all UI work on the main thread. onCreate injects the views and calls initView, which starts the
 * province download; the province spinner is filled only when that download succeeds. A successful
 * order returns result code 1 and closes the screen, and a 401 sends the user back to login.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lordetia.buyer.beans.Province;
import com.lordetia.buyer.utils.NetworkUtils;
import com.lordetia.buyer.utils.ToastUtil;
import com.lordetia.buyer.view.MyTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FillInfoActivity extends Activity implements MyTitleBar.myTitleBarClickListener {
    @InjectView(R.id.myTitleBar)
    MyTitleBar myTitleBar;
    @InjectView(R.id.nameClear)
    ImageView nameClear;
    @InjectView(R.id.phoneClear)
    ImageView phoneClear;
    @InjectView(R.id.postcodeClear)
    ImageView postcodeClear;
    @InjectView(R.id.name)
    EditText name;
    @InjectView(R.id.phone)
    EditText phone;
    @InjectView(R.id.postcode)
    EditText postcode;
    @InjectView(R.id.address)
    EditText address;
    @InjectView(R.id.spinner)
    Spinner spinner;
    @InjectView(R.id.payModeSpinner)
    Spinner payModeSpinner;

    /**
     * initView replaces this empty default with the launching intent's extra, which is null if the
     * extra is absent.
     */
    private String demandToken = "";


    /**
     * Replaced as a whole by the download callback on a background thread and read by handler
     * after message 3; the initial empty list remains only if no download succeeds.
     */
    private List<Province> provinceList = new ArrayList<>();
    private List<String> payModeList = new ArrayList<>();
    private ArrayAdapter<Province> arrayAdapter;
    private SharedPreferences sp;

    /**
     * Set from the pay-mode spinner's label in confirm just before posting, so the default matters
     * only before the first confirm.
     */
    private String payMode = "1";   //1表示货到付款  2表示在线支付

    /**
     * Trimmed values captured by confirm and read later by postSeka, so postSeka must run after
     * confirm has filled them.
     */
    private String inputName;
    private String inputPhone;
    private String inputPostcode;
    private String inputAddress;


    /**
     * Built during activity construction on the main thread, so messages from OkHttp callbacks are
     * handled there: arg1 1 is order success, what 2 order failure, 3 provinces ready, 4 province
     * load failure, 5 expired login.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The success message sets arg1 and leaves what at 0, so it matches none of the checks
            // below.
            if (msg.arg1 == 1) {
                Intent intent = new Intent();
                intent.putExtra("flag", "1");

                // Hands result code 1 and flag "1" to the activity that started this one before
                // closing.
                setResult(1, intent);
                finish();
            }
            if (msg.what == 2) {
                ToastUtil.showToast(FillInfoActivity.this, "提交失败");
            }
            if (msg.what == 3) {
                // A null or empty parse result leaves the spinner with no adapter, so
                // getSelectedItem returns null and confirm stops at the province check.
                if (provinceList == null || provinceList.size() == 0) {
                    return;
                }
                arrayAdapter = new ArrayAdapter<Province>(FillInfoActivity.this, R.layout.spinner, provinceList) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        // Reuses a recycled row when the spinner passes one in; only a null
                        // convertView costs an inflate.
                        if (convertView == null) {
                            convertView = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
                        }
                        TextView label = (TextView) convertView.findViewById(R.id.label);
                        label.setText(getItem(position).getName());
                        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
                        // The check icon shows only on the selected row, e.g. with position 2
                        // selected only the third row's icon is visible; the other rows keep its
                        // space as INVISIBLE.
                        icon.setVisibility(spinner.getSelectedItemPosition() == position ? View.VISIBLE : View.INVISIBLE);
                        return convertView;
                    }
                };
                spinner.setAdapter(arrayAdapter);
            }
            if(msg.what == 4){
                ToastUtil.showToast(FillInfoActivity.this,"初始化信息失败");
            }
            if(msg.what ==5){    //401，身份验证过期
                ToastUtil.showToast(FillInfoActivity.this,"身份验证过期，请重新登陆");
                Intent intent = new Intent(FillInfoActivity.this, LoginActivity.class);
                startActivity(intent);
                ExitApplication.getInstance().exitExceptLoginActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this screen with ExitApplication, whose exitExceptLoginActivity the 401 path
        // calls.
        ExitApplication.getInstance().addActivity(this);

        setContentView(R.layout.activity_fill_info);
        // Injection must come before initView, which uses the bound views at once.
        ButterKnife.inject(this);
        initView();
    }

    public void initView() {
        demandToken = getIntent().getStringExtra("demandToken");

        // sp must be set before getProvinceList below, which reads the access and app tokens from
        // it.
        sp = getSharedPreferences("buyer", MODE_PRIVATE);

        myTitleBar.setLeftTopVisibility(true);

        // Each clear icon shows only while its field has focus and uses GONE otherwise, so it
        // takes no space when hidden.
        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameClear.setVisibility(View.VISIBLE);
                } else {
                    nameClear.setVisibility(View.GONE);
                }
            }
        });

        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.GONE);
                }
            }
        });

        postcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    postcodeClear.setVisibility(View.VISIBLE);
                } else {
                    postcodeClear.setVisibility(View.GONE);
                }
            }
        });
        // Starts the asynchronous province download; the province spinner stays empty until
        // message 3 arrives.
        getProvinceList();

        // Label order fixes the spinner positions, but confirm maps the label text, not the
        // position, to payMode.
        payModeList.add("货到付款");
        payModeList.add("在线支付");

        ArrayAdapter<String> payModeAdapter = new ArrayAdapter<String>(FillInfoActivity.this, R.layout.spinner, payModeList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Inflates a fresh row on each call; the check icon follows the current selection
                // the same way as in the province list.
                View view = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
                TextView label = (TextView) view.findViewById(R.id.label);
                label.setText(getItem(position));
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                icon.setVisibility(payModeSpinner.getSelectedItemPosition() == position ? View.VISIBLE : View.INVISIBLE);
                return view;
            }
        };
        payModeSpinner.setAdapter(payModeAdapter);
    }

    @OnClick(R.id.nameClear)
    public void clearName() {
        name.setText("");
    }

    @OnClick(R.id.phoneClear)
    public void clearPhone() {
        phone.setText("");
    }

    @OnClick(R.id.postcodeClear)
    public void clearPostcode() {
        postcode.setText("");
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        // Because of trimming, a field holding only spaces counts as empty in the checks below.
        inputName = name.getText().toString().trim();
        inputPhone = phone.getText().toString().trim();
        inputPostcode = postcode.getText().toString().trim();
        inputAddress = address.getText().toString().trim();

        // Checks run in this order and stop at the first failure with a toast: required fields,
        // phone format, postcode, province, then network.
        if (TextUtils.isEmpty(inputName)) {
            ToastUtil.showToast(FillInfoActivity.this, "收货人姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(inputPhone)) {
            ToastUtil.showToast(FillInfoActivity.this, "收货电话不能为空");
            return;
        }
        if (TextUtils.isEmpty(inputAddress)) {
            ToastUtil.showToast(FillInfoActivity.this, "收货地址不能为空");
            return;
        }

        // A phone passes only if it starts with "1" and has exactly 11 characters, e.g.
        // "12345678901" passes while "2345678901" fails both tests; a failure also clears the
        // field.
        if (!inputPhone.startsWith("1") || inputPhone.length() != 11) {
            ToastUtil.showToast(FillInfoActivity.this, "收货电话输入有误");
            phone.setText("");
            return;
        }

        // The postcode is optional: empty passes, and any other value must be exactly 6
        // characters, so "12345" is rejected and cleared; length is the only test.
        if (!TextUtils.isEmpty(inputPostcode)) {
            if (inputPostcode.length() != 6) {
                ToastUtil.showToast(FillInfoActivity.this, "邮政编码输入有误");
                postcode.setText("");
                return;
            }
        }

        if (spinner.getSelectedItem() == null) {
            ToastUtil.showToast(FillInfoActivity.this, "请选择省份");
            return;
        }

        if(!NetworkUtils.isConnected(FillInfoActivity.this)){
            ToastUtil.showToast(FillInfoActivity.this,"网络未连接，请检查网络状态");
            return;
        }

        // Compares the selected label text, so renaming the first payModeList entry without
        // changing this string would send every order as mode 2.
        if(payModeSpinner.getSelectedItem().equals("货到付款")){
            payMode = "1";
        }else{
            payMode = "2";
        }
        // Type "2" is the only order type this screen sends.
        postSeka("2");
    }

    public void postSeka(String type) {
        // Posts a form-encoded order built from the values confirm stored, so it relies on confirm
        // having validated them and on a province being selected.
        String url = App.urlAddress + "/api-erp/order/newCardOrder";

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", type)
                .add("demandToken", demandToken)
                .add("name", inputName)
                .add("phone", inputPhone)
                .add("address", inputAddress)
                .add("provinceInfoId", ((Province) spinner.getSelectedItem()).getId())
                .add("payMode",payMode);

        RequestBody rb = builder.build();

        // The app token here comes from App, while getProvinceList reads it from preferences; both
        // requests send the stored access token, or an empty string if none is saved.
        Request request = new Request.Builder()
                .header("appToken", App.appToken)
                .header("accessToken", sp.getString("accessToken", ""))
                .url(url)
                .post(rb)
                .build();

        Call call = App.mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Connection errors and timeouts give the same toast as a rejected order.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A 2xx body must be JSON with an orderCode key. If the key is missing, a
                // JSONException is thrown and caught here, message 2 tells the user that the
                // submission failed, and the screen stays open.
                if (response.code() >= 200 && response.code() <= 299) {
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        String orderCode = jsonObject.getString("orderCode");

                        Message message = handler.obtainMessage();
                        message.obj = orderCode;
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                } else if(response.code() == 401){
                    // Non-2xx bodies are closed without being read to release the connection; 401
                    // alone gets its own message.
                    response.body().close();
                    handler.sendEmptyMessage(5);
                } else {
                    response.body().close();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    public void getProvinceList() {
        // Fetches the provinces with GET; the 2xx body must be a JSON array that Gson can map to a
        // list of Province.
        String url = App.urlAddress + "/api-cms/platform/provinceInfo";

        Request request = new Request.Builder().url(url)
                .header("accessToken", sp.getString("accessToken", ""))
                .header("appToken", sp.getString("appToken", "")).get().build();
        Call call = App.mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() >= 200 && response.code() <= 299) {
                    Gson gson = new Gson();
                    String result = response.body().string();
                    try {
                        // Gson throws JsonSyntaxException on malformed JSON, which is caught below
                        // and reported as a load failure.
                        provinceList = gson.fromJson(result, new TypeToken<List<Province>>() {
                        }.getType());
                        handler.sendEmptyMessage(3);
                    } catch (JsonSyntaxException e) {
                        handler.sendEmptyMessage(4);
                    }
                    // Returning here skips the close below, because string() has already consumed
                    // the body.
                    return;
                }
                response.body().close();
                handler.sendEmptyMessage(4);
            }
        });
    }

    @Override
    public void leftTextClick() {
        // The title bar's left button closes the screen without setting a result.
        finish();
    }

    @Override
    public void rightTextClick() {

    }
}
