#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that Maven resolved (it puts none on a class
# path), runs aapt over the app's resources and theirs to make R and the resource table, and
# writes the config that Robolectric reads to find them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/aapt
read_list() { IFS=: read -r -a "$1" < "$2" || true; }
read_list main $t/aars-main.txt
read_list all $t/aars-test.txt
res=() pkgs=()
for aar in "${all[@]}"; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
  out=$t/test-classes
  for m in "${main[@]}"; do [ "$m" = "$aar" ] && out=$t/classes; done
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/aapt ${extra:+--extra-packages "$extra"} -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=access.valley.studio.selfie.camera
PROPS
