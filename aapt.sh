#!/bin/sh
# Unpacks the aar libraries and runs aapt: R for the app and its resource packages, and the
# resource package Robolectric loads (target/resources.ap_).
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
RES="" PKGS=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
for a in $T/test-aar/*.aar; do
  [ -f "$a" ] || continue
  unzip -p "$a" classes.jar > $T/tmp.jar && unzip -qo $T/tmp.jar -d $T/test-classes; rm -f $T/tmp.jar
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "${PKGS#:}:obvatro.visualizer.screen.res:obvatro.noitification.res:obvatro.message.box.helper.res:com.solmeno.dowloadfilehepler"
