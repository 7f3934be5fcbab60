#!/usr/bin/env bash
# Build step (called by pom.xml): unpacks the AARs that Maven copied to target/aars, puts their classes
# in target/classes, and runs Debian's aapt over the app's res and every AAR's res to make R for the app
# and each library (target/generated-sources/r) and target/resources.ap_ (resources and assets) for Robolectric.
# The outputs are replaced whole, so that a compiler reading them never sees a half-written tree.
set -euo pipefail
cd "$(dirname "$0")/.."
aars=target/aars out=target/aars-unpacked gen=target/generated-sources/r
mkdir -p "$out" target/classes target/generated-sources
res=() pkgs=()
for aar in "$aars"/*.aar; do
  dir="$out/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir.tmp.$$"
    for jar in "$dir.tmp.$$"/classes.jar "$dir.tmp.$$"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    mv "$dir.tmp.$$" "$dir"
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
tmp="$gen.tmp.$$"
mkdir -p "$tmp"
aapt package -f -m --auto-add-overlay -J "$tmp" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_.$$
rm -rf "$gen"
mv "$tmp" "$gen"
mv -f target/resources.ap_.$$ target/resources.ap_
