#!/bin/sh
# Unpacks each AAR (one folder each) and puts its classes into target/classes, then compiles
# src/main/res, the AARs' res and src/main/assets with Debian's aapt into target/app.ap_,
# generates R for the app and each library package, and tells Robolectric where they are
# (com/android/tools/test_config.properties on the test class path).
set -e
top=$(pwd)
res="-S src/main/res"
pkgs=""
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
for f in target/aars/*.aar; do
    dir=${f%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && (cd "$dir" && jar xf "$top/$f")
        [ -f "$dir/classes.jar" ] && (cd target/classes && jar xf "$top/$dir/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/app.ap_ --extra-packages "${pkgs#:}"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$top/target/app.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.pribeza.dotech.istatussaver
PROPS
