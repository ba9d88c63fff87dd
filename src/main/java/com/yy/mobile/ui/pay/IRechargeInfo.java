/*
 * Contract for one recharge option: its display label and a custom-amount flag.
 */
package com.yy.mobile.ui.pay;

/**
 * 接口抽象
 */

public interface IRechargeInfo {

    String getDisplayName();

    boolean isCustom();
}
