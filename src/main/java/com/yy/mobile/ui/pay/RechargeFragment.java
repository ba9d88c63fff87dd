/*
 * Drives the YY coin top-up screen, from choosing a pay way and an amount to sending the order and
 * showing its outcome. initView fills two grids from lazily built lists: pay ways, and amounts
 * whose last normal entry is the shared custom item mRechargeAmountCustom. It then restores the
 * last amount choice from CommonPref. A confirm tap checks the agreement tick and the network,
 * then confirmRecharge and rechargeRequest apply the large-amount rules. They hand the order to
 * qqWalletPayManager or to one IPayCore call per pay type, and mIsConfirming blocks repeats while
 * the progress dialog is up. Results come back as bus events (onRecharge codes, the WeiXin and
 * QQWallet success events, balance replies), which dismiss dialogs, open pay pages, query the
 * balance again and save the choice. onCreate binds those events first and onDestroy unbinds them
 * last.
 */
package com.yy.mobile.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.duowan.mobile.basemedia.api.channel.ChannelApi;
import com.example.configcenter.Publess;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.entlive.client.IWXRechargeCore;
import com.yy.mobile.entlive.pay.IBalanceDiversity;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.plugin.homeapi.ui.utils.NavigationUtils;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkCancelDialog;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkCancelDialogListener;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialog;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialogListener;
import com.yy.mobile.plugin.homepage.ui.utils.dialog.ProgressDialog;
import com.yy.mobile.plugin.main.events.IAuthClient_onKickOff_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.plugin.main.events.IFirstRechargeClient_onFirstRechargeInfo_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onQueryMoneyBalance_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_Risk_Error_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onShowBindPhoneDialog_EventArgs;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPaySuccess_EventArgs;
import com.yy.mobile.plugin.main.events.IUserClient_onRequestDetailUserInfo_EventArgs;
import com.yy.mobile.pref2.SharedPreferencesUtils;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.dialog.DialogLinkManager;
import com.yy.mobile.ui.firstrecharge.core.FirstRechargeInfo;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeBanner;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.pay.config.RechargeWayTipsData;
import com.yy.mobile.ui.pay.rechargehelper.dialog.SimpleNumberInputDialog;
import com.yy.mobile.ui.pay.rechargehelper.dialog.TitleMessageClickableOkCancelDialog;
import com.yy.mobile.ui.pay.rechargehelper.dialog.TitleMessageClickableOkDialog;
import com.yy.mobile.ui.pay.rechargehelper.util.RechargeUtils;
import com.yy.mobile.ui.utils.AesUtils;
import com.yy.mobile.ui.utils.SingleToastUtil;
import com.yy.mobile.ui.utils.dialog.InputDialogListener;
import com.yy.mobile.ui.widget.NoScrollGridView;
import com.yy.mobile.ui.widget.extend.RxViewExt;
import com.yy.mobile.util.AppMetaDataUtil;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseActivityApi;
import com.yy.yypayimpl.R;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreError;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.earningsatellite.EarningSatelliteUtils;
import com.garvato.core.firstrecharge.IFirstRechargeCore;
import com.garvato.core.mobilelive.ILivePluginCore;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.pay.IPayCore.PayType;
import com.garvato.core.pay.IPayCore.PayUnit;
import com.garvato.core.pay.MoneyBalance;
import com.garvato.core.pay.ProductInfo;
import com.garvato.core.pay.event.PayEvent;
import com.garvato.core.proxy.ILivePluginProxy;
import com.garvato.core.recharage.RechargeApi;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.util.toast.ToastUtil;

/**
 * YY币充值
 */
public class RechargeFragment extends BaseLinkFragment {
    private static final String TAG = "RechargeFragment";
    /**
     * CommonPref keys: the saved pay-way index, whether the remembered amount is custom, and
     * either the custom amount or the preset grid position. The last key is the flag that
     * checkContinueRecharge reads on each resume.
     */
    public static final String PREF_RECHARGE_WAY = "pref_recharge_way";
    public static final String PREF_RECHARGE_AMOUNT_CUSTOM = "pref_recharge_amount_custom";
    public static final String PREF_RECHARGE_AMOUNT = "pref_recharge_amount";
    public static final String PREF_IS_ALIAPY_LARGE_AMOUNT_RECHARGE = "pref_is_alipay_large_amount_recharge";

    /**
     * Package name looked up by isExistAlipay and launched by gotoAlipay.
     */
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";
    /**
     * Argument key for the flattened extend map. Entries alternate key then value, so every even
     * index holds a key and the following odd index holds its value.
     */
    public static final String EXTRA_KEY = "EXTRA_KEY";
    /**
     * payEntry values that wrapExtend writes: mFrom 1 becomes 4 and mFrom 2 becomes 1.
     */
    public static final int YYPayEntryTypeGiftPackageRechargeBtn = 4;
    public static final int YYPayEntryTypePKFirstRecharge = 1;
    /**
     * JSON key read by dealWalletToast for the one-time toast, and pruned by wrapExtend for users
     * who are not first payers.
     */
    private static final String STR_PAY_ENTRY = "payEntry";
    /**
     * Log tag shared by the order path, so one filter shows the whole confirm, gateway and result
     * sequence.
     */
    public static final String YYRECHARGECENTERTAG = "yyRechargeCenter";
    /**
     * 支付宝/银联充值最大金额.
     */
    private static final int MAX_RECHARGE_AMOUNT_ALIPAY_APP = 2000;
    /**
     * Cap quoted in the UnionPay large-amount dialog text. A selected custom amount above it also
     * disables the UnionPay item when the user switches to another way.
     */
    private static final int MAX_RECHARGE_AMOUNT_UNION = 2000;
    /**
     * Custom amounts above this, on any way except WeiXin, open a large-amount dialog instead of
     * placing the order. The test is strict: 2000 orders directly, 2001 opens the dialog.
     */
    private static final int LARGE_RECHARGE_AMOUNT = 2000;
    /**
     * WeiXin's own threshold, checked for preset and custom amounts alike: 3000 orders, 3001 opens
     * showLargeAmountRechargeDialogByWeiXin.
     */
    private static final int LARGE_RECHARGE_AMOUNT_WX = 3000;
    /**
     * Upper bound for typed amounts in checkInputAmount: 500000 is accepted, 500001 is rejected
     * with a toast that names this value.
     */
    private static final int MAX_RECHARGE_AMOUNT = 500000;

    /**
     * Matches, in order, the prices of the first five entries of getNormalRechargeAmountList, so
     * indexInDefaultMoneys returns a grid position directly; for example 50 gives 2.
     */
    private static int[] defaultRechargeMoneys = new int[]{1, 10, 50, 100, 500};
    private NoScrollGridView mRechargeWayGrid;
    private NoScrollGridView mRechargeAmountGrid;
    private ImageView mCheckAgreementView;
    private TextView mAgreementText;
    private TextView mAgreementUrl;
    private Button mConfirmBtn;
    private TextView tvRechargeWapTips;

    /**
     * Both adapters own their selected position. Most logic reads the current choice through
     * getSelectedItem instead of keeping a copy.
     */
    private RechargeWayAdapter<RechargeWay> mRechargeWayAdapter;
    private RechargeAdapter<RechargeAmount> mRechargeAmountAdapter;
    /**
     * Fetched when the instance is built; onCreateView and rechargeRequest fetch it again if it is
     * still null.
     */
    private IPayCore mPayCore = CoreFactory.getCore(IPayCore.class);
    private String mReturnUri;

    /**
     * True from the moment an order is handed to IPayCore until the progress dialog is dismissed,
     * onRecharge arrives, or onKickOff runs. While it is set, confirmRecharge returns at once, so
     * a second tap cannot place a second order.
     */
    private boolean mIsConfirming = false;
    /**
     * Amount and product name of the last IPayCore order. The success paths use them for the
     * toast, which shows only when the amount is above zero and the name is non-empty; nothing in
     * the result handlers clears them.
     */
    private double mRechargingAmount = 0;
    private String mRechargingProduct = "";
    /**
     * Filled only by the phone-number dialog of a custom pay way. An Sms order with this empty
     * shows a toast and returns before any dialog or state change.
     */
    private String mPhoneNumber = "";
    /**
     * Single custom-amount entry shared by reference as the sixth item (position 5) of the normal
     * amount list. chooseCustomAmount and setRechargeWayAndAmountPref change it in place, so the
     * grid shows the typed value without rebuilding the list.
     */
    private RechargeAmount mRechargeAmountCustom = new RechargeAmount(null);
    // 充值方式
    private List<RechargeWay> mRechargeWayList = new ArrayList<RechargeWay>();
    // 充值数量
    private List<RechargeAmount> mNormalRechargeAmountList = new ArrayList<RechargeAmount>();
    // 短信充值数量
    private List<RechargeAmount> mSmsRechargeAmountList = new ArrayList<RechargeAmount>();
    private QQWalletPayManager qqWalletPayManager;
    private IWXRechargeCore mIWXRechargeCore;
    private DialogLinkManager dialogLinkManager;
    /**
     * Starts true, so the first onResume queries the balance. It is set again after opening an SMS
     * app or a pay web page, so coming back refreshes the balance once.
     */
    private boolean mNeedResumeQuery = true;
    /**
     * Flattened extend map from the arguments, read by dealWalletToast, wrapExtend and the debug
     * test panel; it stays null when none was passed.
     */
    private ArrayList<String> mExtraKVList;
    private RechargeTest rechargeTest;
    private int isReturnRefresh;
    /**
     * Entry source from the arguments, 0 by default; wrapExtend maps 1 and 2 to payEntry values.
     */
    private int mFrom;
    private IFirstRechargeBanner firstRechargeController;
    private UserInfo userInfo;
    private CircleImageView headView;
    /**
     * When true, checkAutoRecharge places an order as soon as the view is built, with checkAmount
     * false so no large-amount dialog appears.
     */
    private boolean mAutoRechare;
    private TextView mAccountTv;
    private TextView mBalanceTv;
    private TextView tvRechargetTip;
    private View mTopLine;
    private ViewGroup mBannerContainer;
    private PayBannerController mPayBannerController;
    /**
     * Set by a successful QQWallet result and cleared by the next onResume, which shows the
     * success toast once.
     */
    private boolean needShowToast = false;
    /**
     * Works as an instance initialiser because the static mPreferences is set when the class
     * loads, before any instance field runs; the tick therefore starts as the user last left it.
     */
    private boolean isAgreementCheck = isAgreementWasChecked();
    /**
     * Holds the two-second timer that restores the agreement text colours. It is cleared before
     * each new timer and on pause, so at most one timer is pending.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private Disposable mTipsConfigDisposable;


    private static final String PREFERENCE_KEY_IS_AGREEMENT_WAS_CHECKED = "is_agreement_was_checked";
    private static final String PREFERENCE_NAME = "RechareFragment";
    /**
     * Store used only for the agreement tick, opened once per class load with the application
     * context; it is separate from CommonPref.
     */
    private static SharedPreferences mPreferences = SharedPreferencesUtils
            .getSharedPreferences(BasicConfig.getInstance().getAppContext(), PREFERENCE_NAME, Context.MODE_PRIVATE);


