// Plain stand-in for the Alipay SDK's com.alipay.android.app.sdk.AliPay (not the SDK itself).
// No payment is made: pay() answers as the SDK does when the user cancels.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    public AliPay(Activity activity, Handler handler) {
    }

    /** Answers the payment of orderInfo as cancelled, in the SDK's form resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
