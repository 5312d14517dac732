#!/bin/bash
# Run by `mvn` (generate-sources): unpacks the aars that copy-dependencies put in target/aar,
# puts their classes in target/classes, runs Debian's aapt for the R classes of the app and of
# the libraries and for the resource apk that Robolectric reads, and makes the key pair of the
# SMS gateway stand-in (stubs/java/stubs/SmsGateway.java).
set -e
base=$PWD
cd target
mkdir -p classes test-classes/com/android/tools generated-sources/r
S= P=
for a in aar/*.aar; do
  d=aars/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$base/target/$a")
  if [ -f "$d/classes.jar" ]; then (cd classes && jar xf "../$d/classes.jar"); fi
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
aapt package -f -m -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $S \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --extra-packages "${P#:}" -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$base/target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=aadhaar.maker.prank
END
[ -f stubs.jks ] || keytool -genkeypair -keystore stubs.jks -storepass stubpass -alias msg91 -keyalg RSA \
  -dname CN=control.msg91.com -ext SAN=dns:control.msg91.com -validity 3650
