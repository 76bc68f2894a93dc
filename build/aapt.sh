#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin has copied the AAR files into
#   target/aar/main/*.aar (compile/runtime scope) and target/aar/test/*.aar (test scope).
# 1. Unzips each AAR to target/aar/<scope>/<name>/ and explodes its classes.jar (and libs/*.jar)
#    into target/classes (main AARs) or target/test-classes (test AARs): both directories are on
#    kotlinc's, javac's and surefire's class paths.
# 2. Rewrites the few AAPT2-only constructs in library res/ that aapt v1 rejects (see below).
# 3. Links the app's res/ with every AAR's res/ against the API 29 framework with aapt v1:
#    binary resources + manifest + src/main/assets -> target/resources.ap_ (Robolectric reads it through
#    com/android/tools/test_config.properties); R.java for the app package and the app's other
#    R packages -> target/generated-sources/r; the symbol table -> target/aapt/R.txt.
# 4. Writes each library package's R.java (only its own R.txt symbols, app values).
# 5. Gives app R packages their own meaning of shared names (build/RNamespaces.java).
# usage: aapt.sh <basedir> <builddir> <aapt> <framework-res.apk> <app extra packages a:b:c> ["pkg=prefix ..."]
set -euo pipefail
base=$1; out=$2; aapt=$3; framework=$4; extra=$5

unpack() { # $1 = dir holding *.aar, $2 = destination class dir
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  local aar d j f
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -qo "$aar" -d "$d"
      if [ -d "$d/res" ]; then
        # aapt v1 has no Android 12+ (API 31) framework symbols to link these against.
        rm -rf "$d"/res/*-v3[1-9]* "$d"/res/*-v[4-9][0-9]*
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' \
          -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
      touch "$d/.unpacked"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2"; fi
    done
  done
}
unpack "$out/aar/main" "$out/classes"
unpack "$out/aar/test" "$out/test-classes"

res_args=()
lib_r=()
for d in "$out"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ -s "$d/R.txt" ]; then lib_r+=("$p=$d/R.txt"); fi
done

rm -rf "$out/generated-sources/r" "$out/aapt"
mkdir -p "$out/generated-sources/r" "$out/aapt"
"$aapt" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" \
  --output-text-symbols "$out/aapt" \
  -F "$out/resources.ap_"

java "$base/build/LibraryR.java" "$out/aapt/R.txt" "$out/generated-sources/r" "${lib_r[@]}"

# shellcheck disable=SC2086
java "$base/build/RNamespaces.java" "$out/generated-sources/r" ${6:-}
