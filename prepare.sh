# Runs in generate-sources: puts each AAR's classes on the classpath, makes R and the resource APK with aapt,
# and tells Robolectric where they are.
set -e
T=target; M=src/main; rm -rf $T/aar-x $T/generated-sources/r; mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=""; PK=""
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); mkdir -p $T/aar-x/$n; unzip -q -o $a -d $T/aar-x/$n
  [ -f $T/aar-x/$n/classes.jar ] && unzip -q -o $T/aar-x/$n/classes.jar -d $T/classes -x 'META-INF/*'
  if [ -d $T/aar-x/$n/res ] && [ -n "$(ls $T/aar-x/$n/res)" ]; then RES="$RES -S $T/aar-x/$n/res"; PK="$PK:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-x/$n/AndroidManifest.xml | head -1)"; fi
done
A=""; [ -d $M/assets ] && A="-A $M/assets"
echo "aapt: R from $M/res and the AARs' res${PK//:/ }"
aapt package -f -m --auto-add-overlay -M $M/AndroidManifest.xml -S $M/res $A $RES -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages ${PK#:} -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.bridenia.creadit2018\n' "$PWD/$T/resources.ap_" "$PWD/$M/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
# compile-time view of the Android API without the hidden Context.getUserId(), which mApp's static getUserId() would clash with
ALL=$(ls $PWD/$T/android-all/android-all-*.jar)
rm -rf $T/android-api && mkdir -p $T/android-api && (cd $T/android-api && unzip -q "$ALL" android/content/Context.class android/content/ContextWrapper.class && LC_ALL=C perl -pi -e 's/getUserId\b/getUserIX/g' android/content/Context.class android/content/ContextWrapper.class)
