#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): stages the Java and Kotlin sources (src/main/java
# and the stand-ins in stubs/) without the files that pom.xml leaves out (property
# build.excluded), unpacks each AAR's classes into target/classes, and runs Debian's aapt over
# the app's and the AARs' resources to make R and the resources apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/src" "$T/generated-sources/r"
mkdir -p "$T/src" "$T/classes" "$T/generated-sources/r"
cp -r src/main/java/. "$T/src/"
[ -d stubs ] && cp -r stubs/. "$T/src/"
for f in $EXCLUDED; do rm -f "$T/src/$f"; done

rm -rf "$T/aars"; mkdir -p "$T/aars"
for f in "$T"/aar-files/*.aar; do
    unzip -qo "$f" -d "$T/aars/$(basename "$f" .aar)"
done

res=() pkgs=(se.synenia.media.reader.base)
for aar in "$T"/aars/*/; do
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null; done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
        pkgs+=("$pkg")
    fi
done
# aapt (API 29) can't read two things in these AARs: mend the unpacked copies.
sed -i 's/@id\//@+id\//g' "$T"/aars/material/res/layout/material_timepicker_dialog.xml \
    "$T"/aars/material/res/layout/material_clock_period_toggle.xml 2>/dev/null || true
perl -pi -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g' \
    "$T"/aars/constraintlayout/res/values/values.xml

# Newer AARs (core 1.8, activity/fragment 1.5, lifecycle 2.5): `<id name=".."/>` is `<item type="id">` to
# this aapt, and android:lStar (API 31) becomes a plain attr of that name, so that core's R keeps
# the field ColorStateListItem_android_lStar (the value is then never set).
perl -pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g' "$T"/aars/*/res/values/values.xml
perl -pi -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/g' "$T"/aars/core/res/values/values.xml

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
