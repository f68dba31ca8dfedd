#!/usr/bin/env bash
# Unpacks the aar libraries and builds the resource package and R classes with Debian's aapt.
set -e
T=${1:-target}
rm -rf $T/aar; mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES="-S src/main/res"; PKGS=""
for a in $T/aars/*.aar; do
    n=$(basename $a .aar); mkdir -p $T/aar/$n; unzip -q -o $a -d $T/aar/$n
    case $n in androidx.test.*) unzip -q -o $T/aar/$n/classes.jar -d $T/test-classes -x 'META-INF/*'; continue;; esac
    # exit code 11: a classes.jar that holds nothing but META-INF
    if [ -f $T/aar/$n/classes.jar ]; then unzip -qq -o $T/aar/$n/classes.jar -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    if [ -d $T/aar/$n/res ] && [ -n "$(ls $T/aar/$n/res)" ]; then
        RES="$RES -S $T/aar/$n/res"
        p=$(grep -o 'package="[^"]*"' $T/aar/$n/AndroidManifest.xml | cut -d'"' -f2); PKGS="$PKGS:$p"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets $RES \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages ${PKGS#:}
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.lormenix.hologramclockwidget
P
