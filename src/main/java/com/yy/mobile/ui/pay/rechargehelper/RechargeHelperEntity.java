package com.yy.mobile.ui.pay.rechargehelper;

import java.util.List;

/**
 * The pay gateway's answer to the order-list query: the user's recent recharge orders.
 */
public class RechargeHelperEntity {

    /**
     * Null when the answer has no orderList; the activity then keeps its list as it was.
     */
    public List<OrderListBean> orderList;

    /**
     * Gson fills these fields by name.
     */
    public static class OrderListBean {
        /** Y币 amount, e.g. "100.00". */
        public String yyAmount;
        /** yyyyMMddHHmmss... */
        public String submitTime;
        /** Pay channel id: Weixin, Zfb, Unionpay or Qq. */
        public String chId;
        /** CODE_PENDING, CODE_RISK_PENDING, CODE_FAIL, CODE_SUCCESS or another failure code. */
        public String statusCode;
    }
}
