#!/bin/sh
# Does the Android build steps Maven has no plugin for: unpacks the AARs that
# dependency:copy-dependencies put in target/aar/{main,test}, puts their classes.jar on the
# class path, and runs Debian's aapt once for the R classes and the resource package.
set -e
target="$1"
base="$2"
unpack() {
    for aar in "$target/aar/$1"/*.aar; do
        [ -f "$aar" ] || continue
        dir="$target/aar/unpacked/$(basename "$aar" .aar)"
        mkdir -p "$dir" "$2"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "$dir/classes.jar"); fi
    done
}
rm -rf "$target/aar/unpacked"
unpack main "$target/classes"
unpack test "$target/aar-test-classes"
res="-S $base/src/main/res"
packages="com.lorriria.sdk:com.huang.pyy.mododriverlibrary"
for dir in "$target"/aar/unpacked/*; do
    [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ] || continue
    case "$dir" in */monitor-*) continue ;; esac
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
    $res -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_" --extra-packages "$packages"
