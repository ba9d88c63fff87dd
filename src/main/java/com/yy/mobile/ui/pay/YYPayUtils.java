/*
 * Keeps pay state for the logged-in user. That state is the current recharge order id, a map from
 * order ids to the uid that created them, a cached balance string per account, and a retry counter
 * for order verification. The constructor binds bus events, so verify, balance and recharge
 * replies reach the three handlers. Verify replies flow into onOrderVerifyAck. On success it
 * resets retries and asks for a fresh balance; on failure it schedules up to three delayed
 * re-verifications on the main looper. Balance replies are rounded to two decimals and cached
 * under YB_CACHE, and getYBValue reads that cache and starts a query when needed.
 */
package com.yy.mobile.ui.pay;

import android.os.Handler;
import android.os.Looper;

import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EmptyEventCompat;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.main.events.IPayClient_onBalance_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onVerifyOrder_EventArgs;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.AccountPref;
import com.garvato.core.CoreFactory;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 提供Pay相关的一些方法的工具类.
 *
 */
public class YYPayUtils extends EmptyEventCompat {

    /**
     * Preference key under AccountPref for the balance as two-decimal text, for example "7.50".
     */
    public static final String YB_CACHE = "yb_cache";

    private static final String TAG = "YYPayUtils";

    /**
     * A failed verify is retried at most this many times, so an order gets at most four verify
     * replies processed.
     */
    private static final int RECHARGE_VERIFY_ORDER_RETRY_MAX = 3;
    /**
     * Base delay in milliseconds; retry n waits n times this, giving 10 s, 20 s and then 30 s.
     */
    private static final int RECHARGE_VERIFY_ORDER_INTERVAL = 10 * 1000;

    private static YYPayUtils mInstance;
    private long mCurrentUID = 0;
    private String mOrderId = null;
    private int mCurrentRetryCount = 0;
    /**
     * Starts at 1 ms, so the first verifyRechargeOrder posts almost at once;
     * resetRechargeVerifyParam restores this value.
     */
    private int mCurrentRetryInterval = 1;
    /**
     * Records which uid owned each order when it was set, so onOrderVerifyAck can drop replies for
     * replaced orders or after a user switch.
     */
    private Map<String, Long> mOrderMap = new HashMap<String, Long>();
    /**
     * Set once a balance query has been sent; cleared on a uid change so the next getYBValue
     * queries again.
     */
    protected boolean isQueryBalance;
    private IPayCore mPayCore;

    private Handler mHandler;

    public YYPayUtils() {
        // Delayed verify runnables run on the main thread through this handler.
        mHandler = new Handler(Looper.getMainLooper());
        // Every instance subscribes itself to the bus at construction, not only the one from
        // getInstance.
        onEventBind();
        mPayCore = CoreFactory.getCore(IPayCore.class);
    }

    public static YYPayUtils getInstance() {
        if (mInstance == null) {
            mInstance = new YYPayUtils();
        }
        return mInstance;
    }

    public synchronized int getCurrentRetryInterval() {
        return mCurrentRetryInterval;
    }

    public synchronized void setCurrentRetryInterval(int currentRetryInterval) {
        this.mCurrentRetryInterval = currentRetryInterval;
    }

    private EventBinder mEventBinder;

