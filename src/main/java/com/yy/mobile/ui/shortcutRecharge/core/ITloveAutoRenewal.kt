/*
 * Declares the requests for auto-renewal queries and signed-anchor counts.
 */
package com.yy.mobile.ui.shortcutRecharge.core

import java.util.HashMap

interface ITloveAutoRenewal {
    fun queryTloveAutoRenewal(type: Int, fileMap: HashMap<String, String>, extend: HashMap<String, String>)
    fun queryTloveSignedAnchorNum()
}
