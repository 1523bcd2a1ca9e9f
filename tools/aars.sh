#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, links the app's
# resources with Debian's aapt into target/resources.ap_ and R, and writes Robolectric's config.
# Usage: aars.sh BASEDIR TARGET "COMPILE_AARS" "TEST_AARS"
set -e
base=$1 target=$2 aars=$3 test_aars=$4
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # unpack AAR into its folder, its jars into $2
  local dir="$target/aars/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$1" -d "$dir"
    # This aapt can't read the <id name="x"/> shorthand.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' {} + 2>/dev/null || true
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
  done
  echo "$dir"
}

res_args=() packages=()
for aar in $aars; do
  dir=$(unpack "$aar" "$target/classes")
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $test_aars; do
  unpack "$aar" "$target/test-classes" > /dev/null
done

# android:lStar (API 31) is newer than Debian's framework: a tiny 'android' package declares it
# with its real id.
lstar="$target/lstar"
mkdir -p "$lstar/res/values"
echo '<manifest package="android"/>' > "$lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$lstar/res/values/lstar.xml"
aapt package -f -x -M "$lstar/AndroidManifest.xml" -S "$lstar/res" -I "$framework" -F "$lstar/lstar.apk"

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I "$framework" -I "$lstar/lstar.apk" -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lanlevan.player.callertune.latest.plse
PROPS

# A self-signed certificate for the content server stand-in's https host, trusted by the tests.
stubs="$target/stubs"
if [ ! -f "$stubs/truststore.p12" ]; then
  mkdir -p "$stubs"
  keytool -genkeypair -keystore "$stubs/keystore.p12" -storetype PKCS12 -storepass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=ringtone-data.example -ext SAN=dns:ringtone-data.example 2>/dev/null
  keytool -exportcert -keystore "$stubs/keystore.p12" -storepass changeit -alias server -file "$stubs/server.cer"
  keytool -importcert -noprompt -keystore "$stubs/truststore.p12" -storetype PKCS12 -storepass changeit -alias server -file "$stubs/server.cer"
fi
