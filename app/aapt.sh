#!/usr/bin/env bash
# Makes R (the app's and each AAR's package) and the binary resources with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd); root=$(dirname "$app"); out="$app/target"
aars="$root/tools/android-libs/target/aar"
args=(); pkgs=()
for d in "$aars"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
mkdir -p "$out/generated-sources/r" "$out/assets" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}" \
  -S "$root/src/main/res" "${args[@]}" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$out/assets
android_custom_package=com.brataza.app
PROPS
