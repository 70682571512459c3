#!/usr/bin/env bash
# Maven runs this in generate-sources (see pom.xml): it stages src/main/java minus the files named in
# build/left-out.txt, unpacks the AARs that Maven copied into target/aar and target/aar-test, and makes R and
# target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target

rm -rf "$T/staged-src"
mkdir -p "$T/staged-src" "$T/classes" "$T/test-classes" "$T/aar-x" "$T/generated-sources/r"
(cd src/main/java && find . -type f | sed 's|^\./||') | sort \
  | grep -vxF -f <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' build/left-out.txt; echo '//none//') \
  | (cd src/main/java && xargs -r cp --parents -t "../../../$T/staged-src")

packages="com.brarator.sme.mobile.ibase:com.brarator.sme.qr:com.galtenex.securekeyboard:com.galtenex.yessafe.sdk"
res_args=()
# Compiled classes are never kept from an earlier build (a stale class could hide a file that no longer compiles):
# the AARs' classes are unpacked once into target/aar-x and copied afresh into the class folders each build.
rm -rf "$T/classes" "$T/test-classes"
mkdir -p "$T/classes" "$T/test-classes"
unpack() { # $1 aar, $2 folder its classes go to
  local name dir
  name=$(basename "$1" .aar)
  dir="$T/aar-x/$name"
  if [ ! -f "$dir.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir/classes"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dir/classes" -x 'META-INF/*' >/dev/null 2>&1 || true
    done
    # aapt (v1) knows no <id name="x"/> in values
    if [ -d "$dir/res/values" ]; then
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/*.xml
    fi
    touch "$dir.done"
  fi
  cp -r "$dir/classes/." "$2"
}
for aar in "$T"/aar/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$T/classes"
  name=$(basename "$aar" .aar)
  if [ -d "$T/aar-x/$name/res" ] && [ -n "$(ls -A "$T/aar-x/$name/res")" ]; then
    res_args+=(-S "$T/aar-x/$name/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$T/aar-x/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
for aar in "$T"/aar-test/*.aar; do
  [ -f "$aar" ] && [ ! -f "$T/aar/$(basename "$aar")" ] && unpack "$aar" "$T/test-classes"
done

# Packaged assets: src/main/assets plus pdf.js (npm's pdfjs-dist, fetched here and never kept in git), whose legacy
# build PdfJsActivity's assets/pdf/web/viewer.html loads.
PDFJS_VERSION=3.11.174
pdfjs="$T/pdfjs/package"
if ! grep -qs "\"version\": \"$PDFJS_VERSION\"" "$pdfjs/package.json"; then
  rm -rf "$T/pdfjs"; mkdir -p "$T/pdfjs"
  if ! (cd "$T/pdfjs" && npm pack --silent --prefer-offline "pdfjs-dist@$PDFJS_VERSION" >/dev/null \
        && tar xzf "pdfjs-dist-$PDFJS_VERSION.tgz"); then
    echo "prepare.sh: could not fetch pdfjs-dist@$PDFJS_VERSION from the npm registry (npm needed)" >&2
    exit 1
  fi
fi
rm -rf "$T/staged-assets"
mkdir -p "$T/staged-assets/pdf/build" "$T/staged-assets/pdf/web"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/staged-assets/"
cp "$pdfjs/legacy/build/pdf.min.js" "$pdfjs/legacy/build/pdf.worker.min.js" "$T/staged-assets/pdf/build/"
cp -r "$pdfjs/legacy/web/pdf_viewer.js" "$pdfjs/legacy/web/pdf_viewer.css" "$pdfjs/legacy/web/images" \
  "$T/staged-assets/pdf/web/"
cp -r "$pdfjs/cmaps" "$pdfjs/standard_fonts" "$T/staged-assets/pdf/"
asset_args=(-A "$T/staged-assets")
aapt package -f -m --auto-add-overlay --non-constant-id "${asset_args[@]}" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -J "$T/generated-sources/r" -F "$T/resources.ap_"
