// Plain stand-in for the Alipay SDK's com.alipay.android.app.sdk.AliPay (not the SDK itself).
// No payment is made: pay() answers as the SDK does when the user cancels.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    /** Tests only: when true, pay() answers paid (9000) instead of cancelled (6001). */
    public static boolean testPaid;

    public AliPay(Activity activity, Handler handler) {
    }

    /** Runs the payment of orderInfo; the answer is in the SDK's form resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo) {
        if (testPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
