/*
 * Drives the recharge page's web banner through two chained queries, first the switch and then the
 * banner data, both handled on the main thread. The data is kept in mBannerInfo and sent to the
 * page by a JS call once the page has loaded. Every failure and every off or empty answer goes
 * through reset(). Query and event subscriptions sit in separate containers, so unbinding events
 * leaves a running query alone.
 */
package com.yy.mobile.ui.pay

import com.garvato.core.CoreFactory
import com.garvato.core.pay.event.PayEvent
import com.garvato.core.rechargebanner.BannerSwitchInfo
import com.garvato.core.rechargebanner.IBannerSwitchCore
import com.garvato.core.rechargebanner.IRechargeBannerCore
import com.garvato.core.rechargebanner.RechargeBannerInfo
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_EventArgs
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPaySuccess_EventArgs
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * The recharge center's web banner, after ShortCutRechargeBannerController: on resume and after a
 * paid recharge it asks the banner switch, then the banner data. With the switch on and banners the
 * banner page is shown, gets the data once loaded and onBannerShown() runs; otherwise it is removed
 * and onBannerHiden() runs.
 */
open class RechargeBannerController : PayBannerController() {
    private val TAG = "RechargeBannerController"
    private val BANNER_URL = "http://web.giftpack.example/gift_pack_banner/index.html?type=1"
    /**
     * In-flight switch and data queries. Cleared before each new round, so an older round's answer
     * cannot overwrite a newer one.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Holds only the RxBus subscriptions, which follow the event bind and unbind cycle.
     */
    private val mEventDisposable = CompositeDisposable()
    /**
     * Last banner data received. It is null while the banner is hidden, so onUpdateData then sends
     * nothing.
     */
    private var mBannerInfo: RechargeBannerInfo? = null

    open fun onBannerShown() {
    }

    open fun onBannerHiden() {
    }

    private fun updateBannerSwitchThenQuery() {
        mCompositeDisposable.clear()
        // Without a switch core nothing is queried, and the banner keeps its current state.
        CoreFactory.getCore(IBannerSwitchCore::class.java)?.run {
            mCompositeDisposable.add(queryBannerSwitch()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<BannerSwitchInfo> { if (it.isShow) queryBanner() else reset() }, Consumer {
                        MLog.info(TAG, "update bannerSwitch exception: $it")
                        // A failed switch query is treated like a switch that is off.
                        reset()
                    }))
        }
    }

    private fun queryBanner() {
        // Added to the same container, so the next clear() also cancels a pending data query.
        mCompositeDisposable.add((CoreFactory.getCore(IRechargeBannerCore::class.java) as IRechargeBannerCore)
                .queryBannerInfo(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<RechargeBannerInfo> {
                    mBannerInfo = it
                    // The data waits in mBannerInfo until onPageFinished sends it to the page.
                    if (it.banners.isNotEmpty()) {
                        showRootView()
                        addWebBannerIfNotExist(BANNER_URL)
                    } else {
                        reset()
                    }
                }, Consumer {
                    MLog.info(TAG, "query bannerInfo exception: $it")
                    reset()
                }))
    }

    private fun reset() {
        mBannerInfo = null
        hideRootView()
        removeWebBanner()
        onBannerHiden()
    }

    override fun onPageFinished() {
        onUpdateData()
        onBannerShown()
    }

    override fun onUpdateData() {
        // Sends the banner list to the page's refreshJSWithData function.
        mBannerInfo?.run { exeJs("refreshJSWithData", banners) }
    }

    override fun onResume() {
        updateBannerSwitchThenQuery()
    }

    override fun onEventBind() {
        super.onEventBind()
        val bus = RxBus.getDefault()
        // Re-queries after a recharge event with code 1, any IShortCutPayClient_onWXPaySuccess
        // event, or a PayEvent with payResult 0.
        mEventDisposable.addAll(
                bus.register(IPayClient_onRecharge_EventArgs::class.java, true).filter { it.code == 1 }.subscribe { updateBannerSwitchThenQuery() },
                bus.register(IShortCutPayClient_onWXPaySuccess_EventArgs::class.java, true).subscribe { updateBannerSwitchThenQuery() },
                bus.register(PayEvent::class.java, true).filter { it.payResult == 0 }.subscribe { updateBannerSwitchThenQuery() })
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventDisposable.clear()
    }

    /**
     * Cancels queries only and leaves event subscriptions to onEventUnBind.
     */
    override fun onDestroy() {
        mBannerInfo = null
        mCompositeDisposable.clear()
    }
}
