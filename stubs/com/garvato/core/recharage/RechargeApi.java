// Stand-in for the host app's recharge dialogs API (bind-phone and risk-control prompts).
package com.garvato.core.recharage;

import android.app.Activity;
import android.content.Context;

public interface RechargeApi {
    void showBindPhoneDialog(Activity activity, String message);

    void showRiskErrorDialog(Context context, String message);
}
