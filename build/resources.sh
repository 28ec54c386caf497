#!/bin/sh
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes on the class path (target/classes; Robolectric's own AAR goes to
# target/test-classes), and runs aapt once to make R and the resource package target/resources.ap_.
# Usage: build/resources.sh <basedir> <application id> <framework-res.apk>
set -e
base="$1"; appid="$2"; framework="$3"
target="$base/target"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_dirs=""
packages="com.dh.library:com.king.stone.area:com.king.stone.food:com.king.stone.handover:com.king.stone.history:com.king.stone.ksb:com.king.stone.ksc:com.king.stone.kss:com.king.stone.launch:com.king.stone.member:com.king.stone.order:com.king.stone.ordering:com.king.stone.printer:com.king.stone.setting:com.king.stone.settle:com.king.stone.supplier:com.king.stone.supply:com.king.stone.sync:com.king.stone.user:com.king.stone.vicescreen:com.king.stone.warehouse"
for aar in "$target"/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  case "$(basename "$dir")" in
    androidx.test*) out="$target/test-classes" ;;
    *) out="$target/classes" ;;
  esac
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && jar xf "$j")
  done
  rm -rf "$out/META-INF"
  if [ -d "$dir/res" ]; then
    res_dirs="$res_dirs -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
sed "s/package=\"com.king.stone\"/package=\"$appid\"/; s/com.king.stone.fileprovider/$appid.fileprovider/" "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$target/AndroidManifest.xml" -S "$base/src/main/res" $res_dirs \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --custom-package com.king.stone --extra-packages "$packages"
# The supply program (application id com.king.stone.supply) for tests that run as it in any build
# (@RunWith(SupplyTestRunner.class)): its own manifest and resource package, the same resource ids.
supply=com.king.stone.supply
mkdir -p "$target/supply"
sed "s/package=\"com.king.stone\"/package=\"$supply\"/; s/com.king.stone.fileprovider/$supply.fileprovider/" "$base/src/main/AndroidManifest.xml" > "$target/supply/AndroidManifest.xml"
aapt package -f --auto-add-overlay -M "$target/supply/AndroidManifest.xml" -S "$base/src/main/res" $res_dirs \
  -I "$framework" -F "$target/supply/resources.ap_"
cat > "$target/test-classes/com/android/tools/supply_test_config.properties" <<PROPS
android_resource_apk=$target/supply/resources.ap_
android_merged_manifest=$target/supply/AndroidManifest.xml
android_custom_package=com.king.stone
PROPS
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$target/AndroidManifest.xml
android_custom_package=com.king.stone
PROPS
