/*
 * Connects LivePluginPayCoreImpl to the RxBus. bindEvent subscribes one shared consumer to the
 * WeChat pay success and cancel event types. projectEventConsume then routes each arriving event
 * to the matching handler on the bound target. The invoke flag gates both binding and delivery.
 */
package com.garvato.core.pay;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPayCancel_EventArgs;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPaySuccess_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;

public class LivePluginPayCoreImpl$$EventBinder extends EventProxy<LivePluginPayCoreImpl> {

    public LivePluginPayCoreImpl$$EventBinder() {

    }

    @Override
    public void projectEventConsume(Object eventArgs) {
        // Events are dropped while the flag is false, so nothing reaches the target before
        // bindEvent has run.
        if (invoke.get()) {
            if (eventArgs instanceof IShortCutPayClient_onWXPaySuccess_EventArgs) {
                try {
                    target.onWXPaySuccess((IShortCutPayClient_onWXPaySuccess_EventArgs) eventArgs);
                } catch (Throwable __handlerThrowable) {
                    // A throw from the handler goes to BusEventErrorHandler with the handler's
                    // name, so it does not escape into the subscription.
                    BusEventErrorHandler.handleThrow(target, "onWXPaySuccess", eventArgs, __handlerThrowable);
                }
            }
            if (eventArgs instanceof IShortCutPayClient_onWXPayCancel_EventArgs) {
                try {
                    target.onWXPayCancel((IShortCutPayClient_onWXPayCancel_EventArgs) eventArgs);
                } catch (Throwable __handlerThrowable) {
                    BusEventErrorHandler.handleThrow(target, "onWXPayCancel", eventArgs, __handlerThrowable);
                }
            }
        }
    }

    @Override
    public void bindEvent(LivePluginPayCoreImpl target) {
        // compareAndSet turns repeat calls into no-ops. Only the first call while unbound stores
        // the target and registers, so the subscriptions are never doubled.
        if(invoke.compareAndSet(false, true)){
            this.target = target;
            mSniperDisposableList.add(RxBus.getDefault().register(IShortCutPayClient_onWXPaySuccess_EventArgs.class, true)
                    .subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IShortCutPayClient_onWXPayCancel_EventArgs.class, true)
                    .subscribe(mProjectConsumer));
        }
    }
}
