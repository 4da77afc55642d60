#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs' classes, links the app's and the AARs'
# resources with Debian's aapt, compiles the R classes and writes Robolectric's test config.
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk          # API 29; aapt cannot read android-all
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
T=target; GEN=$T/generated-sources/aapt
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf "$GEN" && mkdir -p "$GEN" $T/classes $T/test-classes/com/android/tools
res=(-S src/main/res); pkgs=()
for a in $T/aars/*/*.aar; do
  d=${a%.aar}/; [ -d "$d" ] || unzip -qo "$a" -d "$d"
  case "$d" in $T/aars/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  # the old support library (there only for OneSignal 3.x) has attrs that clash with androidx's:
  # link only androidx's resources; its R classes still come through --extra-packages
  case "$d" in */com.android.support.*|*/android.arch.*) ;;
    *) [ -n "$(ls -A "$d"res 2>/dev/null)" ] && res+=(-S "${d}res") ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$p" ] && [ -s "$d"R.txt ] && pkgs+=("$p")
done
rm -f $T/aars/*/*.aar       # copy-dependencies copies the current set again next time
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app" | paste -sd:)
# the first -S wins on duplicates: the app's resources first; --auto-add-overlay adds the rest
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$FW" --extra-packages "$extra" -J "$GEN" -F $T/resources.ap_
find "$GEN" -name R.java > $T/r-sources.txt
"${JAVA_HOME:+$JAVA_HOME/bin/}javac" -nowarn -encoding UTF-8 -d $T/classes @$T/r-sources.txt
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$app
P
