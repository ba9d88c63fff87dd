/*
 * Holds the result, signedAnchorNum map and extendInfo map of a signed-anchor query response;
 * toString prints all three.
 */
package com.yy.mobile.ui.shortcutRecharge.core

class TloveSignNumRspEvent(var result: Int?, var signedAnchorNum: MutableMap<String, String>,
                           var extendInfo: MutableMap<String, String>) {
    override fun toString(): String {
        return "TloveSignNumRspEvent(result=$result, " +
                "signedAnchorNum=$signedAnchorNum, " +
                "extendInfo=$extendInfo)"
    }
}
