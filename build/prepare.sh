#!/bin/sh
# Called by Maven (pom.xml, antrun). Maven puts no AAR on a class path, so this unpacks them:
#   main: the app's AARs into target/classes, R.java and the resource apk by aapt, libndktest.so by gcc
#   test: Robolectric's own AARs into target/test-classes, and the test_config.properties naming the apk
# $1 = main | test, $2 = java.home
set -e
T=target
unpack() { # $1 = folder of AARs, $2 = class folder
    for a in "$1"/*.aar; do
        d=$T/aar/$(basename "$a" .aar)
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2"; fi
        done
    done
}
if [ "$1" = main ]; then
    mkdir -p $T/classes $T/generated-sources/r $T/native
    unpack $T/aars/main $T/classes
    res="-S src/main/res"; pkgs=""
    for d in $T/aar/*; do
        case "$d" in *androidx.test*) continue;; esac
        [ -d "$d/res" ] && res="$res -S $d/res"
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        pkgs="$pkgs${pkgs:+:}$p"
    done
    aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk $res --extra-packages "$pkgs" \
        -J $T/generated-sources/r -F $T/xplorer.ap_
    gcc -shared -fPIC -I"$2/include" -I"$2/include/linux" -o $T/native/libndktest.so stubs/ndktest.c
else
    mkdir -p $T/test-classes/com/android/tools
    unpack $T/aars/test $T/test-classes
    echo "android_resource_apk=$(pwd)/$T/xplorer.ap_" > $T/test-classes/com/android/tools/test_config.properties
fi
