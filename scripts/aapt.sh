#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks each AAR that Maven copied to target/aars/<artifactId>.aar: its classes
# go into target/classes (so kotlinc, javac and the tests see them), its res/ to aapt. aapt makes R.java (final ids)
# for the app and for each library whose classes read their own R, and target/app.apk for Robolectric, which finds
# it through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=()
for a in "$T"/aars/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -q "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$d/classes"; fi
  done
  if [ -d "$d/classes" ]; then cp -rp "$d/classes/." "$T/classes/"; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  if grep -rqa "${p//.//}/R\\$" "$d/classes" 2>/dev/null; then pkgs+=("$p"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A src/main/assets -J "$T/generated-sources/r" -F "$T/app.apk" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.obdeno.suanshu
PROPS
