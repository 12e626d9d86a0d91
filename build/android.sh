#!/usr/bin/env bash
# Build step for the Android parts Maven can't do: takes classes and res/ out of the AARs,
# makes R and the resources apk with Debian's aapt, compiles the AIDL with Debian's aidl,
# and tells Robolectric where the resources apk is.
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
if ! command -v aapt >/dev/null || ! command -v aidl >/dev/null || [ ! -f "$framework" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res aidl >/dev/null
fi
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/generated-sources/aidl"
res_args=(); pkgs=()
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
      done
    fi
    # the androidx parts are there for their classes only
    case $(basename "$dir") in androidx.*) continue ;; esac
    if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" --auto-add-overlay --extra-packages "$extra" \
  -I "$framework" -F "$target/resources.ap_"
for f in $(find "$base/src/main/aidl" -name '*.aidl' 2>/dev/null); do
  aidl -I "$base/src/main/aidl" -o "$target/generated-sources/aidl" "$f"
done
printf 'android_resource_apk=%s\nandroid_custom_package=com.briviza.ccestatemanagement\n' "$target/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
