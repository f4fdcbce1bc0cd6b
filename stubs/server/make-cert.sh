#!/bin/sh
# Makes the stand-in backend's TLS certificate for app.example and a PKCS12 trust store holding it:
#   <target-dir>/stub-cert/cert.pem, key.pem (for server.py --cert-dir) and <target-dir>/stub-truststore.p12 (changeit).
set -e
dir=${1:?usage: make-cert.sh <target-dir>}
[ -f "$dir/stub-cert/cert.pem" ] && [ -f "$dir/stub-truststore.p12" ] && exit 0
mkdir -p "$dir/stub-cert"
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=app.example -addext subjectAltName=DNS:app.example \
  -keyout "$dir/stub-cert/key.pem" -out "$dir/stub-cert/cert.pem" 2>/dev/null
rm -f "$dir/stub-truststore.p12"
keytool -importcert -noprompt -alias appexample -file "$dir/stub-cert/cert.pem" \
  -keystore "$dir/stub-truststore.p12" -storetype PKCS12 -storepass changeit
