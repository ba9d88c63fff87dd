/*
 * Shows a small, undimmed popup near the bottom-right corner with three recharge choices, in one
 * of two modes chosen by type. In Balance_type mode the rows show the pay types that
 * ShortCutRechargeController.getPayTypes returns for the current pay type. Otherwise the first two
 * rows show the controller's two preset prices and the third row is an other-amount entry.
 * onCreate reads type and pay type from saved state or from the newInstance arguments, and
 * onCreateDialog and onCreateView then use them for placement and content. A tap passes the choice
 * to the behavior set through setShortCutRechargeBehavior and dismisses the popup.
 */
package com.yy.mobile.ui.shortcutRecharge;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.mobile.entlive.pay.IBalanceDiversity;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.yypayimpl.R;
import com.garvato.core.CoreFactory;

public class ShortCutRechargeItem extends BasePopupComponent implements View.OnClickListener {

    public static final String TAG = "ShortCutRechargeItem";
    /**
     * Mode values for type: 1 shows preset prices, 2 shows pay types.
     */
    public static final int Balance_type_money = 1;
    public static final int Balance_type = 2;
    /**
     * Shared across all instances; this class only ever resets it to false, on dismiss and on
     * destroy.
     */
    public static boolean isShowShortCutRechargeItem = false;
    /**
     * Defaults to price mode when neither saved state nor arguments supply a type.
     */
    private int type = Balance_type_money;
    /**
     * Used only in Balance_type mode, where it selects which pay types are listed.
     */
    private int mCurrentPayType;
    /**
     * Filled only in Balance_type mode and read at indexes 0 to 2, so getPayTypes must return at
     * least three entries.
     */
    private String[] payInfos;
    private View mItemContainer1;
    private View mItemContainer2;
    private View mItemContainer3;
    private TextView mItem3Tv;
    private TextView mItem2Tv;
    private TextView mItem1Tv;
    private RecycleImageView mItemBgRiv;
    /**
     * Not kept in saved state, so after the fragment is recreated it stays null until set again,
     * and taps then only dismiss.
     */
    private ShortCutRechargeController.ShortCutRechargeBehavior shortCutRechargeBehavior;
    private boolean isOpenDebugLog = true;
    private boolean isOpenInfoLog = true;

