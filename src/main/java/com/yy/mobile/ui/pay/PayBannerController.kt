/*
 * Hosts one web-view banner fragment inside a container view supplied by the caller. init stores
 * the activity, container and fragment manager and enables the controller. addWebBannerIfNotExist
 * then either creates the fragment through WebViewFragmentApi and puts it into the container, or,
 * once its WebView exists, reloads it with a new URL or signals a refresh for the same URL. A
 * listener attached before each add or reload keeps the page transparent, keeps the first load
 * invisible until it finishes, and records the finished view and URL. destroy unbinds events, runs
 * the subclass hook, removes the fragment and clears the stored references.
 */
package com.yy.mobile.ui.pay

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.yy.android.sniper.api.event.EmptyEventCompat
import com.yy.mobile.ui.BaseLinkFragment
import com.yy.mobile.util.log.MLog
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi

/**
 * webview模块 pay相关逻辑banner 创建，销毁
 */
open class PayBannerController : EmptyEventCompat() {
    private val TAG = "PayBannerController"
    private var mContext: Context? = null
    private var mRootView: ViewGroup? = null
    private var mFragmentManager: FragmentManager? = null
    /**
     * Null until addWebBannerIfNotExist creates a fragment, and set back to null by
     * removeWebBanner; that null is what lets the next add build a fresh fragment.
     */
    private var mWebBannerFragment: BaseLinkFragment<*, *>? = null
    /**
     * Set only in onPageFinished, so hideWebBanner or showWebBanner called before the first page
     * finishes changes only the flag, not a view.
     */
    private var mWebBannerView: View? = null
    /**
     * onPageFinished reapplies this flag, so a banner hidden while its page was loading stays
     * hidden once loading completes.
     */
    private var mIsWebBannerHidden: Boolean = false
    /**
     * While this is empty, onPageStarted makes the WebView invisible. removeWebBanner does not
     * clear it; only destroy does.
     */
    private var mLastUrl: String? = null
    /**
     * Set at the end of init and never cleared, not even by destroy; add and remove do nothing but
     * log until it is true.
     */
    private var mIsCallInit: Boolean = false

    fun init(activity: FragmentActivity, rootView: ViewGroup, fragmentManager: FragmentManager) {
        this.mContext = activity
        this.mRootView = rootView
        this.mFragmentManager = fragmentManager
        if (mFragmentManager == null) {
            mFragmentManager = activity.supportFragmentManager
        }
        MLog.debug(TAG, "init")
        // onInit and onEventBind run before the flag is set, so subclass setup happens before add
        // or remove calls are accepted.
        onInit()
        onEventBind()
        mIsCallInit = true
    }

    open fun onInit() {

    }

    /**
     * Three paths. With no fragment, one is created and added. With a fragment whose WebView
     * exists, a URL that differs from the loaded one is loaded and onReload runs. For example,
     * loaded "a" and a call with "b" reloads, while a call with "a" only runs onUpdateData.
     * Otherwise the call just logs.
     */
    fun addWebBannerIfNotExist(url: String) {
        if (mIsCallInit) {
            if (url.isEmpty()) {
                MLog.error(TAG, "empty url!")
                return
            }
            MLog.info(TAG, "addWebBannerIfNotExist url :" + url)
            if (mWebBannerFragment == null) {
                if (url.isNotEmpty()) {
                    mWebBannerFragment = getOrCreatWebViewFragment(url)
                }
                if (mWebBannerFragment != null) {
                    val tmpRootView = mRootView
                    // The container needs a parent and a positive id because replace targets it by
                    // id. If this check fails, the new fragment stays stored, so later calls take
                    // the update path instead of retrying the add.
                    if (checkActivityValid() && tmpRootView != null && tmpRootView.parent != null && tmpRootView.id > 0 && !mWebBannerFragment!!.isAdded && mFragmentManager != null) {
                        setWebBannerListener(mWebBannerFragment as IWebViewFragmentInterface)
                        MLog.info(TAG, "added webview succ")
                        // replace drops any fragment already in the container.
                        // commitAllowingStateLoss lets the commit proceed after the activity state
                        // is saved.
                        mFragmentManager!!.beginTransaction().replace(tmpRootView.id, mWebBannerFragment!!, "WEB_BANNER").commitAllowingStateLoss()
                    } else {
                        MLog.info(TAG, "added webview failed, bannerFragment: $mWebBannerFragment rootView :$mRootView, rootViewParent: ${mRootView?.parent}, rootViewId:${mRootView?.id}, isAdd: ${mWebBannerFragment?.isAdded}")
                    }
                }
            } else if (isWebViewReady()) {
                // fragment not null update url
                val webView = (mWebBannerFragment as IWebViewFragmentInterface).webView
                if (url != webView!!.url) {
                    setWebBannerListener(mWebBannerFragment as IWebViewFragmentInterface)
                    (mWebBannerFragment as IWebViewFragmentInterface).setUrl(url, true)

                    onReload()
                    MLog.info(TAG, "reload webview")
                } else {
                    onUpdateData()
                    MLog.info(TAG, "onUpdateData")
                }
            } else {
                MLog.info(TAG, "webview is not ready")
            }


        } else {
            MLog.error(TAG, "call init first!")
        }

    }

    /**
     * Casts without a check and reports ready once the fragment has created its WebView.
     */
    private fun isWebViewReady(): Boolean {
        return (this.mWebBannerFragment as IWebViewFragmentInterface).webView != null
    }