    /**
     * A Bundle cannot hold a Map, so the map is flattened into a list in the map's iteration
     * order; for example {a=1, b=2} becomes [a, 1, b, 2]. A null map leaves EXTRA_KEY absent, so
     * mExtraKVList ends up null in onCreate.
     */
    public static RechargeFragment newInstance(boolean autoRecharge, int isFromWeb, Map<String, String> extendInfo) {
        RechargeFragment rechargeFragment = new RechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_auto_recharge", autoRecharge);
        bundle.putInt("extra_return_refresh", isFromWeb);
        if (null != extendInfo) {
            ArrayList<String> kvlist = new ArrayList<String>();
            Set<Entry<String, String>> entrySet = extendInfo.entrySet();
            for (Iterator<Entry<String, String>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                kvlist.add(key);
                kvlist.add(value);
            }
            bundle.putStringArrayList(EXTRA_KEY, kvlist);
        }
        rechargeFragment.setArguments(bundle);
        return rechargeFragment;
    }

    /**
     * Same arguments without extend info or source; mFrom reads back as 0.
     */
    public static RechargeFragment newInstance(boolean autoRecharge, int isFromWeb) {
        RechargeFragment rechargeFragment = new RechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_auto_recharge", autoRecharge);
        bundle.putInt("extra_return_refresh", isFromWeb);
        rechargeFragment.setArguments(bundle);
        return rechargeFragment;
    }

    /**
     * from is stored under extra_from; wrapExtend later turns 1 or 2 into a payEntry value.
     */
    public static RechargeFragment newInstance(boolean autoRecharge, int isFromWeb, int from) {
        RechargeFragment rechargeFragment = new RechargeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_auto_recharge", autoRecharge);
        bundle.putInt("extra_return_refresh", isFromWeb);
        bundle.putInt("extra_from", from);
        rechargeFragment.setArguments(bundle);
        return rechargeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes before anything else so the @BusEvent handlers are live for the whole
        // lifetime; onDestroy unbinds just before super.onDestroy.
        onEventBind();
        // Arguments take precedence over saved state. onSaveInstanceState stores only three
        // values, so after a restore without arguments mExtraKVList comes back null.
        if(getArguments()!=null){
            mAutoRechare = getArguments().getBoolean("extra_auto_recharge", false);
            isReturnRefresh = getArguments().getInt("extra_return_refresh", 0);
            mFrom = getArguments().getInt("extra_from",0);
            mExtraKVList = getArguments().getStringArrayList(EXTRA_KEY);
        }else if(savedInstanceState != null){
            mAutoRechare = savedInstanceState.getBoolean("extra_auto_recharge", false);
            isReturnRefresh = savedInstanceState.getInt("extra_return_refresh", 0);
            mFrom = savedInstanceState.getInt("extra_from",0);
            mExtraKVList = savedInstanceState.getStringArrayList(EXTRA_KEY);
        }

        // The registered URI is passed as mReturnUri to every IPayCore recharge call and to the
        // debug test panel.
        mReturnUri = YYBridge.getInstance().registerURI("recharge_session", RechargeActivity.class);
        MLog.info(TAG,"isReturnRefresh:%s mFrom:%s mAutoRechare:%s",isReturnRefresh,mFrom,mAutoRechare);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation failures, including OutOfMemoryError, are logged and return null, which skips
        // all core, grid and banner setup below.
        View v = null;
        try {
            v = inflater.inflate(R.layout.activity_newrecharge, null);
        } catch (InflateException e) {
            MLog.error(TAG, "onCreateView", e);
            return v;
        } catch (OutOfMemoryError e) {
            MLog.error(TAG, "onCreateView", e);
            return v;
        } catch (Exception e) {
            MLog.error(TAG, "onCreateView", e);
            return v;
        }

        // Covers the case where the core was not ready when the field initialiser ran.
        if (mPayCore == null) {
            mPayCore = CoreFactory.getCore(IPayCore.class);
        }
        mIWXRechargeCore = ICoreManagerBase.getCore(IWXRechargeCore.class);
        qqWalletPayManager = new QQWalletPayManager(getActivity());
        // initView must run before initBanner, which uses the mTopLine and mBannerContainer found
        // there, and before checkAutoRecharge, which reads the selections that initView restores.
        initView(v);
        initBanner();

        checkAutoRecharge();
        // The test panel is created only in debuggable builds that also run against the test
        // environment.
        if (BasicConfig.getInstance().isDebuggable() && BaseEnv.instance().shouldUseTestEnv()) {
            rechargeTest = new RechargeTest();
            rechargeTest.setmExtraKVList(mExtraKVList);
            rechargeTest.init(getActivity(), v, mReturnUri);
        }
        // The first-recharge banner is attached to the layout root and asked for data only when
        // the live plugin core exists.
        if (null != CoreFactory.getCore(ILivePluginCore.class)) {
            firstRechargeController = CoreFactory.getCore(ILivePluginCore.class).getFirstRechargeBanner();
            firstRechargeController.init(getActivity(), v.findViewById(R.id.recharge_root), 0);
            firstRechargeController.rechargeRequest();
        }
        // Cached copy used by initUserInfo when updateAccountInfo has no logged-in user to show.
        userInfo = CoreFactory.getCore(IUserCore.class).getCacheUserInfoByUid(LoginUtil.getUid());
        dealWalletToast();
        initRechargeWayTipsConfig();
        return v;
    }

