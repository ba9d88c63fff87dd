/*
 * Defines the messages for an auto-renewal request, its response and a notice, for a
 * signed-anchor-number query and its response, and for a new-fans-call notice. All six share one
 * max type and are told apart by their min type. Request classes build their bytes in toString
 * with Pack and leave unString empty. The other four read their fields in unString with Unpack and
 * leave toString empty. Each class pushes or pops its fields in one fixed order, so reordering
 * statements changes the wire layout.
 */
package com.yy.mobile.ui.shortcutRecharge.core

import com.yy.mobile.yyprotocol.core.ByteString
import com.yy.mobile.yyprotocol.core.MarshalContainer
import com.yy.mobile.yyprotocol.core.Pack
import com.yy.mobile.yyprotocol.core.Uint32
import com.yy.mobile.yyprotocol.core.UnmarshalContainer
import com.yy.mobile.yyprotocol.core.Unpack
import com.garvato.core.ent.ProtosMapper
import com.garvato.core.ent.protos.IEntProtocol

class TloveAutoRenewalProtocol {
    companion object {
        /**
         * Passes all six message classes to ProtosMapper.add in one call: both request classes and
         * the four incoming classes.
         */
        fun registerProtocols() {
            ProtosMapper.add(
                    TloveAutoRenewalReq::class.java, TloveAutoRenewalRsp::class.java,
                    PTLoveAutoRenewalNotice::class.java, TloveQrySignedAnchorNumReq::class.java,
                    PTLoveQrySignedAnchorNumRsp::class.java, PTLoveNewFansCallNotifyMob::class.java
            )
        }
    }

    /**
     * Every class below returns this same value from getMaxType, so only the min type separates
     * them.
     */
    object MsgMaxType {
        val AUTO_RENEWAL_MAX = Uint32(8802)
    }

    /**
     * The values are not contiguous: 46 and 49 are used by none of these classes.
     */
    object MsgMinType {
        val TLOVE_AUTO_RENEWAL_REQ = Uint32(43)
        val TLOVE_AUTO_RENEWAL_RSP = Uint32(44)
        val TLOVE_AUTO_RENEWAL_NOTICE = Uint32(45)
        val TLOVE_QRY_SIGNED_ANCHOR_NUM_REQ = Uint32(47)
        val TLOVE_QRY_SIGNED_ANCHOR_NUM_RSP = Uint32(48)
        val TLOVE_NEW_FANS_CALL_NOTIFY_MOB = Uint32(50)
    }

    /**
     * type#0
     * fileMap#1
     * extenInfo#2
     */
    class TloveAutoRenewalReq : IEntProtocol {
        /**
         * Null until the caller sets it; it is pushed first, ahead of both maps.
         */
        var type: Uint32? = null
        var fileMap: MutableMap<String, String> = HashMap()
        var extendInfo: MutableMap<String, String> = HashMap()

        /**
         * Left empty because this class only encodes.
         */
        override fun unString(pk: ByteString?) {
        }

        /**
         * Writes type, then fileMap, then extendInfo into a fresh Pack and stores the bytes on pk;
         * when pk is null the safe call skips the assignment and the bytes are dropped.
         */
        override fun toString(pk: ByteString?) {
            val pack = Pack()
            pack.push(type)
            MarshalContainer.marshalMapStringString(pack, fileMap)
            MarshalContainer.marshalMapStringString(pack, extendInfo)
            pk?.bytes = pack.toBytes()
        }

        override fun getMaxType(): Uint32 {
            return MsgMaxType.AUTO_RENEWAL_MAX
        }

        override fun getMinType(): Uint32 {
            return MsgMinType.TLOVE_AUTO_RENEWAL_REQ
        }

    }

    /**
     * result#0
     * retmsg#1
     * fileMap#2
     * extenInfo#3
     */
    class TloveAutoRenewalRsp : IEntProtocol {
        var result: Uint32? = null
        var retmsg: String? = null
        var fileMap: MutableMap<String, String> = HashMap()
        var extendInfo: MutableMap<String, String> = HashMap()


        /**
         * Pops result, retmsg, fileMap, then extendInfo; the maps are passed in and filled in
         * place, so these properties keep referring to the same HashMap objects.
         */
        override fun unString(pk: ByteString?) {
            val unpack = Unpack(pk?.bytes)
            result = unpack.popUint32()
            retmsg = unpack.popString()
            UnmarshalContainer.unmarshalMapStringString(unpack,fileMap)
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo)
        }

