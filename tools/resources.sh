#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that Maven copied to
# target/aar, puts their classes into target/classes, and compiles the app's resources with theirs
# through Debian's aapt into target/resources.ap_ and the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar-res
ids=target/aar-ids/res
gen=target/generated-sources/aapt
rm -rf "$out" "$ids" "$gen"
mkdir -p "$out" "$ids/values" "$gen" target/classes

first=() middle=() last=() pkgs=()
for aar in target/aar/*.aar; do
    d="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    [ -d "$d/res" ] || continue
    # Forms that aapt v1 rejects: <id name=..> in values, and a format on a redeclared android: attr.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    case "$(basename "$d")" in
        material-*) first+=(-S "$d/res") ;;
        core-1*) last+=(-S "$d/res") ;;
        *) middle+=(-S "$d/res") ;;
    esac
done

# A library layout may use @id/x before any @+id/x: declare each of their ids once.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$out"/*/res | cut -d/ -f2 | sort -u |
        sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$ids/values/ids.xml"

aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${first[@]}" "${middle[@]}" "${last[@]}" \
    -S "$ids" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_

# The app's R and androidx.recyclerview's R are hand-written sources with these same ids.
rm -f "$gen/com/velmevio/app/R.java" "$gen/androidx/recyclerview/R.java"
