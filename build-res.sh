#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R.java and the resource apk with Debian's aapt.
# Arguments: the main AARs, the test AARs (file names without .aar, as copied to target/aar).
set -euo pipefail
cd "$(dirname "$0")"
unpack() { mkdir -p "$2"; for a in $1; do (cd "$2" && unzip -qo "$OLDPWD/target/aar/$a.aar" classes.jar && unzip -qqo classes.jar -x "META-INF/*" 2>/dev/null; rm classes.jar); done; }
unpack "$1" target/classes
unpack "$2" target/test-classes
mkdir -p target/generated-sources/r target/test-classes/com/android/tools target/aar-res/recyclerview
# RecyclerView reads its own R.styleable when inflated from a layout: compile its resources beside ours
(cd target/aar-res/recyclerview && unzip -qo ../../aar/recyclerview-v7-28.0.0.aar 'res/*')
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -S target/aar-res/recyclerview/res --extra-packages android.support.v7.recyclerview -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" \
  > target/test-classes/com/android/tools/test_config.properties
