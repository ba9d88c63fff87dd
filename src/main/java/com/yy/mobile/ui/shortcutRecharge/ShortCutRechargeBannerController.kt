/*
 * Shows or hides a web banner on the shortcut-recharge page. On resume, and after qualifying
 * payment events, it restores the default URL and flag and queries the banner switch. It then
 * queries the banner info, and handleBanner decides whether to show the web banner. The fields
 * mBannerUrl, mIsShowBanner and mBannerInfo are shared between these callbacks. refreshJSWithData
 * pushes mBannerInfo's banners to the page when the page finishes loading or its data updates. All
 * Rx subscriptions live in one CompositeDisposable that reset, queryBanner and onDestroy clear, so
 * a newer query cancels pending ones.
 */
package com.yy.mobile.ui.shortcutRecharge

import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_EventArgs
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPaySuccess_EventArgs
import com.yy.mobile.ui.pay.PayBannerController
import com.yy.mobile.util.log.MLog
import com.garvato.core.CoreFactory
import com.garvato.core.pay.event.PayEvent
import com.garvato.core.rechargebanner.BannerSwitchInfo
import com.garvato.core.rechargebanner.IBannerSwitchCore
import com.garvato.core.rechargebanner.IRechargeBannerCore
import com.garvato.core.rechargebanner.RechargeBannerInfo
import com.garvato.core.statistic.IHiidoStatisticCore

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class ShortCutRechargeBannerController : PayBannerController() {
    private val TAG = "ShortCutRechargeBannerController"
    /**
     * Used until the switch supplies shortcutUrl, and restored at the start of every update.
     */
    private val DEFAULT_BANNER_URL = "http://web.giftpack.example/gift_pack_banner/index.html?type=2"
    private val mCompositeDisposable = CompositeDisposable()
    private var mBannerInfo: RechargeBannerInfo? = null
    private var mBannerUrl = DEFAULT_BANNER_URL
    /**
     * Gates display in handleBanner. It stays false until a switch response sets it.
     */
    private var mIsShowBanner = false
    private var mEventBinder: EventBinder<ShortCutRechargeBannerController>? = null


    /**
     * 更新banner开关，然后获取banner.
     * 开关获取失败->reset; 开关关闭->reset
     */
    private fun updateBannerSwitchThenQuery() {
        // Restoring the defaults first means a failed switch query leaves the banner off with the
        // default URL.
        mBannerUrl = DEFAULT_BANNER_URL
        mIsShowBanner = false
        // If the switch core is null, no query starts and the current view state is left as it is.
        CoreFactory.getCore(IBannerSwitchCore::class.java)?.run {
            mCompositeDisposable.add(this
                    .queryBannerSwitch()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<BannerSwitchInfo> {
                        mBannerUrl = it.shortcutUrl
                        mIsShowBanner = it.isShow
                        if (!mIsShowBanner) {
                            // reset hides the banner first, so its disposal cannot cancel the
                            // banner query started below.
                            reset()
                        }

                        // The banner is queried even when the switch is off, so the statistic
                        // still records that it was not shown.
                        queryBanner()
                    }, Consumer {
                        // On a switch error the banner is hidden and no banner query is made.
                        MLog.info(TAG, "update bannerSwitch exception: $it")
                        reset()
                    }))

        }

    }

    private fun reset() {
        mBannerInfo = null
        // clear disposes the pending subscriptions but leaves the composite usable for later add
        // calls.
        mCompositeDisposable.clear()
        removeWebBanner()
        hideRootView()
    }

    private fun queryBanner() {
        MLog.info(TAG, "isShowBanner: $mIsShowBanner")
        mBannerInfo = null
        // Disposes any earlier switch or banner subscription, so only the newest banner response
        // reaches handleBanner.
        mCompositeDisposable.clear()
        mCompositeDisposable.add(CoreFactory.getCore(IRechargeBannerCore::class.java)
                .queryBannerInfo(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<RechargeBannerInfo> {
                    handleBanner(it)
                }, Consumer {
                    // Errors are only logged. mBannerInfo was already nulled, so refreshJSWithData
                    // has nothing to send.
                    MLog.info(TAG, "query bannerInfo exception: $it")
                }))
    }

    private fun handleBanner(bannerInfo: RechargeBannerInfo){
        // Responses of any other bannerType are ignored completely: no statistic is sent, the view
        // is not changed, and mBannerInfo stays null.
        if (bannerInfo.bannerType == 1){
            // Sent before the show/hide decision, so a statistic is recorded whether the banner
            // ends up shown or hidden.
            sendEventStatistic(bannerInfo.userType == 1, mIsShowBanner)
            mBannerInfo = bannerInfo
            // All three conditions must hold. For example, a switch that is on with a URL but an
            // empty banners list leads to the banner being hidden and removed.
            if (bannerInfo.banners.isNotEmpty() && mBannerUrl.isNotEmpty() && mIsShowBanner){
                showRootView()
                addWebBannerIfNotExist(mBannerUrl)
            }else{
                hideRootView()
                removeWebBanner()
            }
        }
    }

    /**
     * 首次充值banner显示
     * @param isFirstRecharge true为首次充值 false为非首次
     * @param isBannerShown true为banner显示 false为未显示
     */
    private fun sendEventStatistic(isFirstRecharge: Boolean, isBannerShown: Boolean) {
        val property = Property()
        property.putString("key1", if (isFirstRecharge) "1" else "0")    //banner是否是首次充值的(是 - 1 否 - 0)
        property.putString("key2", if (isBannerShown) "1" else "0")      //banner是否显示(是 - 1 否 - 0)
        property.putString("key3", "1")       //banner入口页面
        CoreFactory.getCore(IHiidoStatisticCore::class.java).sendEventStatistic(LoginUtil.getUid(), "51706", "0004", property)
    }

    override fun onPageFinished() {
        // Sends the banners once the page has loaded. Nothing is sent if no banner of type 1 has
        // been accepted yet.
        refreshJSWithData()
    }

    override fun onUpdateData() {
        refreshJSWithData()
    }

    private fun refreshJSWithData() {
        mBannerInfo?.run {
            exeJs("refreshJSWithData", this.banners)
        }
    }

    override fun onResume() {
        // Every resume fetches the switch and the banner again.
        updateBannerSwitchThenQuery()
    }

    /**
     * 充值返回事件
     */
    @BusEvent(scheduler = 2)
    fun onRecharge(eventArgs: IPayClient_onRecharge_EventArgs) {
        // Only code 1 triggers a refresh; any other code leaves the banner unchanged.
        if (eventArgs.code == 1) {
            updateBannerSwitchThenQuery()
        }
    }

    /**
     * 微信支付
     */
    @BusEvent(scheduler = 2)
    fun onWXPaySuccess(eventArgs: IShortCutPayClient_onWXPaySuccess_EventArgs) {
        // Any WeChat success event triggers a refresh, with no check on its contents.
        updateBannerSwitchThenQuery()
    }

    /**
     * QQ钱包支付
     */
    @BusEvent(scheduler = 2)
    fun onQQWalletResult(payEvent: PayEvent) {
        // Only payResult 0 triggers a refresh.
        if (payEvent.payResult == 0) {
            updateBannerSwitchThenQuery()
        }
    }

    override fun onDestroy() {
        // Only hides the root view here; unlike reset, it does not call removeWebBanner.
        mBannerInfo = null
        mCompositeDisposable.clear()
        hideRootView()
        super.onDestroy()
    }

    override fun onEventBind() {
        super.onEventBind()
        // The binder is created once and reused. Its bindEvent ignores repeat calls while it is
        // already bound.
        mEventBinder ?: run { mEventBinder = `ShortCutRechargeBannerController$$EventBinder`() }
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }
}
