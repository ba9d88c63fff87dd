/*
 * Sends auto-renewal and signed-anchor-count requests through the base core and turns matching
 * responses into events on PluginBus. The query methods fill request objects and hand them to
 * sendEntRequest. Replies come back later through onProtocolSuccess, which picks the response
 * class by minType within the auto-renewal max type. Each handled response is logged and posted as
 * its own event type, so callers listen for events instead of getting a return value. Failures
 * only reach the log, and no event is posted for them.
 */
package com.yy.mobile.ui.shortcutRecharge.core

import com.duowan.mobile.entlive.PluginBus
import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.mobile.plugin.main.events.PTLoveNewFansCallNotifyMobRspEvent
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalProtocol.Companion.registerProtocols
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalProtocol.MsgMaxType
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalProtocol.MsgMinType
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalProtocol.PTLoveAutoRenewalNotice
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalProtocol.PTLoveNewFansCallNotifyMob
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalProtocol.PTLoveQrySignedAnchorNumRsp
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalProtocol.TloveAutoRenewalReq
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalProtocol.TloveAutoRenewalRsp
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalProtocol.TloveQrySignedAnchorNumReq
import com.yy.mobile.util.log.MLog
import com.yy.mobile.yyprotocol.core.Uint32
import com.garvato.core.AbstractBaseCore
import com.garvato.core.ent.ProtosMapper
import com.garvato.core.ent.event.IEntClient_onError_EventArgs
import com.garvato.core.ent.event.IEntClient_onReceive_EventArgs
import java.util.HashMap

@DartsRegister(dependent = ITloveAutoRenewal::class)
class TloveAutoRenewalImpl : AbstractBaseCore(), ITloveAutoRenewal {

    companion object {
        val TAG = "TloveAutoRenewalImpl"
    }

    /**
     * Runs on every construction, so each instance binds events, registers the protocol classes
     * and registers itself with ProtosMapper under AUTO_RENEWAL_MAX.
     */
    init {
        onEventBind()
        registerProtocols()
        ProtosMapper.registerAbstractCore(MsgMaxType.AUTO_RENEWAL_MAX.toLong(), this)
    }


    /**
     * Returns nothing; the reply arrives later as a TloveAutoRenewalRspEvent.
     */
    override fun queryTloveAutoRenewal(type: Int, fileMap: HashMap<String, String>, extend: HashMap<String, String>) {
        val protocol = TloveAutoRenewalReq()
        protocol.type = Uint32(type)
        protocol.fileMap = fileMap
        protocol.extendInfo = extend
        MLog.info(TAG, "type:" + type + protocol.fileMap.toString())
        sendEntRequest(protocol)
    }

    /**
     * The request carries no fields; the count comes back as a TloveSignNumRspEvent.
     */
    override fun queryTloveSignedAnchorNum() {

        val protocol = TloveQrySignedAnchorNumReq()
        MLog.info(TAG, "queryTloveSignedAnchorNum")
        sendEntRequest(protocol)
    }

    override fun onProtocolSuccess(busEventArgs: IEntClient_onReceive_EventArgs) {
        val protocol = busEventArgs.protocol
        // Responses with any other max type are ignored, and within this max type any minType
        // besides the four below is dropped without a log line.
        if (protocol.maxType == MsgMaxType.AUTO_RENEWAL_MAX) {
            if (protocol.minType == MsgMinType.TLOVE_AUTO_RENEWAL_RSP) {
                // The cast relies on the minType matching the response class; a mismatched object
                // would throw ClassCastException here.
                protocol as TloveAutoRenewalRsp
                // A null result becomes a null Int in the event, so listeners must handle a
                // missing result.
                var event = TloveAutoRenewalRspEvent(protocol.result?.intValue(), protocol.retmsg,protocol.fileMap,protocol.extendInfo)
                MLog.info(TAG, event.toString())
                PluginBus.get().post(event)
            } else if (protocol.minType == MsgMinType.TLOVE_AUTO_RENEWAL_NOTICE) {
                protocol as PTLoveAutoRenewalNotice
                var event = TloveAutoRenewalNoticeEvent(protocol.result?.intValue(),protocol.fileMap,protocol.extendInfo)
                MLog.info(TAG, event.toString())
                PluginBus.get().post(event)
            } else if (protocol.minType == MsgMinType.TLOVE_QRY_SIGNED_ANCHOR_NUM_RSP) {
                protocol as PTLoveQrySignedAnchorNumRsp
                var event = TloveSignNumRspEvent(protocol.result?.intValue(),protocol.signedAnchorNum,protocol.extendInfo)
                MLog.info(TAG, event.toString())
                PluginBus.get().post(event)
            } else if (protocol.minType == MsgMinType.TLOVE_NEW_FANS_CALL_NOTIFY_MOB) {
                protocol as PTLoveNewFansCallNotifyMob
                // A null anchorId likewise passes through as a null Long.
                var event = PTLoveNewFansCallNotifyMobRspEvent(protocol.anchorId?.longValue(), protocol.tips, protocol.extendInfo)
                MLog.info(TAG, event.toString())
                PluginBus.get().post(event)
            }
        }
    }

    /**
     * Matches on the request minTypes rather than the response ones, and only logs, so listeners
     * waiting for the matching event receive nothing on failure.
     */
    override fun onProtocolError(busEventArgs: IEntClient_onError_EventArgs) {
        val protocol = busEventArgs.protocol
        val error = busEventArgs.error
        if (protocol.minType == MsgMinType.TLOVE_AUTO_RENEWAL_REQ) {
            // When the error has no message, nothing is logged at all.
            if (error.message != null) {
                MLog.error(TAG, error.message)
            }
        } else if (protocol.minType == MsgMinType.TLOVE_QRY_SIGNED_ANCHOR_NUM_REQ) {
            if (error.message != null) {
                MLog.error(TAG, error.message)
            }
        }
    }
}
