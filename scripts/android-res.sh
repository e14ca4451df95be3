#!/usr/bin/env bash
# Does the Android build steps Maven has no plugin for: puts the AARs' classes on the class path,
# links src/main/res with the libraries' resources by Debian's aapt v1, and tells Robolectric where
# the manifest and resources are. Usage: android-res.sh <build dir>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
b=$1
fw=/usr/share/android-framework-res/framework-res.apk

unpack() { # <aar dir> <classes dir>
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d="$b/aar/$(basename "$aar" .aar)"
        rm -rf "$d" && mkdir -p "$d" "$2"
        unzip -q -o "$aar" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*'
        done
    done
    return 0
}
unpack "$b/aar-files/main" "$b/classes"
unpack "$b/aar-files/test" "$b/test-classes"

# aapt v1 reads neither <id name=".."/> nor a format on attributes of the android namespace.
res=()
for d in $(ls -d "$b"/aar/*/res 2>/dev/null | sort); do
    for f in "$d"/values*/*.xml; do
        [ -e "$f" ] || continue
        perl -0pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
            s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
            s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g' "$f"
    done
    res+=(-S "$d")
done
# Library layouts use @id/x before any @+id/x: declare every id of their R.txt.
mkdir -p "$b/ids/values"
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    cat "$b"/aar/*/R.txt 2>/dev/null | awk '$2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
    echo '</resources>'
} > "$b/ids/values/ids.xml"

pkgs=androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.constraintlayout.widget
pkgs=$pkgs:androidx.coordinatorlayout:androidx.core:androidx.drawerlayout:androidx.fragment
pkgs=$pkgs:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate
pkgs=$pkgs:androidx.startup:androidx.swiperefreshlayout:androidx.transition:androidx.viewpager2:androidx.work
pkgs=$pkgs:com.google.android.material
gen="$b/aapt-gen"
rm -rf "$gen" "$b/generated-sources/r" && mkdir -p "$gen" "$b/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$fw" \
    -S "$root/src/main/res" "${res[@]}" -S "$b/ids" -J "$gen" --extra-packages "$pkgs" \
    -F "$b/resources.ap_"
# The app's R.java and androidx.viewpager's are part of the sources.
rm -f "$gen/com/cymevia/stock/R.java"
cp -r "$gen"/. "$b/generated-sources/r/"

mkdir -p "$b/test-classes/com/android/tools"
cat > "$b/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$b/resources.ap_
android_custom_package=com.cymevia.stock
EOF
