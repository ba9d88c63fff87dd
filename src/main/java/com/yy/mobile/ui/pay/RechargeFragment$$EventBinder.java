/*
 * Delivers bus events to a RechargeFragment by calling the fragment method that matches each
 * event's type. bindEvent stores the fragment as target and subscribes the inherited
 * mProjectConsumer to ten event classes, keeping each subscription in mSniperDisposableList.
 * projectEventConsume checks the event against each of those classes and calls the matching
 * handler. The inherited invoke flag connects the two: it lets binding happen once and blocks
 * delivery while it is false. A Throwable from a handler goes to BusEventErrorHandler with the
 * handler's name, so the failure does not escape the dispatch.
 */
package com.yy.mobile.ui.pay;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IAuthClient_onKickOff_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.plugin.main.events.IFirstRechargeClient_onFirstRechargeInfo_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onQueryMoneyBalance_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_Risk_Error_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onShowBindPhoneDialog_EventArgs;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPaySuccess_EventArgs;
import com.yy.mobile.plugin.main.events.IUserClient_onRequestDetailUserInfo_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;
import com.garvato.core.pay.event.PayEvent;

public class RechargeFragment$$EventBinder extends EventProxy<RechargeFragment> {
    @Override
    public void projectEventConsume(Object args) {
        // While invoke is false, every event is dropped, so nothing reaches target before
        // bindEvent has set it.
        if (invoke.get()) {
            // Each check is a separate if, not an else-if, so an object that is an instance of
            // several listed types is passed to every matching handler in this order.
            if (args instanceof IPayClient_onShowBindPhoneDialog_EventArgs) {
                try {
                    target.onShowBindPhoneDialog((IPayClient_onShowBindPhoneDialog_EventArgs) args);
                } catch (Throwable e) {
                    // The string names the handler that failed in the error report, so it should
                    // be kept in step if the fragment method is renamed.
                    BusEventErrorHandler.handleThrow(target, "onShowBindPhoneDialog", args, e);
                }
            }
            if (args instanceof IPayClient_onRecharge_Risk_Error_EventArgs) {
                try {
                    target.onRiskError((IPayClient_onRecharge_Risk_Error_EventArgs) args);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onRiskError", args, e);
                }
            }
            if (args instanceof IUserClient_onRequestDetailUserInfo_EventArgs) {
                try {
                    target.onRequestDetailUserInfo((IUserClient_onRequestDetailUserInfo_EventArgs) args);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onRequestDetailUserInfo", args, e);
                }
            }
            if (args instanceof IAuthClient_onLoginSucceed_EventArgs) {
                try {
                    target.onLoginSucceed((IAuthClient_onLoginSucceed_EventArgs) args);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onLoginSucceed", args, e);
                }
            }
            if (args instanceof IPayClient_onQueryMoneyBalance_EventArgs) {
                try {
                    target.onQueryMoneyBalance((IPayClient_onQueryMoneyBalance_EventArgs) args);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onQueryMoneyBalance", args, e);
                }
            }
            if (args instanceof IPayClient_onRecharge_EventArgs) {
                try {
                    target.onRecharge((IPayClient_onRecharge_EventArgs) args);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onRecharge", args, e);
                }
            }
            if (args instanceof IAuthClient_onKickOff_EventArgs) {
                try {
                    target.onKickOff((IAuthClient_onKickOff_EventArgs) args);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onKickOff", args, e);
                }
            }
            if (args instanceof IShortCutPayClient_onWXPaySuccess_EventArgs) {
                try {
                    target.onWXPaySuccess((IShortCutPayClient_onWXPaySuccess_EventArgs) args);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onWXPaySuccess", args, e);
                }
            }
            // PayEvent comes from the pay core package, not the plugin event set, and it is routed
            // to onQQWalletResult.
            if (args instanceof PayEvent) {
                try {
                    target.onQQWalletResult((PayEvent) args);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onQQWalletResult", args, e);
                }
            }
            if (args instanceof IFirstRechargeClient_onFirstRechargeInfo_EventArgs) {
                try {
                    target.onFirstRechargeInfo((IFirstRechargeClient_onFirstRechargeInfo_EventArgs) args);
                } catch (Throwable e) {
                    BusEventErrorHandler.handleThrow(target, "onFirstRechargeInfo", args, e);
                }
            }
        }
    }

    @Override
    public void bindEvent(RechargeFragment target) {
        // compareAndSet lets only the first call bind; a later call, even with another fragment,
        // leaves the first target and its subscriptions in place.
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            // Each event class needs both a subscription here and an instanceof branch in
            // projectEventConsume; without the branch the event is received but never handled.
            // Keeping every disposable in the list lets all of them be released together.
            mSniperDisposableList.add(RxBus.getDefault().register(IPayClient_onShowBindPhoneDialog_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IPayClient_onRecharge_Risk_Error_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IUserClient_onRequestDetailUserInfo_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onLoginSucceed_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IPayClient_onQueryMoneyBalance_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IPayClient_onRecharge_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onKickOff_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IShortCutPayClient_onWXPaySuccess_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(PayEvent.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IFirstRechargeClient_onFirstRechargeInfo_EventArgs.class, true).subscribe(mProjectConsumer));
        }
    }

}