    public static ShortCutRechargeItem newInstance(boolean isLandscape, int type, int currentPayType) {
        ShortCutRechargeItem shortCutRechargeItem = new ShortCutRechargeItem();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLandscape", isLandscape);
        bundle.putInt("type", type);
        // The pay type is stored only for Balance_type; in price mode onCreate never reads it.
        if (type == Balance_type) {
            bundle.putInt("current_pay_type", currentPayType);
        }
        shortCutRechargeItem.setArguments(bundle);
        return shortCutRechargeItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Saved state, written by onSaveInstanceState, is read before the arguments.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            if (type == Balance_type) {
                mCurrentPayType = savedInstanceState.getInt("current_pay_type");
            }
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                type = arguments.getInt("type");
                if (type == Balance_type) {
                    mCurrentPayType = arguments.getInt("current_pay_type");
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        // current_pay_type is written in both modes, but onCreate reads it back only when the
        // saved type is Balance_type.
        outState.putInt("current_pay_type", mCurrentPayType);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside closes the popup, which runs onDismiss and so clears the shared flag.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // With right and bottom gravity, layoutParams.y is measured up from the bottom edge: 147dp
        // in price mode and 104dp otherwise, converted to pixels for the current activity.
        dialog.getWindow().setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        layoutParams.y = (int) ResolutionUtils.convertDpToPixel(type == Balance_type_money ? 147 : 104, getActivity());
        int width = (int) ResolutionUtils.convertDpToPixel(132, getActivity());
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Fixed 132dp width; the height follows the content.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing the dim flag leaves the screen behind the popup at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The y offset edited above takes effect only when the attributes are written back here,
        // after the other window changes.
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        try {
            view = inflater.inflate(R.layout.dialog_shortcut_item_selected, container);
        } catch (Throwable throwable) {
            MLog.error(TAG, throwable.getMessage());
            return null;
        }
        mItemContainer1 = view.findViewById(R.id.item_container_1);
        mItemContainer2 = view.findViewById(R.id.item_container_2);
        mItemContainer3 = view.findViewById(R.id.item_container_3);
        // All three rows share this fragment as their click listener; onClick tells them apart by
        // identity.
        mItemContainer1.setOnClickListener(this);
        mItemContainer2.setOnClickListener(this);
        mItemContainer3.setOnClickListener(this);

        mItem3Tv = (TextView) view.findViewById(R.id.item_3_tv);
        mItem2Tv = (TextView) view.findViewById(R.id.item_2_tv);
        mItem1Tv = (TextView) view.findViewById(R.id.item_1_tv);
        if (type == Balance_type) {
            payInfos = ShortCutRechargeController.getPayTypes(mCurrentPayType);
            mItem1Tv.setText(payInfos[0]);
            mItem2Tv.setText(payInfos[1]);
            mItem3Tv.setText(payInfos[2]);
            IBalanceDiversity ibd = CoreFactory.getCore(IBalanceDiversity.class);
            // When the balance core exists and reports that QQ wallet is not needed, the entries
            // are checked in order and the first whose getTypeIndex is 2 has its row hidden while
            // the other two are shown. At most one row is hidden, and if no entry matches,
            // visibility stays as inflated.
            if (ibd != null && !ibd.isNeedQQWallet()) {
                if (ShortCutRechargeController.getTypeIndex(payInfos[0]) == 2) {
                    mItemContainer1.setVisibility(View.GONE);
                    mItemContainer2.setVisibility(View.VISIBLE);
                    mItemContainer3.setVisibility(View.VISIBLE);
                } else if (ShortCutRechargeController.getTypeIndex(payInfos[1]) == 2) {
                    mItemContainer2.setVisibility(View.GONE);
                    mItemContainer1.setVisibility(View.VISIBLE);
                    mItemContainer3.setVisibility(View.VISIBLE);
                } else if (ShortCutRechargeController.getTypeIndex(payInfos[2]) == 2) {
                    mItemContainer3.setVisibility(View.GONE);
                    mItemContainer2.setVisibility(View.VISIBLE);
                    mItemContainer1.setVisibility(View.VISIBLE);
                }
            } else {
                mItemContainer3.setVisibility(View.VISIBLE);
                mItemContainer2.setVisibility(View.VISIBLE);
                mItemContainer1.setVisibility(View.VISIBLE);
            }
        } else {
            // The same preset price is passed for both arguments of rechargePriceFormat.
            mItem1Tv.setText(String.format(ShortCutRechargeController.rechargePriceFormat, ShortCutRechargeController.autoPrices[0], ShortCutRechargeController.autoPrices[0]));
            mItem2Tv.setText(String.format(ShortCutRechargeController.rechargePriceFormat, ShortCutRechargeController.autoPrices[1], ShortCutRechargeController.autoPrices[1]));
            // The third row is the other-amount entry; tapping it opens the recharge center
            // instead of choosing a price.
            mItem3Tv.setText("其他金额");
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        logDPrint(this, "wwd onDismiss!");
        isShowShortCutRechargeItem = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logDPrint(this, "wwd onDestroy!");
        isShowShortCutRechargeItem = false;
        // Dropping the behavior reference means the destroyed fragment no longer calls back into
        // it.
        if (shortCutRechargeBehavior != null) {
            shortCutRechargeBehavior = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mItemContainer1) {
            if(type == Balance_type){
                if(shortCutRechargeBehavior != null){
                    shortCutRechargeBehavior.payTypeCallBack(payInfos[0]);
                }
            }else {
                if(shortCutRechargeBehavior != null){
                    shortCutRechargeBehavior.priceCallBack(ShortCutRechargeController.autoPrices[0]);
                }
            }
        } else if (v == mItemContainer2) {
            if(type == Balance_type){
                if(shortCutRechargeBehavior != null){
                    shortCutRechargeBehavior.payTypeCallBack(payInfos[1]);
                }
            }else {
                if(shortCutRechargeBehavior != null){
                    shortCutRechargeBehavior.priceCallBack(ShortCutRechargeController.autoPrices[1]);
                }
            }

        } else if (v == mItemContainer3) {
            if(type == Balance_type){
                if(shortCutRechargeBehavior != null){
                    shortCutRechargeBehavior.payTypeCallBack(payInfos[2]);
                }
            }else {
                if(shortCutRechargeBehavior != null){
                    shortCutRechargeBehavior.toRechargeCenter();
                }
            }
        }
        // Runs after each tap on any row; the state-loss variant avoids an exception if the host
        // has already saved its state.
        dismissAllowingStateLoss();
    }

    public void setShortCutRechargeBehavior(ShortCutRechargeController.ShortCutRechargeBehavior shortCutRechargeBehavior) {
        this.shortCutRechargeBehavior = shortCutRechargeBehavior;
    }

    /**
     * Debug output is written only when both the local flag and MLog's debug-level check pass.
     */
    private void logDPrint(Object target, String format, Object... args) {
        if (isOpenDebugLog && MLog.isLogLevelAboveDebug()) {
            MLog.debug(target, format, args);
        }
    }

    private void logIPrint(Object target, String format, Object... args) {
        if (isOpenInfoLog) {
            MLog.info(target, format, args);
        }
    }
}
