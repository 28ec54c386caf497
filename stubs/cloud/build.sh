#!/bin/sh
# Cloud stand-in: build step. Compiles the stand-in, makes its TLS key and certificate with
# keytool, and a trust store holding that certificate for the app's JVM (the hosts file for
# -Djdk.net.hosts.file is stubs/cloud/hosts). Usage: stubs/cloud/build.sh [OUT_DIR] (default target/cloud), run from
# the project root. Nothing here goes to the network.
set -e
OUT=${1:-target/cloud}
HERE=$(cd "$(dirname "$0")" && pwd)
GSON=${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar}
PASS=changeit

mkdir -p "$OUT/classes"
javac -encoding UTF-8 -d "$OUT/classes" -cp "$GSON" "$HERE"/src/standin/cloud/*.java

if [ ! -f "$OUT/cloud-keystore.p12" ] || [ "$HERE/build.sh" -nt "$OUT/cloud-keystore.p12" ]; then
    rm -f "$OUT/cloud-keystore.p12" "$OUT/cloud.crt" "$OUT/cloud-truststore.p12"
    keytool -genkeypair -alias cloud -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=cloud stand-in" \
        -ext "SAN=dns:data.example,dns:api.updates.example,dns:api.example,dns:cloud.vendor.example,dns:erp.vendor.example,dns:pay.vendor.example,dns:erp.settle.example,dns:data.settle.example,dns:api.settle.example,dns:data.ordering.example,dns:api.ordering.example,dns:data-api.example,dns:cloud-api.example,dns:localhost,ip:127.0.0.1" \
        -keystore "$OUT/cloud-keystore.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS
    keytool -exportcert -rfc -alias cloud -keystore "$OUT/cloud-keystore.p12" -storetype PKCS12 \
        -storepass $PASS -file "$OUT/cloud.crt"
    keytool -importcert -noprompt -alias cloud -file "$OUT/cloud.crt" \
        -keystore "$OUT/cloud-truststore.p12" -storetype PKCS12 -storepass $PASS
fi

echo "cloud stand-in built in $OUT"
