package com.yy.mobile.ui.pay

import com.garvato.core.CoreFactory
import com.garvato.core.rechargebanner.IRechargeBannerCore
import com.garvato.core.rechargebanner.RechargeBannerInfo
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * The recharge center's web banner. Every resume asks the banner core for the page's banner data:
 * with entries the banner page is shown and gets the data, and onBannerShown() runs once it has
 * loaded; without entries, or when the query fails, it is removed and onBannerHiden() runs.
 */
open class RechargeBannerController : PayBannerController() {
    private val TAG = "RechargeBannerController"
    private val BANNER_URL = "http://web.giftpack.example/gift_pack_banner/index.html?type=1"
    private val mCompositeDisposable = CompositeDisposable()
    private var mBanners: String? = null

    open fun onBannerShown() {
    }

    open fun onBannerHiden() {
    }

    override fun onResume() {
        mCompositeDisposable.clear()
        CoreFactory.getCore(IRechargeBannerCore::class.java)?.run {
            mCompositeDisposable.add(queryBannerInfo(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<RechargeBannerInfo> { handleBanner(it.banners) }, Consumer {
                        MLog.info(TAG, "query bannerInfo exception: $it")
                        handleBanner(null)
                    }))
        }
    }

    private fun handleBanner(banners: String?) {
        mBanners = banners
        if (banners.isNullOrEmpty()) {
            hideRootView()
            removeWebBanner()
            onBannerHiden()
        } else {
            showRootView()
            addWebBannerIfNotExist(BANNER_URL)
        }
    }

    override fun onPageFinished() {
        onUpdateData()
        onBannerShown()
    }

    override fun onUpdateData() {
        mBanners?.let { exeJs("refreshJSWithData", it) }
    }

    override fun onDestroy() {
        mCompositeDisposable.clear()
    }
}
