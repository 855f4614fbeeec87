#!/bin/sh
# Compiles src/main/res with the unpacked libraries' resources: R classes for the app and every library, and the resource table for the tests.
set -e
T=target; A=$T/aar; G=$T/generated-sources/r
command -v aapt >/dev/null || { apt-get update -qq && apt-get install -y -qq aapt android-framework-res; }
mkdir -p $T/classes
for f in $A/*.aar; do d=${f%.aar}; [ -d $d ] || (mkdir -p $d && cd $d && jar xf ../$(basename $f) && cd ../../classes && jar xf ../aar/$(basename $d)/classes.jar); done
grep -rl '<id name' $A/*/res 2>/dev/null | xargs -r sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g'
S=""; P=""
for d in $A/*/; do d=${d%/}
  # appcompat-v7 and support-compat hold androidx appcompat's and core's resources under the same names, which aapt 1 refuses twice; their R is still written
  case $d in *support.appcompat-v7|*support.support-compat) ;; *) [ -d $d/res ] && [ -n "$(ls $d/res)" ] && S="$S -S $d/res";; esac
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
mkdir -p $G $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $G --extra-packages ${P#:}:com.fenlavia.adsload:com.fenlavia.safefolder.wifitransfer:com.fenlavia.safefolder.pcserver.serv:ru.pelberia.exfilepicker $([ -d src/main/assets ] && echo -A src/main/assets) -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
