#!/usr/bin/env bash
# Unpacks the support-library AARs into the class path and makes R (and the resource APK that
# Robolectric loads) from src/main/res with Debian's aapt. Called by the pom in generate-sources.
set -e; cd "$(dirname "$0")/.."; T=target
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
S="-S src/main/res"
# The R classes under the TVS SDK's own names (its files import these), made from the same res/.
# com.actionbarsherlock: the R BulbLayerView imports.
P=":tvs.res:sdk.res:com.tencent.ai.tvs:com.actionbarsherlock"
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$a")")
  [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "../../$d/classes.jar")
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -s "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S $A \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r ${P:+--extra-packages ${P#:}} -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties
mkdir -p $T/test-classes
for a in $T/test-aar/*.aar; do [ -f "$a" ] && (cd $T/test-classes && unzip -qo "../../$a" classes.jar && jar xf classes.jar && rm classes.jar); done
exit 0
