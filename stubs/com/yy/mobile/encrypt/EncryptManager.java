// Stand-in for the host app's key store: the default AES key (16 characters, AES-128).
package com.yy.mobile.encrypt;

public final class EncryptManager {
    public static final EncryptManager INSTANCE = new EncryptManager();

    public String getDefaultAESKey() {
        return "hostStandInKey16";
    }
}
