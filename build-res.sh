#!/bin/bash
# Puts the classes of each AAR ($1, a class path) into target/classes and makes R and
# target/resources.ap_ with aapt from the app's and the AARs' resources, for javac and Robolectric.
set -e
t=target
mkdir -p $t/aar $t/generated-sources/r $t/classes/com/android/tools
res=() packages=() n=0
for aar in ${1//:/ }; do
    n=$((n + 1)) && d=$t/aar/$n && rm -rf $d && unzip -qo "$aar" -d $d
    for jar in $d/classes.jar $d/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    [ -d $d/res ] && res+=(-S $d/res)
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
    "$PWD/$t/resources.ap_" > $t/classes/com/android/tools/test_config.properties
