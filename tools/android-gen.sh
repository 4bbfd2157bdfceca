#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): compiles src/main/res with Debian's aapt together
# with the libraries' own res/ (unpacked under target/aar), so that the app's R and each library's R
# exist; writes BuildConfig and BR where the Android tools would, and the properties Robolectric
# reads to find the compiled resources and the manifest.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t=$top/target
gen=$t/generated-sources/android
res_apk=$t/resources.ap_
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$top/src/main/AndroidManifest.xml" | head -1)

rm -rf "$gen"
mkdir -p "$gen"
lib_res=()
packages=()
for aar in "$t"/aar/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # aapt v1 predates the short <id name=".."/> form that newer libraries write.
    grep -rl '<id name=' "$aar/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g' || true
    lib_res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
# The data binding runtime reads its ids from these two R classes.
packages+=(androidx.databinding.library androidx.databinding.library.baseAdapters)
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" \
  -S "$top/src/main/res" "${lib_res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I "$framework" -J "$gen" -F "$res_apk"

pkg_dir=$gen/$(echo "$app_pkg" | tr . /)
cat > "$pkg_dir/BuildConfig.java" <<JAVA
package $app_pkg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "$app_pkg";
  public static final String BUILD_TYPE = "${BUILD_TYPE:-release}";
  public static final String LOG_LEVEL = "${LOG_LEVEL:-2}";
}
JAVA
cat > "$pkg_dir/BR.java" <<JAVA
package $app_pkg;

public class BR {
  public static final int _all = 0;
  public static final int manager = 1;
}
JAVA

props=$t/generated-test-resources/android/com/android/tools
mkdir -p "$props"
cat > "$props/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$res_apk
android_merged_assets=$top/src/main/assets
android_custom_package=$app_pkg
PROPS
