#!/bin/sh
# Build step called by pom.xml at generate-sources: unpacks the androidx AARs that Maven copied
# (target/aar: main, target/aar-test: tests) onto the class paths, then lets Debian's aapt compile
# src/main/res with the AARs' resources into target/resources.ap_ and write the libraries' R classes.
set -e
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
[ -f "$t/android.stamp" ] && exit 0
rm -rf "$t/aar-x" "$t/generated-sources/aapt"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"
res_args="" packages=""
for scope in aar aar-test; do
  out=$t/classes
  [ "$scope" = aar-test ] && out=$t/test-classes
  for aar in "$t/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    x=$t/aar-x/$(basename "$aar" .aar)
    mkdir -p "$x" && (cd "$x" && jar xf "$aar")
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && jar xf "$j")
    done
    if [ "$scope" = aar ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      # aapt v1 wants <item type="id"> and knows no API 31 attributes.
      find "$x/res" -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"[^>]*/>#<item name="\1" type="id"/>#g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
      res_args="$res_args -S $x/res"
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
      packages="$packages${packages:+:}$pkg"
    fi
  done
done
rm -rf "$t/classes/META-INF/"*.SF "$t/classes/META-INF/"*.RSA "$t/test-classes/META-INF/"*.SF
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res $res_args \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/aapt" \
  -F "$t/resources.ap_" --extra-packages "$packages"
# The app's own R.java is kept in src/main/java; res/values/public.xml pins its ids.
rm -f "$t/generated-sources/aapt/com/example/R.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.example
PROPS
touch "$t/android.stamp"
