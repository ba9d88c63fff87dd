// Stand-in for the host app's per-app pay variations interface.
package com.yy.mobile.entlive.pay;

import android.app.Activity;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

public interface IBalanceDiversity {
    boolean isNeedQQWallet();

    boolean isNickWithYYNum();

    void setIconTextViewJumpAction(Activity activity, TextView view);

    void setRechargeHelperBottom(Activity activity, TextView view);

    /** The pay gateway app id, read and written through the holder. */
    AtomicReference<String> getPayAppid();
}
