#!/usr/bin/env bash
# Does for Maven what the Android build would: unpacks the aars that Maven resolved (their classes go on
# the class paths, their resources to aapt) and compiles src/main/res with Debian's aapt into
# target/resources.ap_ and the R classes of every library. The app's own R is src/main/java's.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; gen=$t/generated-sources/r
rm -rf "$t/aar" "$gen"
mkdir -p "$t/aar" "$gen" "$t/classes" "$t/test-classes"
main=":$(cat "$t/aars-main.txt"):"
res=(); packages=()
for aar in $(tr ':' ' ' < "$t/aars-test.txt"); do
  dir=$t/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [[ $main == *":$aar:"* ]]; then
    classes=$t/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  else
    classes=$t/test-classes
  fi
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$classes"; fi
done
# aapt v1 takes no <id name="..."/>: write it as an item.
find "$t/aar" -path '*/res/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen" -F "$t/resources.ap_"
rm "$gen/com/briderex/chatglm/R.java" "$gen/androidx/lifecycle/viewmodel/savedstate/R.java"
