#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources;
# can also be run by hand from the project folder after `mvn initialize`).
#
# Inputs (environment; defaults suit a run from the project folder):
#   AAPT             aapt v1 executable              (Debian: apt-get install -y aapt)
#   FRAMEWORK_RES    android.jar-equivalent for aapt (Debian: android-framework-res, API 29)
#   BASEDIR          project folder (src/main/AndroidManifest.xml, src/main/res, src/main/assets)
#   BUILD_DIR        Maven's target/ (AARs unpacked under aar/main/<artifact>-<version>/)
#   NAMESPACE        R package (Gradle's "namespace"), e.g. com.dorronor.shbstaff
#   APPLICATION_ID   package name of the app at run time (Gradle's "applicationId")
#   EXTRA_R_PACKAGES more packages that get an identical R class, colon separated
#
# Outputs:
#   $BUILD_DIR/generated-sources/r/**/R.java   R for NAMESPACE, EXTRA_R_PACKAGES and each AAR package in use
#   $BUILD_DIR/resources.ap_                   compiled resources + binary manifest (Robolectric's resource apk)
#   $BUILD_DIR/aapt/AndroidManifest.xml        "merged" manifest: package = APPLICATION_ID, relative names expanded
#   $BUILD_DIR/aapt/R.txt                      text symbols
set -euo pipefail

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
BASEDIR=${BASEDIR:-$PWD}
BUILD_DIR=${BUILD_DIR:-$BASEDIR/target}
NAMESPACE=${NAMESPACE:?set NAMESPACE}
APPLICATION_ID=${APPLICATION_ID:-$NAMESPACE}
EXTRA_R_PACKAGES=${EXTRA_R_PACKAGES:-}
MAX_RES_API=${MAX_RES_API:-29}   # API level of FRAMEWORK_RES

if ! command -v "$AAPT" >/dev/null 2>&1; then
  echo "aapt-package.sh: '$AAPT' not found. Install it first: apt-get install -y aapt android-framework-res" >&2
  exit 2
fi
if [ ! -f "$FRAMEWORK_RES" ]; then
  echo "aapt-package.sh: $FRAMEWORK_RES missing. Install it first: apt-get install -y android-framework-res" >&2
  exit 2
fi

OUT=$BUILD_DIR/aapt
RDIR=$BUILD_DIR/generated-sources/r
rm -rf "$OUT" "$RDIR"
mkdir -p "$OUT" "$RDIR"

# --- merged manifest (no library manifests are merged: AAR components are not registered) ---
SRC_MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
ns_re=${NAMESPACE//./\\.}
sed -e "s/package=\"$ns_re\"/package=\"$APPLICATION_ID\"/" \
    -e "s/android:name=\"\\./android:name=\"$NAMESPACE./g" \
    "$SRC_MANIFEST" > "$OUT/AndroidManifest.xml"

# --- resource folders: the app's first (highest priority), then each AAR's ---
res_args=(-S "$BASEDIR/src/main/res")
packages=()
IFS=: read -r -a extra <<< "$EXTRA_R_PACKAGES"
for p in "${extra[@]}"; do [ -n "$p" ] && packages+=("$p"); done

# AARs are built by aapt2, whose values syntax is a little wider than aapt v1's. Rewrite (in the
# exploded copy under target/) the constructs met so far:
#  - <id name="x"/>  (lifecycle 2.3, savedstate 1.1)  ->  <item type="id" name="x"/>
#  - <attr format="dimension" name="android:translationX"/> inside a declare-styleable
#    (constraintlayout 2.1): a framework attr may not get a format again in aapt v1 -> drop format
#  - <dimen name="x">30%</dimen> (material 1.6): aapt v1 allows no fraction in <dimen>
#    -> <item name="x" type="dimen" format="fraction">30%</item>
#  - "@id/x" used above the "@+id/x" that declares it in the same file (material 1.6 layouts):
#    aapt v1 wants ids declared before use -> "@+id/x" everywhere outside values/
#  - folders qualified -v30 and up (material 1.6: values-v31, color-v31 = Material You dynamic
#    colours, @android:color/system_*): framework-res.apk is API 29, so they can't link. They are
#    moved out to res-above-api29/; devices/Robolectric at API 31+ then get the default values.
fix_aapt2_res() {
  local f d api
  for d in "$1"/*-v[0-9]*; do
    [ -d "$d" ] || continue
    api=$(basename "$d" | sed -n 's/.*-v\([0-9][0-9]*\)$/\1/p')
    if [ -n "$api" ] && [ "$api" -gt "$MAX_RES_API" ]; then
      echo "aapt-package.sh: dropping $d (API $api > $MAX_RES_API)" >&2
      mkdir -p "$1/../res-above-api$MAX_RES_API"
      rm -rf "$1/../res-above-api$MAX_RES_API/$(basename "$d")"
      mv "$d" "$1/../res-above-api$MAX_RES_API/"
    fi
  done
  for f in "$1"/*/*.xml; do
    case "$f" in */values*/*) continue ;; esac
    if grep -q '="@id/' "$f"; then
      sed -i -e 's|="@id/|="@+id/|g' "$f"
    fi
  done
  for f in "$1"/values*/*.xml; do
    [ -f "$f" ] || continue
    if grep -q -e '<id name=' -e '<attr [^>]*name="android:[^"]*"[^>]*format=' -e '<attr format="[^"]*" name="android:' -e '%</dimen>' "$f"; then
      sed -i \
        -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' \
        -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' \
        -e 's|<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' \
        "$f"
    fi
  done
}

# packages whose R class is referenced by the AAR classes already unpacked into target/classes
referenced_r=$(grep -rhoaE --include='*.class' '[A-Za-z0-9_/]+/R\$[a-z]+' "$BUILD_DIR/classes" "$BUILD_DIR/test-classes" 2>/dev/null \
               | sed 's|/R\$.*||' | tr / . | sort -u || true)

shopt -s nullglob
for aar in "$BUILD_DIR"/aar/main/*/; do
  aar=${aar%/}
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    [ "${AAPT_FIXUPS:-1}" = 1 ] && fix_aapt2_res "$aar/res"
    res_args+=(-S "$aar/res")
  fi
  # an R class for each library package whose classes use it (an AAR has no R class of its own:
  # like Gradle, the app build makes one, with the app's ids). Libraries nobody references get
  # none: every aapt v1 R.java holds ALL symbols (~0.5 MB each), so this keeps javac/kotlinc fast.
  if [ -s "$aar/R.txt" ] && [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ] && grep -qxF "$pkg" <<< "$referenced_r"; then
      packages+=("$pkg")
    fi
  fi
done

asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")

extra_joined=$(printf '%s\n' "${packages[@]}" | grep -vx "$NAMESPACE" | sort -u | paste -sd: -)

aapt_cmd=("$AAPT" package -f -m \
  --auto-add-overlay \
  --no-crunch \
  -M "$OUT/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$RDIR" \
  --custom-package "$NAMESPACE" \
  --extra-packages "$extra_joined" \
  --output-text-symbols "$OUT" \
  -F "$BUILD_DIR/resources.ap_")
[ -n "${AAPT_VERBOSE:-}" ] && echo "aapt-package.sh: ${aapt_cmd[*]}" >&2
"${aapt_cmd[@]}"

# aapt v1 puts a javadoc block on every styleable entry (R.java ~2.4 MB -> ~0.5 MB without them)
find "$RDIR" -name R.java -exec sed -i -e '/^[[:space:]]*\/\*\*/,/\*\//d' {} +
echo "aapt-package.sh: R classes in: $NAMESPACE ${extra_joined//:/ }" >&2
