#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt (v1) for Robolectric, called by Maven in generate-sources:
# puts every AAR's classes on the class path, makes a copy of each AAR's res readable for aapt v1, links the
# app's and the libraries' resources into target/resources.ap_, writes R for the app and each library, and
# tells Robolectric where the resources, manifest and assets are.
set -euo pipefail
base=$1
target=$base/target
aars=$target/aar
res=$target/aar-res
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml

rm -rf "$res" "$gen" "$aars"/*/
mkdir -p "$res" "$gen" "$target/classes/com/android/tools"
packages=telbevia.pal.banglarbhumiporichay
libres=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] || continue
  [ -n "$(ls -A "$dir/res")" ] || continue
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  mkdir -p "$res/$name"
  for sub in "$dir"/res/*/; do
    # aapt v1 and framework-res (API 29) know no qualifiers from API 30 on.
    [[ $(basename "$sub") =~ -v(3[0-9]|[4-9][0-9])($|-) ]] || cp -r "$sub" "$res/$name/"
  done
  find "$res/$name" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id name="([^"]*)">\s*</id>}{<item type="id" name="$1"/>}g;
    s{<macro\b[^>]*/>}{}g; s{<macro\b.*?</macro>}{}gs;
    s{(<attr name="android:[^"]*")\s+format="[^"]*"}{$1}g;
    s{<attr\s+format="[^"]*"\s+(name="android:[^"]*")}{<attr $1}g;
    s{<attr name="android:lStar"\s*/>}{}g;
    s{<item name="android:lStar">.*?</item>}{}gs;'
  find "$res/$name" -path '*/layout*/*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
  find "$res/$name" -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{\s+android:lStar="[^"]*"}{}g'
  libres+=(-S "$res/$name")
done

aapt package -f -m -M "$manifest" -S "$base/src/main/res" "${libres[@]}" -I "$framework" --auto-add-overlay \
  -A "$base/src/main/assets" -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"

# androidx.core reads R.styleable.ColorStateListItem_android_lStar, which aapt v1 cannot make: give it the
# index of ColorStateListItem_lStar.
grep -rl 'ColorStateListItem_lStar' "$gen" | xargs -r perl -pi -e \
  's{^(\s*public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\d+);)}{$1\n        public static final int ColorStateListItem_android_lStar=$2;}'

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=telbevia.pal.banglarbhumiparichay
android_merged_assets=$base/src/main/assets
PROPS
