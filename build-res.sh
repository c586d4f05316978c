#!/usr/bin/env bash
# Called by the pom (generate-sources): unpacks the aars that Maven copied into target/aar,
# puts their classes beside the app's (main) or the tests' (test), generates R for the app
# and each library with Debian's aapt, and makes the stand-in backend's TLS certificate.
set -euo pipefail
T=target
res=() pkgs=()
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
for kind in main test; do
  for a in $T/aar/$kind/*.aar; do
    d=$T/aar/x/$(basename "$a" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
    out=$T/classes; [ $kind = test ] && out=$T/test-classes
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
    [ $kind = main ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
[ -f $T/stubs.p12 ] || keytool -genkeypair -keystore $T/stubs.p12 -storetype PKCS12 -storepass stubpass \
  -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=app-host.example \
  -ext SAN=dns:app-host.example,dns:shopfront.example,dns:shop.example,dns:loadgateway.example,dns:www.loadgateway.example,dns:maps.googleapis.com
