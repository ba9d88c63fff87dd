/*
 * Subscribes PayCoreImpl to logout events on the RxBus and forwards each one to its onLogout
 * handler. Any throw from the handler goes to BusEventErrorHandler instead of the stream.
 */
package com.garvato.core.pay;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IAuthClient_onLogout_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;

public class PayCoreImpl$$EventBinder extends EventProxy<PayCoreImpl> {

    public PayCoreImpl$$EventBinder() {

    }

    @Override
    public void projectEventConsume(Object eventArgs) {
        if (invoke.get()) {
            if (eventArgs instanceof IAuthClient_onLogout_EventArgs) {
                try {
                    target.onLogout((IAuthClient_onLogout_EventArgs) eventArgs);
                } catch (Throwable __handlerThrowable) {
                    BusEventErrorHandler.handleThrow(target, "onLogout", eventArgs, __handlerThrowable);
                }
            }
        }
    }

    @Override
    public void bindEvent(PayCoreImpl target) {
        // Only the first bind while the flag is false stores the target and registers; later calls
        // leave the single subscription as it is.
        if(invoke.compareAndSet(false, true)){
            this.target = target;
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onLogout_EventArgs.class, true)
                    .subscribe(mProjectConsumer));
        }
    }
}
