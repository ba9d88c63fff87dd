/*
 * Defines the binary request and response messages for two mobile pay queries, a red-diamond
 * balance and a money-type query, and registers them in pairs with ProtosMapper. All four messages
 * share one max type and each has its own min type. Each request packs its fields in a fixed
 * order, and its response unpacks the same fields in the same order. The response adds a leading
 * result and a trailing list of maps.
 */
package com.garvato.core.pay;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint8;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.EntProtocolAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayProtocol {

    /**
     * Pairs are given request first, then response: red-diamond amount, then money query.
     */
    public static void registerProtocols() {
        ProtosMapper.add(
                PayRedDiamodAmountReq.class, PayRedDiamodAmountRsp.class,
                PayMobQueryMoneyReq.class, PayMobQueryMoneyRsp.class
        );
    }

    public static final class MsgMaxType {
        /**
         * Max type shared by all four messages; the min types below tell them apart.
         */
        public static final Uint32 MSG_MAX_MOBILE_PAY = new Uint32(0xc2d);
    }

    public static class MsgMinType {
        /**
         * Each odd value is a request, and the next even value is its response.
         */
        public static final Uint32 RED_DIAMOND_AMOUNT_REQ = new Uint32(0x1);
        public static final Uint32 RED_DIAMOND_AMOUNT_RSP = new Uint32(0x2);
        public static final Uint32 SHARE_MOB_QUERY_REQ = new Uint32(0x5);
        public static final Uint32 SHARE_MOB_QUERY_RSP = new Uint32(0x6);
    }
    // 获取红钻余额
    public static class PayRedDiamodAmountReq extends EntProtocolAdapter {

        public Uint32 uid;
        public Uint8 accounttype;
        public String appData;

        public PayRedDiamodAmountReq() {
            super(MsgMaxType.MSG_MAX_MOBILE_PAY, MsgMinType.RED_DIAMOND_AMOUNT_REQ);
        }

        @Override
        public void toString(ByteString bs) {
            // Callers set uid, accounttype and appData first. They are pushed in this order, which
            // fixes the wire layout, so reordering changes the bytes.
            Pack pack = new Pack();

            pack.push(uid);
            pack.push(accounttype);
            pack.push(appData);

            bs.setBytes(pack.toBytes());
        }
    }

    public static class PayRedDiamodAmountRsp extends EntProtocolAdapter {

        public Uint32 result;
        public Uint32 uid;
        public Uint8 accounttype;
        public String appData;
        /**
         * Created empty so unmarshalling has a list to fill.
         */
        public List<Map<Uint32, String>> payRsp = new ArrayList<>();

        public PayRedDiamodAmountRsp() {
            super(MsgMaxType.MSG_MAX_MOBILE_PAY, MsgMinType.RED_DIAMOND_AMOUNT_RSP);
        }

        @Override
        public void unString(ByteString bs) {
            // Pops in wire order: result, uid, accounttype, appData, then the list of id-to-string
            // maps. A changed order would misread every later field.
            Unpack unpack = new Unpack(bs.getBytes());

            result = unpack.popUint32();
            uid = unpack.popUint32();
            accounttype = unpack.popUint8();
            appData = unpack.popString();
            UnmarshalContainer.unmarshalColMapUint32String(unpack, payRsp);
        }
    }

    public static class PayMobQueryMoneyReq extends EntProtocolAdapter {

        public Uint32 uid;
        public Uint8 accounttype;
        public List<Uint32> moneyTypes = new ArrayList<>();
        public String appData;
        public Map<String, String> extendInfo = new HashMap<>();

        public PayMobQueryMoneyReq() {
            super(MsgMaxType.MSG_MAX_MOBILE_PAY, MsgMinType.SHARE_MOB_QUERY_REQ);
        }

        @Override
        public void toString(ByteString bs) {
            // Packs uid, accounttype, the moneyTypes list, appData and the extendInfo map in that
            // order. Both collections start empty, so they are never null when packed.
            Pack pack = new Pack();

            pack.push(uid);
            pack.push(accounttype);
            MarshalContainer.marshalColUint32(pack, moneyTypes);
            pack.push(appData);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            bs.setBytes(pack.toBytes());
        }
    }

    public static class PayMobQueryMoneyRsp extends EntProtocolAdapter {

        public Uint32 result;
        public Uint32 uid;
        public Uint8 accounttype;
        public List<Uint32> moneyTypes = new ArrayList<>();
        public String appData;
        public HashMap<String, String> extendInfo = new HashMap<>();
        public List<Map<Uint32, String>> payRsp = new ArrayList<>();

        public PayMobQueryMoneyRsp() {
            super(MsgMaxType.MSG_MAX_MOBILE_PAY, MsgMinType.SHARE_MOB_QUERY_RSP);
        }

        @Override
        public void unString(ByteString bs) {
            // Reads the request's fields behind a leading result, then a trailing list of
            // id-to-string maps, mirroring the request layout.
            Unpack unpack = new Unpack(bs.getBytes());

            result = unpack.popUint32();
            uid = unpack.popUint32();
            accounttype = unpack.popUint8();
            UnmarshalContainer.unmarshalColUint32(unpack, moneyTypes);
            appData = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
            UnmarshalContainer.unmarshalColMapUint32String(unpack, payRsp);
        }
    }

}
