#!/usr/bin/env bash
# Android part of the build: puts each AAR's classes on the classpath, makes R with Debian's aapt,
# builds the native stand-ins and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native
res=(-S src/main/res)
pkgs=com.ixbero.rtc:com.galnetra.magic.liveModule:app.network:share.flutter
for f in $T/aar/*.aar; do
  aar=${f%.aar}
  [ -d "$aar" ] || unzip -qo "$f" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -x 'META-INF/*' -d $T/classes
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F $T/magic.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$T/magic.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jdznews.magic
EOT
for c in $(find stubs -name '*.c' 2>/dev/null); do
  jh=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$T/native/lib$(basename "$(dirname "$c")").so" "$(dirname "$c")"/*.c
done
