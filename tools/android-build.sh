#!/usr/bin/env bash
# The Android steps of the Maven build (there is no Android Gradle plugin here):
# AAR classes onto the class paths, resources compiled by Debian's aapt into R classes
# and the resources APK that Robolectric reads.
set -euo pipefail
base=$1 target=$2
cd "$base"
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/aapt" "$target/generated-sources/aapt"

# unpack AARS_DIR CLASSES_DIR: unzips each AAR once (its resources rewritten for aapt v1),
# then its classes into CLASSES_DIR; prints the res dirs that hold resources
unpack() {
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$unpacked/$(basename "$aar" .aar)
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      [ -d "$dir/res" ] && java tools/AndroidRes.java fix "$dir/res"
      touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$2" || [ $? -eq 1 ]
    done
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && echo "$dir"
  done
  return 0
}

mapfile -t libs < <(unpack "$target/aar/main" "$target/classes")
unpack "$target/aar/test" "$target/test-classes" > /dev/null

args=(-S src/main/res -S stubs/res)
for lib in "${libs[@]}"; do args+=(-S "$lib/res"); done
rm -rf "$target/generated-sources/aapt"/*
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${args[@]}" \
  -I "$framework" -J "$target/generated-sources/aapt" --output-text-symbols "$target/aapt" \
  -F "$target/aapt/resources.ap_"
java tools/AndroidRes.java rgen "$target/aapt/R.txt" "$target/generated-sources/aapt" "${libs[@]}"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/aapt/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.t.android_smartfitness
PROPS
