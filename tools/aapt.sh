#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path (target/classes)
# and links the app's resources with theirs into target/resources.ap_ and R.java (aapt 1).
# Usage: aapt.sh <basedir> <target dir> <framework-res.apk>
set -e
base="$1"; target="$2"; framework="$3"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-x"
res=""; pkgs="com.zalvodex.imageselector:com.zalvodex.awssyncex"
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$j" ] && (cd "$target/classes" && jar xf "$j")
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
    res="$res -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  fi
done
rm -rf "$target/classes/META-INF"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  -I "$framework" --extra-packages "$pkgs" -J "$target/generated-sources/r" -F "$target/resources.ap_"
