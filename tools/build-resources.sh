#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the aars' classes on the class path, compiles the
# app's and the aars' resources with Debian's aapt, generates the R classes, tells Robolectric where
# the resource apk is, and makes the certificate of the gateway stand-in and a trust store for it.
#   $1 = target directory, $2 = framework-res.apk
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r"

res=(-S "$base/src/main/res")
packages=()
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d "$target/classes" ; fi
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.evredex.paopao.accelerator
PROPS

if [ ! -f "$target/truststore.p12" ]; then
  keytool -genkeypair -alias gateway -keyalg RSA -keysize 2048 -validity 3650 -dname CN=pay.example \
    -ext SAN=dns:pay.example,dns:smc.example,dns:test.smc.example \
    -keystore "$target/gateway.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias gateway -keystore "$target/gateway.p12" -storepass changeit -file "$target/gateway.cer"
  keytool -importcert -noprompt -alias gateway -file "$target/gateway.cer" \
    -keystore "$target/truststore.p12" -storetype PKCS12 -storepass changeit
fi
