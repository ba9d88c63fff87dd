package com.garvato.core.ent.protos;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint32;

/** A service message: its type pair and its body codec. */
public interface IEntProtocol {
    /**
     * maxType picks the receiving core; the pair picks the decoding class.
     */
    Uint32 getMaxType();

    Uint32 getMinType();

    /** Writes the body into {@code bs}. */
    void toString(ByteString bs);

    /** Reads the body from {@code bs}. */
    void unString(ByteString bs);
}