    /**
     * Pulls the remote tips config on the main thread. The tip is shown only when the parsed data
     * has its switch on and non-empty text, otherwise it is hidden; the subscription is kept so
     * onDestroy can dispose it.
     */
    private void initRechargeWayTipsConfig() {
        mTipsConfigDisposable = Publess.of(RechargeWayTipsData.class)
                .pull()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RechargeWayTipsData>() {
                    @Override
                    public void accept(RechargeWayTipsData config) {
                        // parseConfig may return null, so every field read below is guarded by the
                        // null check.
                        RechargeWayTipsData rechargeWayTipsData = RechargeWayTipsData.parseConfig(config.rechargeWayJson);
                        try {
                            // The view can be null when inflation failed and initView never ran.
                            if (tvRechargeWapTips != null) {
                                if (rechargeWayTipsData != null && rechargeWayTipsData.serviceSwitch && !TextUtils.isEmpty(rechargeWayTipsData.payWayTips)) {
                                    tvRechargeWapTips.setText(rechargeWayTipsData.payWayTips);
                                    tvRechargeWapTips.setVisibility(View.VISIBLE);
                                } else {
                                    tvRechargeWapTips.setVisibility(View.GONE);
                                }
                            }
                        } catch (Throwable throwable) {
                            MLog.error(TAG, throwable);
                        }
                    }
                });
    }

    /**
     * Rebuilds the extend list as JSON and, when payEntry equals 12, shows a toast once; the
     * CommonPref flag suppresses it on every later visit for as long as it stays stored.
     */
    private void dealWalletToast() {
        JSONObject extObj = new JSONObject();
        try {
            if (null != mExtraKVList) {
                int len = mExtraKVList.size();
                for (int idx = 0; idx < len; idx++) {
                    // Only even indexes start a pair; the value is read from the next index.
                    if (idx % 2 == 0) { // key/value
                        int vIdx = idx + 1;
                        String key = mExtraKVList.get(idx);
                        String value = mExtraKVList.get(vIdx);
                        extObj.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list stores strings, but optInt converts numeric strings, so "12" matches 12.
        if (extObj.has(STR_PAY_ENTRY) && extObj.optInt(STR_PAY_ENTRY) == 12) {
            MLog.info(TAG, "payEntry:%s", extObj.optInt(STR_PAY_ENTRY));
            boolean isShow = CommonPref.instance().getBoolean("info_collect_recharge_toast", false);
            if (!isShow) {
                SingleToastUtil.showToast(R.string.info_collect_toast_recharge);
                CommonPref.instance().putBoolean("info_collect_recharge_toast", true);
            }
        }
    }

    /**
     * 充值
     */
    private void rechargeRequest(RechargeWay rechargeWay, RechargeAmount rechargeAmount, Boolean checkAmount) {
        //qq钱包的充值方式
        if (rechargeWay.payType == IPayCore.PayType.QQWallet) {
            // QQWallet bypasses IPayCore. It takes a whole-yuan int, skips the large-amount
            // checks, the progress dialog and mIsConfirming below, and its result arrives later as
            // a PayEvent in onQQWalletResult.
            if (qqWalletPayManager != null) {
                int amount;
                if (rechargeAmount.mIsCustom) {
                    amount = rechargeAmount.customAmount;
                } else {
                    // The price string is parsed as a double, then truncated; a preset "10" gives
                    // 10.
                    amount = (int) StringUtils.safeParseDouble(rechargeAmount.productInfo.price);
                }
                qqWalletPayManager.setChargeInfo(wrapExtendForQpay());
                qqWalletPayManager.qqWalletPay(amount);
            }
        } else {
            //微信不支持请安装微信
            if (rechargeWay.payType == PayType.WeiXin && !mIWXRechargeCore.isWXAppInstalled()) {
                // Checked before any amount logic, so a missing WeiXin app stops the flow with a
                // toast and no state change.
                toast("手机未安装微信");
                return;
            }
            //其他支付方式
            long uid = LoginUtil.getUid();
            String productName;
            double rechargeMoney;
            // The custom product name is built from the double, so an amount of 2500 is inserted
            // as "2500.0".
            if (rechargeAmount.mIsCustom) {
                rechargeMoney = rechargeAmount.customAmount;
                productName = getString(R.string.format_string_custom_product_name, rechargeMoney + "");
                // checkAmount is false once the user has already confirmed a large-amount dialog,
                // so the check is skipped then. WeiXin is left to its own 3000 check further down.
                if (rechargeWay.payType != IPayCore.PayType.WeiXin) {
                    if (checkAmount) {
                        if (rechargeMoney > LARGE_RECHARGE_AMOUNT) {
                            // The flag picks the AliAppPay dialog text. Every other way gets the
                            // UnionPay-style dialog, which offers to switch to position 0 and
                            // order again.
                            showLargeAmountRechargeDialog((int) rechargeMoney, rechargeWay.payType == PayType.AliAppPay);
                            return;
                        }
                    }
                }
            } else {
                // Presets take name and price straight from ProductInfo; for example "50Y币" costs
                // 50.0.
                productName = rechargeAmount.productInfo.name;
                rechargeMoney = Double.valueOf(rechargeAmount.productInfo.price);
            }

            // Not gated by checkAmount. In practice only custom values reach it, because presets
            // top out at 500. The dialog's OK switches to position 0, so the repeated
            // confirmRecharge no longer takes the WeiXin branch.
            if (rechargeWay.payType == PayType.WeiXin && (int) rechargeMoney > LARGE_RECHARGE_AMOUNT_WX) {
                showLargeAmountRechargeDialogByWeiXin((int) rechargeMoney);
                return;
            }

            //扩展参数
            JSONObject extObj = wrapExtend();


            MLog.info(YYRECHARGECENTERTAG, "confirmRecharge uid:" + uid + ", payType:" + rechargeWay.payType
                    + ", mProductName:" + productName + ", mRechargeAmount:" + rechargeMoney + ", mPhoneNumber:" + mPhoneNumber);

            if (mPayCore == null) {
                MLog.info(YYRECHARGECENTERTAG, "mPayCore == null, retry to get IPayCore");
                mPayCore = CoreFactory.getCore(IPayCore.class);
            }
            // The test-settings override replaces the amount after the limit checks and after
            // logging, so the log still shows the chosen amount.
            if (BaseEnv.instance().isPayTestSetting()) {
                rechargeMoney = Float.parseFloat("0.01");
            }

            // Each branch sends the order through a different core method; the outcome comes back
            // in onRecharge.
            if (mPayCore != null) {
                switch (rechargeWay.payType) {
                    case AliAppPay:
                        MLog.info(YYRECHARGECENTERTAG, "yyRechargeCenter:pay to WayGate time=" + System.currentTimeMillis() + " type=AliAppPay");
                        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0702", "0002");
                        mPayCore.rechargeByAlipayApp(productName, rechargeMoney, PayUnit.CNY, mReturnUri, uid, "kuainan", getActivity(), extObj);
                        break;
                    case AliaPay:
                        MLog.info(YYRECHARGECENTERTAG, "yyRechargeCenter:pay to GateWay time=" + System.currentTimeMillis() + " type=AliaPay");
                        mPayCore.rechargeByAlipay(productName, rechargeMoney, PayUnit.CNY, mReturnUri, uid, "kuainan", extObj);
                        break;
                    case UnionPay:
                        MLog.info(YYRECHARGECENTERTAG, "yyRechargeCenter:pay to GateWay time=" + System.currentTimeMillis() + " type=UnionPay");
                        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0702", "0003");
                        mPayCore.rechargeByUnionPay(productName, rechargeMoney, PayUnit.CNY, mReturnUri, uid, "kuainan", extObj);
                        break;
                    case Sms:
                        // Returns before the progress dialog, so mIsConfirming stays false and the
                        // user can retry after giving a number.
                        if (mPhoneNumber == null || mPhoneNumber.length() == 0) {
                            toast(R.string.str_input_phone_num_plz);
                            return;
                        }
                        mPayCore.rechargeBySms(productName, rechargeMoney, PayUnit.CNY, mReturnUri, uid, "kuainan", mPhoneNumber);
                        break;
                    case WeiXin:
                        MLog.info(YYRECHARGECENTERTAG, "yyRechargeCenter:pay to GateWay time=" + System.currentTimeMillis() + " type=WeiXin");
                        mPayCore.rechargeByWeiXin(productName, rechargeMoney, PayUnit.CNY, mReturnUri, uid, "kuainan", getActivity(), extObj);
                        break;
                    // Any other pay type returns without a dialog or any state change.
                    default:
                        return;
                }
                // The dismiss listener clears mIsConfirming, so whichever path dismisses this
                // dialog (onRecharge, the bind-phone or risk handlers, the net error dialog) also
                // unlocks the confirm button.
                getLinkDialogManager().showDialog(new ProgressDialog(getString(R.string.string_request_recharge_order), false, false, 0, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mIsConfirming = false;
                    }
                }));
                // Recorded once the order is handed off; the success handlers read the amount and
                // product for the toast.
                mIsConfirming = true;
                mRechargingAmount = rechargeMoney;
                mRechargingProduct = productName;

                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "Pay", "PayConfirm");
            } else {
                MLog.info(YYRECHARGECENTERTAG, "retry to get IPayCore is also null");
            }
        }
    }


    /**
     * Dismissing the progress dialog first also clears mIsConfirming through its listener, before
     * the bind prompt opens.
     */
    @BusEvent
    public void onShowBindPhoneDialog(IPayClient_onShowBindPhoneDialog_EventArgs eventArgs) {
        MLog.info(YYRECHARGECENTERTAG, "[zs][onShowBindPhoneDialog]");
        getLinkDialogManager().dismissDialog();
        showBindPhoneDialog(eventArgs.content);
    }

    /**
     * Shows the server's risk message in place of the progress dialog; OK only closes it.
     */
    @BusEvent
    public void onRiskError(IPayClient_onRecharge_Risk_Error_EventArgs busEventArgs) {
        MLog.info(TAG, "onReceive RiskError Event");
        getLinkDialogManager().dismissDialog();
        getLinkDialogManager().showTitleAndMessageOkDialog("充值失败",
                busEventArgs.getRiskErrorMsg(), true, true, new OkDialogListener() {
                    @Override
                    public void onOk() {
                        getLinkDialogManager().dismissDialog();
                    }
                });
    }

    /**
     * Delegates to RechargeApi with the current activity; no result is handled here.
     */
    private void showBindPhoneDialog(String msg) {
        RechargeApi api = CoreApiManager.getInstance().getApi(RechargeApi.class);
        api.showBindPhoneDialog(getActivity(), msg);
    }

    /**
     * The divider line shows until the banner reports itself shown. The container starts hidden
     * and the controller decides whether to reveal it.
     */
    private void initBanner() {
        mTopLine.setVisibility(View.VISIBLE);
        mBannerContainer.setVisibility(View.GONE);
        mPayBannerController = new RechargeBannerController() {
            @Override
            public void onBannerHiden() {
                mTopLine.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerShown() {
                mTopLine.setVisibility(View.GONE);
            }
        };
        mPayBannerController.init(getActivity(), mBannerContainer, getChildFragmentManager());
    }

    /**
     * Only these three values are saved; the extend list relies on the fragment arguments
     * surviving.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("extra_auto_recharge", mAutoRechare);
        outState.putInt("extra_return_refresh", isReturnRefresh);
        outState.putInt("extra_from", mFrom);
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.info(YYRECHARGECENTERTAG, "yyRechargeCenter:come in yyRechargeCenter!");
        // The 300 ms delay goes through queryBalanceDelay, which checks again at run time that the
        // user is logged in.
        if (mNeedResumeQuery) {
            queryBalanceDelay(300);
            mNeedResumeQuery = false;
        }
        // Deferred from onQQWalletResult so the toast appears after returning to this screen.
        if (needShowToast) {
            needShowToast = false;
            toast("充值成功");
        }
        // Runs on every resume and shows its prompt while the CommonPref flag is still set.
        checkContinueRecharge();
        if (null != mPayBannerController) {
            mPayBannerController.resume();
        }
        // Asks again on every resume; a reply marking a first payer is stored by
        // onFirstRechargeInfo for wrapExtend.
        queryFirstRecharge();
    }

    private void queryFirstRecharge() {
        if (null != CoreFactory.getCore(IFirstRechargeCore.class)) {
            CoreFactory.getCore(IFirstRechargeCore.class).queryFirstRechargeInfo();
        }
    }

    /**
     * Saves the pay way on each pause. The amount is saved only after a successful payment.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveRechargeWay();
        // Cancels a pending colour reset, so the agreement text can keep the red colour it was
        // switched to.
        mDisposable.clear();
    }

    /**
     * Releases the helpers that were created, then unbinds events just before the super call.
     */
    @Override
    public void onDestroy() {
        if (null != rechargeTest) {
            rechargeTest.onDestroy();
        }
        if (isReturnRefresh == 1) {
        }
        if (null != firstRechargeController) {
            firstRechargeController.onDestroy();
        }
        if (qqWalletPayManager != null) {
            qqWalletPayManager.onDisponse();
        }
        if (null != mPayBannerController) {
            mPayBannerController.destroy();
        }
        if (null != mTipsConfigDisposable) {
            mTipsConfigDisposable.dispose();
        }
        onEventUnBind();
        super.onDestroy();
    }

    /**
     * Updates the header only for the logged-in user and only when the request returned no error.
     */
    @BusEvent
    public void onRequestDetailUserInfo(IUserClient_onRequestDetailUserInfo_EventArgs busEventArgs) {
        long userId = busEventArgs.getUserId();
        UserInfo info = busEventArgs.getInfo();
        boolean isLocalData = busEventArgs.getIsLocalData();
        CoreError error = busEventArgs.getError();
        if (error == null) {
            if (userId == LoginUtil.getUid()) {
                updateAccountInfo(info);
            }
        }
    }

    /**
     * Refreshes the balance and the header once login completes, for example after the login
     * dialog opened from confirmRecharge.
     */
    @BusEvent
    public void onLoginSucceed(IAuthClient_onLoginSucceed_EventArgs busEventArgs) {
        long uid = busEventArgs.getUid();
        queryBalanceDelay(300);
        updateAccountInfo(CoreFactory.getCore(IUserCore.class).getCacheLoginUserInfo());
    }

    /**
     * The inner block scopes the two helper-entry views. With IBalanceDiversity present it wires
     * both views; without it, only the top view gets a click that opens the helper activity.
     */
    private void initView(View v) {
        {
            final TextView tvRecharge = (TextView) v.findViewById(R.id.btn_helper_recharge);
            TextView tvRechargeHelperBottom = (TextView) v.findViewById(R.id.btn_helper_recharge_gone);
            IBalanceDiversity bd = CoreFactory.getCore(IBalanceDiversity.class);
            if (bd != null) {
                bd.setIconTextViewJumpAction(getActivity(), tvRecharge);
                bd.setRechargeHelperBottom(getActivity(), tvRechargeHelperBottom);
            } else {
                RxViewExt.safelyClicks(tvRecharge, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        RechargeUtils.toRechargeHelperActivity(getActivity());
                    }
                });
            }
        }
        mTopLine = v.findViewById(R.id.line_base);
        mAccountTv = (TextView) v.findViewById(R.id.tv_account);
        mBalanceTv = (TextView) v.findViewById(R.id.tv_balance);
        tvRechargetTip = (TextView) v.findViewById(R.id.tv_rechargetask_tip);
        tvRechargeWapTips = (TextView) v.findViewById(R.id.tv_choose_recharge_way_tips);
        headView = (CircleImageView) v.findViewById(R.id.charge_head);
        mBannerContainer = (ViewGroup) v.findViewById(R.id.banner_container);


        // The list is built on first call; its order fixes the positions used elsewhere, for
        // example position 0 being AliAppPay.
        mRechargeWayAdapter = new RechargeWayAdapter<RechargeWay>(BasicConfig.getInstance().getAppContext(), getRechargeWayList());
        mRechargeWayGrid = (NoScrollGridView) v.findViewById(R.id.grid_recharge_way);
        mRechargeWayGrid.setSelector(R.drawable.selector_recharge_transparent);
        mRechargeWayGrid.setAdapter(mRechargeWayAdapter);
        // A custom way is selected only once a phone number is accepted. Any other way is selected
        // on the first tap and only when it differs from the current one.
        mRechargeWayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept so cancel can restore the previous way; it is captured before the new
                // position is applied.
                int lastRechargePosition = mRechargeWayAdapter.getSelectedPosition();
                RechargeWay rechargeWay = mRechargeWayAdapter.getItem(position);

                // The selection is applied straight away and rolled back on cancel. The amount
                // list is switched for the new way and its selection reset to the first item.
                if (rechargeWay != null && rechargeWay.isCustom()) {
                    mRechargeWayAdapter.setSelectedPosition(position);
                    mRechargeWayAdapter.notifyDataSetChanged();
                    mRechargeAmountCustom.setCustom(false);
                    updateRechargeAmount();
                    mRechargeAmountAdapter.setSelectedPosition(0);
                    getLinkDialogManager().showSimpleNumberInputDialog(getString(R.string.str_input_phone_num_plz), true, true, 11, new InputDialogListener() {
                        @Override
                        public void onExit() {
                        }

                        @Override
                        public void cancel() {
                            if (mRechargeWayAdapter != null) {
                                mRechargeWayAdapter.setSelectedPosition(lastRechargePosition);
                                mRechargeWayAdapter.notifyDataSetChanged();
                                updateRechargeAmount();
                            }
                            getLinkDialogManager().dismissDialog();
                        }

                        @Override
                        public boolean confirm(String input) {
                            // Accepts input of at least 11 characters that starts with '1'.
                            // Shorter input, or input with another first digit, shows a toast and
                            // keeps the dialog.
                            if (input == null || input.length() < 11 || input.charAt(0) != '1') {
                                toast(R.string.str_input_right_number_plz);
                                return true;
                            } else {
                                // Stored for the Sms order, then the selection is applied again in
                                // case cancel logic ran in between.
                                mPhoneNumber = input;
                                mRechargeWayAdapter.setSelectedPosition(position);
                                mRechargeWayAdapter.notifyDataSetChanged();
                                mRechargeAmountCustom.setCustom(false);
                                updateRechargeAmount();
                                getLinkDialogManager().dismissDialog();
                                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "Pay", "Mode:" + rechargeWay.getDisplayName());
                                return true;
                            }
                        }
                    });
                } else {
                    // 手机充值还是选了其他充值方式，需更新数量选择
                    if (mRechargeWayAdapter.getSelectedPosition() != position) {
                        RechargeAmount rechargeAmount = mRechargeAmountAdapter.getSelectedItem();
                        mRechargeWayAdapter.setSelectedPosition(position);
                        // Compares the selected amount's customAmount with the UnionPay cap and
                        // disables that item when it is above 2000.
                        if (rechargeAmount.customAmount > MAX_RECHARGE_AMOUNT_UNION) {
                            mRechargeWayAdapter.setItemState(IPayCore.PayType.UnionPay, false);
                        }
                        mRechargeWayAdapter.notifyDataSetChanged();
                        updateRechargeAmount();
                        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "Pay", "Mode:" + (rechargeWay == null ? "rechargeWay is null" : rechargeWay.getDisplayName()));
                    }

                }
                // Extra statistic for QQWallet taps, sent even when the selection did not change.
                if (rechargeWay != null && rechargeWay.payType == PayType.QQWallet) {
                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51601",
                            "0007");
                }

            }
        });

        // Amount grid starts with the normal list; updateRechargeAmount switches it to the Sms
        // list when needed.
        mRechargeAmountAdapter = new RechargeAdapter<RechargeAmount>(getContext(), getNormalRechargeAmountList());
        mRechargeAmountGrid = (NoScrollGridView) v.findViewById(R.id.grid_recharge_amount);
        mRechargeAmountGrid.setSelector(R.drawable.selector_recharge_transparent);
        mRechargeAmountGrid.setAdapter(mRechargeAmountAdapter);
        // The custom entry opens the amount dialog. A preset re-enables UnionPay, because every
        // preset is under its cap, and selects itself.
        mRechargeAmountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RechargeAmount rechargeAmount = mRechargeAmountAdapter.getItem(position);
                if (rechargeAmount != null) {
                    // A null productInfo marks the custom entry, since mRechargeAmountCustom is
                    // built with null.
                    if (rechargeAmount.productInfo == null) {
                        // 自定义充值金额
                        RechargeWay rechargeWay = mRechargeWayAdapter.getSelectedItem();
                        // The amount dialog's branches depend on the chosen way, so a way must be
                        // picked first.
                        if (rechargeWay == null) {
                            toast(R.string.string_choose_recharge_way);
                        } else {
                            showAmountInputDialog();
                        }
                    } else {
                        // Runs even when the same preset is tapped again.
                        if (mRechargeWayAdapter != null) {
                            mRechargeWayAdapter.setItemState(IPayCore.PayType.UnionPay, true);
                            mRechargeWayAdapter.notifyDataSetChanged();
                        }
                        // Selecting a preset clears the custom flag, so mIsCustom no longer routes
                        // rechargeRequest to customAmount.
                        if (mRechargeAmountAdapter.getSelectedPosition() != position) {
                            // 标准数量，清空选择的充值自定义充值数量数据
                            mRechargeAmountCustom.setCustom(false);
                            mRechargeAmountAdapter.setSelectedPosition(position);
                            mRechargeAmountAdapter.notifyDataSetChanged();
                            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "Pay", "Amount:" + rechargeAmount.productInfo.price);
                        }
                    }
                }
            }
        });

        // The agreement tick, its text and the link sit in one row; tapping the row toggles the
        // tick, tapping the link opens the agreement page.
        mCheckAgreementView = (ImageView) v.findViewById(R.id.iv_check_agreement);
        mAgreementText = (TextView) v.findViewById(R.id.tv_agreement_text);
        mAgreementUrl = (TextView) v.findViewById(R.id.tv_agreement_url);
        // Opens the agreement page in the in-app web view.
        RxViewExt.safelyClicks(mAgreementUrl, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                NavigationUtils.toJSSupportedWebView(getActivity(),"http://web.example/wallet/pact.html");
            }
        });
        // The whole row is the tap target, not only the tick icon.
        v.findViewById(R.id.ll_check_agreement_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckAgreementClick();
            }
        });

        mConfirmBtn = (Button) v.findViewById(R.id.btn_confirm_recharge);
        // Order of gates: agreement tick, then strict network check, then confirmRecharge(true),
        // which checks login, the selections and the large-amount rules.
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the tick, the text and link turn red for two seconds. The timer is
                // cleared first, so repeated taps restart it instead of stacking.
                if (!isAgreementCheck) {
                    ToastUtil.showToast("请阅读下方协议并勾选方框后再充值");
                    mAgreementText.setTextColor(getResources().getColor(R.color.color_red_confirm));
                    mAgreementUrl.setTextColor(getResources().getColor(R.color.color_red_confirm));
                    mDisposable.clear();
                    mDisposable.add(Observable
                            .just("")
                            .delay(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) {
                                    mAgreementText.setTextColor(getResources().getColor(R.color.txt_color_four));
                                    mAgreementUrl.setTextColor(getResources().getColor(R.color.common_color_27));
                                }
                            }));
                    return;
                }
                // checkAmount is true here, so large custom amounts go through the confirmation
                // dialogs.
                if (NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
                    confirmRecharge(true);
                } else {
                    showNetErrorDialog();
                }
                // Counted for every tap that passes the agreement check, whatever the network
                // state.
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51601", "0003");
            }
        });

        updateAccountInfo(CoreFactory.getCore(IUserCore.class).getCacheLoginUserInfo());
        // Must run after both adapters exist, because it sets positions on them.
        setRechargeWayAndAmountPref();

        renderCheckAgreement();
    }

    private void onCheckAgreementClick() {
        // The stored flag follows the tick, so the next fragment starts as the user left the box.
        isAgreementCheck = !isAgreementCheck;
        setAgreementWasChecked(isAgreementCheck);
        renderCheckAgreement();
    }

    /**
     * Only changes the visuals; the confirm handler reads isAgreementCheck, not the button
     * background.
     */
    private void renderCheckAgreement() {
        if (isAgreementCheck) {
            mCheckAgreementView.setImageResource(R.drawable.radio_sel);
            mConfirmBtn.setBackgroundResource(R.drawable.charge_confirm_bg_new_style);
        } else {
            mCheckAgreementView.setImageResource(R.drawable.radio_nor);
            mConfirmBtn.setBackgroundResource(R.drawable.charge_confirm_bg_new_style_disable);
        }
    }

    /**
     * Returns false until the tick has been stored once.
     */
    private boolean isAgreementWasChecked() {
        return mPreferences.getBoolean(PREFERENCE_KEY_IS_AGREEMENT_WAS_CHECKED, false);
    }

    /**
     * Public and static so other screens can preset the tick. apply writes in the background, and
     * the in-memory value is updated at once.
     */
    public static void setAgreementWasChecked(boolean isChecked) {
        mPreferences.edit().putBoolean(PREFERENCE_KEY_IS_AGREEMENT_WAS_CHECKED, isChecked).apply();
    }

    /**
     * The query runs on the fragment handler after the delay. Login is checked when the task runs,
     * not when it is posted, and the balance arrives later in onQueryMoneyBalance.
     */
    private void queryBalanceDelay(final long millis) {
        MLog.info(TAG, "queryBalanceDelay " + millis);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when logged out or when the core is still missing.
                if (LoginUtil.isLogined() && mPayCore != null) {
                    MLog.info(TAG, "queryBalance " + LoginUtil.getUid());
                    ArrayList<Integer> moneyTypes = new ArrayList<Integer>();
                    // The balance query requests money type 10 only; the two red-diamond calls
                    // follow separately.
                    moneyTypes.add(10);
                    //红钻
                    mPayCore.queryMoneyBalance(LoginUtil.getUid(), moneyTypes);
                    mPayCore.isInquireActivityRedDiamod(true);
                    mPayCore.queryRedDiamondAmount(LoginUtil.getUid());
                } else {
                    MLog.info(TAG, "skip queryBalance, is not login state");
                }
            }
        }, millis);
    }

    /**
     * Stores the grid position, except for Sms, whose choice is not saved.
     */
    private void saveRechargeWay() {
        RechargeWay rechargeWay = mRechargeWayAdapter.getSelectedItem();
        if (rechargeWay != null && rechargeWay.payType != PayType.Sms) {
            // 未显示QQ钱包时位置2为银联，按完整列表中的位置保存
            IBalanceDiversity ibd = CoreFactory.getCore(IBalanceDiversity.class);
            // With QQWallet hidden the list is AliAppPay, WeiXin, UnionPay, so UnionPay at
            // position 2 is saved as 3, its index in the four-item list. With QQWallet shown, the
            // position is saved as it is.
            if (ibd == null || ibd.isNeedQQWallet() || mRechargeWayAdapter.getSelectedPosition() != 2) {
                CommonPref.instance().putInt(PREF_RECHARGE_WAY, mRechargeWayAdapter.getSelectedPosition());
            } else {
                CommonPref.instance().putInt(PREF_RECHARGE_WAY, 3);
            }
        }
    }

    /**
     * Called only after a successful payment. It stores the amount choice and sends an earnings
     * event with the amount in hundredths.
     */
    private void saveRechargeWayAmountPref() {
        RechargeAmount rechargeAmount = mRechargeAmountAdapter.getSelectedItem();
        if (rechargeAmount != null) {
            // For a custom amount the value itself is stored, for a preset its grid position;
            // PREF_RECHARGE_AMOUNT_CUSTOM tells setRechargeWayAndAmountPref which one it is.
            if (rechargeAmount.isCustom()) {
                CommonPref.instance().putBoolean(PREF_RECHARGE_AMOUNT_CUSTOM, true);
                CommonPref.instance().putInt(PREF_RECHARGE_AMOUNT, rechargeAmount.customAmount);
            } else {
                CommonPref.instance().putBoolean(PREF_RECHARGE_AMOUNT_CUSTOM, false);
                CommonPref.instance().putInt(PREF_RECHARGE_AMOUNT, mRechargeAmountAdapter.getSelectedPosition());
            }
            // A custom 2500 reports "250000"; a preset "50" parses to 50 and reports "5000".
            long rechargeMoney = rechargeAmount.isCustom() || rechargeAmount.productInfo == null ? rechargeAmount.customAmount : StringUtils.safeParseLong(rechargeAmount.productInfo.price);
            Map<String, String> extendtrackEventMap = new HashMap<>();
            extendtrackEventMap.put("money", String.valueOf(rechargeMoney * 100));
            EarningSatelliteUtils.postSatelliteEarningOnly("ysfn_recharge", extendtrackEventMap);
        }
    }

    /**
     * Returns the preset position, or -1 when the amount is not a preset; for example 30 gives -1.
     */
    private int indexInDefaultMoneys(int money) {
        for (int idx = 0; idx < defaultRechargeMoneys.length; idx++) {
            if (money == defaultRechargeMoneys[idx]) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Restores the amount choice; a pending shortcut amount takes precedence over the saved one.
     */
    private void setRechargeWayAndAmountPref() {
        // The way grid always starts at position 0 here, whatever saveRechargeWay stored.
        int rechargeWayPos = 0;
        mRechargeWayAdapter.setSelectedPosition(rechargeWayPos);
        // The shortcut flag is consumed by being set back to false, so the shortcut amount applies
        // once.
        boolean joinByShortCut = CommonPref.instance().getBoolean("to_recharge_by_shortcut_pay", false);
        if (!joinByShortCut) {
            boolean isCustom = CommonPref.instance().getBoolean(PREF_RECHARGE_AMOUNT_CUSTOM, false);
            // With nothing stored, the default 1 selects the second preset, 10.
            int value = CommonPref.instance().getInt(PREF_RECHARGE_AMOUNT, 1);
            if (isCustom) {
                mRechargeAmountCustom.setCustom(true);
                mRechargeAmountCustom.setCustomAmount(value);
                // The custom entry is the last item of the normal list, position 5.
                mRechargeAmountAdapter.setSelectedPosition(getNormalRechargeAmountList().size() - 1);
            } else {
                mRechargeAmountAdapter.setSelectedPosition(value);
            }
        } else {
            CommonPref.instance().putBoolean("to_recharge_by_shortcut_pay", false);
            // A preset shortcut amount selects its grid item; any other value becomes the custom
            // amount.
            int value = CommonPref.instance().getInt("to_recharge_by_shortcut_pay_amount");
            // For example 100 selects index 3, while 30 becomes a custom 30 at position 5.
            int presetIndex = indexInDefaultMoneys(value);
            if (presetIndex >= 0) {
                mRechargeAmountAdapter.setSelectedPosition(presetIndex);
            } else {
                mRechargeAmountCustom.setCustom(true);
                mRechargeAmountCustom.setCustomAmount(value);
                mRechargeAmountAdapter.setSelectedPosition(getNormalRechargeAmountList().size() - 1);
            }
        }
    }

    /**
     * Built once, so the QQWallet decision is taken on first use only. Positions are AliAppPay 0,
     * WeiXin 1, then QQWallet 2 when present, and UnionPay last.
     */
    private List<RechargeWay> getRechargeWayList() {
        if (mRechargeWayList.size() == 0) {
            mRechargeWayList.add(new RechargeWay(IPayCore.PayType.AliAppPay, "支付宝"));
            mRechargeWayList.add(new RechargeWay(IPayCore.PayType.WeiXin, "微信"));
            IBalanceDiversity iBalanceDiversity = CoreFactory.getCore(IBalanceDiversity.class);
            // QQWallet is included when IBalanceDiversity is missing or asks for it.
            if (iBalanceDiversity == null || iBalanceDiversity.isNeedQQWallet()) {
                mRechargeWayList.add(new RechargeWay(IPayCore.PayType.QQWallet, "QQ钱包"));
            } else {
                MLog.info(TAG, "not isNeedQQWallet");
            }
            mRechargeWayList.add(new RechargeWay(IPayCore.PayType.UnionPay, "银联"));
        }
        return mRechargeWayList;
    }

    /**
     * Five presets followed by the shared custom entry. chooseCustomAmount relies on that entry
     * sitting at index 5.
     */
    private List<RechargeAmount> getNormalRechargeAmountList() {
        if (mNormalRechargeAmountList.size() == 0) {
            mNormalRechargeAmountList.add(new RechargeAmount(new ProductInfo("1Y币", "1")));
            mNormalRechargeAmountList.add(new RechargeAmount(new ProductInfo("10Y币", "10")));
            mNormalRechargeAmountList.add(new RechargeAmount(new ProductInfo("50Y币", "50")));
            mNormalRechargeAmountList.add(new RechargeAmount(new ProductInfo("100Y币", "100")));
            mNormalRechargeAmountList.add(new RechargeAmount(new ProductInfo("500Y币", "500")));
            // The same object as mRechargeAmountCustom, so edits to the field show up in this
            // list.
            mNormalRechargeAmountList.add(mRechargeAmountCustom);
        }
        return mNormalRechargeAmountList;
    }

    /**
     * The Sms list has no custom entry, and showAmountInputDialog ignores Sms, so Sms amounts are
     * presets only.
     */
    private List<RechargeAmount> getSmsRechargeAmountList() {
        if (mSmsRechargeAmountList.size() == 0) {
            mSmsRechargeAmountList.add(new RechargeAmount(new ProductInfo("2.5 Y币", "5")));
            mSmsRechargeAmountList.add(new RechargeAmount(new ProductInfo("5 Y币", "10")));
            mSmsRechargeAmountList.add(new RechargeAmount(new ProductInfo("7.5 Y币", "15")));
            mSmsRechargeAmountList.add(new RechargeAmount(new ProductInfo("10 Y币", "20")));
            mSmsRechargeAmountList.add(new RechargeAmount(new ProductInfo("15 Y币", "30")));
        }
        return mSmsRechargeAmountList;
    }

    /**
     * A null user triggers a detail request, answered in onRequestDetailUserInfo, and meanwhile
     * the header is drawn from the cached userInfo.
     */
    private void updateAccountInfo(UserInfo userInfo) {
        if (userInfo == null) {
            CoreFactory.getCore(IUserCore.class).requestDetailUserInfo(LoginUtil.getUid(), false);
            initUserInfo();
        } else {
            // Info for any other uid is ignored.
            if (userInfo.userId == LoginUtil.getUid()) {
                IBalanceDiversity iBalanceDiversity = CoreFactory.getCore(IBalanceDiversity.class);
                String yyIdStr = "";
                // The YY number is added in full-width brackets when IBalanceDiversity is missing
                // or allows it.
                if (iBalanceDiversity == null || iBalanceDiversity.isNickWithYYNum()) {
                    yyIdStr = "（" + userInfo.yyId + "）";
                } else {
                    MLog.info(TAG, "isNickWithYYNum = false");
                }
                mAccountTv.setText(userInfo.nickName + yyIdStr);
                // iconUrl is used only when the 100x100 URL is empty and the index is 0; otherwise
                // the 100x100 URL is used.
                if ((userInfo.iconUrl_100_100.equals("") && userInfo.iconIndex == 0)) {
                    FaceHelperFactory.loadFace(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headView, ImageConfig.defaultImageConfig(), R.drawable.default_portrait);
                } else {
                    FaceHelperFactory.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headView, ImageConfig.defaultImageConfig(), R.drawable.default_portrait);
                }
            }
        }
    }

    /**
     * Negative balances are ignored and two decimals are shown; 123.456 appears as "123.46Y币".
     */
    private void updateBalance(double balance) {
        if (balance >= 0.0) {
            mBalanceTv.setText(String.format("%.2fY币", balance));
        }
    }

    /**
     * Swaps the amount list to match the selected way; the amount selection is left to the caller.
     */
    private void updateRechargeAmount() {
        RechargeWay rechargeWay = mRechargeWayAdapter.getSelectedItem();
        if (rechargeWay == null) {
            return;
        }
        if (rechargeWay.payType == PayType.Sms) {
            mRechargeAmountAdapter.setData(getSmsRechargeAmountList());
        } else {
            mRechargeAmountAdapter.setData(getNormalRechargeAmountList());
        }
        mRechargeAmountAdapter.notifyDataSetChanged();
    }

    /**
     * Created on first use with the activity at that time, then reused for every dialog, so
     * dismissDialog acts on whatever this manager currently shows.
     */
    private DialogLinkManager getLinkDialogManager() {
        if (dialogLinkManager == null) {
            dialogLinkManager = new DialogLinkManager(getActivity());
        }
        return dialogLinkManager;
    }

    /**
     * 确认充值
     */
    private void confirmRecharge(boolean checkAmount) {
        // Prevents a second order while one is pending; mIsConfirming is cleared by the progress
        // dialog's dismiss listener and by the result handlers.
        if (mIsConfirming) {
            return;
        }
        // When logged out, a login dialog is shown only if the activity is valid, and the order is
        // dropped; onLoginSucceed refreshes the screen afterwards.
        if (!LoginUtil.isLogined()) {
            if (checkActivityValid()) {
                CoreApiManager.getInstance().getApi(BaseActivityApi.class).showLoginDialog((Activity) getContext());
            }
            return;
        }

        // Both a way and an amount must be selected; each missing one shows its own toast.
        RechargeWay rechargeWay = mRechargeWayAdapter.getSelectedItem();
        if (rechargeWay == null) {
            toast(R.string.string_choose_recharge_way);
            return;
        }
        RechargeAmount rechargeAmount = mRechargeAmountAdapter.getSelectedItem();
        if (rechargeAmount == null) {
            toast(R.string.string_choose_recharge_amount);
            return;
        }

        int amount;
        if (rechargeAmount.mIsCustom) {
            amount = rechargeAmount.customAmount;
        } else {
            amount = (int) StringUtils.safeParseDouble(rechargeAmount.productInfo.price);
        }
        // checkAmount passes through, so auto and confirmed flows skip the large-amount dialog.
        rechargeRequest(rechargeWay, rechargeAmount, checkAmount);
    }

    /**
     * The tip text shows whenever the reply carries one; the balance updates only on result 0 with
     * a balance present.
     */
    @BusEvent
    public void onQueryMoneyBalance(IPayClient_onQueryMoneyBalance_EventArgs busEventArgs) {

        int result = busEventArgs.getResult();
        MoneyBalance moneyBalance = busEventArgs.getMoneyBalance();
        MLog.info(TAG, "wwd onBalance code: " + result);
        String ipatips = busEventArgs.getIpatips();
        // Once shown, the tip is not hidden by later replies without one.
        if (!FP.empty(ipatips) && tvRechargetTip != null) {
            tvRechargetTip.setText(ipatips);
            tvRechargetTip.setVisibility(View.VISIBLE);
        }
        // The balance arrives in hundredths: 12345 becomes 123.45.
        if (result == 0 && moneyBalance != null) {
            MLog.info(TAG, "wwd balance:" + moneyBalance.balance);
            String balanceStr = String.valueOf(moneyBalance.balance);
            double balance = StringUtils.safeParseDouble(balanceStr);
            balance = balance / 100;
            updateBalance(balance);
        }
    }

    /**
     * Unpacks the event and hands it to the overloads below.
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

    public void onRecharge(IPayCore.PayType payType, int code, String orderId, String payUrl, String statusMsg) {
        MLog.info(TAG, "yyRechargeCenter onRecharge payType:" + payType + ", code: " + code + ", orderId: " + orderId + ", payUrl: " + payUrl + ", statusMsg: " + statusMsg);
        onRecharge(code, orderId, payUrl, statusMsg);
    }

    /**
     * Clears the pending state only while an order is in flight and the activity is still valid.
     */
    @BusEvent
    public void onKickOff(IAuthClient_onKickOff_EventArgs busEventArgs) {
        String strReason = busEventArgs.getStrReason();
        int uReason = busEventArgs.getUReason();
        if (checkActivityValid()) {
            if (mIsConfirming) {
                getLinkDialogManager().dismissDialog();
                mIsConfirming = false;
            }
        }
    }

    /**
     * Codes: -2 means the order was created and needs a next step, -1 a failure message, -3 a
     * network error, 1 a completed payment. Other codes only dismiss the dialog and unlock the
     * button.
     */
    public void onRecharge(int code, String orderId, String payUrl, String statusMsg) {
        getLinkDialogManager().dismissDialog();
        mIsConfirming = false;
        RechargeWay rechargeWay = mRechargeWayAdapter.getSelectedItem();
        // The next step depends on the way selected now, read from the adapter rather than from
        // the event.
        if (code == -2) {
            MLog.info(YYRECHARGECENTERTAG, "yyRechargeCenter:gateWay return success!");

            // For Sms, payUrl holds JSON with content and des; the prompt appears only when both
            // are present.
            if (rechargeWay.payType == PayType.Sms) {
                if (!FP.empty(payUrl)) {
                    String content = parseSmsContent(payUrl);
                    String des = parseSmsDes(payUrl);
                    if (!FP.empty(content) && !FP.empty(des)) {

                        // The smsto URI addresses the message to des and the body carries content;
                        // the message text also shows the phone number entered earlier.
                        final String desTo = String.format("smsto:%s", des);
                        final String msg = String.format(getString(R.string.str_sms_pay_msg), mPhoneNumber, content, des);

                        getLinkDialogManager().showDialog(new OkCancelDialog(msg,
                                getString(R.string.str_send_sms), getString(R.string.str_cancel), false,
                                new OkCancelDialogListener() {
                                    @Override
                                    public void onOk() {
                                        Uri uri = Uri.parse(desTo);
                                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                        // Prefills the SMS app with the content; the user still
                                        // has to send it.
                                        it.putExtra("sms_body", content);
                                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        getContext().startActivity(it);
                                        // Sending gives no callback, so the balance is queried on
                                        // the next resume.
                                        mNeedResumeQuery = true;
                                        // 发送成功不回调  故拟去发送后查询余额
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }));
                    }
                }
            } else if (rechargeWay.payType == PayType.AliAppPay) {
                // 通过支付宝充值会进入支付宝点回调
            } else if (rechargeWay.payType == PayType.WeiXin) {
                // WeiXin gets the payUrl handed to its core; nothing else changes here.
                mIWXRechargeCore.recharge(payUrl);
            } else {
                // Remaining ways open payUrl in the pay web view, with the order id stored first,
                // and the balance is queried on return.
                YYPayUtils.getInstance().setOrderId(orderId);
                Intent intent = new Intent(getActivity(), YYPayWebviewActivity.class);
                intent.putExtra("page_url", payUrl);
                if (getContext() != null) {
                    getContext().startActivity(intent);
                }
                mNeedResumeQuery = true;
                MLog.info(TAG, "union pay start success");
            }
        } else if (code == -1) {
            // The server status message is shown in a dialog; any Throwable from showing it is
            // logged.
            MLog.info(YYRECHARGECENTERTAG, "yyRechargeCenter:gateWay return failure  code:" + code + " statusMsg:" + statusMsg);
            try {
                // showMessageDialog replaces one known server text with a localized string.
                showMessageDialog(statusMsg);
            } catch (Throwable e) {
                MLog.info(TAG, e.toString());
            }
        } else if (code == -3) {
            // Same dialog as the offline check before confirming.
            showNetErrorDialog();
        } else if (code == 1) {
            // Payment finished: statistic, delayed balance query, optional bind prompt, success
            // toast, then the choice is saved.
            MLog.info(YYRECHARGECENTERTAG, "yyRechargeCenter:third pay success by alipay!");
            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51601", "0006");

            // 查询一次余额
            queryBalanceDelay(300);
            // The bind-phone prompt appears only when the core reports that guided auth is needed.
            if (mPayCore != null && mPayCore.isNeedGuideAuth()) {
                showBindPhoneDialog("您的账户存在安全风险，请您先绑定手机再在YY消费");
            }

            // QQWallet orders never set these two fields, so its success toast goes through
            // needShowToast instead.
            if (mRechargingAmount > 0 && !FP.empty(mRechargingProduct)) {
                toast(getString(R.string.str_success_recharge_amount, mRechargingProduct));
                if (CoreFactory.getCore(ILivePluginProxy.class) != null) {
                    CoreFactory.getCore(ILivePluginProxy.class).operatorByCmd("cmdnotifyWebRechargeParamEvent", true);
                }
            }
            // The amount choice is saved only after a success, so the next visit starts from it.
            saveRechargeWayAmountPref();
        }
    }

    /**
     * Clears whatever dialog is showing before the error; OK only closes it.
     */
    private void showNetErrorDialog() {
        MLog.info(TAG, "showNetErrorDialog");
        getLinkDialogManager().dismissDialog();
        getLinkDialogManager().showTitleAndMessageOkDialog("充值失败",
                "网络出现异常，请稍后再试。", true, true, new OkDialogListener() {
                    @Override
                    public void onOk() {
                        getLinkDialogManager().dismissDialog();
                    }
                });
    }

    /**
     * Same success steps as code 1, except the amount choice is saved before the balance query.
     */
    @BusEvent
    public void onWXPaySuccess(IShortCutPayClient_onWXPaySuccess_EventArgs busEventArgs) {
        MLog.info(TAG, "wwd PayCompleted Success by weixin");

        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "51601", "0006");
        // Saves the amount for the next visit and sends the earnings event.
        saveRechargeWayAmountPref();
        // 查询一次余额
        queryBalanceDelay(300);
        if (mPayCore != null && mPayCore.isNeedGuideAuth()) {
            showBindPhoneDialog("您的账户存在安全风险，请您先绑定手机再在YY消费");
        }
        if (mRechargingAmount > 0 && !FP.empty(mRechargingProduct)) {
            toast(getString(R.string.str_success_recharge_amount, mRechargingProduct));
            if (CoreFactory.getCore(ILivePluginProxy.class) != null) {
                CoreFactory.getCore(ILivePluginProxy.class).operatorByCmd("cmdnotifyWebRechargeParamEvent", true);
            }
        }
    }

    private RechargeWay getCurrentRechargeWay() {
        return mRechargeWayAdapter.getSelectedItem();
    }

    private int getMaxRechargeAmount() {
        RechargeWay rechargeWay = getCurrentRechargeWay();
        if (rechargeWay == null) {
            return 0;
        }
        if (rechargeWay.payType == PayType.AliAppPay) {
            return MAX_RECHARGE_AMOUNT_ALIPAY_APP;
        } else if (rechargeWay.payType == PayType.UnionPay) {
            return MAX_RECHARGE_AMOUNT_UNION;
        } else {
            return 0;
        }
    }

    /**
     * Returns 0 as the error value after a toast, so callers test for amount > 0. " 2500 " gives
     * 2500, while "abc", "0", "-5" and "600000" give 0.
     */
    private int checkInputAmount(String input) {
        if (input == null) {
            toast(R.string.string_pls_input_correct_recharge_amount);
            return 0;
        }
        // Trimming lets surrounding spaces through; inner spaces still fail parseInt.
        input = input.trim();
        int amount = 0;
        try {
            amount = Integer.parseInt(input);
        } catch (Exception e) {
            toast(R.string.string_pls_input_correct_recharge_amount);
            return 0;
        }
        // Zero and negatives get the same toast as unparsable input; only the upper bound has its
        // own message.
        if (amount <= 0) {
            toast(R.string.string_pls_input_correct_recharge_amount);
            return 0;
        } else {
            int maxAmount = MAX_RECHARGE_AMOUNT;
            if (amount > maxAmount) {
                toast(getString(R.string.string_pay_error_oversize, maxAmount));
                return 0;
            }
        }

        return amount;
    }

    /**
     * Returns null when payUrl is not JSON or lacks the key; onRecharge checks for empty before
     * using it.
     */
    private String parseSmsContent(String payUrl) {
        try {
            JSONObject json = new JSONObject(payUrl);
            return json.getString("content");
        } catch (JSONException e) {
            MLog.error(TAG, "parseSmsContent error: %s", e);
        }
        return null;
    }

    /**
     * Same contract as parseSmsContent, for the destination number.
     */
    private String parseSmsDes(String payUrl) {
        try {
            JSONObject json = new JSONObject(payUrl);
            return json.getString("des");
        } catch (JSONException e) {
            MLog.error(TAG, "parseSmsDes error: %s", e);
        }
        return null;
    }

    /**
     * 弹充值结果的dialog
     */
    private void showMessageDialog(String message) {
        // Debug logging only; the check avoids building the string otherwise.
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "showMessageDialog:" + message);
        }
        // Only this exact server text is localized; any other message, or null, is passed through
        // to the dialog.
        if (message != null && message.equals("ticket verify error")) {
            message = getString(R.string.str_pay_ticket_verify_error);
        }
        getLinkDialogManager().showDialog(new OkDialog(message, true, new OkDialogListener() {
            @Override
            public void onOk() {
                getLinkDialogManager().dismissDialog();
            }
        }));
    }

    /**
     * Index 5 is the custom entry's place in the normal list; with the Sms list selected the
     * adapter position would point elsewhere.
     */
    private void chooseCustomAmount(int amount) {
        mRechargeAmountCustom.setCustom(true);
        mRechargeAmountCustom.setCustomAmount(amount);
        // Hard-coded to match getNormalRechargeAmountList.
        mRechargeAmountAdapter.setSelectedPosition(5);
        mRechargeAmountAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the amount input only for non-Sms ways. The branches that follow depend on the way
     * selected when the dialog opened, captured in rechargeWay.
     */
    private void showAmountInputDialog() {
        RechargeWay rechargeWay = mRechargeWayAdapter.getSelectedItem();
        if (!(rechargeWay == null || mRechargeAmountCustom == null)) {
            // Sms has no custom amount, so nothing is shown.
            if (rechargeWay.payType != PayType.Sms) {
                final String maxAmountHint = getString(R.string.string_recharge_max_amount_hint);
                getLinkDialogManager().showDialog(new SimpleNumberInputDialog(maxAmountHint, true, true, 6, new SimpleNumberInputDialog.InputDialogListener() {
                    @Override
                    public void cancel() {
                        getLinkDialogManager().dismissDialog();
                    }

                    @Override
                    public boolean confirm(String input) {
                        int amount = checkInputAmount(input);
                        if (amount > 0) {
                            // Non-WeiXin ways use the 2000 threshold, WeiXin uses 3000; at or
                            // under the threshold the amount is simply selected.
                            if (rechargeWay.payType != PayType.WeiXin) {
                                if (amount > LARGE_RECHARGE_AMOUNT) {
                                    // AliAppPay asks for confirmation; that dialog's buttons
                                    // select the amount.
                                    if (rechargeWay.payType == PayType.AliAppPay) {
                                        showLargeAmountRechargeDialog(amount, true);
                                    } else if (rechargeWay.payType == PayType.UnionPay) {
                                        // UnionPay: the amount is selected, an information dialog
                                        // is shown, and the way moves to position 0, which is
                                        // AliAppPay.
                                        getLinkDialogManager().dismissDialog();
                                        chooseCustomAmount(amount);
                                        showUnionLargeAmountDialog();
                                        if (mRechargeWayAdapter != null) {
                                            mRechargeWayAdapter.setSelectedPosition(0);
                                            mRechargeWayAdapter.notifyDataSetChanged();
                                        }
                                    } else if (rechargeWay.payType == PayType.QQWallet) {
                                        // QQWallet selects the amount and asks for confirmation.
                                        getLinkDialogManager().dismissDialog();
                                        chooseCustomAmount(amount);
                                        showLargeRechargeByQQWallet(amount);
                                    }
                                } else {
                                    chooseCustomAmount(amount);
                                    getLinkDialogManager().dismissDialog();
                                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "Pay", "Amount:" + amount);
                                }

                            } else {
                                // WeiXin above 3000 still selects the amount, then offers a switch
                                // to AliAppPay.
                                if (amount > LARGE_RECHARGE_AMOUNT_WX) {
                                    chooseCustomAmount(amount);
                                    getLinkDialogManager().dismissDialog();
                                    showLargeAmountRechargeDialogByWeiXin(amount);
                                } else {
                                    chooseCustomAmount(amount);
                                    getLinkDialogManager().dismissDialog();
                                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "Pay", "Amount:" + amount);
                                }
                            }

                            // 银联只支持2000以内，屏蔽这个支付渠道
                            if (amount > LARGE_RECHARGE_AMOUNT) {
                                // Runs for every way after a valid amount: 2500 disables UnionPay
                                // and 1500 enables it again.
                                mRechargeWayAdapter.setItemState(IPayCore.PayType.UnionPay, false);
                                mRechargeWayAdapter.notifyDataSetChanged();
                            } else {
                                mRechargeWayAdapter.setItemState(IPayCore.PayType.UnionPay, true);
                                mRechargeWayAdapter.notifyDataSetChanged();
                            }
                            return true;
                        }
                        // Invalid input also returns true, after checkInputAmount has shown its
                        // toast.
                        return true;
                    }
                }));
            }
        }
    }

    /**
     * Information only: OK closes it, and the switch to position 0 is done by the caller.
     */
    private void showUnionLargeAmountDialog() {
        getLinkDialogManager().showDialog(new TitleMessageClickableOkDialog("大额充值", true, false,
                Html.fromHtml(getString(R.string.str_union_large_amount_message2, LARGE_RECHARGE_AMOUNT)), false, "我知道了", true, true,
                new OkDialogListener() {
                    @Override
                    public void onOk() {
                        getLinkDialogManager().dismissDialog();
                    }
                }));
    }

    /**
     * 显示大额充值提醒
     */
    private void showLargeAmountRechargeDialog(final int amount, boolean isAlipay) {
        // AliAppPay text: OK selects the amount and orders with checkAmount false, so this dialog
        // is not reopened; cancel keeps the amount selected without ordering.
        if (isAlipay) {
            getLinkDialogManager().showDialog(
                    new TitleMessageClickableOkCancelDialog(getString(R.string.str_large_amount_recharge),
                            Html.fromHtml(getString(R.string.str_alipay_large_amount_message, amount)), false, "确认充值", "取消", true, true,
                            new OkCancelDialogListener() {
                                @Override
                                public void onOk() {
                                    getLinkDialogManager().dismissDialog();
                                    chooseCustomAmount(amount);
                                    // checkAmount false skips the 2000 check that led here.
                                    confirmRecharge(false);
                                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0701", "02");
                                }

                                @Override
                                public void onCancel() {
                                    // Keeps the typed amount selected even though the user
                                    // declined.
                                    chooseCustomAmount(amount);
                                    getLinkDialogManager().dismissDialog();
                                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0701", "03");
                                }
                            }));
            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0701", "01");
        } else {
            // Other ways: OK moves to position 0 (AliAppPay) and orders, while cancel reopens the
            // amount input so the user can change the amount.
            getLinkDialogManager().showDialog(
                    new TitleMessageClickableOkCancelDialog(getString(R.string.str_large_amount_recharge),
                            Html.fromHtml(getString(R.string.str_union_large_amount_message,
                                    MAX_RECHARGE_AMOUNT_UNION, amount)),
                            getString(R.string.str_use_alipay_recharge),getString(R.string.str_modify_recharge_amount), true, true,
                            new OkCancelDialogListener() {
                                @Override
                                public void onOk() {
                                    getLinkDialogManager().dismissDialog();
                                    chooseCustomAmount(amount);
                                    // Position 0 is AliAppPay in getRechargeWayList.
                                    mRechargeWayAdapter.setSelectedPosition(0);
                                    mRechargeWayAdapter.notifyDataSetChanged();
                                    confirmRecharge(false);
                                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0701", "09");
                                }

                                @Override
                                public void onCancel() {
                                    // Goes back to the amount input; the way is unchanged.
                                    showAmountInputDialog();
                                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0701", "08");
                                }
                            }));
            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0701", "07");

        }
    }

    /**
     * 预下单大额充值客户端提示
     */
    private void showLargeAmountRechargeDialogByWeiXin(final int amount) {
        // OK moves to AliAppPay at position 0 and orders; cancel reopens the amount input.
        getLinkDialogManager().showDialog(
                new TitleMessageClickableOkCancelDialog(getString(R.string.str_large_amount_recharge),
                        Html.fromHtml(getString(R.string.str_weixin_large_amount_message,
                                LARGE_RECHARGE_AMOUNT_WX, amount)),
                        getString(R.string.str_use_alipay_recharge), getString(R.string.str_modify_recharge_amount), true, true,
                        new OkCancelDialogListener() {
                            @Override
                            public void onOk() {
                                getLinkDialogManager().dismissDialog();
                                chooseCustomAmount(amount);
                                // Switching away from WeiXin means the next rechargeRequest skips
                                // its 3000 check.
                                mRechargeWayAdapter.setSelectedPosition(0);
                                mRechargeWayAdapter.notifyDataSetChanged();
                                confirmRecharge(false);
                            }

                            @Override
                            public void onCancel() {
                                // Reopens the amount input so the user can lower the amount.
                                showAmountInputDialog();
                            }
                        }));
    }

    /**
     * 检测是否安装了支付宝客户端
     *
     * @return 是否安装了支付宝客户端
     */
    private boolean isExistAlipay() {
        if (!checkActivityValid()) {
            return false;
        }
        try {
            PackageManager manager = getContext().getPackageManager();
            PackageInfo apkInfo = manager.getPackageInfo(ALIPAY_PACKAGE_NAME,
                    PackageManager.GET_META_DATA);
            if (apkInfo == null) {
                return true;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 跳转到支付宝客户端继续充值
     */
    private void gotoAlipay() {
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(ALIPAY_PACKAGE_NAME);
        try {
            startActivity(intent);
        } catch (Exception e) {
            MLog.error(TAG, " open alipay error");
        }

        /**
         * 记录跳转到支付宝客户端充值事件，下次回到YY客户端时，弹框是否继续充值
         */
        CommonPref.instance().putBoolean(PREF_IS_ALIAPY_LARGE_AMOUNT_RECHARGE, true);
    }

    /**
     * Runs from onCreateView after the selections are restored; checkAmount false skips the
     * large-amount dialog.
     */
    private void checkAutoRecharge() {
        if (mAutoRechare) {
            confirmRecharge(false);
        }
    }

    /**
     * While the CommonPref flag is set, each resume asks whether to continue the order; both
     * answers clear the flag.
     */
    private void checkContinueRecharge() {
        boolean isLargeAmountRecharge = CommonPref.instance().getBoolean(PREF_IS_ALIAPY_LARGE_AMOUNT_RECHARGE, false);
        if (isLargeAmountRecharge) {
            getLinkDialogManager().showDialog(
                    new OkCancelDialog(getString(R.string.str_live_whether_continue_recharge),
                            getString(R.string.str_live_continue_recharge_yes), 0,
                            getString(R.string.str_live_continue_recharge_no), getResources().getColor(R.color.common_color_12),
                            false, false,
                            new OkCancelDialogListener() {
                                @Override
                                public void onOk() {
                                    // Orders with checkAmount false, using the current selections.
                                    confirmRecharge(false);
                                    // 重置支付宝大额充值状态
                                    CommonPref.instance().putBoolean(PREF_IS_ALIAPY_LARGE_AMOUNT_RECHARGE, false);
                                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0701", "05");
                                }

                                @Override
                                public void onCancel() {
                                    // Declining only clears the flag; the selections stay as they
                                    // are.
                                    CommonPref.instance().putBoolean(PREF_IS_ALIAPY_LARGE_AMOUNT_RECHARGE, false);
                                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0701", "06");
                                }
                            }));
            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "0701", "04");
        }
    }

    private void initUserInfo() {
        // 设置用户头像
        if (userInfo == null || userInfo.iconIndex == 10001 || userInfo.iconIndex == 32767) {
            // A null user or either of these two index values gets the default background; other
            // values load an image URL from getFriendHeadUrl.
            ImageLoader.loadImageResource(R.drawable.info_header_bg, headView, ImageConfig.fullImageConfig());
        } else {
            if (MLog.isLogLevelAboveDebug())
                MLog.debug(TAG, "anchor icon url=%s", getFriendHeadUrl(userInfo.iconUrl_100_100, userInfo.iconIndex));
            ImageLoader.loadImage(getFriendHeadUrl(userInfo.iconUrl_100_100, userInfo.iconIndex), headView, ImageConfig.fullImageConfig(), R.drawable.info_header_bg);
        }
    }

    /**
     * OK selects the amount and orders with checkAmount false; cancel keeps the amount selected.
     */
    private void showLargeRechargeByQQWallet(final int amount) {
        getLinkDialogManager().showDialog(
                new TitleMessageClickableOkCancelDialog(getString(R.string.str_large_amount_recharge),
                        Html.fromHtml(getString(R.string.str_qqwallet_large_amount_message, amount)), false, "确认充值", "取消", true, true,
                        new OkCancelDialogListener() {
                            @Override
                            public void onOk() {
                                getLinkDialogManager().dismissDialog();
                                chooseCustomAmount(amount);
                                confirmRecharge(false);
                            }

                            @Override
                            public void onCancel() {
                                chooseCustomAmount(amount);
                                getLinkDialogManager().dismissDialog();
                            }
                        }));
    }

    /**
     * Any positive index other than 999 builds a URL from the format string; for example 5 fills
     * in 5, while 0 or 999 return the given URL.
     */
    private String getFriendHeadUrl(String iconUrl_100_100, int iconIndex) {
        if ((iconIndex != 999) && (iconIndex > 0)) {
            return getResources().getString(R.string.str_friend_head_index_url_format, iconIndex);
        } else {
            return iconUrl_100_100;
        }
    }

    /**
     * payResult 0 means success; other results are ignored.
     */
    @BusEvent
    public void onQQWalletResult(PayEvent payEvent) {
        if (payEvent == null)
            return;
        // Saves the choice, queries the balance and notifies the plugin; the toast waits for
        // onResume.
        if (payEvent.payResult == 0) {
            // 查询一次余额
            queryBalanceDelay(300);
            if (qqWalletPayManager.isNeedGuideAuth) {
                showBindPhoneDialog("您的账户存在安全风险，请您先绑定手机再在YY消费");
            }
            saveRechargeWayAmountPref();
            if (CoreFactory.getCore(ILivePluginProxy.class) != null) {
                CoreFactory.getCore(ILivePluginProxy.class).operatorByCmd("cmdnotifyWebRechargeParamEvent", true);
            }
            // Shown and reset by the next onResume.
            needShowToast = true;
        }
    }

    /**
     * Builds the QQWallet extend string: device, app and channel fields, then every wrapExtend
     * entry copied as a string value.
     */
    private String wrapExtendForQpay() {
        JSONObject extend = new JSONObject();
        try {
            extend.put("source", "kuainan");
            String userAgent = "Android" + " " + Build.VERSION.RELEASE;
            extend.put("userAgent", userAgent);

            String mac = "";
            String imei = "";
            try {
                // Any encryption failure sets both values back to empty, so they are never sent
                // half-filled.
                mac = AesUtils.aesEncrypt(TelephonyUtils.getMac(BasicConfig.getInstance().getAppContext()), "AES_KEY_16_BYTES");
                imei = AesUtils.aesEncrypt(TelephonyUtils.getImei(BasicConfig.getInstance().getAppContext()), "AES_KEY_16_BYTES");
            } catch (Exception e) {
                mac = "";
                imei = "";
                MLog.error(TAG, "[加密失败]" + e.getMessage());
            }
            // Channel id from app metadata, and the version name without its snapshot suffix.
            String source = AppMetaDataUtil.getChannelID(BasicConfig.getInstance().getAppContext());
            String version = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
            // Both ids stay 0 when there is no current channel.
            long topCid = 0;
            long subCid = 0;
            ChannelInfo currentChannelInfo = ChannelApi.Factory.get().getCurrentChannelInfo();
            if (currentChannelInfo != null) {
                topCid = currentChannelInfo.topSid;
                subCid = currentChannelInfo.subSid;
            }
            extend.put("desc", "");
            extend.put("y1", mac);
            extend.put("y0", imei);
            extend.put("channelSource", source);
            extend.put("yyversion", version);
            extend.put("topCid", topCid);
            extend.put("subCid", subCid);
            extend.put("isCrossPKVersion", "true");

            // wrapExtend entries are added last, so a key they share with the fields above
            // replaces the earlier value.
            JSONObject objectExt = wrapExtend();
            if (objectExt != null) {
                Iterator iterator = objectExt.keys();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        // Android's getString turns numbers into strings, so a payEntry of 4 is
                        // copied as "4".
                        String value = objectExt.getString(key);
                        extend.put(key, value);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extend.toString();
    }


    /**
     * Stored only when the info marks a first payer; other replies leave the earlier value in
     * place.
     */
    @BusEvent
    public void onFirstRechargeInfo(IFirstRechargeClient_onFirstRechargeInfo_EventArgs busEventArgs) {
        FirstRechargeInfo info = busEventArgs.getInfo();
        // wrapExtend keeps payEntry 12 or 10 only when this is set.
        if (null != info && info.isFirstPay) {
            mFirstRechargeInfo = info;
        }
    }

    private FirstRechargeInfo mFirstRechargeInfo;

    /**
     * Builds the IPayCore extend object: payEntry from mFrom, then the argument pairs, then the
     * first-payer pruning, then payinfo.
     */
    private JSONObject wrapExtend() {
        JSONObject extObj = new JSONObject();
        try {
            // mFrom 1 or 2, or any argument list, starts the fill; otherwise only payinfo is
            // added.
            if ((mFrom == 1 || mFrom == 2) || (mExtraKVList != null)) {
                if (mFrom == 1) {
                    extObj.put("payEntry", YYPayEntryTypeGiftPackageRechargeBtn);
                } else if (mFrom == 2) {
                    extObj.put("payEntry", YYPayEntryTypePKFirstRecharge);
                }
                // Pairs are added after the mFrom value, so a payEntry in the arguments replaces
                // it, and its value is a string.
                if (null != mExtraKVList) {
                    int len = mExtraKVList.size();
                    for (int idx = 0; idx < len; idx++) {
                        if (idx % 2 == 0) { // key/value
                            int vIdx = idx + 1;
                            String key = mExtraKVList.get(idx);
                            String value = mExtraKVList.get(vIdx);
                            extObj.put(key, value);
                        }
                    }
                }
            }
            // For users not known to be first payers, payEntry 12 or 10 is removed; optInt matches
            // both numbers and numeric strings.
            if (null == mFirstRechargeInfo || !mFirstRechargeInfo.isFirstPay) {
                if (extObj.has(STR_PAY_ENTRY) && (extObj.optInt(STR_PAY_ENTRY) == 12 || extObj.optInt(STR_PAY_ENTRY) == 10)) {
                    extObj.remove(STR_PAY_ENTRY);
                }
            }
            // payinfo is a JSON string, not a nested object.
            extObj.put("payinfo", "{\"orderPage\":\"2\"}");
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }

        return extObj;
    }

    private EventBinder mEventBinder;


    /**
     * Creates the generated binder on first use and binds this instance to it; onCreate calls this
     * first.
     */
    @Override
    public void onEventBind() {
        super.onEventBind();
        // Reused across rebinds, so only one binder exists per fragment.
        if (mEventBinder == null) {
            mEventBinder = new RechargeFragment$$EventBinder();
        }
        mEventBinder.bindEvent(this);
    }

    /**
     * Called from onDestroy; it does nothing when binding never happened.
     */
    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (mEventBinder != null) {
            mEventBinder.unBindEvent();
        }
    }
}
