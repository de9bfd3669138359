#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars (main ones onto target/classes, test-only ones onto target/test-classes) and runs
# Debian's aapt over the app's res/ and the AARs' res/, making R classes and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
a=target/aars x=target/aar-x r=target/generated-sources/r
rm -rf "$x" "$r"
mkdir -p "$x" "$r" target/classes target/test-classes
res=() pkgs=()
for f in $(cd "$a/test" && find . -name '*.aar' | sort); do
    d="$x/${f%.aar}"
    mkdir -p "$d"
    unzip -qo "$a/test/$f" -d "$d"
    out=target/test-classes
    [ -f "$a/main/$f" ] && out=target/classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    [ "$out" = target/classes ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -s "$d/R.txt" ] && pkgs+=("$pkg")
    # Support-library resources clash with androidx's: their R classes come from --extra-packages.
    case "$f" in ./com/android/support/*) continue ;; esac
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    --output-text-symbols target -F target/resources.ap_
