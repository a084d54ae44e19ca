#!/usr/bin/env bash
# Called by the Maven build (maven-antrun-plugin, generate-sources). Explodes the AARs that Maven
# resolved, puts their classes on the main and test class paths, and runs Debian's aapt to make R
# for the app and each library package, and the resource apk that Robolectric loads.
# Environment: REPO (local Maven repository), MAIN_AARS and TEST_AARS (space-separated AAR paths),
# FRAMEWORK_RES (Debian's framework-res.apk).
set -euo pipefail
explode() { # $1: target folder, $2: AAR paths; one folder each, named by groupId and artifactId
    local f rel
    for f in $2; do
        rel=${f#"$REPO"/}
        mkdir -p "$1/$(dirname "$(dirname "$rel")")"
        unzip -o -q "$f" -d "$1/$(dirname "$(dirname "$rel")")"
    done
    find "$1" \( -name classes.jar -o -path '*/libs/*.jar' \) -print0 |
        xargs -0 -r -n1 -I{} unzip -o -q {} -d "$3" -x 'META-INF/*'
}
rm -rf target/aar target/aar-test
explode target/aar "$MAIN_AARS" target/classes
explode target/aar-test "$TEST_AARS" target/test-classes

res=()
pkgs=()
for manifest in $(find target/aar -name AndroidManifest.xml | sort); do
    d=$(dirname "$manifest")
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(grep -o '\bpackage="[^"]*' "$manifest" | head -1 | cut -d'"' -f2)")
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_

mkdir -p target/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > target/test-classes/com/android/tools/test_config.properties
