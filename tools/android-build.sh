#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): unpacks the AARs onto the class path,
# runs Debian's aapt over the app's resources and every AAR's, writes R (and R2 copies) and
# the resource package Robolectric reads.
set -euo pipefail
BASE=$1; TARGET=$2; AARS=$TARGET/aars; RDIR=$TARGET/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.torderix.msx.kmb
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "android-build: needs Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
rm -rf "$RDIR"; mkdir -p "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$RDIR"
RES_ARGS=(); PKGS=()
for scope in main test; do
  [ -d "$AARS/$scope" ] || continue
  out=$TARGET/classes; [ $scope = test ] && out=$TARGET/test-classes
  for aar in "$AARS/$scope"/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
    rm -f "$out/META-INF/MANIFEST.MF"
    if [ $scope = main ]; then
      [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
      [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
# packages whose R the app's code imports
APP_R=(com.torderix com.torderix.metro com.torderix.metro.authid com.torderix.metro.basebiz com.torderix.metro.bwtadui
  com.torderix.metro.message com.torderix.metro.ridecode com.torderix.metro.ridecodebysdk com.torderix.metro.scene
  com.torderix.metro.userinfo com.torderix.metro.usermanager com.torderix.metro.wallet com.torderix.pekeyboard
  com.torderix.share torderix.com.bwtonpay)
PKGS+=("${APP_R[@]}")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" -I "$FW" -J "$RDIR" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)" -F "$TARGET/resources.ap_"
# R2 copies for the packages that import R2 (ButterKnife library style)
for p in $(grep -rhoE 'import ([a-z0-9_]+\.)+R2;' "$BASE/src/main/java" | sed 's/import //; s/\.R2;//' | sort -u); do
  d=$RDIR/${p//.//}; [ -f "$d/R.java" ] || continue
  sed 's/^public final class R {/public final class R2 {/' "$d/R.java" > "$d/R2.java"
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' "$BASE/src/main/AndroidManifest.xml" \
  "$TARGET/resources.ap_" "$APP_PKG" > "$TARGET/test-classes/com/android/tools/test_config.properties"
