/*
 * Shows a bottom-anchored recharge dialog where the user picks a top-up amount and a payment way,
 * then places the order through the pay core or a QQ wallet manager. Payment results come back as
 * bus events. The factory methods put flags into the arguments. onCreate reads those flags, or the
 * saved state, and onCreateDialog shapes the window. onCreateView binds the views, restores the
 * stored payment way and schedules a balance query, whose answer arrives in onQueryMoneyBalance.
 * Choices made in the child item fragment come back through ShortCutRechargeBehavior, which writes
 * autoPrice, currentBuyType and the stored way preference. On success each result handler marks
 * isRechargeSuccess and stores the amount. Unless isFinishStarTask is set, it also fires the
 * close-loop event and dismisses the dialog.
 */
package com.yy.mobile.ui.shortcutRecharge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.duowan.mobile.basemedia.api.channel.ChannelApi;
import com.duowan.mobile.entlive.events.LiveCloseLoopEvent;
import com.duowan.mobile.entlive.events.WallThumpQQpayEventArgs;
import com.example.configcenter.Publess;
import com.yy.abtest.utils.AesUtils;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.encrypt.EncryptManager;
import com.yy.mobile.entlive.client.IWXRechargeCore;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialog;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialogListener;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.ProgressDialog;
import com.yy.mobile.plugin.main.events.IFirstRechargeClient_closeFirstReChargeDialog_EventArgs;
import com.yy.mobile.plugin.main.events.IFirstRechargeClient_hideFirstReChargeRedHot_EventArgs;
import com.yy.mobile.plugin.main.events.IFirstRechargeClient_onFirstRechargeInfo_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onQueryMoneyBalance_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_Risk_Error_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onShowBindPhoneDialog_EventArgs;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPaySuccess_EventArgs;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_refreshWebByShortCutPay_EventArgs;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.dialog.DialogLinkManager;
import com.yy.mobile.ui.firstrecharge.core.FirstRechargeInfo;
import com.yy.mobile.ui.pay.PayBannerController;
import com.yy.mobile.ui.pay.QQWalletPayManager;
import com.yy.mobile.ui.pay.YYBridge;
import com.yy.mobile.ui.pay.YYPayUtils;
import com.yy.mobile.ui.pay.YYPayWebviewActivity;
import com.yy.mobile.ui.pay.config.RechargeShortCutWay;
import com.yy.mobile.ui.pay.config.RechargeWayTipsData;
import com.yy.mobile.ui.widget.toast.Toast;
import com.yy.mobile.util.AppMetaDataUtil;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.yypayimpl.R;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.firstrecharge.IFirstRechargeCore;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.pay.MoneyBalance;
import com.garvato.core.pay.PayConfig;
import com.garvato.core.pay.PayUtils;
import com.garvato.core.pay.event.PayEvent;
import com.garvato.core.proxy.LiveModuleManagerProxy;
import com.garvato.core.recharage.RechargeApi;
import com.garvato.core.scenepacket.TestChargeEventArgs;
import com.garvato.core.statistic.IHiidoStatisticCore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the dialog fragment, the click listener for its own buttons and the receiver of bus
 * events; the events are wired through a generated binder in onEventBind.
 */
public class ShortCutRechargeController extends PopupComponent implements EventCompat, View.OnClickListener, IShortCutRechargeController {

    //log
    public static final String TAG = "ShortCutRechargeControl";
    /**
     * Static, so every controller shares it and the newest factory call decides key1; it is
     * attached to the dialog-open statistic and to the first four branches of hiidoStatisticType.
     */
    public static final Property HIIDO_CHANNEL_PROPERTY = new Property();
    /**
     * Both placeholders receive the same integer, so an amount of 50 is shown as 50Y币（50元）.
     */
    public static final String rechargePriceFormat = "%dY币（%d元）";
    /**
     * Upper bound applied by setPriceInfo, and only on its branch for prices above 100.
     */
    public static final int MaxRechargeMoney = 2000;
    /**
     * Static flag shared by all instances; onDismiss and onDestroy reset it to false, and
     * setIsShortCutRechargeUIShow lets callers set it.
     */
    public static boolean ShortCutRechargeUIShow = false;
    /**
     * Replaces autoPrice as the order amount in confirmRecharge when the pay test setting is on;
     * the QQ wallet path does not use it.
     */
    public static float debugMoney = 0.01f; // 支付测试设置下使用的充值金额
    /**
     * Two suggested amounts, written by setPriceInfo and getAutoPrice; being public and static,
     * they hold whatever the most recent price calculation left.
     */
    public static int[] autoPrices = new int[2];
    /**
     * The index of each label is the way code used throughout (0 Alipay, 1 WeChat, 2 QQ wallet, 3
     * UnionPay); getTypeIndex maps a label back to its index, and stored way values are checked
     * against this array's length.
     */
    private static String[] PayTypes = {"支付宝支付", "微信支付","QQ钱包","银联支付"};
    /**
     * Returned by getPayTypes whenever the gift core reports a wall-thump payment, whatever
     * position is passed.
     */
    private static String[] PayTypesBidong = {"支付宝支付", "微信支付", "QQ钱包"};
    /**
     * saveRechargeMoney stores an index into this array instead of the amount when the amount is
     * one of these values.
     */
    private static int[] defaultRechargeMoneys = {1, 10, 50, 100, 500};
    private final String balanceFormat = "余额：%sY币";
    /**
     * Index into PayTypes, loaded from pref_recharge_way in onCreateView and kept in step with the
     * label by onResume and payTypeCallBack.
     */
    public int currentBuyType = 1; //默认微信
    /**
     * Handed to every item fragment opened from onClick, so the item fragment's choices write back
     * into this controller; onDestroy drops it.
     */
    ShortCutRechargeBehavior shortCutRechargeBehavior = new ShortCutRechargeBehavior();
    //充值状态记录
    private boolean isRechargeSuccess;
    //Handler
    private Handler mHandler = new SafeDispatchHandler();
    //Core
    private IPayCore mPayCore;
    //View
    private TextView balanceTv;
    private TextView balanceRechargeActivityTip;
    private View rechargeMoenyBtn;
    private View rechargeTypeBtn;
    private TextView rechargeNumberTv;
    private TextView rechargeTypeTv;
    private TextView moneyTipsTv;
    private TextView rechargeMsgTipsTv;
    private TextView tvRechargeWapTips;
    /**
     * Null until the config pull in initRechargeWayTipsConfig delivers, and
     * showRechargeWayTipsConfig hides the tip while it is null.
     */
    private RechargeWayTipsData mRechargeWayTipsData;
    private Button btnConfirmRecharge;
    private ViewGroup mBannerContaienr;
    /**
     * Written only as a side effect of isInDefaultMoneys, and read right after that call in
     * saveRechargeMoney.
     */
    private int selecteItem = 0;
    /**
     * Whole-yuan price after the +0.4 rounding in setGiftInfo or setPrices.
     */
    private int giftCountPrice = 0;
    /**
     * Order amount in whole yuan; it is shown in rechargeNumberTv and kept across recreation
     * through onSaveInstanceState.
     */
    private int autoPrice = 0;
    /**
     * Stays empty unless onCreateView finds the navigation API and registers a return URI.
     */
    private String mReturnUri = "";
    /**
     * True from the moment the progress dialog is shown until it is dismissed or a recharge result
     * arrives; confirmRecharge refuses new orders while it is set.
     */
    private boolean mIsConfirming = false;
    private DialogLinkManager mDialogManager;
    /**
     * Starts true so the first onResume queries the balance; the UnionPay branch of onRecharge
     * sets it again so returning from the pay web page refreshes the balance.
     */
    private boolean mNeedResumeQuery = true;
    private IWXRechargeCore mIWXRechargeCore;

