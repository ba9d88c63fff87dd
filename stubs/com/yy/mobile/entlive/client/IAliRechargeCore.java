// Stand-in for the host app's Alipay SDK wrapper interface.
package com.yy.mobile.entlive.client;

import android.app.Activity;

public interface IAliRechargeCore {
    /** Blocks until the payment app returns; answers "resultStatus={..};memo={..};result={..}". */
    String recharge(Activity activity, String orderInfo, boolean showLoading);
}
