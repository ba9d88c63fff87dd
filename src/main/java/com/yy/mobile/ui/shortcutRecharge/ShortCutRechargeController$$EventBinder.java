/*
 * Connects a ShortCutRechargeController to the RxBus so that seven pay and recharge event types
 * reach its handler methods. bindEvent registers only once per binder. It subscribes the inherited
 * consumer to each event class and keeps every subscription in the inherited disposable list.
 * projectEventConsume then checks an incoming event against each type and calls the matching
 * handler on the bound target, catching failures per handler.
 */
package com.yy.mobile.ui.shortcutRecharge;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IFirstRechargeClient_onFirstRechargeInfo_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onQueryMoneyBalance_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_Risk_Error_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onShowBindPhoneDialog_EventArgs;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPaySuccess_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;
import com.garvato.core.pay.event.PayEvent;

public class ShortCutRechargeController$$EventBinder extends EventProxy<ShortCutRechargeController> {
    @Override
    public void bindEvent(ShortCutRechargeController shortCutRechargeController) {
        // The compare-and-set from false to true lets only the first bindEvent call set the target
        // and register, so repeated calls add no duplicate subscriptions.
        if (this.invoke.compareAndSet(false, true)) {
            this.target = shortCutRechargeController;
            // All seven subscriptions share one consumer; the class passed to register decides
            // which events are delivered through it.
            this.mSniperDisposableList.add(RxBus.getDefault().register(IFirstRechargeClient_onFirstRechargeInfo_EventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(RxBus.getDefault().register(IPayClient_onQueryMoneyBalance_EventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(RxBus.getDefault().register(IPayClient_onShowBindPhoneDialog_EventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(RxBus.getDefault().register(IPayClient_onRecharge_EventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(RxBus.getDefault().register(IPayClient_onRecharge_Risk_Error_EventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(RxBus.getDefault().register(IShortCutPayClient_onWXPaySuccess_EventArgs.class, true).subscribe(this.mProjectConsumer));
            this.mSniperDisposableList.add(RxBus.getDefault().register(PayEvent.class, true).subscribe(this.mProjectConsumer));
        }
    }

    /**
     * Nothing is delivered until bindEvent has set the invoke flag. The checks are separate ifs
     * rather than an else-chain, so an event that is an instance of several listed types reaches
     * each matching handler in the order written, and an event of none of them is ignored.
     */
    public void projectEventConsume(Object event) {
        if (this.invoke.get()) {
            if (event instanceof IFirstRechargeClient_onFirstRechargeInfo_EventArgs) {
                try {
                    this.target.onFirstRechargeInfo((IFirstRechargeClient_onFirstRechargeInfo_EventArgs) event);
                } catch (Throwable e) {
                    // A throwing handler is reported with the target, the handler name, the event
                    // and the throwable, and is not rethrown, so the remaining type checks still
                    // run.
                    BusEventErrorHandler.handleThrow(this.target, "onFirstRechargeInfo", event, e);
                }
            }
            if (event instanceof IPayClient_onQueryMoneyBalance_EventArgs) {
                try {
                    this.target.onQueryMoneyBalance((IPayClient_onQueryMoneyBalance_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(this.target, "onQueryMoneyBalance", event, e);
                }
            }
            if (event instanceof IPayClient_onShowBindPhoneDialog_EventArgs) {
                try {
                    this.target.onShowBindPhoneDialog((IPayClient_onShowBindPhoneDialog_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(this.target, "onShowBindPhoneDialog", event, e);
                }
            }
            if (event instanceof IPayClient_onRecharge_EventArgs) {
                try {
                    this.target.onRecharge((IPayClient_onRecharge_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(this.target, "onRecharge", event, e);
                }
            }
            if (event instanceof IPayClient_onRecharge_Risk_Error_EventArgs) {
                try {
                    this.target.onRiskError((IPayClient_onRecharge_Risk_Error_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(this.target, "onRiskError", event, e);
                }
            }
            if (event instanceof IShortCutPayClient_onWXPaySuccess_EventArgs) {
                try {
                    this.target.onWXPaySuccess((IShortCutPayClient_onWXPaySuccess_EventArgs) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(this.target, "onWXPaySuccess", event, e);
                }
            }
            // PayEvent comes from the core pay package and is routed to onQQWalletResult, whose
            // name does not follow the event's.
            if (event instanceof PayEvent) {
                try {
                    this.target.onQQWalletResult((PayEvent) event);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(this.target, "onQQWalletResult", event, e);
                }
            }
        }
    }
}
