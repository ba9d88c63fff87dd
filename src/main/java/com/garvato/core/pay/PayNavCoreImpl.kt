/*
 * Implements IPullPayPageAction by forwarding each call, with its arguments unchanged, to the
 * RechargeUtils method of the same name. The class holds no state and adds no checks, so what each
 * overload does is decided entirely by RechargeUtils.
 */
package com.garvato.core.pay

import android.content.Context
import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.mobile.ui.pay.rechargehelper.util.RechargeUtils
import com.yy.mobile.ui.shortcutRecharge.IPullPayPageAction
import com.garvato.core.AbstractBaseCore
import java.util.HashMap

@DartsRegister(dependent = IPullPayPageAction::class)
class PayNavCoreImpl : AbstractBaseCore(), IPullPayPageAction {

    override fun toRechargeActivity(context: Context, autoRecharge: Boolean) {
        RechargeUtils.toRechargeActivity(context, autoRecharge)
    }

    /**
     * requestCode and isFromWeb pass straight through; this class neither reads nor checks them.
     */
    override fun toRechargeActivity(context: Context, autoRecharge: Boolean, requestCode: Int, isFromWeb: Boolean) {
        RechargeUtils.toRechargeActivity(context, autoRecharge, requestCode, isFromWeb)
    }

    override fun toRechargeActivity(context: Context, autoRecharge: Boolean, from: Int) {
        RechargeUtils.toRechargeActivity(context, autoRecharge, from)
    }

    /**
     * The same HashMap instance is handed on, so RechargeUtils sees every entry the caller put in.
     */
    override fun toRechargeActivityExtendInfo(context: Context, map: HashMap<String, String>) {
        RechargeUtils.toRechargeActivityExtendInfo(context, map)
    }

    override fun toRechargeHelperActivity(context: Context) {
        RechargeUtils.toRechargeHelperActivity(context)
    }

}
