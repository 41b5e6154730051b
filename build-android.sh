#!/bin/bash
# Run by Maven (generate-sources): unpacks the Android libraries that target/libs holds,
# puts their classes on the class path, compiles the resources with Debian's aapt into R
# classes and a resource apk, and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")"
T=target
GEN=$T/generated-sources/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $GEN $T/resources.ap_
mkdir -p $T/aar $T/classes $T/test-classes $GEN/r $GEN/pulltorefresh $GEN/test-config/com/android/tools

RES_ARGS=(-S src/main/res)
EXTRA=com.handmark.pulltorefresh.library
for aar in $T/libs/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    out=$T/classes
    case $name in androidx.test.*) out=$T/test-classes ;; esac
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }; done
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        RES_ARGS+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        EXTRA="$EXTRA:$pkg"
    fi
done

ptr=$T/aar/pulltorefresh
unzip -q -o $T/libs/*pulltorefresh*.apklib -d $ptr
cp -r $ptr/src/. $GEN/pulltorefresh/
RES_ARGS+=(-S $ptr/res)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" \
    -I $FRAMEWORK -J $GEN/r -F $T/resources.ap_ --extra-packages "$EXTRA" 2>&1 \
    | grep -v "warning: string '.*' has no default translation" || true
[ -f $T/resources.ap_ ] || { echo "aapt failed" >&2; exit 1; }

cat > $GEN/test-config/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dormemex.leeanlian
EOF
