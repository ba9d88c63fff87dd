/*
 * Feeds three event types from the default RxBus to ShortCutRechargeBannerController. bindEvent
 * subscribes them once to mProjectConsumer. While invoke is set, projectEventConsume dispatches
 * each event by its type to onRecharge, onWXPaySuccess or onQQWalletResult. A handler that throws
 * is reported to BusEventErrorHandler under its method name instead of the exception propagating
 * out of dispatch.
 */
package com.yy.mobile.ui.shortcutRecharge

import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_EventArgs
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPaySuccess_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler
import com.garvato.core.pay.event.PayEvent

class `ShortCutRechargeBannerController$$EventBinder`: EventProxy<ShortCutRechargeBannerController>() {
    override fun bindEvent(target: ShortCutRechargeBannerController) {
        // The compare-and-set gives one set of subscriptions even when onEventBind runs more than
        // once.
        if (this.invoke.compareAndSet(false, true)) {
            this.target = target
            mSniperDisposableList.add(RxBus.getDefault().register(IPayClient_onRecharge_EventArgs::class.java,true).subscribe(mProjectConsumer))
            mSniperDisposableList.add(RxBus.getDefault().register(IShortCutPayClient_onWXPaySuccess_EventArgs::class.java,true).subscribe(mProjectConsumer))
            // Every PayEvent on the default bus is delivered; the target itself filters on
            // payResult.
            mSniperDisposableList.add(RxBus.getDefault().register(PayEvent::class.java,true).subscribe(mProjectConsumer))
        }
    }

    override fun projectEventConsume(event: Any) {
        // Events are dropped unless invoke is set.
        if (this.invoke.get()) {
            if (event is IPayClient_onRecharge_EventArgs) {
                try {
                    target!!.onRecharge(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onRecharge", event, e)
                }
            }
            if (event is IShortCutPayClient_onWXPaySuccess_EventArgs) {
                try {
                    target!!.onWXPaySuccess(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onWXPaySuccess", event, e)
                }
            }
            if (event is PayEvent) {
                try {
                    target!!.onQQWalletResult(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onQQWalletResult", event, e)
                }
            }
        }
    }
}
