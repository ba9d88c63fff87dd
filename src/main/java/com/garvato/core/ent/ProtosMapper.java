/*
 * Routing table and dispatcher for the service link. Protocol classes are registered by their
 * (maxType, minType) pair and cores by maxType alone. onReceive reads the two header fields,
 * builds a fresh instance of the matching class, decodes the remaining bytes into it, and posts
 * either the result or the decode error to the core on the main looper. The installed channel is
 * the outbound side, which AbstractBaseCore reads when sending.
 */
package com.garvato.core.ent;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.ent.event.IEntClient_onError_EventArgs;
import com.garvato.core.ent.event.IEntClient_onReceive_EventArgs;
import com.garvato.core.ent.protos.IEntProtocol;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes service packets: the (maxType, minType) header picks the protocol class that decodes
 * the body, and the max type picks the core that receives it.
 */
public class ProtosMapper {
    private static final String TAG = "ProtosMapper";
    private static final Map<Long, Class<? extends IEntProtocol>> PROTOCOLS = new ConcurrentHashMap<>();
    private static final Map<Long, AbstractBaseCore> CORES = new ConcurrentHashMap<>();
    private static volatile IEntChannel channel;

    @SafeVarargs
    public static void add(Class<? extends IEntProtocol>... classes) {
        for (Class<? extends IEntProtocol> c : classes) {
            IEntProtocol p = newInstance(c);
            // The throwaway instance only supplies the type pair; registering a second class with
            // the same pair replaces the first.
            PROTOCOLS.put(key(p.getMaxType().longValue(), p.getMinType().longValue()), c);
        }
    }

    public static void registerAbstractCore(long maxType, AbstractBaseCore core) {
        // One core per max type; a later registration replaces the earlier one.
        CORES.put(maxType, core);
    }

    public static void setChannel(IEntChannel entChannel) {
        channel = entChannel;
    }

    public static IEntChannel getChannel() {
        return channel;
    }

    /** Decodes a packet from the service and hands it to its core on the main thread. */
    public static void onReceive(byte[] packet) {
        Unpack header = new Unpack(packet);
        long max = header.popUint32().longValue();
        long min = header.popUint32().longValue();
        Class<? extends IEntProtocol> type = PROTOCOLS.get(key(max, min));
        AbstractBaseCore core = CORES.get(max);
        // A packet is dropped unless both its exact pair and its max type are registered.
        if (type == null || core == null) {
            Log.w(TAG, "dropped packet of unregistered type " + max + "/" + min);
            return;
        }
        IEntProtocol protocol = newInstance(type);
        ByteString body = new ByteString();
        // The body is everything after the two 4-byte header fields.
        body.setBytes(Arrays.copyOfRange(packet, 8, packet.length));
        RuntimeException error = null;
        try {
            protocol.unString(body);
        } catch (RuntimeException e) {
            error = e;
        }
        // Copied into a final local so the posted lambda can capture it.
        final RuntimeException decodeError = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (decodeError == null) {
                core.onProtocolSuccess(new IEntClient_onReceive_EventArgs(protocol));
            } else {
                core.onProtocolError(new IEntClient_onError_EventArgs(protocol, decodeError));
            }
        });
    }

    private static long key(long max, long min) {
        // Max type goes in the high 32 bits and min type in the low 32 bits: max 3 and min 5 give
        // 0x0000000300000005.
        return (max << 32) | min;
    }

    private static IEntProtocol newInstance(Class<? extends IEntProtocol> type) {
        try {
            // Needs a no-argument constructor; a failure is thrown as IllegalArgumentException to
            // the caller of add or onReceive, outside the decode try block.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        }
    }
}
