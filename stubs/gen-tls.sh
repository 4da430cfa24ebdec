#!/usr/bin/env bash
# Network setting for the app-server stand-in (stubs/com/ixnonor/crafts/net/StubServer.java).
# Run by Maven (exec-maven-plugin, generate-test-resources). Writes under target/stub-net/
# (nothing binary is committed):
#   server.p12  self-signed key + certificate of the stand-in; its SANs list every host below
#   trust.p12   the same certificate as a trusted entry (-Djavax.net.ssl.trustStore)
#   hosts       every host below -> the stand-in's loopback address (-Djdk.net.hosts.file)
set -euo pipefail
BASEDIR="${1:-.}"
KEYTOOL="${2:-keytool}"
# A loopback address of this checkout's own, so that builds in two checkouts can run at once.
ADDR="127.0.$(( $(printf '%s' "$BASEDIR" | cksum | cut -d' ' -f1) % 200 + 1 )).1"
OUT="$BASEDIR/target/stub-net"
PASS=changeit
# The app's hosts. loopj and Ion accept no wildcard SAN, so each name is listed.
HOSTS=(learn.example api.example console.example grouping.example app-host.example
       links.example deeplink.example)

rm -rf "$OUT"; mkdir -p "$OUT"
san="dns:localhost,ip:$ADDR"
for h in "${HOSTS[@]}"; do san+=",dns:$h"; done
"$KEYTOOL" -genkeypair -keystore "$OUT/server.p12" -storetype PKCS12 -storepass "$PASS" \
  -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=app-host.example" \
  -ext "SAN=$san" -noprompt >/dev/null 2>&1
"$KEYTOOL" -exportcert -keystore "$OUT/server.p12" -storepass "$PASS" -alias stub -rfc \
  -file "$OUT/stub.pem" >/dev/null 2>&1
"$KEYTOOL" -importcert -keystore "$OUT/trust.p12" -storetype PKCS12 -storepass "$PASS" \
  -alias stub -file "$OUT/stub.pem" -noprompt >/dev/null 2>&1
{
  echo "127.0.0.1 localhost $(hostname)"
  echo "$ADDR ${HOSTS[*]}"
} > "$OUT/hosts"
