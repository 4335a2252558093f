#!/bin/bash
# Generates the R classes of the app, the chat kit packages and the library packages with
# Debian's aapt, from src/main/res and the AARs' res that ../androidlibs laid out, and packages
# the same resources into the APK Robolectric loads. Usage: aapt.sh <repo root> <target dir>
set -e
root="$1"; target="$2"; libs="$root/androidlibs/target"
kit=com.tencent.qcloud.tuicore:com.tencent.qcloud.tuikit.tuichat:com.tencent.qcloud.tuikit.tuicontact:com.tencent.qcloud.tuikit.tuiconversation:com.tencent.qcloud.tuikit.tuigroup
packages="$(paste -sd: "$libs/aar-packages.txt"):$kit"
args=()
for res in "$libs"/aar-res/*; do args+=(-S "$res"); done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${args[@]}" -A "$root/src/main/assets" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/app-res.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/app-res.apk
android_custom_package=com.welvozo.lanma
PROPS
