#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes in target/classes and makes
# R (target/generated-sources/r) and Robolectric's resource apk (target/resources.ap_) with aapt.
set -euo pipefail
cd "$(dirname "$0")"
out=target/classes gen=target/generated-sources/r
mkdir -p "$out" "$gen"
res=() packages=""
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1):
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets -J "$gen" -F target/resources.ap_ --extra-packages "$packages"
