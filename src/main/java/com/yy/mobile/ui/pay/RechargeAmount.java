/*
 * One recharge choice that is either a fixed product, shown by its product name, or a custom entry
 * when productInfo is null.
 */
package com.yy.mobile.ui.pay;

import com.yy.mobile.config.BasicConfig;
import com.yy.yypayimpl.R;
import com.garvato.core.pay.ProductInfo;

public class RechargeAmount implements IRechargeInfo {
    public ProductInfo productInfo;
    public boolean mIsCustom = false;
    public int customAmount = 0;

    public RechargeAmount(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setCustom(boolean isCustom) {
        mIsCustom = isCustom;
    }

    public void setCustomAmount(int amount) {
        customAmount = amount;
    }

    @Override
    public String getDisplayName() {
        // The product name wins whenever productInfo is set, even if the custom flag is on.
        if (productInfo == null) {
            // Custom entry with customAmount 50 shows "50Y币". With the flag off or an amount of 0
            // or less, it shows the localized custom-recharge label.
            if (mIsCustom && customAmount > 0) {
                return customAmount + "Y币";
            }else {
                return BasicConfig.getInstance().getAppContext().getString(R.string.string_custom_recharge);
            }
        }else {
            return productInfo.name;
        }

    }

    @Override
    public boolean isCustom() {
        return mIsCustom;
    }
}
