/*
 * Holds the result, message and two string maps of an auto-renewal response as mutable properties;
 * toString prints all four.
 */
package com.yy.mobile.ui.shortcutRecharge.core

/*
* result#0
* retmsg#1
*/

class TloveAutoRenewalRspEvent(var result: Int?, var retmsg: String?,
                               var fileMap: MutableMap<String, String>,
                               var extendInfo: MutableMap<String, String>) {
    override fun toString(): String {
        return "TloveAutoRenewalRspEvent(result=$result, retmsg=$retmsg, fileMap=$fileMap, extendInfo=$extendInfo)"
    }
}
