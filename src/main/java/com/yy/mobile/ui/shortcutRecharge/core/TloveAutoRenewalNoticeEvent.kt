/*
 * Carries an auto-renewal notice's result code and both string maps to PluginBus listeners, with a
 * readable toString for logging.
 */
package com.yy.mobile.ui.shortcutRecharge.core

class TloveAutoRenewalNoticeEvent constructor(var result: Int?, var fileMap: Map<String, String>, var extendInfo: Map<String, String>){

    override fun toString(): String {
        return "TloveAutoRenewalNoticeEvent(result=$result, fileMap=$fileMap, extendInfo=$extendInfo)"
    }
}
