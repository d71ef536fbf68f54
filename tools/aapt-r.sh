#!/usr/bin/env bash
# Android resources and AARs for a Maven build without the Android SDK or Gradle.
# Run by exec-maven-plugin in phase generate-sources, in the project directory.
# Needs Debian's packages: aapt android-framework-res unzip.
#
# in : target/aar/main/*.aar, target/aar/test/*.aar   (maven-dependency-plugin copy-dependencies)
#      src/main/AndroidManifest.xml, src/main/res/, src/main/assets/ (if present)
# out: target/classes/               classes.jar (+ libs/*.jar) of each main AAR, unpacked
#      target/test-classes/          classes.jar of each test AAR (androidx.test:monitor ...), unpacked
#      target/generated-sources/r/   R.java for the app package and for every AAR package
#      target/app.ap_                compiled resources: resources.arsc, binary manifest, res/, assets/
#      target/test-classes/com/android/tools/test_config.properties   (read by Robolectric)
set -euo pipefail
shopt -s nullglob

FW=/usr/share/android-framework-res/framework-res.apk   # Android 10 (API 29) platform resources
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "aapt-r.sh: $tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "aapt-r.sh: $FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

BASE=$PWD
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PACKAGE=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
T=$BASE/target
X=$T/aar-exploded
R=$T/generated-sources/r
rm -rf "$X" "$R"
mkdir -p "$X" "$R" "$T/classes" "$T/test-classes/com/android/tools"

# 1. Unpack each AAR. Its classes.jar (and libs/*.jar) go into a class directory that Maven already
#    puts on the class path: target/classes (javac, surefire) or target/test-classes (surefire).
unpack() {  # AAR CLASS_DIR -> prints the exploded AAR dir
  local d="$X/$(basename "$1" .aar)" j
  unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done
  echo "$d"
}
pkgs=()
resdirs=()
for aar in "$T"/aar/main/*.aar; do
  d=$(unpack "$aar" "$T/classes")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then resdirs+=("$d/res"); fi
done
for aar in "$T"/aar/test/*.aar; do
  unpack "$aar" "$T/test-classes" >/dev/null
done

# 2. AAR resources are written for aapt2 and a newer platform; make them acceptable to aapt 1
#    linking against API 29's framework-res.
if [ ${#resdirs[@]} -gt 0 ]; then
  values=$(find "${resdirs[@]}" -path '*/values*' -name '*.xml')
  # a) <id name="x"/> is aapt2 syntax; aapt 1 wants <item type="id" name="x"/>
  sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' $values
  # b) platform attributes newer than API 29, e.g. android:lStar (API 31) in androidx.core >= 1.7:
  #    a styleable entry <attr name="android:X"/> becomes a local attr "android_X", so R keeps the
  #    field Styleable_android_X that the AAR's classes read; style items that set X are dropped.
  aapt dump resources "$FW" \
    | sed -n 's#^ *spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' | sort -u > "$T/framework-attrs.txt"
  for a in $(grep -hoE 'name="android:[A-Za-z0-9_]+"' $values | cut -d: -f2 | tr -d '"' | sort -u \
             | comm -23 - "$T/framework-attrs.txt"); do
    echo "aapt-r.sh: android:$a is not in API 29's framework-res: declared as local attr android_$a"
    sed -i -e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>#g" \
           -e "/<item name=\"android:$a\"/d" $values
  done
fi

# 3. aapt: the app's res/ first (the first -S wins), the AAR res dirs as overlays (--auto-add-overlay
#    adds what only they define); --extra-packages writes the same R (same ids) once more for each
#    AAR package, since the AAR classes read e.g. androidx.appcompat.R$attr fields.
args=(-S "$BASE/src/main/res")
for d in "${resdirs[@]}"; do args+=(-S "$d"); done
if [ -d "$BASE/src/main/assets" ]; then args+=(-A "$BASE/src/main/assets"); fi
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${args[@]}" \
  -I "$FW" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J "$R" \
  -F "$T/app.ap_"

# 4. Tell Robolectric where the app's compiled resources are (its default, binary resources mode).
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "aapt-r.sh: R for $APP_PACKAGE + ${#pkgs[@]} AAR packages (${#resdirs[@]} with res/) -> target/app.ap_"
