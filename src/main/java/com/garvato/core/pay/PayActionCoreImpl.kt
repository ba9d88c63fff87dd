/*
 * Opens recharge and auto-renewal pop-up dialogs on a FragmentManager the caller supplies, as the
 * IPullShortCutPayAction implementation named in the DartsRegister annotation. Both recharge
 * overloads create a new ShortCutRechargeController, give it its input and put a Bundle of
 * arguments on it before calling show(). One overload is driven by a gift type and count, the
 * other by a web price and extra JSON. No state is kept between calls, so each call produces an
 * independent dialog.
 */
package com.garvato.core.pay

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.mobile.ui.shortcutRecharge.AutoRenewalPopComponent
import com.yy.mobile.ui.shortcutRecharge.IPullShortCutPayAction
import com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeController
import com.garvato.core.AbstractBaseCore
import org.json.JSONObject

@DartsRegister(dependent = IPullShortCutPayAction::class)
class PayActionCoreImpl : AbstractBaseCore(), IPullShortCutPayAction {

    override fun pullShortCutRechargePopComponent(fragmentManager: FragmentManager,
                                                  closeLoopOperator: Int,
                                                  giftType: Int,
                                                  giftNum: Int,
                                                  isNeedRecharge: Boolean) {
        // Gift path: only the gift type and count go into the controller, and it gets no price or
        // web info.
        val shortCutRecharageController = ShortCutRechargeController()
        shortCutRecharageController.setGiftInfo(giftType, giftNum)
        // needToRecharge() is called only when the flag is true; otherwise the controller keeps
        // whatever default it has.
        if (isNeedRecharge) {
            shortCutRecharageController.needToRecharge()
        }
        val bundle = Bundle()
        bundle.putInt("CloseLoopOperator", closeLoopOperator)
        // Arguments are set before show() so the bundle is already on the fragment when the
        // transaction adds it.
        shortCutRecharageController.arguments = bundle
        // Both overloads use the same tag, so a lookup by tag cannot tell the gift dialog from the
        // web one.
        shortCutRecharageController.show(fragmentManager, "ShortCutRechargeControl")
    }

    override fun pullShortCutRechargePopComponent(fragmentManager: FragmentManager,
                                                  closeLoopOperator: Int,
                                                  webType: Int,
                                                  price: Double,
                                                  extInfo: JSONObject?) {

        val shortCutRecharageController = ShortCutRechargeController()
        shortCutRecharageController.setPrices(price)
        shortCutRecharageController.setWebExtendInfo(extInfo)
        val bundle = Bundle()
        bundle.putInt("CloseLoopOperator", closeLoopOperator)
        // Only the web overload sets "showByWeb" and "current_web_type"; the gift overload never
        // puts either key.
        bundle.putBoolean("showByWeb", true)
        bundle.putInt("current_web_type", webType)
        shortCutRecharageController.arguments = bundle
        shortCutRecharageController.show(fragmentManager, "ShortCutRechargeControl")
    }

    override fun pullAutoRenewalPopComponent(fragmentManager: FragmentManager, jsonObject: JSONObject?) {
        val dialog = AutoRenewalPopComponent()
        // The JSON may be null and is passed on unchanged.
        dialog.setWebInfo(jsonObject)
        dialog.show(fragmentManager, AutoRenewalPopComponent.TAG)
    }

}
