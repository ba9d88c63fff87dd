/*
 * Shows a bottom-anchored dialog where the user picks a renewal method and asks for auto-renewal
 * for the anchor currently on mic; only an Alipay row is ever put in the list. onCreateView fills
 * renewalWays with a default row, wires the list and confirm button, and requests signed-anchor
 * counts, which recvTloveSignNumRspEvent uses to rebuild the rows. The confirm click checks Alipay
 * and both anchor ids, disables the button and sends queryTloveAutoRenewal with a map built from
 * webJsonObject and channel state. The response event opens the returned sign URL, and the later
 * notice event re-enables the button and shows a failure toast or a success dialog. The three
 * handlers only receive events between onEventBind and onEventUnBind.
 */
package com.yy.mobile.ui.shortcutRecharge

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.duowan.mobile.basemedia.api.channel.ChannelApi
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.RxBus
import com.yy.mobile.base.utils.DensityUtils
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.livebizwrapper.nobleseat.core.SpannableStringUtils
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialogListener
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent
import com.yy.mobile.ui.dialog.DialogLinkManager
import com.yy.mobile.ui.shortcutRecharge.core.ITloveAutoRenewal
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalNoticeEvent
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalRspEvent
import com.yy.mobile.ui.shortcutRecharge.core.TloveSignNumRspEvent
import com.yy.mobile.ui.truelove.TreasureMedal
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.StringUtils
import com.yy.mobile.util.VersionUtil
import com.yy.mobile.util.log.MLog
import com.yy.yypayimpl.R
import com.garvato.core.CoreFactory
import com.garvato.core.earningsatellite.EarningSatelliteUtils
import com.garvato.core.luckybag.event.ILuckyBag_RefreshTreasure_EventArgs
import com.garvato.core.paosao.WHWebPopupComponent

import org.json.JSONObject

/**
 * 自动续费的pop
 */
class AutoRenewalPopComponent() : PopupComponent(), IShortCutRechargeController, View.OnClickListener {

    /**
     * recvTloveAutoRenewalRspEvent compares these strings with fileMap "statecode". A missing or
     * unlisted code matches no branch, so only the Alipay and sign-URL step runs.
     */
    companion object {
        var TAG = "AutoRenewalPopComponent"
        var STATUS_SUCCESS = "0"
        var STATUS_BINDING = "1"
        var STATUS_FAILED = "2"
        var STATUS_BINDED = "3"

    }

    /**
     * Picks the dim branch in onCreateDialog; with true the window behind is dimmed to 0.55.
     */
    private val hasDimBehind = true
    var rvRenewalWay: RecyclerView? = null
    var btnComfirm: Button? = null
    var adapter: AutoRenewalAdapter? = null
    /**
     * The list handed to the adapter in initView; recvTloveSignNumRspEvent clears and refills it
     * in place, then calls notifyDataSetChanged.
     */
    var renewalWays = mutableListOf<RenwwalWayItem>()
    /**
     * Set only by the adapter's item click and read when confirm is pressed; it starts at 0, the
     * first row.
     */
    var selectPos = 0

    /**
     * Set through setWebInfo; onClick reads its "anchorid" and "level" keys, where optLong and
     * optInt give 0 for a missing key.
     */
    var webJsonObject: JSONObject? = null


    /**
     * Of the controller overrides here only setWebInfo keeps its argument; the getter always
     * answers false and the other setters drop their input.
     */
    override fun getIsShortCutRechargeUIShow() = false

    override fun setWebView(webView: WebView?) = Unit


    override fun setPrices(balance: Double) = Unit

    override fun setRenewal(isRenewal: Boolean) = Unit

    override fun setWebExtendInfo(webExtendInfo: JSONObject?) = Unit

    override fun setIsShortCutRechargeUIShow(isShortCutRechargeUIShow: Boolean) = Unit

    override fun setWebInfo(webInfo: JSONObject?) {
        webJsonObject = webInfo
    }


    /**
     * Resets the list to one Alipay row of type 0 with a count of 0. It runs at view creation and
     * again as the fallback when the count map has no Alipay key.
     */
    fun initData() {
        renewalWays.clear()
        renewalWays.add(RenwwalWayItem(0, R.drawable.icon_zhifubao_tlove, "支付宝", 0))
    }