    /**
     * The listener is detached and the fields are cleared before the transaction. Late page
     * callbacks therefore cannot write the view back, and the controller forgets the fragment even
     * when the activity is no longer valid.
     */
    fun removeWebBanner() {
        if (mIsCallInit) {
            this.mIsWebBannerHidden = false
            if (null != this.mWebBannerFragment) {
                val reFragment = this.mWebBannerFragment
                (this.mWebBannerFragment as? IWebViewFragmentInterface)?.setWebViewEventLister(null)
                this.mWebBannerFragment = null
                this.mWebBannerView = null
                val tmpRootView = this.mRootView
                if (checkActivityValid() && tmpRootView != null && tmpRootView.parent != null && tmpRootView.id > 0) {
                    MLog.info(TAG, "removeWebBanner succ")
                    try {
                        // A failing transaction is logged, not rethrown.
                        mFragmentManager!!.beginTransaction().remove(reFragment!!).commitAllowingStateLoss()
                    } catch (e: Exception) {
                        MLog.error(TAG, "remove banner exception: $e")
                    }
                } else {
                    MLog.info(TAG, "removeWebBanner failed")
                }
            }
        } else {
            MLog.error(TAG, "call init first!")
        }
    }

    fun hideWebBanner() {
        MLog.info(TAG, "hideWebBanner")
        this.mIsWebBannerHidden = true
        // INVISIBLE keeps the banner's layout space, unlike hideRootView, which uses GONE.
        this.mWebBannerView?.visibility = View.INVISIBLE
    }

    fun showWebBanner() {
        MLog.info(TAG, "showWebBanner")
        this.mIsWebBannerHidden = false
        this.mWebBannerView?.visibility = View.VISIBLE
    }

    /**
     * Builds a javascript: URL from the arguments. For example, funName "update" and jsonArgs "
     * {\"a\":1} " give javascript:update('{"a":1}'). The trimmed arguments are placed as-is
     * between single quotes. Nothing happens when no fragment exists.
     */
    fun exeJs(funName: String, jsonArgs: String) {
        MLog.info(TAG, "exeJs funName:" + funName + " jsonArgs: " + jsonArgs)

            if (mWebBannerFragment != null) {
                (mWebBannerFragment as? IWebViewFragmentInterface)?.apply {
                    this.loadJavaScript("javascript:$funName" + "('" + jsonArgs.trim() + "')")
                }

            }
    }

    fun showRootView() {
        this.mRootView?.visibility = View.VISIBLE
    }

    fun hideRootView() {
        this.mRootView?.visibility = View.GONE
    }

    /**
     * No cached fragment is reused; each call asks the API for a new one. Returns null when the
     * API is not registered or returns no fragment. Pull-to-refresh is turned off on the result.
     */
    private fun getOrCreatWebViewFragment(url: String): BaseLinkFragment<*, *>? {
        CoreApiManager.getInstance().getApi(WebViewFragmentApi::class.java)?.let { webUtil ->
            val fragment = webUtil.createWebViewFragment(url,false,true)
            fragment?.run {
                (this as? IWebViewFragmentInterface)?.setEnablePullRefresh(false)
                return this
            }

        }
        return null
    }

    private fun setWebBannerListener(iWebViewFragmentInterface: IWebViewFragmentInterface) {
        iWebViewFragmentInterface.setWebViewEventLister(object : IWebViewEventListener {
            override fun onPageStarted(view: WebView?, url: String?, favIcon: Bitmap?) {
                MLog.info(TAG, "onPageStarted")
                // A transparent background shows the host layout behind the banner instead of a
                // white page.
                view?.setBackgroundColor(Color.TRANSPARENT)
                // Only before any page has finished, so the first load stays invisible until
                // onPageFinished shows it.
                if (TextUtils.isEmpty(mLastUrl) && view != null) {
                    view.visibility = View.INVISIBLE
                }
                onPageStarted()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                MLog.info(TAG, "onPageFinished")
                view?.setBackgroundColor(Color.TRANSPARENT)
                view?.visibility = View.VISIBLE

                mWebBannerFragment?.run {
                    this.view?.run {
                        // Applies the stored hidden flag and stretches the fragment view to fill
                        // the container.
                        this.visibility = if (mIsWebBannerHidden) View.INVISIBLE else View.VISIBLE
                        val layoutParams: ViewGroup.LayoutParams? = this.layoutParams
                        if (layoutParams != null) {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }
                    // From here on, hideWebBanner and showWebBanner act on this view.
                    mWebBannerView = this.view
                }
                mLastUrl = url
                onPageFinished()
            }

            // The remaining callbacks do nothing, and createAnim supplies no animation.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {

            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?) {

            }

            override fun onViewCreated(view: View?) {

            }

            override fun changeHeight(height: Int) {

            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
            }

            override fun onActWebData(url: String?) {
            }

            override fun handleBackAction() {
            }

            override fun createAnim(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
                return null
            }

        })
    }


    /**
     * Subclass hooks. The page hooks are called from the listener, onReload and onUpdateData from
     * addWebBannerIfNotExist, and the other two from resume and destroy.
     */
    open fun onPageStarted() {

    }

    open fun onPageFinished() {

    }

    open fun onReload() {

    }

    open fun onUpdateData() {

    }

    open fun onDestroy() {

    }

    open fun onResume() {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun checkActivityValid(): Boolean {
        val activity = mContext as? Activity
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            (!(activity?.isDestroyed ?: true))
        } else {
            (!(activity?.isFinishing ?: true))
        }
    }


    fun resume() {
        onResume()
    }

    fun destroy() {
        MLog.info(TAG, "destory")
        onEventUnBind()
        onDestroy()
        // Removal runs before mContext is cleared because its activity check reads mContext.
        // Clearing first would always skip the transaction.
        removeWebBanner()
        this.mContext = null
        this.mRootView = null
        this.mWebBannerFragment = null
        this.mWebBannerView = null
        this.mIsWebBannerHidden = false
        this.mFragmentManager = null
        this.mLastUrl = null
    }

}
