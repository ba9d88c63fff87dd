/*
 * An OK-button handler for a dialog. Each press posts a new ILuckyBag_RefreshTreasure_EventArgs on
 * the default RxBus, and the handler holds no state.
 */
package com.yy.mobile.ui.shortcutRecharge

import com.yy.mobile.RxBus
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialogListener
import com.garvato.core.luckybag.event.ILuckyBag_RefreshTreasure_EventArgs

 class RefreshTreasureOkListener :
    OkDialogListener {
    override fun onOk() {
        RxBus.getDefault().post(ILuckyBag_RefreshTreasure_EventArgs())
    }
}
