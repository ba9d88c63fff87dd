// Stand-in for the host app's QQ wallet SDK wrapper interface.
package com.yy.mobile.entlive.client;

import com.garvato.core.pay.QqWalletPayBean;

public interface IQQWalletRechargeCore {
    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi();

    void doQqWalletPay(QqWalletPayBean bean);
}
