#!/usr/bin/env bash
# Resource step of the Maven build (called by maven-antrun-plugin in generate-sources).
# 1. unpacks each AAR that Maven copied to target/aars and puts its classes into target/classes;
# 2. runs Debian's aapt over src/main/res and every AAR's res, making target/app.ap_
#    and the R classes of the app, of the packages the code imports R from and of the AARs;
# 3. writes the app's BuildConfig (the flavor set in pom.xml, the build time);
# 4. writes com/android/tools/test_config.properties so that Robolectric loads them.
set -euo pipefail
target="$1"
flavor="${2:-halk}"
aars="${AARS:-$target/aars}"
classes="$target/classes"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
app_package=ru.garvefen.mobilebank.halkbank3
own_packages=ru.garvefen.module.components.payment:ru.garvefen.module.fingerprint:ru.garvefen.mobilebanksdk

mkdir -p "$classes" "$gen"
# A class that stubs/java stands in for is not taken from the AAR.
stubbed=('META-INF/*')
while IFS= read -r stub; do
  stubbed+=("${stub%.java}.class" "${stub%.java}\$*.class")
done < <(cd stubs/java && find . -name '*.java' | sed 's|^\./||')
res_args=()
packages="$own_packages"
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  [ -d "$dir" ] || { mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar"); }
  if [ -f "$dir/classes.jar" ]; then
    (cd "$classes" && unzip -qqo "$dir/classes.jar" -x "${stubbed[@]}")
  fi
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$classes" && unzip -qqo "$jar" -x "${stubbed[@]}")
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages="$packages:$package"
  fi
done

rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -I "$framework" \
  --extra-packages "$packages" \
  -J "$gen" \
  -F "$target/app.ap_"

build_config="$gen/${app_package//.//}/BuildConfig.java"
cat > "$build_config" <<JAVA
package $app_package;

/** Build configuration, written by build/resources.sh from pom.xml's properties. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "$app_package";
    public static final String FLAVOR = "$flavor";
    public static final long BUILD_TIME = $(date +%s)000L;
}
JAVA

config="$target/test-config/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_resource_apk=$target/app.ap_
android_custom_package=$app_package
PROPS
