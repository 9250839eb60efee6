#!/usr/bin/env bash
# Android part of the Maven build (no Android SDK here): unpacks the AARs that Maven copied into
# target/aars, puts their classes on the class path, compiles every resource with Debian's aapt
# into R classes and the resource package, and tells Robolectric where they are.
# Usage: android-res.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/../.." && pwd)
work=$target/aar-unpacked
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=com.dalverix.android.common
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    unzip -qo "$aar" -d "$dir"
    # androidx.test AARs come with Robolectric: test class path only
    case $name in
        androidx.test*) dest=$target/test-classes ;;
        *) dest=$target/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    [ "$dest" = "$target/classes" ] || continue
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    fi
    # the support library's resources duplicate AndroidX's: its classes only
    if [ -d "$dir/res" ] && [[ $name != com.android.support* ]]; then
        # aapt v1 knows only <item type="id" name="x"/>, not aapt2's <id name="x"/>
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"

# arouter-compiler looks this type up while it processes @Route; the support library is not used
mkdir -p "$gen/android/support/v4/app"
echo 'package android.support.v4.app; public class Fragment {}' > "$gen/android/support/v4/app/Fragment.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.drateren.newmtrader
PROPS
