#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources). Needs Debian packages aapt, android-framework-res, unzip.
# Unpacks the AARs listed in target/aar-order.txt to target/aar/<name>/ (antrun later unzips their classes), patches
# their res for aapt v1, runs aapt (-> target/resources.ap_ + R.java for the app, every AAR package and the extra
# packages), writes target/merged/AndroidManifest.xml and Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
BASEDIR=$1 BUILD=$2 APP_PACKAGE=$3 EXTRA_PACKAGES=$4 MIN_SDK=$5 TARGET_SDK=$6
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do command -v $tool >/dev/null || { echo "missing $tool: apt-get install aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f $FRAMEWORK_RES ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$BUILD/aar" "$BUILD/generated-sources/r" "$BUILD/merged"
mkdir -p "$BUILD/aar" "$BUILD/generated-sources/r" "$BUILD/merged" "$BUILD/test-classes/com/android/tools"

res_args=() packages=()
# aapt: the first -S wins. App res first, then AARs in Maven's resolution order (declared deps before their own deps)
while read -r aar; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$BUILD/aar/$name
  unzip -q -o "$aar" -d "$dir"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # AARs are built for aapt2; rewrite the two constructs aapt v1 rejects in their merged values files:
    #   <id name="x"/>                           -> <item type="id" name="x"/>
    #   <attr format="..." name="android:foo"/>  -> <attr name="android:foo"/>   (framework attrs can't be redefined)
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    #   "@id/x" in layouts etc. (forward references that aapt2 accepts) -> "@+id/x"
    find "$dir/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done < <(tr ':' '\n' < "$BUILD/aar-order.txt")

manifest=$BUILD/merged/AndroidManifest.xml
if grep -q '<uses-sdk' "$BASEDIR/src/main/AndroidManifest.xml"; then
  cp "$BASEDIR/src/main/AndroidManifest.xml" "$manifest"
else
  sed "0,/<application/s//<uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\" \/>\n    <application/" \
    "$BASEDIR/src/main/AndroidManifest.xml" > "$manifest"
fi

set -x
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  -A "$BASEDIR/src/main/assets" \
  -J "$BUILD/generated-sources/r" \
  -F "$BUILD/resources.ap_"
set +x
# One R class per package that code refers to: the app's, every AAR's own (their classes.jar have no R) and the extra ones.
# Same content as aapt --extra-packages, but that option makes aapt1 take 13 s instead of 1 s; also drop aapt's ~3 MB of
# javadoc per R.java, which makes javac ~2x faster.
app_r=$BUILD/generated-sources/r/${APP_PACKAGE//.//}/R.java
sed -i -E '/^[[:space:]]*\/\*\*/,/\*\//d' "$app_r"
for pkg in $(printf '%s\n' "${packages[@]}" $(tr ':' ' ' <<<"$EXTRA_PACKAGES") | grep -vx "$APP_PACKAGE" | sort -u); do
  mkdir -p "$BUILD/generated-sources/r/${pkg//.//}"
  sed "s/^package $APP_PACKAGE;/package $pkg;/" "$app_r" > "$BUILD/generated-sources/r/${pkg//.//}/R.java"
done

cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$BUILD/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