    /**
     * Needs renewalWays filled first, because the adapter is built from that list here;
     * onCreateView calls initData just before.
     */
    private fun initView(parentView: View) {
        rvRenewalWay = parentView.findViewById(R.id.rv_recharge_way)
        btnComfirm = parentView.findViewById(R.id.btn_comfirm)
        adapter = AutoRenewalAdapter(renewalWays)
        adapter?.listener = object : AutoRenewalAdapter.OnItemClickListener {
            // Only records the position; nothing is sent until the confirm button is pressed.
            override fun onItemClick(pos: Int) {
                selectPos = pos
            }
        }
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        rvRenewalWay?.layoutManager = manager
        rvRenewalWay?.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        rvRenewalWay?.adapter = adapter
        // The component is its own click listener, so onClick handles the confirm button by its
        // id.
        btnComfirm?.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts from a full-screen, no-title theme; onCreateDialog then pins the window to the
        // bottom with wrap-content height.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parentView: View
        // If inflation throws, the error is logged and null is returned, so initData, initView and
        // the count query are all skipped.
        try {
            parentView = inflater.inflate(R.layout.layout_auto_renewalpopcomponent, container)
        } catch (t: Throwable) {
            MLog.error(TAG, t.message)
            return null
        }
        initData()
        initView(parentView)
        // The answer comes back as TloveSignNumRspEvent and is only handled while the event binder
        // is bound.
        CoreFactory.getCore(ITloveAutoRenewal::class.java).queryTloveSignedAnchorNum()
        return parentView
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_comfirm -> {
                // Checked first, so a missing Alipay app sends no request and leaves the button
                // enabled.
                if (!isAlipayExist()) {//支付宝未安装
                    showAlipayNotInstalledToast()
                    return
                }
                //检查主播id
                val webAuchorUid = webJsonObject?.optLong("anchorid", 0)
                val core = ChannelApi.Factory.get()
                val anchorid = core.getCurrentTopMicId()
                // Both the web anchor id and the top mic id must be non-zero. For example, a web
                // anchorid of 0 shows the toast and returns before the button is disabled.
                if (webAuchorUid == 0L || anchorid == 0L) {
                    Toast.makeText(BasicConfig.getInstance().appContext, "当前主播不在麦序，无法进行支付", Toast.LENGTH_LONG).show()
                    return
                }

                // The button stays disabled until a TloveAutoRenewalNoticeEvent arrives, a failed
                // TloveAutoRenewalRspEvent comes back, or the response event finds Alipay missing.
                disableButton()
                // selectPos indexes renewalWays directly; it must stay below the list size, which
                // keeps at least the Alipay row when recvTloveSignNumRspEvent rebuilds the list.
                MLog.info(TAG, renewalWays[selectPos].renwwalWayName)
                // Both channel ids go into the request as decimal strings under topSid and subSid.
                val topCid = core.getCurrentChannelInfo().topSid
                val subCid = core.getCurrentChannelInfo().subSid
                val fileMap = HashMap<String, String>().apply {
                    if (webAuchorUid != 0L) {
                        this["anchorid"] = webAuchorUid.toString()
                    } else {
                        this["anchorid"] = anchorid.toString()
                    }
                    this["accessInfo"] = "app"
                    this["topSid"] = topCid.toString()
                    this["subSid"] = subCid.toString()
                    this["kt_time"] = 1.toString()

                    // A level of 0, or no level key in the JSON, falls back to the TreasureMedal
                    // group level. For example, {"level":3} sends "3".
                    val renewalLevel = webJsonObject?.optInt("level", 0)
                    if (renewalLevel == 0) {
                        this["level"] = TreasureMedal.getTrueLoveInfo().groupLevel.toString()
                    } else {
                        this["level"] = renewalLevel.toString()
                    }
                    this["payMethod"] = "WapApp"
                    // The version name without its snapshot suffix is sent as "partner".
                    val verInfo = VersionUtil.getLocalVer(BasicConfig.getInstance().appContext)
                    this["partner"] = verInfo.getVersionNameWithoutSnapshot()
                    this["source"] = 2.toString()

                    // The selected row's type picks the vendor: type 0 sends "1" and type 1 sends
                    // "2"; any other type sends no vendor key.
                    if (renewalWays[selectPos].type == 0) {
                        this["vendor"] = 1.toString()
                    } else if (renewalWays[selectPos].type == 1) {
                        this["vendor"] = 2.toString()
                    }
                }
                // The result arrives as TloveAutoRenewalRspEvent; the button stays disabled until
                // then.
                CoreFactory.getCore(ITloveAutoRenewal::class.java).queryTloveAutoRenewal(1, fileMap, HashMap())
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A touch outside the window cancels the dialog.
        dialog.setCanceledOnTouchOutside(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setWindowAnimations(R.style.slide_dialog_animation)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN) //全屏
        // Full width with wrap-content height, which together with BOTTOM gravity makes the dialog
        // a bottom sheet.
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)  //窗口大小
        if (hasDimBehind) {
            val lp = dialog.window?.attributes
            // The attributes are written back before FLAG_DIM_BEHIND is added, so the dim amount
            // takes effect.
            lp?.dimAmount = 0.55f
            dialog.window?.attributes = lp //对窗外背景设置透明度
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        return dialog
    }

    //region event

    @BusEvent(busType = 1, busName = "Live")
    fun recvTloveSignNumRspEvent(event: TloveSignNumRspEvent) {
        // On failure it returns before the clear, so the rows already shown stay unchanged.
        if (event.result != 0) {//返回失败
            com.yy.mobile.ui.widget.toast.Toast.makeText(BasicConfig.getInstance().appContext, "recvTloveSignNumRspEvent error", Toast.LENGTH_SHORT).show()
            return
        }
        // Cleared before refilling, so stale rows never stay next to new counts.
        renewalWays.clear()
        event.signedAnchorNum.apply {
            // A map without the Alipay key "1" (empty or holding other vendors only) falls back to
            // the default Alipay row with a count of 0, keeping the list non-empty.
            if (!this.containsKey("1")) {
                initData()
                adapter?.notifyDataSetChanged()
                return
            }
            // Only the "1" entry adds a row, and map keys are unique, so exactly one Alipay row is
            // built. For example, {"1": 12, "2": 5} gives one row with a count of 12.
            for ((k, v) in this) {
                if (k == "1") {
                    renewalWays.add(RenwwalWayItem(0, R.drawable.icon_zhifubao_tlove, "支付宝", v.toInt()))
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    @BusEvent(busType = 1, busName = "Live")
    fun recvTloveAutoRenewalRspEvent(event: TloveAutoRenewalRspEvent) {
        // A failed response shows retmsg only when it is present and always re-enables the button
        // so the user can retry.
        if (event.result != 0) {//返回失败
            MLog.info(TAG, "event.retmsg: ${event.retmsg}")
            event.retmsg?.let {
                com.yy.mobile.ui.widget.toast.Toast.makeText(BasicConfig.getInstance().appContext, it, Toast.LENGTH_SHORT).show()
            }
            enableButton()
        } else {
            //授权状态 0成功 1绑定中 2失败 3已绑定
            when (event.fileMap?.get("statecode")) {
                // A success statecode shows no toast; the sign-URL step below still runs.
                STATUS_SUCCESS -> {//成功
                }
                STATUS_BINDING -> {//绑定中
                    com.yy.mobile.ui.widget.toast.Toast.makeText(BasicConfig.getInstance().appContext, "正在获取授权", Toast.LENGTH_SHORT).show()
                }
                STATUS_FAILED -> {//失败
                    com.yy.mobile.ui.widget.toast.Toast.makeText(BasicConfig.getInstance().appContext, "获取授权失败", Toast.LENGTH_SHORT).show()
                }
                STATUS_BINDED -> {//已绑定
                    com.yy.mobile.ui.widget.toast.Toast.makeText(BasicConfig.getInstance().appContext, "已获取授权", Toast.LENGTH_SHORT).show()
                }
            }

            // This runs for every successful response whatever the statecode, so even a "failed"
            // statecode can still open a returned sign URL.
            val isAlipayInstalled = isAlipayExist()
            MLog.info(TAG, "alipay install $isAlipayInstalled")
            if (isAlipayInstalled) {
                val aliPaySignUrl = event.fileMap?.get("signUrl")
                // A missing or empty signUrl launches nothing, and the button stays disabled until
                // the notice event arrives.
                if (!StringUtils.isEmpty(aliPaySignUrl)) {
                    MLog.info(TAG, aliPaySignUrl)
                    val uri: Uri = Uri.parse(aliPaySignUrl)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
            } else {
                showAlipayNotInstalledToast()
                enableButton()
            }
        }
    }

    /**
     * Shared by onClick and the response handler.
     */
    fun showAlipayNotInstalledToast() {
        com.yy.mobile.ui.widget.toast.Toast.makeText(BasicConfig.getInstance().appContext, "未安装支付宝", Toast.LENGTH_SHORT).show()
    }

    @BusEvent(busType = 1, busName = "Live")
    fun recvTloveAutoRenewalRspEvent(event: TloveAutoRenewalNoticeEvent) {
        // The button is re-enabled first, whatever the result, which ends the disabled state set
        // in onClick.
        enableButton()
        var tipStr = "开通自动续费失败"
        if (event.result != 0) {
            // Known result codes map to their own messages, and any other code keeps the default
            // text. For example, 107004 shows the payment-in-progress message.
            tipStr = when (event.result) {
                2 -> {
                    "余额不足"
                }
                3 -> {
                    "服务错误"
                }
                107001 -> {
                    "开通主播不是签约主播"
                }
                107002 -> {
                    "不能给自己开通"
                }
                107003 -> {
                    "不能开通低等级"
                }
                107004 -> {
                    "当前正在支付中,请稍后再试。"
                }
                107006 -> {
                    "超出开通限制"
                }
                else -> {
                    "开通自动续费失败"
                }
            }
            com.yy.mobile.ui.widget.toast.Toast.makeText(BasicConfig.getInstance().appContext, tipStr, Toast.LENGTH_SHORT).show()
        } else {
            //返回成功
            val webAuchorUid = event.fileMap["anchorid"]
            val url = "https://web.example/cherish/dialog.html?piUid=$webAuchorUid"

            val title = SpannableStringUtils.getBuilder("珍爱自动续费").setBold().create()
            // The nickname is Base64-decoded from fileMap "nick", and Kotlin's String(ByteArray)
            // reads the bytes as UTF-8.
            val nick = String(Base64Utils.decode(event.fileMap["nick"], Base64Utils.DEFAULT))
            var isOpen = false
            // isOpen is true only when op is exactly "0"; a missing op leaves it false and the
            // renewal message is shown.
            event.fileMap["op"]?.apply {
                isOpen = (this == "0")
            }
            var content: CharSequence? = null
            // The join text and the renew text share the yellow nickname and the grey hint about
            // cancelling.
            if (isOpen) {
                content = SpannableStringUtils.getBuilder("你成功加入")
                        .append(getSafeNickName(nick))
                        .setForegroundColor(Color.parseColor("#FFDD00"))
                        .append("的珍爱团并\n开通自动续费，可随时取消\n")
                        .append("(取消前往个人中心--我的特权--珍爱团)")
                        .setForegroundColor(Color.parseColor("#ffa0a0a0"))
                        .create()
            } else {
                content = SpannableStringUtils.getBuilder("你成功为")
                        .append(getSafeNickName(nick))
                        .setForegroundColor(Color.parseColor("#FFDD00"))
                        .append("的珍爱团续费一个月，并开通自动续费0.5元/月，可随时取消\n")
                        .append("(取消前往个人中心--我的特权--珍爱团)")
                        .setForegroundColor(Color.parseColor("#ffa0a0a0"))
                        .create()
            }
            // The dialog is built on the host activity; its OK button uses the same yellow as the
            // nickname.
            val dialogManager = DialogLinkManager(this.activity)
            val ok = SpannableStringUtils.getBuilder("知道了")
                    .setForegroundColor(Color.parseColor("#FFDD00"))
                    .create()
            // Only the join path has an OK action: it opens the web page, closes the dialog and
            // asks the treasure popup to refresh.
            if (isOpen) {
                //开通成功，打开界面
                dialogManager.showTitleAndMessageOkDialog(title, content, ok, true, true, object : OkDialogListener {
                    override fun onOk() {
                        //跳转webView
                        openWebDialog(url)
                        dialogManager.dismissDialog()

                        RxBus.getDefault().post(ILuckyBag_RefreshTreasure_EventArgs())//通知珍爱弹窗刷新数据
                    }
                })
            } else {
                // On the renew path OK only closes the dialog through the manager's default
                // handling.
                dialogManager.showTitleAndMessageOkDialog(title, content, ok, true, true, object : OkDialogListener {
                    override fun onOk() {
                    }
                })
            }
            // Posted on every successful notice, for both the join path and the renew path.
            EarningSatelliteUtils.postSatelliteEarningOnly("ysfn_open_cherish", null)
        }
    }

    /**
     * Returns without showing anything when the fragment has no context, for example after it is
     * detached.
     */
    fun openWebDialog(url: String) {
        val context = context
        if (context == null) return

        // Landscape uses the full screen height; portrait uses a fixed 445dp. The width is 300dp
        // in both cases.
        val height = if (isLandScape) {
            ResolutionUtils.getScreenHeight(this.activity)
        } else {
            DensityUtils.dp2px(445f)
        }

        // The cast needs the context to be a FragmentActivity so the popup can be shown on its
        // support fragment manager.
        WHWebPopupComponent()
                .setUrl(url)
                .setWidth(DensityUtils.dp2px(300f))
                .setHeight(height)
                .setBackgroundTransparent(true)
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .setWebViewEventListener(null)
                .show((context as FragmentActivity).supportFragmentManager, "YearTaskDialogTag")
    }

    /**
     * Reads false when there is no activity, because the null-safe chain then compares null with
     * the landscape constant.
     */
    val isLandScape: Boolean
        get() = activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE

    //endregion

    //region utils

    internal fun getSafeNickName(nickName: String): String {
        if (StringUtils.isEmpty(nickName)) {
            return ""
        }
        // Names of 9 or more characters keep their first 8 and gain "..."; for example, a
        // 10-character name becomes 11 characters. Names of 8 characters or fewer are returned
        // unchanged.
        return if (nickName.length >= 9) {
            nickName.substring(0, 8) + "..."
        } else nickName
    }

    fun isAlipayExist(): Boolean {
        // Returns false when there is no activity or package list; otherwise it scans installed
        // packages for the exact package name.
        val installedPackages = activity?.packageManager?.getInstalledPackages(0)
        installedPackages ?: return false

        for (pi in installedPackages) {
            if (pi.packageName == "com.eg.android.AlipayGphone") {
                return true
            }
        }
        return false
    }

    //endregion

    fun disableButton() {
        // Blocks repeat requests while one is pending and shows a grey waiting label.
        btnComfirm?.isEnabled = false
        btnComfirm?.text = "正在支付中，请稍等..."
        btnComfirm?.setTextColor(Color.parseColor("#c0c0c0"))
        btnComfirm?.setBackgroundColor(Color.parseColor("#e8e8e8"))
    }

    /**
     * Restores the enabled yellow button and its confirm label; it is called after a failed
     * response, a missing Alipay app, or any notice.
     */
    fun enableButton() {
        btnComfirm?.isEnabled = true
        btnComfirm?.setTextColor(Color.parseColor("#000000"))
        btnComfirm?.setBackgroundColor(Color.parseColor("#ffdd00"))
        btnComfirm?.text = "确认开通"
    }

    /**
     * Created once, on the first bind, and reused for later binds.
     */
    private var mEventBinder: EventBinder<AutoRenewalPopComponent>? = null
    override fun onEventBind() {
        super.onEventBind()
        if (mEventBinder == null) {
            mEventBinder = `AutoRenewalPopComponent$$EventBinder`()
        }
        // Binding attaches the three @BusEvent handlers; before this point no response or notice
        // reaches them.
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        // Unbinding stops event delivery, so responses that arrive afterwards leave the button as
        // it is.
        mEventBinder?.unBindEvent()
    }
}