    /**
     * While true, the success handlers still record the success but skip the refresh event,
     * close-loop event, toast and dismissal.
     */
    private boolean isFinishStarTask;
    private Toast mToast;

    // 快充框背后是否需要 半透明 阴影
    private boolean hasDimBehind = false;
    // 是否由网页调起
    private boolean showByWeb = false;
    // 网页调起时的来源类型
    private int currentWebSource = -1;

    // 扩展信息中决定充值金额按钮是否可点的键
    private static final String isOpenMoenyBtnKey = "ext";
    /**
     * Set by setWebExtendInfo. Its "ext" value decides whether the amount button stays usable for
     * first-recharge sources. It is merged into the QQ wallet extension and sent as the order
     * extension for sources 5 and 7.
     */
    private JSONObject currentWebSourceExtendObj;

    /**
     * Mock-payment button, shown only in debuggable builds running against the test environment.
     */
    private View mTestRecharge;

    /**
     * These two flags gate logDPrint and logIPrint respectively.
     */
    private boolean isOpenDebugLog = true;
    private boolean isOpenInfoLog = true;

    // QQ 钱包的支付
    private QQWalletPayManager qqWalletPayManager;

    /**
     * Created in initBanner, resumed in onResume and destroyed in onDestroy.
     */
    private PayBannerController mShortCutRechargeBannerController;
    /**
     * Set only by needToRecharge; addExtData adds payEntry only when it is true and first-recharge
     * info has arrived.
     */
    private boolean mIsNeedRecharge;

    /**
     * Values compared against currentWebSource; source 4 appears as a bare literal in onCreateView
     * and in the success handlers.
     */
    private static class WebSource {
        private static final int FIRSTRECHARGE = 5;
        private static final int CHANNELPK_FIRSTRECHARGE = 6;
        private static final int DOGPACKET_FIRSTRECHARGE = 7;
    }

    /**
     * The chosen value is carried unchanged in the LiveCloseLoopEvent posted after a successful
     * recharge.
     */
    public static class CloseLoopOperator {
        /** 默认走原来逻辑 不做处理 */
        public static final int CLOSE_LOOP_DEFAULT = 0;
        /** 发礼物逻辑补齐不够的部分 */
        public static final int SEND_GIFT_CLOSE_LOOP = 1;
    }

    /**
     * Comes from the "CloseLoopOperator" argument or from saved state, and defaults to
     * CLOSE_LOOP_DEFAULT when neither holds it.
     */
    private int mCloseLoopOperator = CloseLoopOperator.CLOSE_LOOP_DEFAULT;

    /**
     * The HIIDO channel property is static and shared, so every new instance overwrites key1 with
     * the current top channel, or 0 when there is no current channel.
     */
    public static ShortCutRechargeController newInstance(boolean isLandscape, int operator) {
        ShortCutRechargeController shortCutRechargeController = new ShortCutRechargeController();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLandscape", isLandscape);
        // Read back in onCreate under the same key; the other factory methods leave it unset,
        // which falls back to CLOSE_LOOP_DEFAULT.
        bundle.putInt("CloseLoopOperator", operator);
        shortCutRechargeController.setArguments(bundle);
        MLog.info(TAG, "closedLoop operator is " + operator);
        ChannelInfo channelInfo = ChannelApi.Factory.get().getCurrentChannelInfo();
        HIIDO_CHANNEL_PROPERTY.putString("key1", String.valueOf(channelInfo != null ? channelInfo.topSid : 0));
        return shortCutRechargeController;
    }

    /**
     * Same as the two-argument factory except that the close-loop operator stays at its default.
     */
    public static ShortCutRechargeController newInstance(boolean isLandscape) {
        ShortCutRechargeController shortCutRechargeController = new ShortCutRechargeController();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLandscape", isLandscape);
        shortCutRechargeController.setArguments(bundle);
        ChannelInfo channelInfo = ChannelApi.Factory.get().getCurrentChannelInfo();
        HIIDO_CHANNEL_PROPERTY.putString("key1", String.valueOf(channelInfo != null ? channelInfo.topSid : 0));
        return shortCutRechargeController;
    }

    /**
     * Always requests dim-behind and never sets isLandscape; onCreate reads current_web_type only
     * when isWeb is true, so the type is ignored otherwise.
     */
    public static ShortCutRechargeController newInstanceFromWeb(boolean isWeb, int type) {
        ShortCutRechargeController shortCutRechargeController = new ShortCutRechargeController();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showByWeb", isWeb);
        bundle.putInt("current_web_type", type);
        bundle.putBoolean("hasDimBehind", true);
        shortCutRechargeController.setArguments(bundle);
        ChannelInfo channelInfo = ChannelApi.Factory.get().getCurrentChannelInfo();
        HIIDO_CHANNEL_PROPERTY.putString("key1", String.valueOf(channelInfo != null ? channelInfo.topSid : 0));
        return shortCutRechargeController;
    }

    /**
     * Returns the three labels other than the one at pos, in fixed order; a pos outside 0 to 3
     * matches no branch and yields an array of three nulls.
     */
    public static String[] getPayTypes(int pos) {
        IGiftCore core = CoreFactory.getCore(IGiftCore.class);
        if (core != null && core.getIsFromWallThumpPay()) {
            return PayTypesBidong;
        }

        // 返回除当前选中方式以外的支付方式
        String[] tempPayTypes = new String[3];
        if (pos == 0) { // 支付宝
            tempPayTypes[0] = PayTypes[1];
            tempPayTypes[1] = PayTypes[2];
            tempPayTypes[2] = PayTypes[3];
        } else if (pos == 3) { // 银联
            tempPayTypes[0] = PayTypes[0];
            tempPayTypes[1] = PayTypes[1];
            tempPayTypes[2] = PayTypes[2];
        } else if (pos == 1) { // 微信
            tempPayTypes[0] = PayTypes[0];
            tempPayTypes[1] = PayTypes[2];
            tempPayTypes[2] = PayTypes[3];
        } else if (pos == 2) {  // QQ钱包
            tempPayTypes[0] = PayTypes[0];
            tempPayTypes[1] = PayTypes[1];
            tempPayTypes[2] = PayTypes[3];
        }
        return tempPayTypes;
    }

    /**
     * Matches the code exactly and sends nothing for any other value; type must be non-null.
     */
    public static void hiidoStatisticType(String type) {
        if (type.equals("0002")) { //充值成功
            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51602", "0002", HIIDO_CHANNEL_PROPERTY);
        } else if (type.equals("0003")) {//支付弹框的充值中心
            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51602", "0003", HIIDO_CHANNEL_PROPERTY);
        } else if (type.equals("0004")) {//取消充值
            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51602", "0004", HIIDO_CHANNEL_PROPERTY);
        } else if (type.equals("0005")) {//确认充值
            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51602", "0005", HIIDO_CHANNEL_PROPERTY);
        } else if (type.equals("0006")) { // easy_pay_qq_wallet_click
            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51601", "0006");
        }
    }

