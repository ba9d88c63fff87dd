/*
 * Connects an AutoRenewalPopComponent to the "Live" plugin bus. The first call to bindEvent stores
 * the target and subscribes three event types to mPluginConsumer, keeping each disposable in
 * mSniperDisposableList. pluginEventConsume then dispatches each event by its type to the target's
 * receive methods, but only while invoke is set. Exceptions from a handler are caught and passed
 * to BusEventErrorHandler with the handler's name.
 */
package com.yy.mobile.ui.shortcutRecharge

import com.yy.android.sniper.api.event.EventApi
import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.sniper.BusEventErrorHandler
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalNoticeEvent
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalRspEvent
import com.yy.mobile.ui.shortcutRecharge.core.TloveSignNumRspEvent

class `AutoRenewalPopComponent$$EventBinder`: EventProxy<AutoRenewalPopComponent>() {
    override fun bindEvent(target: AutoRenewalPopComponent) {
        // compareAndSet lets only the first call subscribe. Later calls do nothing while invoke
        // stays true, so events are never subscribed twice.
        if (this.invoke.compareAndSet(false, true)) {
            this.target = target
            // If the Live bus is missing or is not an RxBus, that subscription is skipped and that
            // event type is never delivered to the component.
            if (EventApi.getPluginBus("Live") != null && EventApi.getPluginBus("Live") is RxBus) {
                mSniperDisposableList.add((EventApi.getPluginBus("Live") as RxBus).register(TloveSignNumRspEvent::class.java,true).subscribe(mPluginConsumer))
            }
            if (EventApi.getPluginBus("Live") != null && EventApi.getPluginBus("Live") is RxBus) {
                mSniperDisposableList.add((EventApi.getPluginBus("Live") as RxBus).register(TloveAutoRenewalRspEvent::class.java,true).subscribe(mPluginConsumer))
            }
            if (EventApi.getPluginBus("Live") != null && EventApi.getPluginBus("Live") is RxBus) {
                mSniperDisposableList.add((EventApi.getPluginBus("Live") as RxBus).register(TloveAutoRenewalNoticeEvent::class.java,true).subscribe(mPluginConsumer))
            }
        }
    }

    override fun pluginEventConsume(event: Any) {
        // Events that arrive while invoke is false are dropped without reaching the target.
        if (this.invoke.get()) {
            if (event is TloveSignNumRspEvent) {
                try {
                    target!!.recvTloveSignNumRspEvent(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "recvTloveSignNumRspEvent", event, e)
                }
            }
            if (event is TloveAutoRenewalRspEvent) {
                try {
                    target!!.recvTloveAutoRenewalRspEvent(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "recvTloveAutoRenewalRspEvent", event, e)
                }
            }
            if (event is TloveAutoRenewalNoticeEvent) {
                try {
                    // Notice events go to the same handler as response events, so the component
                    // treats both alike. The error label reuses that handler's name.
                    target!!.recvTloveAutoRenewalRspEvent(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "recvTloveAutoRenewalRspEvent", event, e)
                }
            }
        }
    }
}
