#!/usr/bin/env bash
# Turns the project's AAR dependencies into something javac, surefire and Robolectric can use:
#  1. unpacks every AAR (list written by dependency:build-classpath) into target/aar/<name>/
#  2. copies the classes of main-scope AARs (classes.jar + libs/*.jar) into target/classes and
#     of test-only AARs (androidx.test:monitor, ...) into target/test-classes
#  3. runs aapt (v1) once over the app's res/ and all AAR res/ dirs: writes R.java for the app
#     package, the extra app packages and every library package, and the resource APK (.ap_)
#  4. writes com/android/tools/test_config.properties for Robolectric's binary resource mode
# usage: android-resources.sh BASEDIR BUILDDIR APP_PACKAGE [EXTRA_APP_PACKAGES(colon separated)]
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; EXTRA=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

aars() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
mapfile -t MAIN_AARS < <(aars "$OUT/aar-main.txt")
mapfile -t ALL_AARS  < <(aars "$OUT/aar-all.txt")

rm -rf "$OUT/aar" "$OUT/generated-sources/r"
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/generated-sources/r"

unpack() { # aar-file classes-destination
  local dest="$OUT/aar/$(basename "$1" .aar)"
  mkdir -p "$dest"; (cd "$dest" && "$JAR" xf "$1")
  for j in "$dest"/classes.jar "$dest"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && "$JAR" xf "$j")
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  echo "$dest"
}

RES_ARGS=(-S "$BASE/src/main/res")
LIB_PKGS=()
for a in "${MAIN_AARS[@]}"; do
  d=$(unpack "$a" "$OUT/classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  # an R class is needed by every library that has resources (R.txt non-empty)
  if [ -s "$d/R.txt" ]; then
    LIB_PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in "${ALL_AARS[@]}"; do
  printf '%s\n' "${MAIN_AARS[@]}" | grep -qxF "$a" || unpack "$a" "$OUT/test-classes" >/dev/null
done

# resource folders for API levels above the framework-res.apk we link against (29) reference
# framework resources it lacks (e.g. material's values-v31 -> @android:color/system_neutral1_*): drop them
find "$OUT/aar" -mindepth 3 -maxdepth 3 -type d -path '*/res/*' -regextype posix-extended \
  -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -print -exec rm -rf {} + | sed 's#^#dropped #' >&2

# AAR resources are written for aapt2; make them acceptable to aapt v1 (API-29 framework-res.apk):
#  - <id name="x"/> (aapt2 shorthand)             -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/>          -> <attr name="android:x"/> (no re-definition of framework attrs)
#  - <attr name="android:lStar"/> (API 31 attr, androidx.core >= 1.7) -> removed
#  - <dimen name="x">30%</dimen> (fraction in a dimen)  -> <item name="x" type="dimen" format="fraction">30%</item>
find "$OUT/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:([^"]*)"#<attr name="android:\1"#g' \
  -e 's#<attr name="android:([^"]*)" format="[^"]*"#<attr name="android:\1"#g' \
  -e 's#<attr name="android:lStar"\s*/>##g' \
  -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'

# aapt v1 rejects a layout's forward reference "@id/x" to an id that the same file declares
# later with "@+id/x" (aapt2 accepts it): declare every id referenced anywhere up front.
mkdir -p "$OUT/aar/_ids/res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '[">]@\+?id/[A-Za-z0-9_.]+' "$BASE/src/main/res" "$OUT"/aar/*/res | sed -E 's#.*id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$OUT/aar/_ids/res/values/ids.xml"
RES_ARGS+=(-S "$OUT/aar/_ids/res")

EXTRA_PKGS=$(IFS=:; echo "${EXTRA:+$EXTRA:}${LIB_PKGS[*]}")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

if [ "${AAPT_TOOL:-aapt}" = aapt2 ]; then
  # aapt2 from the same Debian package: compile every res dir, link with overlays in
  # increasing priority (last wins): libraries in reverse Maven order, the app last.
  C="$OUT/aapt2"; rm -rf "$C"; mkdir -p "$C"
  OVERLAYS=(); n=0
  for ((i=${#RES_ARGS[@]}-1; i>=1; i-=2)); do
    n=$((n+1)); aapt2 compile --dir "${RES_ARGS[$i]}" -o "$C/$n.zip"; OVERLAYS+=(-R "$C/$n.zip")
  done
  set -x
  aapt2 link -o "$OUT/resources.ap_" --manifest "$BASE/src/main/AndroidManifest.xml" \
    -I "$FRAMEWORK_RES" --auto-add-overlay "${ASSETS[@]}" \
    --java "$OUT/generated-sources/r" --extra-packages "$EXTRA_PKGS" "${OVERLAYS[@]}"
  { set +x; } 2>/dev/null
else
  set -x
  "$AAPT" package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -I "$FRAMEWORK_RES" \
    "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -J "$OUT/generated-sources/r" \
    --extra-packages "$EXTRA_PKGS" \
    -F "$OUT/resources.ap_"
  { set +x; } 2>/dev/null
fi

# lStar: the libraries' code reads R.styleable.ColorStateListItem_android_lStar on SDK >= 31;
# give it the index of the library's own app:lStar attribute.
for r in $(grep -rl 'int ColorStateListItem_lStar' "$OUT/generated-sources/r"); do
  grep -q 'ColorStateListItem_android_lStar' "$r" ||
    sed -i 's/^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/' "$r"
done

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-resources: ${#MAIN_AARS[@]} AARs, R for $PKG${EXTRA:+:$EXTRA} + ${#LIB_PKGS[@]} library packages"