    @BusEvent
    public void onVerifyOrder(IPayClient_onVerifyOrder_EventArgs busEventArgs){
        int code = busEventArgs.getCode();
        String orderId = busEventArgs.getOrderId();
        String statusMsg = busEventArgs.getStatusMsg();
        if(!MLog.isLogLevelAboveVerbose()){
            MLog.verbose(TAG,"Simon onOrderVerify code: %d, orderId: %s, statusMsg: %s", code, orderId, statusMsg);
        }
        onOrderVerifyAck(code, orderId);
    }
    @BusEvent
    public void onBalance(IPayClient_onBalance_EventArgs busEventArgs){
        int code = busEventArgs.getCode();
        long uid = busEventArgs.getUid();
        double balance = busEventArgs.getBalance();
        String statusMsg = busEventArgs.getStatusMsg();
        if(!MLog.isLogLevelAboveVerbose()){
            MLog.verbose(TAG,"onBalance code: %d, uid: %d, balance: %f, statusMsg: %s", code, uid, balance, statusMsg);
        }
        // Code 1 means success, and the cache is written only when the reply's uid is the
        // logged-in one; 7.5 is stored as "7.50".
        if(code == 1) {
            if(uid == LoginUtil.getUid()){
                BigDecimal b = new BigDecimal(balance);
                b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                AccountPref.instance(uid).putString(YB_CACHE, b.toString());
                onYBQueryAck(balance);
            } else {
                MLog.error(TAG,"uid not equal getMyUid");
            }
        } else {
            MLog.error(TAG,"onBalance code: %d, uid: %d, balance: %f, statusMsg: %s", code, uid, balance, statusMsg);
        }
    }
    @BusEvent
    public void onRecharge(IPayClient_onRecharge_EventArgs busEventArgs){
        int code = busEventArgs.getCode();
        if(MLog.isLogLevelAboveDebug()){
            MLog.debug(TAG, "onRecharge code = " + code);
        }
        // Code 1 sends PaySucceed and -1 sends PayFailure; any other code sends no statistic.
        if (code == 1){
            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "Pay", "PaySucceed");
        }else if (code == -1){
            CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "Pay", "PayFailure");
        }
    }

    /**
     * Restores the start state for the next order: zero retries and a 1 ms delay.
     */
    public synchronized void resetRechargeVerifyParam() {
        mCurrentRetryCount = 0;
        setCurrentRetryInterval(1);
    }

    public synchronized void setCurrentUID(long mCurrentUID) {

        // Setting the same uid again keeps isQueryBalance, so no extra query is triggered.
        if (this.mCurrentUID != mCurrentUID) {
            this.mCurrentUID = mCurrentUID;
            this.isQueryBalance = false;
        }
    }

    public synchronized String getOrderId() {
        return mOrderId;
    }

    /**
     * After setOrderId("A") and then setOrderId("B"), the map holds only B mapped to the current
     * uid, so late replies for A are ignored. Passing null drops the old id and adds nothing.
     */
    public synchronized void setOrderId(String orderId) {
        //只有在新旧orderId不相同的情况下才设置新的orderId，否则直接忽略该赋值
        if(null==mOrderId || !mOrderId.equals(orderId)){
            if((null != orderId) && !mOrderMap.containsKey(orderId)){//生成了一个新的orderId
                mOrderMap.put(orderId, LoginUtil.getUid());
            }
            if(null != mOrderId){//生成了新的orderId之后，把旧的orderId移除掉
                mOrderMap.remove(mOrderId);
            }
            this.mOrderId = orderId;
            if(!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "new order id is " + orderId);
            }
        }
    }

    /**
     * Returns "0.00" when no user is logged in; otherwise returns the cached string, which may be
     * null. A query is sent when none has been made since the last uid change or the cache is
     * empty. Its result arrives later through onBalance, so this call still returns the old value.
     */
    public synchronized String getYBValue() {
        long uid = LoginUtil.getUid();
        if (uid == 0) return "0.00";
        String value = AccountPref.instance(uid).getString(YB_CACHE);
        if (!this.isQueryBalance || null == value || value.equals("")) {
            this.isQueryBalance = true;
            MLog.info(TAG, "getYBValue queryBalance = " + uid);
            mPayCore.queryBalance(uid);
        }
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "getYBValue from pref = " + value);
        }
        return value;
    }

    public void queryMyAccountBalanceImmediately() {
        mPayCore.queryBalance(LoginUtil.getUid());
    }

    public void verifyRechargeOrder() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // mOrderId is read when the runnable runs, not when it is posted, so whichever
                // order is current then gets verified.
                if (!StringUtils.isNullOrEmpty(mOrderId)) {
                    mPayCore.verifyOrder(mOrderId);
                }
            }
        }, getCurrentRetryInterval());
    }

    public void onYBQueryAck(Double payBalance) {
        // Rounds half-up to two decimals and stores the result under the currently logged-in uid,
        // not under a uid passed in.
        BigDecimal b = new BigDecimal(payBalance.doubleValue());
        b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
        AccountPref.instance(LoginUtil.getUid()).putString(YB_CACHE, b.toString());
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("hailong", "onBalance save to accountPref = " + b);
        }
    }

    public void onOrderVerifyAck(final Integer code, final String orderId) {
        synchronized (this) {
            // Replies for orders not in the map, or created under another uid, are ignored and
            // change no retry state.
            if (!mOrderMap.containsKey(orderId) || mOrderMap.get(orderId) != LoginUtil.getUid()) {
                if(!MLog.isLogLevelAboveVerbose()) MLog.verbose(TAG,"invalid order. maybe user generate a new order, or user switched.");
                return;
            }
            if(code.intValue() == 1){
                resetRechargeVerifyParam();
                queryMyAccountBalanceImmediately();
                if(!MLog.isLogLevelAboveVerbose()) MLog.verbose(TAG, "recharge verify success, query balance now.");
                CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "Pay", "PaySucceed");
            }else{ //验证订单失败之后，需要进行轮循次验证
                // Post-increment compares the old count: failures at counts 0, 1 and 2 retry after
                // 10 s, 20 s and 30 s, and the fourth failure gives up.
                if(mCurrentRetryCount++ < RECHARGE_VERIFY_ORDER_RETRY_MAX){
                    setCurrentRetryInterval(mCurrentRetryCount * RECHARGE_VERIFY_ORDER_INTERVAL);
                    verifyRechargeOrder();
                    if(!MLog.isLogLevelAboveVerbose()) MLog.verbose(TAG, "retry verify again,current count is " + mCurrentRetryCount);
                }else{
                    // Once retries are used up, the counters reset and the order leaves the map,
                    // so further replies for it are ignored.
                    resetRechargeVerifyParam();
                    //因为已经不在重试了，所以要把订单从map里面删除
                    mOrderMap.remove(orderId);
                    if(!MLog.isLogLevelAboveVerbose())MLog.verbose(TAG, "verify timeout!");
                    CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "Pay", "PayFailure");
                }
            }
        }
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // One binder is created and reused; its own flag makes a second bind a no-op.
        if (mEventBinder == null) {
            mEventBinder = new YYPayUtils$$EventBinder();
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
}
