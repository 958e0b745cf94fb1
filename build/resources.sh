#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin copied to target/aar:
# the classes of the main ones into target/classes, of the test ones into target/test-classes. Then
# Debian's aapt makes R for the app and for each main AAR that has resources, and target/resources.ap_,
# the resource package that Robolectric loads (see src/test/resources/com/android/tools/).
set -euo pipefail
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/test-classes target/generated-sources/r
res=() packages=()
for aar in target/aar/main/*.aar target/aar/test/*.aar; do
    [ -e "$aar" ] || continue
    dir=target/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] || continue
    case "$aar" in
        target/aar/main/*) unzip -qo "$dir/classes.jar" -d target/classes ;;
        *) unzip -qo "$dir/classes.jar" -d target/test-classes; continue ;;
    esac
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -E 's/.*<manifest[^>]*package="([^"]+)".*/\1/')")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" --auto-add-overlay ${extra:+--extra-packages "$extra"} -F target/resources.ap_
