// Stand-in for the host app's login SDK tokens. Tokens are derived from the signed-in uid, so a
// server stand-in verifies one by recomputing it with the static methods of Factory.
package com.yy.mobile.sdkwrapper.login;

import com.yy.mobile.bizmodel.login.LoginUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public interface LoginProtocol {
    /** Token over a request: sha1 is the SHA-1 of the signed text, appId the signing app. */
    String getToken2(String appId, String sha1);

    /** Ticket for web requests: "uid.hash". */
    String getWebToken();

    class Factory {
        private static final LoginProtocol INSTANCE = new LoginProtocol() {
            @Override
            public String getToken2(String appId, String sha1) {
                return token2(LoginUtil.getUid(), appId, sha1);
            }

            @Override
            public String getWebToken() {
                return webToken(LoginUtil.getUid());
            }
        };

        public static LoginProtocol get() {
            return INSTANCE;
        }

        public static String token2(long uid, String appId, String sha1) {
            return sha1Hex(uid + ":" + appId + ":" + sha1);
        }

        public static String webToken(long uid) {
            return uid + "." + sha1Hex(uid + ":web");
        }

        private static String sha1Hex(String text) {
            try {
                StringBuilder sb = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
