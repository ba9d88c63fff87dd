/*
 * Routes pay events from the default RxBus to a YYPayUtils target. bindEvent stores the target and
 * subscribes the same consumer to three event types, keeping each returned disposable in a list.
 * projectEventConsume checks the event's type and calls the matching handler on the target. An
 * atomic flag guards both methods: binding happens only once, and events are delivered only while
 * the flag is set. Any throwable from a handler is passed to BusEventErrorHandler with the
 * handler's name.
 */
package com.yy.mobile.ui.pay;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IPayClient_onBalance_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onVerifyOrder_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;

public class YYPayUtils$$EventBinder extends EventProxy<YYPayUtils>{
	public void projectEventConsume(Object event){
		// Events that arrive while the flag is false are dropped silently.
		if (invoke.get()) {
			if (event instanceof IPayClient_onVerifyOrder_EventArgs) {
				try {
					target.onVerifyOrder((IPayClient_onVerifyOrder_EventArgs)event);
				} catch (Throwable e){
					BusEventErrorHandler.handleThrow(target,"onVerifyOrder",event,e);
				}
			}
			if (event instanceof IPayClient_onBalance_EventArgs) {
				try {
					target.onBalance((IPayClient_onBalance_EventArgs)event);
				} catch (Throwable e){
					BusEventErrorHandler.handleThrow(target,"onBalance",event,e);
				}
			}
			if (event instanceof IPayClient_onRecharge_EventArgs) {
				try {
					target.onRecharge((IPayClient_onRecharge_EventArgs)event);
				} catch (Throwable e){
					BusEventErrorHandler.handleThrow(target,"onRecharge",event,e);
				}
			}
		}
	}
	@Override
	public void bindEvent(YYPayUtils target){
		// compareAndSet makes repeat calls a no-op while the flag stays set, so the target is
		// never subscribed twice.
		if(invoke.compareAndSet(false, true)) {
			this.target = target;

			mSniperDisposableList.add(RxBus.getDefault().register(IPayClient_onVerifyOrder_EventArgs.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(RxBus.getDefault().register(IPayClient_onBalance_EventArgs.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(RxBus.getDefault().register(IPayClient_onRecharge_EventArgs.class, true).subscribe(mProjectConsumer));
		}
	}
}
