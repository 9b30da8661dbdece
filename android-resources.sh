#!/bin/bash
# Unpacks the AARs in target/aar-files onto target/classes and runs Debian's aapt over the app's
# resources and every AAR's: R sources go to target/generated-sources/r, the resources apk that
# Robolectric reads to target/resources.ap_.
set -euo pipefail
FRAMEWORK=$1
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/res-staged
mkdir -p $T/aar $T/classes $T/generated-sources/r

RES=()
EXTRA=(com.lanlatra.basic com.lanlatra.video.modules_index com.lanlatra.video.modules_player com.lanlatra.video.modules_search)
if [ -d src/main/res ]; then
    cp -r src/main/res $T/res-staged
    RES+=(-S $T/res-staged)
    # aapt v1 does not know navigation graphs: they are compiled as xml resources, forward @id
    # references become @+id, and each R gets a navigation class with the same ids.
    NAV=$(ls $T/res-staged/navigation 2>/dev/null | sed 's/\.xml$//')
    if [ -n "$NAV" ]; then
        mkdir -p $T/res-staged/xml
        for graph in $T/res-staged/navigation/*.xml; do
            sed -E 's#"@id/#"@+id/#g' "$graph" > $T/res-staged/xml/$(basename "$graph")
        done
        rm -r $T/res-staged/navigation
    fi
fi
for aar in $T/aar-files/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d $T/classes
            rm -f $T/classes/META-INF/MANIFEST.MF $T/classes/module-info.class
        fi
    done
    if [ -d "$dir/res" ]; then
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
        RES+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${RES[@]}" "${ASSETS[@]}" -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${EXTRA[*]}")"
if [ -n "${NAV:-}" ]; then
    for r in $(find $T/generated-sources/r -name R.java); do
        FIELDS=""
        for graph in $NAV; do
            FIELDS+=$(sed -n '/public static final class xml {/,/^    }/p' "$r" | grep -E "public static final int $graph=")
        done
        sed -i "0,/^public final class R {/s//public final class R {\n    public static final class navigation {\n$FIELDS\n    }/" "$r"
    done
fi