        /**
         * Left empty because this class only decodes.
         */
        override fun toString(pk: ByteString?) {}

        override fun getMaxType(): Uint32 {
            return MsgMaxType.AUTO_RENEWAL_MAX
        }

        override fun getMinType(): Uint32 {
            return MsgMinType.TLOVE_AUTO_RENEWAL_RSP
        }

    }

    /**
     * result#0
     * fileMap#1
     * extenInfo#2
     */
    class PTLoveAutoRenewalNotice : IEntProtocol {
        var result: Uint32? = null
        var fileMap: MutableMap<String, String> = HashMap()
        var extendInfo: MutableMap<String, String> = HashMap()

        /**
         * Same layout as the response except that no retmsg sits between result and the maps.
         */
        override fun unString(pk: ByteString?) {
            val unpack = Unpack(pk?.bytes)
            result = unpack.popUint32()
            UnmarshalContainer.unmarshalMapStringString(unpack, fileMap)
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo)
        }

        override fun toString(pk: ByteString?) {}

        override fun getMaxType(): Uint32 {
            return MsgMaxType.AUTO_RENEWAL_MAX
        }

        override fun getMinType(): Uint32 {
            return MsgMinType.TLOVE_AUTO_RENEWAL_NOTICE
        }

    }

    /**
     * extenInfo#0
     */
    class TloveQrySignedAnchorNumReq : IEntProtocol {
        var extendInfo: MutableMap<String, String> = HashMap()


        override fun unString(pk: ByteString?) {
        }

        /**
         * The body is the extendInfo map alone, with no leading type field, unlike the renewal
         * request.
         */
        override fun toString(pk: ByteString?) {
            val pack = Pack()
            MarshalContainer.marshalMapStringString(pack, extendInfo)
            pk?.bytes = pack.toBytes()
        }

        override fun getMaxType(): Uint32 {
            return MsgMaxType.AUTO_RENEWAL_MAX
        }

        override fun getMinType(): Uint32 {
            return MsgMinType.TLOVE_QRY_SIGNED_ANCHOR_NUM_REQ
        }

    }

    /**
     * result#0
     * signedAnchorNum#1
     * extenInfo#2
     */
    class PTLoveQrySignedAnchorNumRsp : IEntProtocol {
        var result: Uint32? = null
        /**
         * Decoded as a string-to-string map in second position, between result and extendInfo.
         */
        var signedAnchorNum: MutableMap<String, String> = HashMap()
        var extendInfo: MutableMap<String, String> = HashMap()


        /**
         * Pops result first, then fills signedAnchorNum and extendInfo in place, in that order.
         */
        override fun unString(pk: ByteString?) {
            val unPack = Unpack(pk?.bytes)
            result = unPack.popUint32()
            UnmarshalContainer.unmarshalMapStringString(unPack, signedAnchorNum)
            UnmarshalContainer.unmarshalMapStringString(unPack, extendInfo)
        }

        override fun toString(pk: ByteString?) {}

        override fun getMaxType(): Uint32 {
            return MsgMaxType.AUTO_RENEWAL_MAX
        }

        override fun getMinType(): Uint32 {
            return MsgMinType.TLOVE_QRY_SIGNED_ANCHOR_NUM_RSP
        }

    }

    /**
     * anchorId
     * tips
     * extendInfo
     */
    class PTLoveNewFansCallNotifyMob : IEntProtocol {
        var anchorId: Uint32? = null
        /**
         * Starts as an empty string rather than null; unString overwrites it with the popped
         * value.
         */
        var tips: String? = ""
        var extendInfo: MutableMap<String, String> = HashMap()
        /**
         * Reads anchorId, then tips, then extendInfo, so this notice opens with an id where the
         * others open with result.
         */
        override fun unString(pk: ByteString?) {
            val unPack = Unpack(pk?.bytes)
            anchorId = unPack.popUint32()
            tips = unPack.popString()
            UnmarshalContainer.unmarshalMapStringString(unPack, extendInfo)
        }

        override fun toString(pk: ByteString?) {}

        override fun getMaxType(): Uint32 {
            return MsgMaxType.AUTO_RENEWAL_MAX
        }

        override fun getMinType(): Uint32 {
            return MsgMinType.TLOVE_NEW_FANS_CALL_NOTIFY_MOB
        }

    }


}
