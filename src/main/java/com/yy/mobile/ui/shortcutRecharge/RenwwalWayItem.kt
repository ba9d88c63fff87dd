/*
 * A mutable holder for one row of AutoRenewalAdapter; that adapter skips a null icon and treats a
 * null count as 0.
 */
package com.yy.mobile.ui.shortcutRecharge

class RenwwalWayItem(
    var type: Int,                  //item类型
    var renwwalWayResId: Int?,      //item图标
    var renwwalWayName: String,     //item名称
    var signAnchorNum: Int?         //已签约主播数目
) {
}
