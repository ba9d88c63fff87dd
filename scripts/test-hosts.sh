#!/usr/bin/env bash
# The settings that point the module's constant hosts at the stand-in servers on this machine:
# a JVM hosts file (-Djdk.net.hosts.file) mapping them to 127.0.0.1, and a locally generated
# certificate for them in a key store that the tests' JVM trusts (javax.net.ssl.trustStore).
set -euo pipefail
target=$1
hosts="pay-gateway.example pay-gateway-test.example pay-gate-test.example product-list.example m.pay.example earntest.pay.example web.example web.giftpack.example face.example sign.example"
echo "127.0.0.1 localhost $hosts" > "$target/hosts"
if [ ! -f "$target/stand-in.p12" ]; then
    san=$(printf 'dns:%s,' $hosts)
    keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 30 -dname "CN=stand-in" \
        -ext "san=${san%,}" -keystore "$target/stand-in.p12" -storetype PKCS12 -storepass changeit -noprompt
fi