    /**
     * Saved state takes precedence over arguments. autoPrice is restored only from saved state,
     * and currentWebSource is read only when showByWeb is true, so it otherwise stays -1.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            autoPrice = savedInstanceState.getInt("autoPrice");
            showByWeb = savedInstanceState.getBoolean("showByWeb", false);
            if (showByWeb) {
                currentWebSource = savedInstanceState.getInt("current_web_type", -1);
            }
            hasDimBehind = savedInstanceState.getBoolean("hasDimBehind");
            mCloseLoopOperator = savedInstanceState.getInt("CloseLoopOperator", CloseLoopOperator.CLOSE_LOOP_DEFAULT);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                showByWeb = bundle.getBoolean("showByWeb", false);
                if (showByWeb) {
                    currentWebSource = bundle.getInt("current_web_type", -1);
                }
                hasDimBehind = bundle.getBoolean("hasDimBehind");
                mCloseLoopOperator = bundle.getInt("CloseLoopOperator", CloseLoopOperator.CLOSE_LOOP_DEFAULT);
            }
        }
        logDPrint(TAG, "wwd onCreate =================");
        // Sets a full-screen dialog style. onCreateDialog then overrides the window layout.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * Writes the same keys onCreate reads; currentWebSource is saved even when not shown from the
     * web, but onCreate ignores it in that case.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logDPrint(TAG, "wwd onSaveInstanceState");
        if (outState != null) {
            outState.putInt("autoPrice", autoPrice);
            outState.putBoolean("showByWeb", showByWeb);
            outState.putInt("current_web_type", currentWebSource);
            outState.putBoolean("hasDimBehind", hasDimBehind);
            outState.putInt("CloseLoopOperator", mCloseLoopOperator);
        }
    }

    /**
     * Width MATCH_PARENT, height WRAP_CONTENT and bottom gravity make the dialog a full-width
     * sheet at the bottom of the screen; dimming at 0.55 is added only for dim-behind instances.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside cancels the dialog, which leads to onDismiss and its cancel statistics.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.slide_dialog_animation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (hasDimBehind) {
            logDPrint(TAG, "[wwd hasDimBehind=true]");
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.55f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            logDPrint(TAG, "[wwd hasDimBehind=false]");
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logDPrint(TAG, "wwd shortCutRechargeController onCreateView!");
        View view = null;
        // Any inflation failure is logged and returns a null view, so no field below is bound in
        // that case.
        try {
            view = inflater.inflate(R.layout.dialog_shortcut_recharge, container);
        } catch (Throwable e) {
            MLog.error(TAG, e.getMessage());
            return null;
        }

        // Sent on every view creation, with the shared channel property.
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51602", "0001", HIIDO_CHANNEL_PROPERTY);
        // A stored way outside PayTypes' index range is reset to 1 and written back, so the
        // PayTypes lookup below cannot go out of bounds.
        currentBuyType = CommonPref.instance().getInt("pref_recharge_way", 1);
        if (currentBuyType >= PayTypes.length || currentBuyType < 0) {
            currentBuyType = 1;
            CommonPref.instance().putInt("pref_recharge_way", 1);
        }
        mPayCore = CoreFactory.getCore(IPayCore.class);
        mIWXRechargeCore = ICoreManagerBase.getCore(IWXRechargeCore.class);
        balanceTv = view.findViewById(R.id.balance_tv);
        balanceRechargeActivityTip = view.findViewById(R.id.balance_rechargeActivity_tip);
        moneyTipsTv = view.findViewById(R.id.money_tips_tv);
        // Source 4 replaces the balance tip with a fixed message; it has no WebSource constant.
        if (currentWebSource == 4) {
            setBalanceTips("兑换红钻余额不足，请先充值");
        }
        mBannerContaienr = view.findViewById(R.id.banner_container);
        rechargeMoenyBtn = view.findViewById(R.id.recharge_moeny_btn);
        rechargeTypeBtn = view.findViewById(R.id.recharge_type_btn);
        btnConfirmRecharge = view.findViewById(R.id.btn_confirm_recharge);
        btnConfirmRecharge.setOnClickListener(this);
        rechargeTypeBtn.setOnClickListener(this);
        rechargeMoenyBtn.setOnClickListener(this);
        rechargeNumberTv = view.findViewById(R.id.recharge_number_tv);
        rechargeTypeTv = view.findViewById(R.id.recharge_type_tv);
        rechargeTypeTv.setText(PayTypes[currentBuyType]);

        rechargeMsgTipsTv = view.findViewById(R.id.recharge_msg_tips);
        tvRechargeWapTips = view.findViewById(R.id.recharge_type_tv_tips);

        // isSkip is true only when the web extension exists and its "ext" value is exactly
        // "other"; it must be set through setWebExtendInfo before this point to have an effect.
        boolean isSkip = false;
        if (currentWebSourceExtendObj != null) {
            isSkip = currentWebSourceExtendObj.optString(isOpenMoenyBtnKey, "").equals("other");
        }
        // For first-recharge sources the amount is fixed by the page, so the amount button is
        // disabled unless isSkip is true.
        if (currentWebSource == WebSource.FIRSTRECHARGE || currentWebSource == WebSource.CHANNELPK_FIRSTRECHARGE || currentWebSource == WebSource.DOGPACKET_FIRSTRECHARGE) {
            setBalanceTips("当前账户");
            if (!isSkip) {
                rechargeMoenyBtn.setEnabled(false);
            }
            if (currentWebSource == WebSource.CHANNELPK_FIRSTRECHARGE) {
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51712", "0021");
            } else if (currentWebSource == WebSource.FIRSTRECHARGE) {
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51712", "0037");
            } else if (currentWebSource == WebSource.DOGPACKET_FIRSTRECHARGE) {

            }
        }

        // The payment-way text always gets the arrow. The amount text gets it only when
        // currentWebSource is not 6 or 7 and either isSkip is true or the source is not 5.
        Drawable drawable = getResources().getDrawable(R.drawable.up_arrow_shortcut);
        if (null != drawable) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            int paddingRight = (int) ResolutionUtils.convertDpToPixel(10f, getActivity());
            rechargeTypeTv.setCompoundDrawablePadding(paddingRight);
            rechargeTypeTv.setCompoundDrawables(null, null, drawable, null);
            if (currentWebSource != WebSource.FIRSTRECHARGE || isSkip) {
                if (currentWebSource != WebSource.CHANNELPK_FIRSTRECHARGE && currentWebSource != WebSource.DOGPACKET_FIRSTRECHARGE) {
                    rechargeNumberTv.setCompoundDrawablePadding(paddingRight);
                    rechargeNumberTv.setCompoundDrawables(null, null, drawable, null);
                }
            }
        }
        // autoPrice is still 0 here unless it was restored from saved state or set by a price
        // setter before the view was created.
        rechargeNumberTv.setText(String.format(rechargePriceFormat, autoPrice, autoPrice));

        // The return URI is passed with every order; without the navigation API it stays an empty
        // string.
        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
            mReturnUri = YYBridge.getInstance().registerURI("recharge_session",
                    ShortCutRechargeController.class);
        }
        // Schedules a balance query 300 ms later; onResume schedules another one on its first run
        // because mNeedResumeQuery starts true.
        queryData();
        isRechargeSuccess = false;

        mTestRecharge = view.findViewById(R.id.test_recharge);
        mTestRecharge.setVisibility(View.GONE);
        // The mock button orders 1 CNY through rechargeByMockPay with the current return URI.
        if (BasicConfig.getInstance().isDebuggable() && BaseEnv.instance().shouldUseTestEnv() ) {
            mTestRecharge.setVisibility(View.VISIBLE);
            mTestRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rechargeByMockPay("测试充值", 1, IPayCore.PayUnit.CNY, mReturnUri, LoginUtil.getUid(), "kuainan");
                }
            });
        }

        // A new manager is made for each view and released in onDestroy through onDisponse.
        qqWalletPayManager = new QQWalletPayManager(getContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These run after onCreateView, so mBannerContaienr and tvRechargeWapTips are already
        // bound.
        initBanner();
        queryFirstRecharge();
        initRechargeWayTipsConfig();
    }

    /**
     * The pull result is parsed and shown straight away; because the tip depends on
     * currentBuyType, onResume and payTypeCallBack call showRechargeWayTipsConfig again.
     */
    private void initRechargeWayTipsConfig() {
        Publess.of(RechargeWayTipsData.class).pull().subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RechargeWayTipsData>() {
                    @Override
                    public void accept(RechargeWayTipsData config) {
                        mRechargeWayTipsData = RechargeWayTipsData.parseConfig(config.rechargeWayJson);
                        showRechargeWayTipsConfig();
                    }
                });
    }

    /**
     * Shows the first entry whose wayType equals currentBuyType and whose tip is non-empty. A
     * matching entry with an empty tip is skipped and the search goes on. If nothing fits, or the
     * switch is off, the tip is hidden. Any throwable is logged.
     */
    private void showRechargeWayTipsConfig() {
        try {
            boolean isVisible = false;
            if (tvRechargeWapTips != null) {
                if (mRechargeWayTipsData != null && mRechargeWayTipsData.serviceSwitch
                        && !FP.empty(mRechargeWayTipsData.rechargeShortCutWayList)) {
                    for (RechargeShortCutWay rechargeShortCutWay : mRechargeWayTipsData.rechargeShortCutWayList) {
                        if (rechargeShortCutWay != null && currentBuyType == rechargeShortCutWay.wayType) {
                            if (!TextUtils.isEmpty(rechargeShortCutWay.shortCutWayTips)) {
                                tvRechargeWapTips.setText(rechargeShortCutWay.shortCutWayTips);
                                tvRechargeWapTips.setVisibility(View.VISIBLE);
                                isVisible = true;
                                break;
                            }
                        }
                    }
                }
                if (!isVisible) {
                    tvRechargeWapTips.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
    }

    /**
     * The banner starts invisible and is handed to the banner controller together with the child
     * fragment manager.
     */
    private void initBanner() {
        mBannerContaienr.setVisibility(View.INVISIBLE);
        mShortCutRechargeBannerController = new ShortCutRechargeBannerController();
        mShortCutRechargeBannerController.init(getActivity(), mBannerContaienr, getChildFragmentManager());
    }

    private FirstRechargeInfo mFirstRechargeInfo;

    /**
     * Only info marked isFirstPay is kept; other info leaves any earlier value in place, and
     * addExtData reads this field.
     */
    @BusEvent
    public void onFirstRechargeInfo(IFirstRechargeClient_onFirstRechargeInfo_EventArgs busEventArgs) {
        FirstRechargeInfo info = busEventArgs.getInfo();
        if (info != null && info.isFirstPay) {
            mFirstRechargeInfo = info;
        }
    }

    /**
     * The answer arrives later through onFirstRechargeInfo.
     */
    private void queryFirstRecharge() {
        if (null != CoreFactory.getCore(IFirstRechargeCore.class)) {
            CoreFactory.getCore(IFirstRechargeCore.class).queryFirstRechargeInfo();
        }
    }

    /**
     * Returns false when the fragment is detached.
     */
    protected boolean isLandScape() {
        if (null != getActivity()) {
            return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return false;
    }

    /**
     * Balance is queried here only when mNeedResumeQuery is set. The stored way is validated as in
     * onCreateView, and a value changed elsewhere while paused updates both the label and
     * currentBuyType.
     */
    @Override
    public void onResume() {
        super.onResume();
        logDPrint(TAG, "wwd onResume");
        if (mNeedResumeQuery) {
            queryBalanceDelay(300);
            mNeedResumeQuery = false;
        }

        if (rechargeTypeTv != null) {
            int tempRechargeWay = CommonPref.instance().getInt("pref_recharge_way", 1);
            if (tempRechargeWay >= PayTypes.length || tempRechargeWay < 0) {
                tempRechargeWay = 1;
                CommonPref.instance().putInt("pref_recharge_way", 1);
            }
            // A way stored elsewhere while paused updates both the label and currentBuyType.
            if (tempRechargeWay != currentBuyType) {
                rechargeTypeTv.setText(PayTypes[tempRechargeWay]);
                currentBuyType = tempRechargeWay;
            }
            showRechargeWayTipsConfig();
        }
        if (null != mShortCutRechargeBannerController) {
            mShortCutRechargeBannerController.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logDPrint(TAG, "wwd onPause");
    }

    /**
     * Removes this fragment with state loss allowed so dismissal also works after state is saved,
     * and logs any failure. The cancel statistics here cover only sources 6 and 5 when no recharge
     * succeeded.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        logDPrint(TAG, "wwd onDismiss!");
        // 消除首充红点
        RxBus.getDefault().post(new IFirstRechargeClient_hideFirstReChargeRedHot_EventArgs());

        try {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } catch (Throwable e) {
            MLog.error(TAG, "Empty Catch on onDismiss", e);
        }

        ShortCutRechargeUIShow = false;
        if (!isRechargeSuccess) {
            if (currentWebSource == WebSource.CHANNELPK_FIRSTRECHARGE) { // 取消充值
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51712", "0022");
            } else if (currentWebSource == WebSource.FIRSTRECHARGE) {
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51712", "0038");
            } else if (currentWebSource == WebSource.DOGPACKET_FIRSTRECHARGE) {

            }
        }
    }

    /**
     * Clearing the handler drops pending balance queries so none runs after destruction; the
     * generic cancel statistic is sent here in addition to the source-specific ones from
     * onDismiss.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        logIPrint(TAG, "wwd onDestroy!");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ShortCutRechargeUIShow = false;
        if (shortCutRechargeBehavior != null) {
            shortCutRechargeBehavior = null;
        }
        // The "cancel" statistic is sent only when no recharge succeeded.
        if (!isRechargeSuccess) {
            hiidoStatisticType("0004");
        }
        if (webView != null) {
            webView = null;
        }
        if (qqWalletPayManager != null) {
            qqWalletPayManager.onDisponse();
        }
        if (null != mShortCutRechargeBannerController) {
            mShortCutRechargeBannerController.destroy();
        }
        showByWeb = false;
    }

    private void queryData() {
        queryBalanceDelay(300);
    }

    /**
     * Login is checked when the runnable runs, not when it is posted. The query asks only for
     * money type 10, and the answer arrives as a bus event handled by onQueryMoneyBalance.
     */
    private void queryBalanceDelay(long millis) {
        logDPrint(TAG, "wwd queryBalanceDelay " + millis);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isLogined()) {
                    logIPrint(TAG, "wwd queryBalance " + LoginUtil.getUid());
                    if (mPayCore != null) {
                        ArrayList<Integer> moneyTypes = new ArrayList<>();
                        moneyTypes.add(10);
                        mPayCore.queryMoneyBalance(LoginUtil.getUid(), moneyTypes);
                    }
                } else {
                    logIPrint(TAG, "wwd skip queryBalance, is not login state");
                }
            }
        }, millis);
    }

    /**
     * The balance is divided by 100 and shown with two decimals, so a balance of 12345 shows as
     * 123.45; a non-zero result code leaves the old text.
     */
    @BusEvent
    public void onQueryMoneyBalance(IPayClient_onQueryMoneyBalance_EventArgs busEventArgs) {
        int result = busEventArgs.getResult();
        MoneyBalance moneyBalance = busEventArgs.getMoneyBalance();
        String ipatips = busEventArgs.getIpatips();
        logIPrint(TAG, "wwd onQueryMoneyBalance onBalance code: " + result);

        // A non-empty tip is shown, but an empty one never hides an earlier tip.
        if (!FP.empty(ipatips) && rechargeMsgTipsTv != null) {
            rechargeMsgTipsTv.setText(ipatips);
            rechargeMsgTipsTv.setVisibility(View.VISIBLE);
        }
        if (result == 0 && moneyBalance != null) {
            double balance = StringUtils.safeParseDouble(String.valueOf(moneyBalance.balance)) / 100;
            String balanceStr = String.format("%.02f", balance);
            logIPrint(TAG, "wwd onQueryMoneyBalance balance:" + moneyBalance.balance);
            balanceTv.setText(String.format(balanceFormat, balanceStr));
        }

    }

    /**
     * The reference is held until onDestroy clears it.
     */
    public void setWebView(WebView view) {
        webView = view;
    }

    private WebView webView;

    /**
     * Both selector buttons open the same item fragment and differ only in the type passed. The
     * static flag and the tag lookup stop a second copy from being added while one is open.
     */
    @Override
    public void onClick(View v) {
        if (v == rechargeMoenyBtn || v == rechargeTypeBtn) {
            int type = rechargeMoenyBtn == v ? ShortCutRechargeItem.Balance_type_money : ShortCutRechargeItem.Balance_type;
            ShortCutRechargeItem shortCutRechargeItem = ShortCutRechargeItem.newInstance(false, type, currentBuyType);
            if (!ShortCutRechargeItem.isShowShortCutRechargeItem && getFragmentManager().findFragmentByTag(ShortCutRechargeItem.TAG) == null) {
                ShortCutRechargeItem.isShowShortCutRechargeItem = true;
                shortCutRechargeItem.setShortCutRechargeBehavior(shortCutRechargeBehavior);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(shortCutRechargeItem, ShortCutRechargeItem.TAG);
                ft.commitAllowingStateLoss();
            }
        } else if (v == btnConfirmRecharge) {
            // First-recharge sources also get their first-recharge dialog closed once the order is
            // attempted.
            confirmRecharge();
            if (currentWebSource == WebSource.FIRSTRECHARGE || currentWebSource == WebSource.CHANNELPK_FIRSTRECHARGE || currentWebSource == WebSource.DOGPACKET_FIRSTRECHARGE) {
                RxBus.getDefault().post(new IFirstRechargeClient_closeFirstReChargeDialog_EventArgs());
            }
        }

    }

    /**
     * Matches the label text exactly and falls back to 1 for any unknown label; payInfo must be
     * non-null.
     */
    public static int getTypeIndex(String payInfo) {
        if (payInfo.equals(PayTypes[0])) {
            return 0;
        } else if (payInfo.equals(PayTypes[3])) {
            return 3;
        } else if (payInfo.equals(PayTypes[1])) {
            return 1;
        } else if (payInfo.equals(PayTypes[2])) {
            return 2;
        }
        return 1;
    }


    /**
     * The gift price times the count is divided by 100, then 0.4 is added and the result rounded.
     * Example: price 150, count 1 gives 150, then 1.5, then 1.9, which rounds to 2.
     */
    public void setGiftInfo(int type, int giftNumber) {
        int price = GiftConfigParser.getInstance().getGiftPrice(type);
        int countPrice = price * giftNumber;
        logDPrint(TAG, "wwd price=" + price + "| countPrice=" + countPrice + "|type=" + type + "|giftNumber=" + giftNumber);
        float tempCountPrice = countPrice / 100f;
        tempCountPrice += 0.4;
        giftCountPrice = (int) Math.rint(tempCountPrice);
        setPriceInfo(giftCountPrice);
    }

    /** 标记需要充值，首充时附带 payEntry */
    public void needToRecharge() {
        mIsNeedRecharge = true;
    }

    /**
     * Uses the same +0.4 rounding as setGiftInfo: 7.3 becomes 7.7 and rounds to 8. setPriceInfo
     * then picks the order amount.
     */
    public void setPrices(double price) {
        price += 0.4;
        giftCountPrice = (int) Math.rint(price);
        setPriceInfo(giftCountPrice);
    }

    /**
     * Does nothing before onCreateView has bound moneyTipsTv.
     */
    public void setBalanceTips(String info) {
        if (moneyTipsTv != null) {
            moneyTipsTv.setText(info);
        }
    }

    /**
     * Prices up to 100 snap to a default tier. Larger prices round up to a multiple of 100, get
     * two suggestions and are capped at 2000. Example: 2500 stays 2500, takes the last branch
     * giving suggestions 1800 and 1900, and is capped to 2000.
     */
    public void setPriceInfo(int price) {
        if (price <= 100) {
            autoPrice = getAutoPrice(price);
        } else {
            // For 250, hundreds is 2 and extra is 50, so the amount is raised to 300; 300 itself
            // stays 300.
            int hundreds = price / 100;
            int extra = price % 100;
            if (extra > 0) {
                autoPrice = (hundreds + 1) * 100; // 向上取整到 100 的整数倍
            } else {
                autoPrice = price;
            }
            // Example: 1850 rounds up to 1900, which misses the first test but meets the second,
            // giving suggestions 2000 and 1800.
            if (autoPrice <= 1800) {
                autoPrices[0] = autoPrice + 100;
                autoPrices[1] = autoPrice + 200;
            } else if (autoPrice <= 1900) {
                autoPrices[0] = autoPrice + 100;
                autoPrices[1] = autoPrice - 100;
            } else {
                autoPrices[0] = 1800;
                autoPrices[1] = 1900;
            }
            if (autoPrice > MaxRechargeMoney) {
                autoPrice = MaxRechargeMoney;
            }
        }

    }

    /**
     * Besides answering, it stores the matched index in selecteItem, which saveRechargeMoney then
     * persists.
     */
    private boolean isInDefaultMoneys(int price) {
        for (int idx = 0; idx < defaultRechargeMoneys.length; idx++) {
            if (price == defaultRechargeMoneys[idx]) {
                selecteItem = idx;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the smallest default tier at or above the price, with the next two tiers as
     * suggestions. Example: 30 returns 50 with suggestions 100 and 200. Zero and negative prices
     * fall into the first branch and return 1.
     */
    private int getAutoPrice(int giftCountPrice) {
        if (giftCountPrice <= 1) {
            autoPrices[0] = 5;
            autoPrices[1] = 10;
            return 1;
        } else if (giftCountPrice <= 5) {
            autoPrices[0] = 10;
            autoPrices[1] = 50;
            return 5;
        } else if (giftCountPrice <= 10) {
            autoPrices[0] = 50;
            autoPrices[1] = 100;
            return 10;
        } else if (giftCountPrice <= 50) {
            autoPrices[0] = 100;
            autoPrices[1] = 200;
            return 50;
        } else if (giftCountPrice <= 100) {
            autoPrices[0] = 200;
            autoPrices[1] = 300;
            return 100;
        } else {
            return 1;
        }
    }

    //支付方式 0支付宝 1微信 2QQ钱包 3银联
    private void confirmRecharge() {
        // mIsConfirming is set only after rechargeRequest shows its progress dialog, and it is
        // cleared when that dialog is dismissed or a recharge result arrives.
        if (mIsConfirming) {
            // 已经在请求了，不允许再次请求
            return;
        }
        hiidoStatisticType("0005");
        // The way is read from the label text, not from currentBuyType; the two are kept equal by
        // onCreateView, onResume and payTypeCallBack.
        int rechargeWay = getTypeIndex(rechargeTypeTv.getText().toString());
        // The QQ wallet path skips the mIsConfirming guard's setter and the progress dialog, and
        // always uses autoPrice even under the pay test setting.
        if (rechargeWay == 2) {
            if (qqWalletPayManager != null) {
                qqWalletPayManager.setChargeInfo(wrapExtendForQpay());
                qqWalletPayManager.qqWalletPay(autoPrice);
            }
            return ;
        }
        if (rechargeWay == 1) {
            // A WeChat order stops here with a toast when the app is not installed, before any
            // progress dialog.
            if (!mIWXRechargeCore.isWXAppInstalled()) {
                toast("手机未安装微信");
                return;
            }
        }
        final double rechargeAmount;
        if (BaseEnv.instance().isPayTestSetting()) {
            rechargeAmount = debugMoney;
        } else {
            rechargeAmount = autoPrice;
        }
        rechargeRequest(rechargeWay, rechargeAmount);
    }


    /**
     * rechargeWay is one of 0 (Alipay), 1 (WeChat) or 3 (UnionPay). Any other value returns before
     * the progress dialog, so mIsConfirming stays false. Web sources 5 and 7 send the web
     * extension object (a new one when the page gave none), with first-recharge data added; all
     * other sources send a fresh object.
     */
    private void rechargeRequest(int rechargeWay , double rechargeAmount) {
        long uid = LoginUtil.getUid();
        // Two decimals of the amount, so 50 gives "50.00 Y币".
        String productName = String.format("%.2f Y币", rechargeAmount);
        logIPrint(TAG, "wwd confirmRecharge uid:" + uid + ", payType:" + rechargeWay + ", mProductName:" + productName + ", mRechargeAmount:" + rechargeAmount + " mReturnUri:" + mReturnUri);
        // The default extension carries only payinfo and, when applicable, payEntry.
        JSONObject pkChargeObj = new JSONObject();
        addExtData(pkChargeObj);
        // Sources 5 and 7 need an object to write into, because addExtData fills a throwaway
        // object when given null.
        if ((currentWebSource == WebSource.FIRSTRECHARGE || currentWebSource == WebSource.DOGPACKET_FIRSTRECHARGE) && currentWebSourceExtendObj == null) {
            currentWebSourceExtendObj = new JSONObject();
        }
        switch (rechargeWay) {
            case 1:
            {
                if (currentWebSource == WebSource.FIRSTRECHARGE) {
                    addExtData(currentWebSourceExtendObj);
                    mPayCore.rechargeByWeiXin(productName, rechargeAmount, IPayCore.PayUnit.CNY, mReturnUri, uid, "kuainan", getActivity(), currentWebSourceExtendObj);
                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51712", "0036");
                } else if (currentWebSource == WebSource.DOGPACKET_FIRSTRECHARGE) {
                    addExtData(currentWebSourceExtendObj);
                    mPayCore.rechargeByWeiXin(productName, rechargeAmount, IPayCore.PayUnit.CNY, mReturnUri, uid, "kuainan", getActivity(), currentWebSourceExtendObj);
                } else {
                    mPayCore.rechargeByWeiXin(productName, rechargeAmount, IPayCore.PayUnit.CNY, mReturnUri, uid, "kuainan", getActivity(), pkChargeObj);
                }
                break;
            }

            case 3:
            {
                if (currentWebSource == WebSource.FIRSTRECHARGE) {
                    addExtData(currentWebSourceExtendObj);
                    mPayCore.rechargeByUnionPay(productName, rechargeAmount, IPayCore.PayUnit.CNY, mReturnUri, uid, "kuainan", currentWebSourceExtendObj);
                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51712", "0039");
                } else if (currentWebSource == WebSource.DOGPACKET_FIRSTRECHARGE) {
                    addExtData(currentWebSourceExtendObj);
                    mPayCore.rechargeByUnionPay(productName, rechargeAmount, IPayCore.PayUnit.CNY, mReturnUri, uid, "kuainan", currentWebSourceExtendObj);
                } else {
                    mPayCore.rechargeByUnionPay(productName, rechargeAmount, IPayCore.PayUnit.CNY, mReturnUri, uid, "kuainan", pkChargeObj);
                }
                break;
            }

            case 0:
            {
                if (currentWebSource == WebSource.FIRSTRECHARGE) {
                    addExtData(currentWebSourceExtendObj);
                    mPayCore.rechargeByAlipayApp(productName, rechargeAmount, IPayCore.PayUnit.CNY, mReturnUri, uid, "kuainan", getActivity(), currentWebSourceExtendObj);
                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51712", "0035");
                } else if (currentWebSource == WebSource.DOGPACKET_FIRSTRECHARGE) {
                    addExtData(currentWebSourceExtendObj);
                    mPayCore.rechargeByAlipayApp(productName, rechargeAmount, IPayCore.PayUnit.CNY, mReturnUri, uid, "kuainan", getActivity(), currentWebSourceExtendObj);
                } else {
                    mPayCore.rechargeByAlipayApp(productName, rechargeAmount, IPayCore.PayUnit.CNY, mReturnUri, uid, "kuainan", getActivity(), pkChargeObj);
                }
                break;
            }
            default:
                return;
        }
        // The dismiss listener is what clears mIsConfirming when the user or onRecharge closes the
        // progress dialog.
        getDialogManager().showDialog(new ProgressDialog("正在生成支付订单，请稍候", false, false, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsConfirming = false;
            }
        }));
        mIsConfirming = true;
    }

    /**
     * This writes into the object it is given. When passed null, it fills a local object that the
     * caller never sees, so callers create the object before passing it.
     */
    private void addExtData(JSONObject extJsonObj) {
        if (null == extJsonObj) {
            extJsonObj = new JSONObject();
        }
        try {
            // payinfo is stored as a JSON-encoded string value, not as a nested object.
            extJsonObj.put("payinfo", "{\"orderPage\":\"1\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // payEntry 11 is added only for a first payment that was flagged by needToRecharge, and
        // never overwrites a payEntry already supplied by the page.
        if ((null != mFirstRechargeInfo && mFirstRechargeInfo.isFirstPay) &&
                mIsNeedRecharge && !extJsonObj.has("payEntry")) {
            try {
                extJsonObj.put("payEntry", 11);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to RechargeApi with the current activity and message.
     */
    private void showBindPhoneDialog(String msg) {
        CoreApiManager.getInstance().getApi(RechargeApi.class).showBindPhoneDialog(getActivity(), msg);
    }

    /**
     * Closes the progress dialog before the bind-phone prompt is shown.
     */
    @BusEvent
    public void onShowBindPhoneDialog(IPayClient_onShowBindPhoneDialog_EventArgs eventArgs) {
        getDialogManager().dismissDialog();
        showBindPhoneDialog(eventArgs.content);
    }

    /**
     * Unpacks the event and goes through the public overload, which logs and then delegates.
     */
    @BusEvent
    public void onRecharge(IPayClient_onRecharge_EventArgs busEventArgs) {
        IPayCore.PayType payType = busEventArgs.getPayType();
        int code = busEventArgs.getCode();
        String orderId = busEventArgs.getOrderId();
        String payUrl = busEventArgs.getPayUrl();
        String statusMsg = busEventArgs.getStatusMsg();
        onRecharge(payType, code, orderId, payUrl, statusMsg);
    }

    /**
     * Shows the risk message in a dialog whose OK button dismisses it.
     */
    @BusEvent
    public void onRiskError(IPayClient_onRecharge_Risk_Error_EventArgs busEventArgs) {
        MLog.info(TAG, "onReceive RiskError Event");
        getDialogManager().showTitleAndMessageOkDialog("充值失败", busEventArgs.getRiskErrorMsg(), true, true, new OkDialogListener() {
            @Override
            public void onOk() {
                getDialogManager().dismissDialog();
            }
        });
    }

    public void onRecharge(IPayCore.PayType payType, int code, String orderId, String payUrl, String statusMsg) {
        logIPrint(TAG, "wwd onRecharge payType:" + payType + ", code: " + code + ", orderId: " + orderId + ", payUrl: " + payUrl + ", statusMsg: " + statusMsg);
        onRecharge(code, orderId, payUrl, statusMsg);
    }

    /**
     * Code -2 means the payment was started, -1 an error message, -3 a network error and 1
     * success. Any other code only closes the progress dialog and clears mIsConfirming.
     */
    private void onRecharge(int code, String orderId, String payUrl, String statusMsg) {
        getDialogManager().dismissDialog();
        mIsConfirming = false;
        int rechargeWay = getTypeIndex(rechargeTypeTv.getText().toString());
        if (code == -2) {
            // WeChat gets the pay URL, Alipay needs nothing more here, and every other way, in
            // practice UnionPay, opens the pay URL in a web activity after storing the order id.
            if (rechargeWay == 1) {
                mIWXRechargeCore.recharge(payUrl);
            } else if (rechargeWay == 0) {
                logIPrint(TAG, "wwd aliappPay start success");
            } else {

                YYPayUtils.getInstance().setOrderId(orderId);

                Intent intent = new Intent(getActivity(), YYPayWebviewActivity.class);
                intent.putExtra("page_url", payUrl);
                getActivity().startActivity(intent);
                // Forces a balance query on the next onResume, after the pay web page closes.
                mNeedResumeQuery = true;
                logIPrint(TAG, "wwd union pay start success");
            }
        } else if (code == -1) {
            // 异常错误
            logIPrint(TAG, "wwd code:" + code + " statusMsg:" + statusMsg);
            showMessageDialog(statusMsg);
        } else if (code == -3) {
            showNetErrorDialog();
        } else if (code == 1) {
            // 充值成功
            isRechargeSuccess = true;
            logIPrint(TAG, "wwd 充值成功!" + rechargeWay);
            saveRechargeMoney();
            hiidoStatisticType("0002");
            queryBalanceDelay(300);
            // Asks the pay core whether the account should be guided to bind a phone after
            // success.
            if (mPayCore.isNeedGuideAuth()) {
                showBindPhoneDialog("您的账户存在安全风险，请您先绑定手机再在YY消费");
            }
            if (!isFinishStarTask) {
                // Only a dialog opened from the web with source 4 tells the web page to refresh.
                if (showByWeb && currentWebSource == 4) {
                    RxBus.getDefault().post(new IShortCutPayClient_refreshWebByShortCutPay_EventArgs());
                }
                dealWithCloseLoopOperator();
                toast("充值成功");
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * One fixed server message is replaced by a localized string resource; any other message,
     * including null, is passed through.
     */
    private void showMessageDialog(String message) {
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "showMessageDialog:" + message);
        }
        if (message != null && message.equals("ticket verify error")) {
            message = getString(R.string.str_pay_ticket_verify_error);
        }
        getDialogManager().dismissDialog();
        getDialogManager().showDialog(new OkDialog(message, true, new OkDialogListener() {
            @Override
            public void onOk() {
                getDialogManager().dismissDialog();
            }
        }));
    }

    /**
     * Created lazily with the current activity, then reused for the life of this fragment.
     */
    private DialogLinkManager getDialogManager() {
        if (mDialogManager == null) {
            mDialogManager = new DialogLinkManager(getActivity());
        }
        return mDialogManager;
    }

    /**
     * Treats the event as success whatever its code is. The flow matches the success branch of
     * onRecharge, except that it does not query the balance again.
     */
    @BusEvent
    public void onWXPaySuccess(IShortCutPayClient_onWXPaySuccess_EventArgs busEventArgs) {
        int code = busEventArgs.getCode();
        logDPrint(TAG, "wwd onWXPaySuccess code=%d", code);
        isRechargeSuccess = true;
        hiidoStatisticType("0002");
        saveRechargeMoney();
        if (!isFinishStarTask) {
            if (showByWeb && currentWebSource == 4) {
                RxBus.getDefault().post(new IShortCutPayClient_refreshWebByShortCutPay_EventArgs());
            }
            dealWithCloseLoopOperator();
            toast("充值成功");
            if (mPayCore.isNeedGuideAuth()) {
                showBindPhoneDialog("您的账户存在安全风险，请您先绑定手机再在YY消费");
            }
            dismissAllowingStateLoss();
        }
    }

    /* QQ 钱包的支付结果  */
    @BusEvent
    public void onQQWalletResult(PayEvent payEvent) {
        if (payEvent == null) {
            return;
        }
        if (payEvent.payResult == 0) {
            isRechargeSuccess = true;
            hiidoStatisticType("0002");
            saveRechargeMoney();
            if (!isFinishStarTask) {
                RxBus.getDefault().post(new WallThumpQQpayEventArgs());
                dealWithCloseLoopOperator();
                toast("充值成功");
                if (qqWalletPayManager.isNeedGuideAuth) {
                    showBindPhoneDialog("您的账户存在安全风险，请您先绑定手机再在YY消费");
                }
                dismissAllowingStateLoss();
            }
        }
    }

    public boolean isLogined() {
        return LoginUtil.isLogined();
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkStrictlyAvailable(getContext());
    }

    /**
     * Shows the no-network toast only while a context is available, and returns the availability
     * either way.
     */
    public boolean checkNetToast() {
        boolean falg = isNetworkAvailable();
        if (!falg) {
            if (getContext() != null) {
                toast(R.string.str_network_not_capable, android.widget.Toast.LENGTH_SHORT);
            }
        }
        return falg;
    }

    private void showNetErrorDialog() {
        MLog.info(TAG, "showNetErrorDialog");
        getDialogManager().dismissDialog();
        getDialogManager().showTitleAndMessageOkDialog("充值失败", "网络出现异常，请稍后再试。", true, true, new OkDialogListener() {
            @Override
            public void onOk() {
                getDialogManager().dismissDialog();
            }
        });
    }

    public void toast(int resId) {
        toast(resId, android.widget.Toast.LENGTH_SHORT);
    }

    /**
     * A new Toast is built on every call, and mToast keeps the latest one.
     */
    @SuppressLint("ShowToast")
    public void toast(int resId, int length) {
        if (mToast == null) {
            if (getContext() != null) {
                mToast = Toast.makeText(getContext(), resId, length);
            }
        } else {
            mToast = Toast.makeText(getContext(), resId, length);
        }

        if (mToast != null) {
            mToast.show();
        }
    }

    public void toast(String message) {
        toast(message, android.widget.Toast.LENGTH_SHORT);
    }

    public void toast(String message, int length) {
        if (mToast == null) {
            if (getContext() != null) {
                mToast = Toast.makeText(getContext(), message, length);
            }
        } else {
            mToast = Toast.makeText(getContext(), message, length);
        }

        if (mToast != null) {
            mToast.show();
        }
    }

    /**
     * Example: an amount of 50 stores custom false with index 2, while 300 stores custom true with
     * amount 300. pref_recharge_amount therefore means an index or an amount depending on the
     * flag.
     */
    private void saveRechargeMoney() {
        boolean isInDefaultMoneys = isInDefaultMoneys(autoPrice);
        if (!isInDefaultMoneys) { //充值自定义金额
            CommonPref.instance().putBoolean(
                    "pref_recharge_amount_custom", true);
            CommonPref.instance().putInt(
                    "pref_recharge_amount", autoPrice);
        } else {
            CommonPref.instance().putBoolean(
                    "pref_recharge_amount_custom", false);
            CommonPref.instance().putInt("pref_recharge_amount",
                    selecteItem);
        }
    }

    /**
     * Debug output also needs the logger to be at debug level or above.
     */
    private void logDPrint(Object obj, String format, Object... args) {
        if (isOpenDebugLog) {
            if (MLog.isLogLevelAboveDebug()) {
                MLog.debug(obj, format, args);
            }
        }
    }

    private void logIPrint(Object obj, String format, Object... args) {
        if (isOpenInfoLog) {
            MLog.info(obj, format, args);
        }
    }

    public boolean getIsShortCutRechargeUIShow() {
        return ShortCutRechargeUIShow;
    }

    public void setIsShortCutRechargeUIShow(boolean isShow) {
        ShortCutRechargeUIShow = isShow;
    }

    /**
     * Must be called before onCreateView for isSkip to apply. Later calls still affect the order
     * extensions.
     */
    public void setWebExtendInfo(JSONObject extendInfo) {
        currentWebSourceExtendObj = extendInfo;
    }

    /**
     * Has no effect in this controller.
     */
    @Override
    public void setRenewal(boolean isRenewal) {

    }

    /**
     * Has no effect in this controller; web data reaches it only through setWebExtendInfo.
     */
    @Override
    public void setWebInfo(JSONObject jsonObject) {

    }

    /**
     * Inner class, so its callbacks write straight into the controller's views, fields and
     * preferences.
     */
    class ShortCutRechargeBehavior implements IShortCutRechargeBehavior {

        @Override
        public void payTypeCallBack(String type) {
            // Sets the label first, because confirmRecharge and onRecharge read the way from it.
            // Then it updates the index, the tip and the stored preference.
            rechargeTypeTv.setText(type);
            currentBuyType = getTypeIndex(type);
            showRechargeWayTipsConfig();
            CommonPref.instance().putInt("pref_recharge_way", currentBuyType);
            // The QQ wallet click statistic is sent here directly rather than through
            // hiidoStatisticType.
            if (type.equals(PayTypes[2])) { // easy_pay_qq_wallet_click qq钱包点击统计
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51602", "0006");
            }
        }

        /**
         * setPriceInfo recomputes the suggestions from the price, but autoPrice is then
         * overwritten with the truncated price. Example: 250.7 gives suggestions 400 and 500 from
         * the rounded 300, while autoPrice ends as 250.
         */
        @Override
        public void priceCallBack(double price) {
            setPriceInfo((int) price);
            rechargeNumberTv.setText(String.format(rechargePriceFormat, (int) price, (int) price));
            autoPrice = (int) price;
        }

        /**
         * Stores a flag and the current amount in preferences before opening the recharge
         * activity, and dismisses the dialog in every case.
         */
        @Override
        public void toRechargeCenter() {
            ShortCutRechargeController.hiidoStatisticType("0003");
            if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                CommonPref.instance().putBoolean("to_recharge_by_shortcut_pay", true);
                CommonPref.instance().putInt("to_recharge_by_shortcut_pay_amount", autoPrice);
                if (getActivity() != null) {
                    MLog.info(TAG, "wwd ShortCutRechargeController toRechargeCenter getActivity not null!");
                    CoreFactory.getCore(IPullPayPageAction.class).toRechargeActivity(getActivity(), false);
                } else {
                    MLog.info(TAG, "wwd ShortCutRechargeController toRechargeCenter getActivity is null!");
                }
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Implemented by ShortCutRechargeBehavior and handed to ShortCutRechargeItem.
     */
    interface IShortCutRechargeBehavior {
        void priceCallBack(double price);
        void payTypeCallBack(String type);
        void toRechargeCenter();
    }

    /**
     * Builds the QQ wallet extension: source, system version, encrypted device ids, channel
     * source, app version and channel ids. The web extension keys are copied over these as
     * strings, overriding same-named keys, and first-recharge data is added last.
     */
    private String wrapExtendForQpay() {
        JSONObject extend = new JSONObject();

        try {
            extend.put("source", "kuainan");

            StringBuilder sb = new StringBuilder("Android");
            sb.append(" ");
            sb.append(android.os.Build.VERSION.RELEASE);

            extend.put("userAgent", sb.toString());

            String mac = "";
            String imei = "";
            // Encryption uses the default AES key from EncryptManager; on any failure both ids are
            // sent as empty strings.
            try {
                mac = AesUtils.aesEncrypt(TelephonyUtils.getMac(BasicConfig.getInstance().getAppContext()), EncryptManager.INSTANCE.getDefaultAESKey());
                imei = AesUtils.aesEncrypt(TelephonyUtils.getImei(BasicConfig.getInstance().getAppContext()), EncryptManager.INSTANCE.getDefaultAESKey());
            } catch (Exception e) {
                mac = "";
                imei = "";
                MLog.error(TAG, "[加密失败]" + e.getMessage());
            }

            String source = AppMetaDataUtil.getChannelID(BasicConfig.getInstance().getAppContext());

            String version = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();

            // Both ids stay 0 when no channel is current.
            long topCid = 0L;
            long subCid = 0L;
            if( ChannelApi.Factory.get().getCurrentChannelInfo()!=null) {
                topCid = ChannelApi.Factory.get().getCurrentChannelInfo().topSid;
                subCid = ChannelApi.Factory.get().getCurrentChannelInfo().subSid;
            }

            extend.put("desc", "");
            extend.put("y1", mac);
            extend.put("y0", imei);
            extend.put("channelSource", source);
            extend.put("yyversion", version);
            extend.put("topCid", topCid);
            extend.put("subCid", subCid);

            extend.put("isCrossPKVersion", "true");

            // Each web value is copied through getString, so numbers and nested objects arrive as
            // their string form. A JSONException stops the copying, is logged, and addExtData
            // still runs.
            if (currentWebSourceExtendObj != null) {
                Iterator<String> keyIt = currentWebSourceExtendObj.keys();
                if (keyIt != null) {
                    while (keyIt.hasNext()) {
                        String key = keyIt.next();
                        String value = currentWebSourceExtendObj.getString(key);
                        extend.put(key, value);
                    }
                }
            }

        } catch (JSONException e) {
            MLog.error(TAG, e);
        }
        addExtData(extend); // 添加首充的数据
        return extend.toString();
    }

    /**
     * Notifies the live module first, then posts the operator from the arguments so listeners can
     * finish the gift flow.
     */
    private void dealWithCloseLoopOperator() {

        LiveModuleManagerProxy.getInstance().notifyWebRechargeParamEvent(true);

        RxBus.getDefault().post(new LiveCloseLoopEvent(mCloseLoopOperator));
    }

    private EventBinder mEventBinder;

    /**
     * The binder is created once and reused across rebinds.
     */
    @Override
    public void onEventBind() {
        super.onEventBind();
        if (mEventBinder == null) {
            mEventBinder = new ShortCutRechargeController$$EventBinder();
        }
        mEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (mEventBinder != null) {
            mEventBinder.unBindEvent();
        }
    }

    // 测试环境下的模拟充值流程
    public void rechargeByMockPay(String prodName, double payAmount, IPayCore.PayUnit payUnit, String returnUrl, long uid, String source) {
        // Closes the first-recharge dialog and always sends the web extension, creating it when
        // absent. Without an app id it only logs an error and sends nothing.
        RxBus.getDefault().post(new IFirstRechargeClient_closeFirstReChargeDialog_EventArgs());
        if (currentWebSourceExtendObj == null) {
            currentWebSourceExtendObj = new JSONObject();
        }
        addExtData(currentWebSourceExtendObj);
        String dataContent = PayUtils.getRechargeDataContentTest(prodName, payAmount,
                payUnit, returnUrl, uid, source, null, currentWebSourceExtendObj);
        String appId = PayConfig.getInstance().getAppId();
        if (FP.empty(appId)) {
            MLog.error(TAG, "YYPay recharge error! invalid appId: " + appId);
        } else {
            final String url = PayUtils.getRechargeUrl(dataContent, "https://pay-gate-test.example", appId);
            if (MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "YYPay sendRequest url: " + url);
            }

            RequestManager.instance().submitStringQueryRequest(url, null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (MLog.isLogLevelAboveDebug()) {
                                MLog.debug(TAG, "onResponse url:" + url + ", response:" + response);
                            }
                            // The response is URL-decoded, and everything after the first "data="
                            // is parsed as JSON. Its payUrl is opened in a script-enabled web
                            // view, and a test charge event follows 5000 ms later. Parse failures
                            // are logged.
                            if (!FP.empty(response)) {
                                // 从结果中解析payUrl
                                if (null != getActivity()) {
                                    try {
                                        String dataPrefix = "data=";
                                        String content = URLDecoder.decode(response, "utf-8") ;
                                        int idx = content.indexOf(dataPrefix);
                                        String sub = content.substring(idx + dataPrefix.length());
                                        JSONObject jsonObject = new JSONObject(sub);
                                        String payurl = jsonObject.optString("payUrl");
                                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), payurl);
                                        RxBus.getDefault().postDelay(new TestChargeEventArgs(), 5000);
                                    } catch (Throwable t){
                                        MLog.error(TAG, t);
                                    }
                                }
                            }
                        }
                    },
                    new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                        }
                    }, true);
        }
    }
}
